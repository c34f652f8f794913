/*
 * Fills the nine view fields of DialogInput from its window's decor view and sets them back to
 * null on unbind, so the dialog's layout must already be set when this runs.
 */
package jp.co.calralix.omron.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.calralix.omron.R;

public class DialogInput_ViewBinding implements Unbinder {
  private DialogInput target;

  public DialogInput_ViewBinding(DialogInput target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws if the id is not in the layout, and the typed lookups also throw when the
   * view has a different class. okLayout and yesnoLayout are looked up as plain Views, so any view
   * type fits them.
   */
  public DialogInput_ViewBinding(DialogInput target, View source) {
    this.target = target;

    target.btnOK = Utils.findRequiredViewAsType(source, R.id.btnOK, "field 'btnOK'", Button.class);
    target.btnLeft = Utils.findRequiredViewAsType(source, R.id.btnLeft, "field 'btnLeft'", Button.class);
    target.btnRight = Utils.findRequiredViewAsType(source, R.id.btnRight, "field 'btnRight'", Button.class);
    target.dialogTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'dialogTitle'", TextView.class);
    target.dialogMessage = Utils.findRequiredViewAsType(source, R.id.txtMessage, "field 'dialogMessage'", TextView.class);
    target.inputValue = Utils.findRequiredViewAsType(source, R.id.inputValue, "field 'inputValue'", EditText.class);
    target.dialogMessageSmall = Utils.findRequiredViewAsType(source, R.id.txtMessageSmall, "field 'dialogMessageSmall'", TextView.class);
    target.okLayout = Utils.findRequiredView(source, R.id.okLayout, "field 'okLayout'");
    target.yesnoLayout = Utils.findRequiredView(source, R.id.yesnoLayout, "field 'yesnoLayout'");
  }

  /**
   * Throws on a second call because the first call clears the target. After it runs, the dialog's
   * view fields are null, so InitScreen and onClick must not run again.
   */
  @Override
  public void unbind() {
    DialogInput target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnOK = null;
    target.btnLeft = null;
    target.btnRight = null;
    target.dialogTitle = null;
    target.dialogMessage = null;
    target.inputValue = null;
    target.dialogMessageSmall = null;
    target.okLayout = null;
    target.yesnoLayout = null;
  }

}
