/*
 * Connects LogHistoryAdapter.HistoryHolder to its item view. The constructor stores the
 * tvDataHistory text view in txtInfo, and unbind clears it once.
 */
package jp.co.calralix.omron.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.calralix.omron.R;

public class LogHistoryAdapter$HistoryHolder_ViewBinding implements Unbinder {
  private LogHistoryAdapter.HistoryHolder target;

  public LogHistoryAdapter$HistoryHolder_ViewBinding(LogHistoryAdapter.HistoryHolder target,
      View source) {
    this.target = target;

    // Throws if tvDataHistory is missing from the row or is not a TextView.
    target.txtInfo = Utils.findRequiredViewAsType(source, R.id.tvDataHistory, "field 'txtInfo'", TextView.class);
  }

  @Override
  public void unbind() {
    LogHistoryAdapter.HistoryHolder target = this.target;
    // Rejects a repeated unbind, because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtInfo = null;
  }
}
