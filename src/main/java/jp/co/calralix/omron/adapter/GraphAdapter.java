/*
 * Supplies one chart card per GraphObject to a RecyclerView. Every card uses the chart type given
 * at construction: 0 for day, 1 for week, 2 for month with rotated labels. Each holder listens to
 * gestures on its own chart, and a translate stores that chart's offsetX in offsetXMap under the
 * chart title. The map belongs to the adapter, so the offset survives view recycling. On bind, the
 * saved offset decides whether the chart jumps to its last value.
 */
package jp.co.calralix.omron.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.calralix.omron.AbstractActivity;
import jp.co.calralix.omron.R;
import jp.co.calralix.omron.custom.CustomizeYAxisFormater;
import jp.co.calralix.omron.custom_view.OmronChart;
import jp.co.calralix.omron.model.GraphObject;

public class GraphAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<GraphObject> mLstData;
    private LayoutInflater mInflater;
    /**
     * Keyed by GraphObject title, so two cards with the same title share one saved offset.
     */
    private HashMap<String, Float> offsetXMap;

    //region class construction
    private AbstractActivity mActivity;
    private int mTypeChart;

    /**
     * A typeChart other than 0, 1 or 2 keeps the DAY default in each holder.
     */
    public GraphAdapter(AbstractActivity context, int typeChart) {
        mActivity = context;
        mTypeChart = typeChart;
        mInflater = LayoutInflater.from(context);
        mLstData = new ArrayList<>();
        offsetXMap = new HashMap<>();
        InitScreen();
    }

    /**
     * Copies currentPos from each old item to the new item at the same index. The new list must
     * therefore be at least as long as the current one. For example, replacing 3 items with 2
     * fails at index 2 with IndexOutOfBoundsException.
     */
    public void setData(ArrayList<GraphObject> lstData) {
        for (int i = 0; i < mLstData.size(); i++) {
            lstData.get(i).setCurrentPos(mLstData.get(i).getCurrentPos());
        }
        mLstData = lstData;
        notifyDataSetChanged();

    }

    public void refresh() {
        if (mLstData != null) {
            notifyDataSetChanged();
        }
    }

    public void InitScreen() {
    }

    public ArrayList<GraphObject> getLstData() {
        return mLstData;
    }

    /**
     * Unlike setData, this does not notify the RecyclerView; call refresh afterwards.
     */
    public void setLstData(ArrayList<GraphObject> mLstData) {
        this.mLstData = mLstData;
    }
    //endregion

    // region override default methods
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.adapter_graph, parent, false);
        // Each holder turns the int type into an OmronChart.TypeChart on its own.
        return new GraphHolder(itemView, mTypeChart);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GraphHolder) {
            GraphHolder thisHolder = (GraphHolder) holder;
            thisHolder.onBindHolder(mLstData.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return mLstData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every card uses the same adapter_graph layout, so there is one view type.
        return 0;
    }
    //endregion

    //region holder for this adapter
    class GraphHolder extends RecyclerView.ViewHolder implements OnChartGestureListener {
        @BindView(R.id.tvTitleGraph)
        public TextView mTvTitleGraph;
        @BindView(R.id.orGraph)
        public   OmronChart mOmChart;
        private  GraphObject graphObject;
        private  boolean     mIsRotate       = false;
        /**
         * Stays DAY when typeChart matches none of the switch cases.
         */
        OmronChart.TypeChart mTypeChartGraph = OmronChart.TypeChart.DAY;  // default day graph

        public GraphHolder(View itemView, int typeChart) {
            super(itemView);
            // Must come before setOnChartGestureListener, because mOmChart is null until
            // ButterKnife binds it.
            ButterKnife.bind(this, itemView);
            mOmChart.setOnChartGestureListener(this);
            switch (typeChart) {
                case 0:
                    mTypeChartGraph = OmronChart.TypeChart.DAY;
                    break;
                case 1:
                    mTypeChartGraph = OmronChart.TypeChart.WEEK;
                    break;
                case 2:
                    mTypeChartGraph = OmronChart.TypeChart.MONTH;
                    // Only the month chart rotates its axis labels.
                    mIsRotate = true;
                    break;
            }


        }

        // method for view holder
        public void onBindHolder(GraphObject graphObject) {
            this.graphObject = graphObject;
            // Holders are recycled, so the old chart content is cleared before the new data is
            // set.
            mOmChart.clear();
            mTvTitleGraph.setText(graphObject.getTittle());
            mTvTitleGraph.setCompoundDrawablesWithIntrinsicBounds(graphObject.getIdIcon(), 0, 0, 0);
            mOmChart.setLableRotate(mIsRotate);
            // UV is recognised by comparing the title with a localized string resource. It gets a
            // custom Y formatter and a minimum of 0. The else branch resets both so a recycled UV
            // chart does not carry them over.
            if (graphObject.getTittle().equals(mActivity.getString(R.string.text_uv))) {
                mOmChart.getAxisLeft().setValueFormatter(new CustomizeYAxisFormater());
                mOmChart.getAxisLeft().setAxisMinValue(0);
            } else {
                mOmChart.getAxisLeft().setValueFormatter(null);
                mOmChart.getAxisLeft().resetAxisMinValue();
            }
            // Data must be loaded before the offset logic below, because moveViewToX uses the size
            // of getValueList.
            mOmChart.setDataToshow(mTypeChartGraph, graphObject);


            // restore the offset saved per chart title; a chart with offset > 0 is moved to its last value
            mOmChart.name = graphObject.getTittle();
            // A title that was never translated gets 1f, which takes the branch that moves to the
            // last value.
            if (offsetXMap.containsKey(mOmChart.name)) {
                mOmChart.offsetX = offsetXMap.get(mOmChart.name);
            } else {
                mOmChart.offsetX = 1f;
            }

            // A saved offset of zero or less leaves the view where it is and sets needDisplay.
            if (mOmChart.offsetX <= 0) {
                mOmChart.needDisplay = true;
            } else {

                // Moves to the index of the last value; with 24 values the target x is 23. Then
                // offsetX is reset to 1f.
                mOmChart.moveViewToX(mOmChart.getValueList().size() - 1);
                mOmChart.offsetX = 1f;
                mOmChart.needDisplay = false;
            }
        }

        // method for event of chart
        @Override
        public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

        }

        @Override
        public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

        }

        @Override
        public void onChartLongPressed(MotionEvent me) {

        }

        @Override
        public void onChartDoubleTapped(MotionEvent me) {

        }

        @Override
        public void onChartSingleTapped(MotionEvent me) {

        }

        @Override
        public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

        }

        @Override
        public void onChartScale(MotionEvent me, float scaleX, float scaleY) {

        }

        @Override
        public void onChartTranslate(MotionEvent me, float dX, float dY) {
            // Saves the chart's current offsetX under the name set during onBindHolder, so the
            // next bind for that title restores it.
            offsetXMap.put(mOmChart.name, mOmChart.offsetX);
        }

    }
    //endregion

}
