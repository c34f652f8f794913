/*
 * Fills a button row holder's text, new-label and new-marker fields by looking up its row view by
 * resource id. Each lookup throws if the view is missing or is of another type.
 */
package jp.co.calralix.omron.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.calralix.omron.R;

public class SettingListAdapter$SettingButtonHolder_ViewBinding implements Unbinder {
  private SettingListAdapter.SettingButtonHolder target;

  public SettingListAdapter$SettingButtonHolder_ViewBinding(SettingListAdapter.SettingButtonHolder target,
      View source) {
    this.target = target;

    target.txtButton = Utils.findRequiredViewAsType(source, R.id.setting_button_text, "field 'txtButton'", TextView.class);
    target.txtNew = Utils.findRequiredViewAsType(source, R.id.txtNew, "field 'txtNew'", TextView.class);
    target.imgNew = Utils.findRequiredViewAsType(source, R.id.imgNew, "field 'imgNew'", ImageView.class);
  }

  @Override
  public void unbind() {
    SettingListAdapter.SettingButtonHolder target = this.target;
    // A second unbind throws, because the target reference is cleared before the holder's fields
    // are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtButton = null;
    target.txtNew = null;
    target.imgNew = null;
  }
}
