/*
 * Shows HistorySensorData records in a RecyclerView, one text line per record, all with one row
 * layout. The list can be replaced, cleared or extended by one item, and each change sends the
 * matching notification. The constructor takes a listener but does not keep it.
 */
package jp.co.calralix.omron.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import jp.co.calralix.omron.AbstractActivity;
import jp.co.calralix.omron.R;
import jp.co.calralix.omron.bluetooth_library.BluetoothScanModel;
import jp.co.calralix.omron.model.HistorySensorData;

public class LogHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * After setData this is the caller's own list, so cleanData and addItem change that list too.
     */
    private ArrayList<HistorySensorData> mLstData;
    private LayoutInflater mInflater;

    public interface ItemCallBackListener {
        void onClick(int position, String value);
    }

    //region class construction
    public LogHistoryAdapter(AbstractActivity activity, CallBackListener listener) {
        mInflater = LayoutInflater.from(activity);
        mLstData = new ArrayList<>();
        InitScreen();
    }

    /**
     * Stores the reference without copying and redraws every row.
     */
    public void setData(ArrayList<HistorySensorData> mLstData) {
        this.mLstData = mLstData;
        notifyDataSetChanged();
    }

    public void cleanData(){
        // Empties the list in place, including a list the caller passed to setData.
        mLstData.clear();
        notifyDataSetChanged();
    }

    public void addItem(HistorySensorData data){
        mLstData.add(data);
        // Notifies only the new last position; after the list grows to 5 items, position 4 is
        // inserted.
        notifyItemInserted(mLstData.size()-1);
    }

    public ArrayList<HistorySensorData> getData() {
        return mLstData;
    }

    public void refresh() {
        if (mLstData != null)
            notifyDataSetChanged();
    }

    public void InitScreen() {
    }
    //endregion

    // region override default methods
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.layout_item_read_history_data, parent, false);
        return new HistoryHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HistoryHolder) {
            HistoryHolder thisHolder = (HistoryHolder) holder;
            HistorySensorData objectData = mLstData.get(position);
            String strInfo = "ID:" +objectData.getSensorId()+ "; Date: "+objectData.getDate()+" - Page:"+objectData.getPage()+" Line:"+objectData.getLine();
            thisHolder.txtInfo.setText(
                    strInfo
            );

        }
    }

    @Override
    public int getItemCount() {
        return mLstData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // One layout for every row, so a constant view type.
        return 0;
    }
    //endregion

    //region holder for this adapter
    static class HistoryHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvDataHistory)
        public TextView txtInfo;

        public HistoryHolder(View itemView) {
            super(itemView);
            // Fills txtInfo from the row view through the generated binding class.
            ButterKnife.bind(this, itemView);
        }
    }
    //endregion

    public interface CallBackListener {
        void onClick(BluetoothScanModel scanModel);
    }
}
