/*
 * Finds the four views that a NotificationHolder row needs inside its inflated row view and stores
 * them in the holder's fields, and unbind clears those fields again. Each lookup throws if the id
 * is missing or the view has a different type, and the quoted string names the field in that
 * error.
 */
package jp.co.calralix.omron.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.calralix.omron.R;

public class SearchDeviceIDListAdapter$NotificationHolder_ViewBinding implements Unbinder {
  private SearchDeviceIDListAdapter.NotificationHolder target;

  public SearchDeviceIDListAdapter$NotificationHolder_ViewBinding(SearchDeviceIDListAdapter.NotificationHolder target, View source) {
    this.target = target;

    target.imgIcon = Utils.findRequiredViewAsType(source, R.id.imgIcon, "field 'imgIcon'", ImageView.class);
    target.txtInfo = Utils.findRequiredViewAsType(source, R.id.notificationText, "field 'txtInfo'", TextView.class);
    target.txtRegistered = Utils.findRequiredViewAsType(source, R.id.txtRegistered, "field 'txtRegistered'", TextView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.layoutAddArea, "field 'container'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SearchDeviceIDListAdapter.NotificationHolder target = this.target;
    // Unbind can run only once, because the first call nulls target and any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgIcon = null;
    target.txtInfo = null;
    target.txtRegistered = null;
    target.container = null;
  }
}
