/*
 * Looks up the header row's title and sensor-version text views by id and stores them in the
 * holder; unbind nulls both fields and the target reference.
 */
package jp.co.calralix.omron.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.calralix.omron.R;

public class SettingListAdapter$SettingHeaderHolder_ViewBinding implements Unbinder {
  private SettingListAdapter.SettingHeaderHolder target;

  public SettingListAdapter$SettingHeaderHolder_ViewBinding(SettingListAdapter.SettingHeaderHolder target,
      View source) {
    this.target = target;

    target.txtHeader = Utils.findRequiredViewAsType(source, R.id.setting_header, "field 'txtHeader'", TextView.class);
    target.txtSensorVersion = Utils.findRequiredViewAsType(source, R.id.setting_sensorVersion, "field 'txtSensorVersion'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingListAdapter.SettingHeaderHolder target = this.target;
    // Calling unbind twice throws, since the first call leaves the target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtHeader = null;
    target.txtSensorVersion = null;
  }
}
