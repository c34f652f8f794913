/*
 * Attaches the Next and main-page buttons of FragmentStartRegister from the inflated layout, and
 * clears them on unbind. The main-page view goes into the field named mBtnCancel.
 */
package jp.co.calralix.omron.main_fragments.fragment_new_sensor;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.calralix.omron.R;

public class FragmentStartRegister_ViewBinding implements Unbinder {
    private FragmentStartRegister target;

    public FragmentStartRegister_ViewBinding(FragmentStartRegister target, View source) {
        this.target = target;

        target.mBtnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'mBtnNext'", TextView.class);
        target.mBtnCancel = Utils.findRequiredViewAsType(source, R.id.btnMainPage, "field 'mBtnCancel'", TextView.class);
    }

    @Override
    public void unbind() {
        FragmentStartRegister target = this.target;
        // Guards against a second unbind, which would otherwise find target already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBtnNext = null;
        target.mBtnCancel = null;
    }
}
