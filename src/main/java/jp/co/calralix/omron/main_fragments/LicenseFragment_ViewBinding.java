/*
 * Binds LicenseFragment's close button and license text view from its inflated layout, and clears
 * both fields on unbind, which throws if called a second time.
 */
package jp.co.calralix.omron.main_fragments;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.calralix.omron.R;

public class LicenseFragment_ViewBinding implements Unbinder {
  private LicenseFragment target;

  public LicenseFragment_ViewBinding(LicenseFragment target, View source) {
    this.target = target;

    target.btnClose = Utils.findRequiredViewAsType(source, R.id.btnClose, "field 'btnClose'", Button.class);
    target.tvTermOfUse = Utils.findRequiredViewAsType(source, R.id.tvTermOfUse, "field 'tvTermOfUse'", TextView.class);
  }

  @Override
  public void unbind() {
    LicenseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first marks the bindings as released, so the check above catches any repeated
    // unbind.
    this.target = null;

    target.btnClose = null;
    target.tvTermOfUse = null;
  }
}
