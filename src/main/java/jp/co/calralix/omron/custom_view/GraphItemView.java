/*
 * Holds the title TextView and OmronChart of one RecyclerView row, looked up once by ButterKnife
 * when the holder is created.
 */
package jp.co.calralix.omron.custom_view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import jp.co.calralix.omron.R;

/**
 * Holder of one graph item: its title and its chart.
 */
public class GraphItemView extends RecyclerView.ViewHolder {
    @BindView(R.id.tvTitleGraph)
    public TextView mTvTitleGraph;
    @BindView(R.id.orGraph)
    public OmronChart mOmChart;

    public GraphItemView(View itemView) {
        super(itemView);
        // Fills both @BindView fields from itemView by id; until this runs they are null.
        ButterKnife.bind(this, itemView);
    }
}
