/*
 * Connects GraphAdapter.GraphHolder to its item view. The constructor finds the title text and the
 * chart by id and stores them in the holder's public fields. unbind clears both fields and works
 * only once per binding.
 */
package jp.co.calralix.omron.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.calralix.omron.R;
import jp.co.calralix.omron.custom_view.OmronChart;

public class GraphAdapter$GraphHolder_ViewBinding implements Unbinder {
  private GraphAdapter.GraphHolder target;

  public GraphAdapter$GraphHolder_ViewBinding(GraphAdapter.GraphHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type. The quoted
    // field name appears in that error message.
    target.mTvTitleGraph = Utils.findRequiredViewAsType(source, R.id.tvTitleGraph, "field 'mTvTitleGraph'", TextView.class);
    target.mOmChart = Utils.findRequiredViewAsType(source, R.id.orGraph, "field 'mOmChart'", OmronChart.class);
  }

  @Override
  public void unbind() {
    GraphAdapter.GraphHolder target = this.target;
    // A second unbind call fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitleGraph = null;
    target.mOmChart = null;
  }
}
