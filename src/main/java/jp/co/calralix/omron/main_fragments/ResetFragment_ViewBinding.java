/*
 * Binds ResetFragment's warning text, mail address field, reset button and back button from its
 * layout. Unbind clears them again and throws if run twice.
 */
package jp.co.calralix.omron.main_fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.calralix.omron.R;

public class ResetFragment_ViewBinding implements Unbinder {
  private ResetFragment target;

  public ResetFragment_ViewBinding(ResetFragment target, View source) {
    this.target = target;

    target.txtRedWarning = Utils.findRequiredViewAsType(source, R.id.txtRedWarning, "field 'txtRedWarning'", TextView.class);
    // The id edtMailAddress is assigned to the field edtUsername. The back button must be an
    // ImageButton, or the type check fails.
    target.edtUsername = Utils.findRequiredViewAsType(source, R.id.edtMailAddress, "field 'edtUsername'", EditText.class);
    target.btnResetPassword = Utils.findRequiredViewAsType(source, R.id.btnResetPassword, "field 'btnResetPassword'", Button.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", ImageButton.class);
  }

  @Override
  public void unbind() {
    ResetFragment target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtRedWarning = null;
    target.edtUsername = null;
    target.btnResetPassword = null;
    target.btnBack = null;
  }
}
