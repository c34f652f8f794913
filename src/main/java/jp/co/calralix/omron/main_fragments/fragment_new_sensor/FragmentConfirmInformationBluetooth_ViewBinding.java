/*
 * Connects the confirm fragment's four view fields to their views by id when ButterKnife.bind
 * runs, and clears them again on unbind.
 */
package jp.co.calralix.omron.main_fragments.fragment_new_sensor;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.calralix.omron.R;

public class FragmentConfirmInformationBluetooth_ViewBinding implements Unbinder {
  private FragmentConfirmInformationBluetooth target;

  public FragmentConfirmInformationBluetooth_ViewBinding(FragmentConfirmInformationBluetooth target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field name if the id is missing from the layout
    // or the view has a different type.
    target.mTvDeviceName = Utils.findRequiredViewAsType(source, R.id.tvDeviceName, "field 'mTvDeviceName'", TextView.class);
    target.mTvDeviceID = Utils.findRequiredViewAsType(source, R.id.tvDeviceId, "field 'mTvDeviceID'", TextView.class);
    target.mBtnCancel = Utils.findRequiredViewAsType(source, R.id.tvCancel, "field 'mBtnCancel'", Button.class);
    target.mBtnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'mBtnNext'", Button.class);
  }

  @Override
  public void unbind() {
    FragmentConfirmInformationBluetooth target = this.target;
    // A second unbind throws, because target is cleared on the first call; the fields are set to
    // null so the fragment keeps no references to the views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvDeviceName = null;
    target.mTvDeviceID = null;
    target.mBtnCancel = null;
    target.mBtnNext = null;
  }
}
