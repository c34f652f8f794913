/*
 * Binds DialogYesNo's view fields for ButterKnife. The constructor finds each id in the source
 * view and assigns it to the matching package-visible field, which InitScreen then reads. The
 * one-argument form uses the window's decor view, so it must run after setContentView.
 */
package jp.co.calralix.omron.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.calralix.omron.R;

public class DialogYesNo_ViewBinding implements Unbinder {
  private DialogYesNo target;

  public DialogYesNo_ViewBinding(DialogYesNo target) {
    this(target, target.getWindow().getDecorView());
  }

  public DialogYesNo_ViewBinding(DialogYesNo target, View source) {
    this.target = target;

    target.btnLeft = Utils.findRequiredViewAsType(source, R.id.btnLeft, "field 'btnLeft'", Button.class);
    target.btnRight = Utils.findRequiredViewAsType(source, R.id.btnRight, "field 'btnRight'", Button.class);
    target.imageIcon = Utils.findRequiredViewAsType(source, R.id.imageIcon, "field 'imageIcon'", ImageView.class);
    // The field names differ from the ids here: txtTitle fills dialogTitle and txtMessage fills
    // dialogMessage.
    target.dialogTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'dialogTitle'", TextView.class);
    target.dialogMessage = Utils.findRequiredViewAsType(source, R.id.txtMessage, "field 'dialogMessage'", TextView.class);
    // titleLine is looked up without a type check, so any view type with this id is accepted.
    target.titleLine = Utils.findRequiredView(source, R.id.titleLine, "field 'titleLine'");
  }

  @Override
  public void unbind() {
    DialogYesNo target = this.target;
    // Unbinding twice throws. After the first unbind, every bound field on the dialog is null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnLeft = null;
    target.btnRight = null;
    target.imageIcon = null;
    target.dialogTitle = null;
    target.dialogMessage = null;
    target.titleLine = null;
  }
}
