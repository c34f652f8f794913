/*
 * Lists notification events as rows with an icon, a message and a time, building on
 * AbstractAdapter. The base class adds a trailing load-more row when a load-more view is set, and
 * sends the other positions to this class's setItemCount, OnCreateViewHolder and OnBindViewHolder.
 * setData replaces the list and loadMore appends a page to it. The constructor sets the inherited
 * mInflater, which enableLoadMore needs in order to inflate the progress row.
 */
package jp.co.calralix.omron.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import jp.co.calralix.omron.AbstractActivity;
import jp.co.calralix.omron.R;
import jp.co.calralix.omron.manager.NotificationMessagePush;

public class NotificationListAdapter extends AbstractAdapter {
    public static final int TYPE_WARNING = 1;
    public static final int TYPE_INFO    = 2;
    public static final int TYPE_BATTERY = 3;

    //region class construction
    public int mHeight = 0;
    /**
     * Every data row reports this type, which differs from the base class's TYPE_LOAD_MORE of -1.
     */
    public static final int HEADER_TYPE = 0;
    private AbstractActivity mActivity;
    private ArrayList<NotificationMessagePush.InformationAlertEvent> mLstData;
    private NotificationAdapterCallBackListener                      mDelegate;

    public interface NotificationAdapterCallBackListener {
        void onClick(int index);
    }

    /**
     * mInflater here is the AbstractAdapter field. Without it, enableLoadMore(true) would clear
     * the load-more view instead of inflating it.
     */
    public NotificationListAdapter(AbstractActivity activity, NotificationAdapterCallBackListener context) {
        mActivity = activity;
        mInflater = LayoutInflater.from(activity);
        mDelegate = context;
        mLstData = new ArrayList<>();
        InitScreen();

    }

    /**
     * Keeps the caller's list by reference, so a later loadMore appends into that same list.
     */
    public void setData(ArrayList<NotificationMessagePush.InformationAlertEvent> lstData) {
        mLstData = lstData;
        notifyDataSetChanged();

    }

    /**
     * Inserts after the old last item. With 10 items and a page of 5, positions 10 to 14 are
     * reported, and a load-more row moves from 10 to 15.
     */
    public void loadMore(ArrayList<NotificationMessagePush.InformationAlertEvent> lstData) {
        int lastSize = mLstData.size();
        mLstData.addAll(lstData);
        notifyItemRangeInserted(lastSize, lstData.size());

    }

    public void refresh() {
        if (mLstData != null) {
            notifyDataSetChanged();
        }
    }

    // method for View Holder
    @Override
    protected RecyclerView.ViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.layout_item_recent_notification, parent, false);
        return new NotificationHolder(itemView);
    }

    @Override
    protected void OnBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The base class calls this only for non-load-more holders. Data rows come before the
        // load-more row, so position indexes mLstData directly.
        if (holder instanceof NotificationHolder) {
            NotificationHolder thisHolder = (NotificationHolder) holder;
            NotificationMessagePush.InformationAlertEvent informationAlertEvent = mLstData.get(position);
            thisHolder.onBinHolder(informationAlertEvent);

        }
    }

    public void InitScreen() {
    }

    @Override
    protected int setItemViewType(int position) {
        // Called only for positions that are not the load-more row, and returns the same type for
        // all of them.
        return HEADER_TYPE;
    }

    // region override default methods
    @Override
    protected int setItemCount() {
        // The base getItemCount adds the load-more row only when this is above zero, so an empty
        // list shows no spinner.
        return mLstData.size();
    }

    //endregion

    //region holder for this adapter
    static class NotificationHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imgIcon)
        public ImageView imgIcon;
        @BindView(R.id.notificationText)
        public TextView txtInfo;
        @BindView(R.id.notificationDateText)
        public       TextView     txtDate;

        public NotificationHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void onBinHolder(NotificationMessagePush.InformationAlertEvent informationAlertEvent) {

            // Battery events always get the battery icon whatever their status. Other events
            // choose the icon by mStatusEvent. A status outside these cases sets no icon, so a
            // recycled row keeps its earlier one.
            if (informationAlertEvent.mType == NotificationMessagePush.EventDashboard.BATTERY) {
                imgIcon.setImageResource(R.drawable.ic_notification_battery);
            } else {
                switch (informationAlertEvent.mStatusEvent) {
                    case ALERT:
                        imgIcon.setImageResource(R.drawable.ic_notification_warning);
                    break;
                    case NOTE:
                    case NORMAL:
                        imgIcon.setImageResource(R.drawable.ic_notification_info);
                    break;
                }
            }
            txtInfo.setText(informationAlertEvent.message);
            txtDate.setText(informationAlertEvent.time);
        }
    }
    //endregion
}
