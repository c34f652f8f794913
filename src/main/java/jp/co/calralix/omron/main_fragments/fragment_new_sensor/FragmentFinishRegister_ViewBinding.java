/*
 * Wires the finish-register screen's views into a FragmentFinishRegister and later clears them.
 * The constructor looks up five views by id in the inflated layout and assigns them to the
 * fragment's fields. unbind releases the fragment and nulls those same fields, and may run only
 * once per binding.
 */
package jp.co.calralix.omron.main_fragments.fragment_new_sensor;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.calralix.omron.R;

public class FragmentFinishRegister_ViewBinding implements Unbinder {
    private FragmentFinishRegister target;

    public FragmentFinishRegister_ViewBinding(FragmentFinishRegister target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view is not of the given class, naming the
        // quoted field in the message.
        target.mTvDeviceName = Utils.findRequiredViewAsType(source, R.id.tvDeviceName, "field 'mTvDeviceName'", TextView.class);
        target.mTvDeviceID = Utils.findRequiredViewAsType(source, R.id.tvDeviceId, "field 'mTvDeviceID'", TextView.class);
        target.mBtnCancel = Utils.findRequiredViewAsType(source, R.id.tvCancel, "field 'mBtnCancel'", Button.class);
        target.mBtnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'mBtnNext'", Button.class);
        target.mAgreementText = Utils.findRequiredViewAsType(source, R.id.txtAgreement, "field 'mAgreementText'", TextView.class);
    }

    @Override
    public void unbind() {
        FragmentFinishRegister target = this.target;
        // Because target is cleared first, a second unbind call fails here instead of nulling
        // fields on a released fragment.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvDeviceName = null;
        target.mTvDeviceID = null;
        target.mBtnCancel = null;
        target.mBtnNext = null;
        target.mAgreementText = null;
    }
}
