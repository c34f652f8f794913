/*
 * Binds the progress bar of a DialogPercentage from its window view tree and releases it on
 * unbind. A layout without that id, or with a non-ProgressBar view there, makes binding throw.
 */
package jp.co.calralix.omron.dialog;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.calralix.omron.R;

public class DialogPercentage_ViewBinding implements Unbinder {
  private DialogPercentage target;

  public DialogPercentage_ViewBinding(DialogPercentage target) {
    // Delegates to the two-argument form, using the window decor view as the root for the search.
    this(target, target.getWindow().getDecorView());
  }

  public DialogPercentage_ViewBinding(DialogPercentage target, View source) {
    this.target = target;
    target.progressDialog = Utils.findRequiredViewAsType(source, R.id.dialog_percentage_progress, "field 'progressDialog'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    DialogPercentage target = this.target;
    // Guards against unbinding twice, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressDialog = null;
  }
}
