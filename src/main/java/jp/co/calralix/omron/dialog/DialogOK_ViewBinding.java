/*
 * Fills the three view fields of DialogOK from its window when ButterKnife binds the dialog, and
 * clears them again on unbind. Each lookup is required, so a layout missing any of these ids, or
 * holding a view of another type, makes binding throw.
 */
package jp.co.calralix.omron.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.calralix.omron.R;

public class DialogOK_ViewBinding implements Unbinder {
  private DialogOK target;

  public DialogOK_ViewBinding(DialogOK target) {
    // The one-argument form searches the decor view of the dialog window, which holds the content
    // set in onCreate.
    this(target, target.getWindow().getDecorView());
  }

  public DialogOK_ViewBinding(DialogOK target, View source) {
    this.target = target;
    target.btnOK = Utils.findRequiredViewAsType(source, R.id.btnOK, "field 'btnOK'", Button.class);
    target.dialogTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'dialogTitle'", TextView.class);
    target.dialogMessage = Utils.findRequiredViewAsType(source, R.id.txtMessage, "field 'dialogMessage'", TextView.class);
  }

  @Override
  public void unbind() {
    DialogOK target = this.target;
    // unbind works once. The first call clears target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnOK = null;
    target.dialogTitle = null;
    target.dialogMessage = null;
  }
}
