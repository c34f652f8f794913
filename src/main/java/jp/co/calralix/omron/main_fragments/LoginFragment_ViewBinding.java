/*
 * Fills LoginFragment's view fields from the login layout and clears them again on unbind. The
 * constructor looks up each view by id within source and fails with an exception naming the field
 * if an id is missing. Unbind may run only once, since it nulls its target reference before
 * clearing the fields.
 */
package jp.co.calralix.omron.main_fragments;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.calralix.omron.R;

public class LoginFragment_ViewBinding implements Unbinder {
  private LoginFragment target;

  public LoginFragment_ViewBinding(LoginFragment target, View source) {
    this.target = target;

    target.txtRedWarning = Utils.findRequiredViewAsType(source, R.id.txtRedWarning, "field 'txtRedWarning'", TextView.class);
    // btnLeft and btnRight are typed as TextView, so the layout may use any TextView subclass for
    // these ids, a Button included.
    target.btnLeft = Utils.findRequiredViewAsType(source, R.id.btnLeft, "field 'btnLeft'", TextView.class);
    target.btnRight = Utils.findRequiredViewAsType(source, R.id.btnRight, "field 'btnRight'", TextView.class);
    // The field mActivationCodeEdt is filled from the id edtActivationCode.
    target.mActivationCodeEdt = Utils.findRequiredViewAsType(source, R.id.edtActivationCode, "field 'mActivationCodeEdt'", EditText.class);
    target.edtUsername = Utils.findRequiredViewAsType(source, R.id.edtUsername, "field 'edtUsername'", EditText.class);
    target.edtPassword = Utils.findRequiredViewAsType(source, R.id.edtPassword, "field 'edtPassword'", EditText.class);
    target.cbAutoLogin = Utils.findRequiredViewAsType(source, R.id.cbAutoLogin, "field 'cbAutoLogin'", CheckBox.class);
    target.txtAutoLogin = Utils.findRequiredViewAsType(source, R.id.txtAutoLogin, "field 'txtAutoLogin'", TextView.class);
    // spaceView and layoutRememberLogin use findRequiredView without a type check, so they are
    // plain View fields and any view class works for those ids.
    target.spaceView = Utils.findRequiredView(source, R.id.spaceView, "field 'spaceView'");
    target.layoutRememberLogin = Utils.findRequiredView(source, R.id.layoutRememberLogin, "field 'layoutRememberLogin'");
    target.btnResetPassword = Utils.findRequiredViewAsType(source, R.id.btnResetPassword, "field 'btnResetPassword'", Button.class);
  }

  @Override
  public void unbind() {
    LoginFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields makes a second unbind fail at the check above.
    this.target = null;

    target.txtRedWarning = null;
    target.btnLeft = null;
    target.btnRight = null;
    target.mActivationCodeEdt = null;
    target.edtUsername = null;
    target.edtPassword = null;
    target.cbAutoLogin = null;
    target.txtAutoLogin = null;
    target.spaceView = null;
    target.layoutRememberLogin = null;
    target.btnResetPassword = null;
  }
}
