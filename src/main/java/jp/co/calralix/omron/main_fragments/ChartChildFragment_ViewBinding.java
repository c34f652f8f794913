/*
 * Binds the rvChart view found in the inflated layout into ChartChildFragment.mRvChart in the
 * constructor, and sets it back to null on unbind.
 */
package jp.co.calralix.omron.main_fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.calralix.omron.R;

public class ChartChildFragment_ViewBinding implements Unbinder {
    private ChartChildFragment target;

    public ChartChildFragment_ViewBinding(ChartChildFragment target, View source) {
        this.target = target;

        target.mRvChart = Utils.findRequiredViewAsType(source, R.id.rvChart, "field 'mRvChart'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ChartChildFragment target = this.target;
        // A second unbind throws, because the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRvChart = null;
    }
}
