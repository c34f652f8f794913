package jp.co.calralix.omron.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.calralix.omron.R;

/**
 * Connects NotificationListAdapter.NotificationHolder to its row view. The constructor stores the
 * icon, message and date views in the holder's fields, and unbind clears all three once.
 */
public class NotificationListAdapter$NotificationHolder_ViewBinding implements Unbinder {
  private NotificationListAdapter.NotificationHolder target;

  public NotificationListAdapter$NotificationHolder_ViewBinding(
      NotificationListAdapter.NotificationHolder target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view has another type. The quoted field name
    // is used in the error message.
    target.imgIcon = Utils.findRequiredViewAsType(source, R.id.imgIcon, "field 'imgIcon'", ImageView.class);
    target.txtInfo = Utils.findRequiredViewAsType(source, R.id.notificationText, "field 'txtInfo'", TextView.class);
    target.txtDate = Utils.findRequiredViewAsType(source, R.id.notificationDateText, "field 'txtDate'", TextView.class);
  }

  @Override
  public void unbind() {
    NotificationListAdapter.NotificationHolder target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgIcon = null;
    target.txtInfo = null;
    target.txtDate = null;
  }
}
