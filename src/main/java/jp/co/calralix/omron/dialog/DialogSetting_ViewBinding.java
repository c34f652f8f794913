/*
 * Fills the five view fields of DialogSetting, two buttons, the title and both number pickers,
 * from the dialog view tree during ButterKnife binding, and sets them to null on unbind. Every
 * view is required, so a missing id or a view of another type makes binding throw.
 */
package jp.co.calralix.omron.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.calralix.omron.R;
import jp.co.calralix.omron.custom_view.MaterialNumberPicker;

public class DialogSetting_ViewBinding implements Unbinder {
  private DialogSetting target;

  public DialogSetting_ViewBinding(DialogSetting target) {
    // The decor view is the root of the search, so binding has to follow setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public DialogSetting_ViewBinding(DialogSetting target, View source) {
    this.target = target;
    target.btnLeft = Utils.findRequiredViewAsType(source, R.id.btnLeft, "field 'btnLeft'", Button.class);
    target.btnRight = Utils.findRequiredViewAsType(source, R.id.btnRight, "field 'btnRight'", Button.class);
    target.dialogTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'dialogTitle'", TextView.class);
    target.mPkleft = Utils.findRequiredViewAsType(source, R.id.pkLeft, "field 'mPkleft'", MaterialNumberPicker.class);
    target.mPkRight = Utils.findRequiredViewAsType(source, R.id.pkRight, "field 'mPkRight'", MaterialNumberPicker.class);
  }

  @Override
  public void unbind() {
    DialogSetting target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnLeft = null;
    target.btnRight = null;
    target.dialogTitle = null;
    target.mPkleft = null;
    target.mPkRight = null;
  }
}
