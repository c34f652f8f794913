/*
 * Binds the switch row holder's title text and Switch by id, throwing if either is missing or
 * mistyped; unbind nulls both along with the target, so a repeat call throws.
 */
package jp.co.calralix.omron.adapter;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.calralix.omron.R;

public class SettingListAdapter$SettingSwitchHolder_ViewBinding implements Unbinder {
  private SettingListAdapter.SettingSwitchHolder target;

  public SettingListAdapter$SettingSwitchHolder_ViewBinding(SettingListAdapter.SettingSwitchHolder target,
      View source) {
    this.target = target;

    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.setting_switch_title, "field 'txtTitle'", TextView.class);
    // switchItem is assigned here, before the holder's constructor attaches its change listener,
    // which needs it to be non-null.
    target.switchItem = Utils.findRequiredViewAsType(source, R.id.setting_switch_value, "field 'switchItem'", Switch.class);
  }

  @Override
  public void unbind() {
    SettingListAdapter.SettingSwitchHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTitle = null;
    target.switchItem = null;
  }
}
