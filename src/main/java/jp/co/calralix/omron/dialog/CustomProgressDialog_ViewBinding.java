/*
 * Fills the three view fields of CustomProgressDialog from its window, and clears them again on
 * unbind.
 */
package jp.co.calralix.omron.dialog;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.calralix.omron.R;

public class CustomProgressDialog_ViewBinding implements Unbinder {
  private CustomProgressDialog target;

  /**
   * Uses the decor view, so the dialog's content view must already be set; onCreate does this
   * before it binds.
   */
  public CustomProgressDialog_ViewBinding(CustomProgressDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public CustomProgressDialog_ViewBinding(CustomProgressDialog target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or if the view has a different type.
    target.mResultIcon = Utils.findRequiredViewAsType(source, R.id.resultIcon, "field 'mResultIcon'", ImageView.class);
    target.mProcessText = Utils.findRequiredViewAsType(source, R.id.processText, "field 'mProcessText'", TextView.class);
    target.webLoading = Utils.findRequiredViewAsType(source, R.id.webLoading, "field 'webLoading'", WebView.class);
  }

  /**
   * A second call throws, because the first call sets the target reference to null.
   */
  @Override
  public void unbind() {
    CustomProgressDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mResultIcon = null;
    target.mProcessText = null;
    target.webLoading = null;
  }

}
