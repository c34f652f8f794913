/*
 * Binds the fragment's three row containers and its export button by id and assigns them to the
 * fields. It also attaches a debounced click listener that calls exportCSV(View). unbind nulls
 * those fields and detaches the listener, and it can run only once.
 */
package jp.co.calralix.omron.main_fragments.export_csv;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.calralix.omron.R;

public class ExportCSVSetupFragment_ViewBinding implements Unbinder {
  private ExportCSVSetupFragment target;

  private View view7f090032;

  public ExportCSVSetupFragment_ViewBinding(final ExportCSVSetupFragment target, View source) {
    this.target = target;

    View view;
    target.mStartTimeContainer = Utils.findRequiredViewAsType(source, R.id.txtStartTimeContainer, "field 'mStartTimeContainer'", RelativeLayout.class);
    target.mEndTimeContainer = Utils.findRequiredViewAsType(source, R.id.txtEndTimeContainer, "field 'mEndTimeContainer'", RelativeLayout.class);
    target.mSensorContainer = Utils.findRequiredViewAsType(source, R.id.txtSensorNameContainer, "field 'mSensorContainer'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btnExportCSV, "field 'mBtnExportCSV' and method 'exportCSV'");
    target.mBtnExportCSV = Utils.castView(view, R.id.btnExportCSV, "field 'mBtnExportCSV'", Button.class);
    // The button is kept so that unbind can remove its listener later.
    view7f090032 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.exportCSV(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ExportCSVSetupFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStartTimeContainer = null;
    target.mEndTimeContainer = null;
    target.mSensorContainer = null;
    target.mBtnExportCSV = null;

    view7f090032.setOnClickListener(null);
    view7f090032 = null;
  }
}
