/*
 * Attaches the rescan, Next, Connect and Cancel views and the device list of
 * FragmentScanBluetoothDevice from the inflated layout, and nulls them on unbind. After unbind
 * mBtnConnect is null, and the fragment's onEvent checks for that before using it.
 */
package jp.co.calralix.omron.main_fragments.fragment_new_sensor;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.calralix.omron.R;

public class FragmentScanBluetoothDevice_ViewBinding implements Unbinder {
    private FragmentScanBluetoothDevice target;

    public FragmentScanBluetoothDevice_ViewBinding(FragmentScanBluetoothDevice target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another class, with the quoted
        // field name in the message.
        target.mTvRescan = Utils.findRequiredViewAsType(source, R.id.tvRescan, "field 'mTvRescan'", TextView.class);
        target.mTvNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'mTvNext'", TextView.class);
        target.mBtnConnect = Utils.findRequiredViewAsType(source, R.id.btnConnect, "field 'mBtnConnect'", Button.class);
        target.mTvCancel = Utils.findRequiredViewAsType(source, R.id.tvCancel, "field 'mTvCancel'", TextView.class);
        target.mRvdeviceIDList = Utils.findRequiredViewAsType(source, R.id.rvDeviceIDList, "field 'mRvdeviceIDList'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        FragmentScanBluetoothDevice target = this.target;
        // unbind may run only once per binding; target is cleared first, so a repeat call fails
        // here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvRescan = null;
        target.mTvNext = null;
        target.mBtnConnect = null;
        target.mTvCancel = null;
        target.mRvdeviceIDList = null;
    }
}
