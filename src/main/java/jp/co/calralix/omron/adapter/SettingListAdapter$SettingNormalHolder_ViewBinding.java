/*
 * Wires the plain row holder to its title and value text, icon image and root layout, each found
 * by id with a required-type lookup that throws when the view is absent. unbind releases all four
 * and may run only once, as the target is cleared first.
 */
package jp.co.calralix.omron.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.calralix.omron.R;

public class SettingListAdapter$SettingNormalHolder_ViewBinding implements Unbinder {
  private SettingListAdapter.SettingNormalHolder target;

  public SettingListAdapter$SettingNormalHolder_ViewBinding(SettingListAdapter.SettingNormalHolder target,
      View source) {
    this.target = target;

    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.setting_item_title, "field 'txtTitle'", TextView.class);
    target.txtValue = Utils.findRequiredViewAsType(source, R.id.setting_item_value, "field 'txtValue'", TextView.class);
    target.imgIcon = Utils.findRequiredViewAsType(source, R.id.imgIcon, "field 'imgIcon'", ImageView.class);
    // rlRoot must be a RelativeLayout in the row layout, or the lookup fails.
    target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rlRoot, "field 'rlRoot'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SettingListAdapter.SettingNormalHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTitle = null;
    target.txtValue = null;
    target.imgIcon = null;
    target.rlRoot = null;
  }
}
