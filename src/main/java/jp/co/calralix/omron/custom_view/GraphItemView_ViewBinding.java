/*
 * ButterKnife view binding for GraphItemView. The constructor finds the title TextView and the
 * OmronChart in the source view and stores them in the target's fields. unbind then clears those
 * fields and forgets the target.
 */
package jp.co.calralix.omron.custom_view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.calralix.omron.R;

public class GraphItemView_ViewBinding implements Unbinder {
  private GraphItemView target;

  public GraphItemView_ViewBinding(GraphItemView target, View source) {
    this.target = target;

    target.mTvTitleGraph = Utils.findRequiredViewAsType(source, R.id.tvTitleGraph, "field 'mTvTitleGraph'", TextView.class);
    target.mOmChart = Utils.findRequiredViewAsType(source, R.id.orGraph, "field 'mOmChart'", OmronChart.class);
  }

  @Override
  public void unbind() {
    GraphItemView target = this.target;
    // Once the first unbind has nulled the target, a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitleGraph = null;
    target.mOmChart = null;
  }
}
