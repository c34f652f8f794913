/*
 * Connects ExportCSVActivity's content frame and back button to its layout and routes back-button
 * taps to onBackKeyPressed. A DebouncingOnClickListener handles the taps and ignores clicks that
 * arrive in quick succession.
 */
package jp.co.calralix.omron;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ExportCSVActivity_ViewBinding implements Unbinder {
  private ExportCSVActivity target;

  /**
   * Keeps the back button so that unbind can detach its listener.
   */
  private View backBtnBoundView;

  public ExportCSVActivity_ViewBinding(ExportCSVActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ExportCSVActivity_ViewBinding(final ExportCSVActivity target, View source) {
    this.target = target;

    target.mContent = Utils.findRequiredViewAsType(source, R.id.fmContent, "field 'mContent'", FrameLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btnBack, "field 'mBackBtn' and method 'onBackKeyPressed'");
    target.mBackBtn = Utils.castView(view, R.id.btnBack, "field 'mBackBtn'", ImageView.class);
    backBtnBoundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBackKeyPressed(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    ExportCSVActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContent = null;
    target.mBackBtn = null;

    // Detaching the listener stops later taps from reaching the activity once its fields are
    // cleared.
    backBtnBoundView.setOnClickListener(null);
    backBtnBoundView = null;
  }
}
