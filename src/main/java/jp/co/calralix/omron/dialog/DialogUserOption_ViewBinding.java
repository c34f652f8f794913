/*
 * Binds DialogUserOption's view fields for ButterKnife. The two-argument constructor looks up each
 * id in a source view and assigns the view to the dialog's package-visible field, and unbind sets
 * those fields back to null. The one-argument constructor searches the dialog window's decor view,
 * so it works only after setContentView.
 */
package jp.co.calralix.omron.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.calralix.omron.R;

public class DialogUserOption_ViewBinding implements Unbinder {
  private DialogUserOption target;

  public DialogUserOption_ViewBinding(DialogUserOption target) {
    this(target, target.getWindow().getDecorView());
  }

  public DialogUserOption_ViewBinding(DialogUserOption target, View source) {
    this.target = target;

    // findRequiredViewAsType throws with the quoted field name if the id is absent or the view has
    // another type, so the layout must hold all seven views.
    target.btnOption1 = Utils.findRequiredViewAsType(source, R.id.btnOption1, "field 'btnOption1'", Button.class);
    target.btnOption2 = Utils.findRequiredViewAsType(source, R.id.btnOption2, "field 'btnOption2'", Button.class);
    target.btnOption3 = Utils.findRequiredViewAsType(source, R.id.btnOption3, "field 'btnOption3'", Button.class);
    target.btnOption4 = Utils.findRequiredViewAsType(source, R.id.btnOption4, "field 'btnOption4'", Button.class);
    target.btnOptionLog = Utils.findRequiredViewAsType(source, R.id.btnOptionLog, "field 'btnOptionLog'", Button.class);
    target.btnExportCSV = Utils.findRequiredViewAsType(source, R.id.btnExportCSV, "field 'btnExportCSV'", Button.class);
    target.lnOpenLogHistory = Utils.findRequiredViewAsType(source, R.id.lnOpenLogHistory, "field 'lnOpenLogHistory'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DialogUserOption target = this.target;
    // A second unbind throws. The binder drops its reference before clearing the fields, so it no
    // longer holds the dialog.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnOption1 = null;
    target.btnOption2 = null;
    target.btnOption3 = null;
    target.btnOption4 = null;
    target.btnOptionLog = null;
    target.btnExportCSV = null;
    target.lnOpenLogHistory = null;
  }
}
