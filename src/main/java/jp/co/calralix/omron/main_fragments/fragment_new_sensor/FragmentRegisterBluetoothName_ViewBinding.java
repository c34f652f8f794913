/*
 * Attaches the Next button, name field and Cancel view of FragmentRegisterBluetoothName from the
 * inflated layout, and clears them on unbind. Next is looked up as a TextView to match the
 * fragment's field type.
 */
package jp.co.calralix.omron.main_fragments.fragment_new_sensor;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.calralix.omron.R;

public class FragmentRegisterBluetoothName_ViewBinding implements Unbinder {
    private FragmentRegisterBluetoothName target;

    public FragmentRegisterBluetoothName_ViewBinding(FragmentRegisterBluetoothName target, View source) {
        this.target = target;

        target.mBtnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'mBtnNext'", TextView.class);
        target.mBtnEditName = Utils.findRequiredViewAsType(source, R.id.addName, "field 'mBtnEditName'", EditText.class);
        target.mBtnCancel = Utils.findRequiredViewAsType(source, R.id.tvCancel, "field 'mBtnCancel'", TextView.class);
    }

    @Override
    public void unbind() {
        FragmentRegisterBluetoothName target = this.target;
        // A repeat unbind throws, since the first call sets target to null before clearing the
        // fragment's fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBtnNext = null;
        target.mBtnEditName = null;
        target.mBtnCancel = null;
    }
}
