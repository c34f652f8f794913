/*
 * Lists scanned Bluetooth devices in a RecyclerView, one row per device id, and tracks one
 * selected position. Rows whose device id matches a sensor id in the DBDeviceSetting rows loaded
 * at construction are greyed and cannot be chosen. A tap goes from NotificationHolder through the
 * adapter's own ItemCallBackListener to the caller's CallBackListener. Binding also moves the
 * selection: the first selectable row past the current position becomes selected, and canSelectflg
 * records this until cleanData resets both. mLstData starts null, so setData has to be called
 * before the list is counted, cleaned or added to.
 */
package jp.co.calralix.omron.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import jp.co.calralix.omron.AbstractActivity;
import jp.co.calralix.omron.R;
import jp.co.calralix.omron.bluetooth_library.BluetoothScanModel;
import jp.co.calralix.omron.dao.DBDeviceSetting;
import jp.co.calralix.omron.utils.ShowLog;
import jp.co.calralix.omron.utils.Utility;

public class SearchDeviceIDListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater mInflater;
    private ArrayList<BluetoothScanModel> mLstData;
    /**
     * Adds the height of each bound row on every bind, rebinds included, and this class only ever
     * increases it.
     */
    public int mHeight = 0;
    private int mCurrentPosition = 0;
    private CallBackListener mDelegate;
    private AbstractActivity mActivity;
    /**
     * Becomes true once a selectable row has been marked as the selection, and it keeps the
     * forward search in onBindViewHolder from running again.
     */
    private boolean canSelectflg = false;
    private List<DBDeviceSetting> sensorList;

    public BluetoothScanModel getSelectionDevice() {
        BluetoothScanModel selectedDevice;
        // If no selectable row has been bound yet, this returns row 0 even when that row is
        // registered.
        int position = (canSelectflg)? mCurrentPosition : 0;
        selectedDevice = mLstData.get(position);

        return selectedDevice;
    }

    private ItemCallBackListener mItemDelegate;

    public SearchDeviceIDListAdapter(final AbstractActivity activity, final CallBackListener delegate) {
        mActivity = activity;
        mInflater = LayoutInflater.from(activity);
        mDelegate = delegate;

        mItemDelegate = new ItemCallBackListener() {
            public void onClick(final int position, final String msg) {
                // The rebind runs on a later layout pass, so the rows see the mCurrentPosition
                // that is set below.
                notifyDataSetChanged();
                // devices already registered by the current user cannot be selected
                if(!isRegisterByCurrentUser(mLstData.get(position).getDeviceId())) {
                    mCurrentPosition = position;
                    if (mDelegate != null) {
                        mDelegate.onClick(mLstData.get(position));
                    }
                }
            }
        };
        InitScreen();

        // The sensor list is read once, so a registration stored later is not seen by this
        // adapter.
        sensorList = activity.getDB().getListObject(DBDeviceSetting.class, null);
    }

    public void InitScreen() {
        // No Init
    }

    public void setData(final ArrayList<BluetoothScanModel> data) {
        mLstData = data;
        notifyDataSetChanged();
    }

    public void cleanData() {
        // This clears the same list object that was passed to setData, so the caller's list is
        // emptied too.
        mLstData.clear();
        mCurrentPosition = 0;
        canSelectflg = false;
        notifyDataSetChanged();
    }

    /**
     * add Item
     *
     * @param device device information model
     * @return success(true) or failure(false)
     */
    public boolean addItem(final BluetoothScanModel device) {
        // Duplicates are matched by device id only, with a linear scan over the current rows.
        if (!isExisted(device)) {
            mLstData.add(device);
            notifyDataSetChanged();

            return true;
        }

        return false;
    }

    public boolean isExisted(final BluetoothScanModel device) {
        for (int i = 0; i < mLstData.size(); i++) {
            if (mLstData.get(i).getDeviceId().equals(device.getDeviceId())) {
                return true;
            }
        }

        return false;
    }

    public BluetoothScanModel getCurrentItemValue() {
        if (mLstData != null && mLstData.size() > 0) {
            // This guards against a stale index: with position 3 and two rows, it returns null.
            if (mCurrentPosition < mLstData.size()) {
                return mLstData.get(mCurrentPosition);
            }
        }

        return null;
    }

    public ArrayList<BluetoothScanModel> getData() {
        return mLstData;
    }

    public void refresh() {
        if (mLstData != null) {
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        int viewId = R.layout.layout_item_search_device_id;

        View v = mInflater.inflate(viewId, parent, false);
        NotificationHolder holder = new NotificationHolder(v, mItemDelegate);

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NotificationHolder) {
            // The position is stored in the holder so that a tap can report which row it came
            // from.
            BluetoothScanModel item = mLstData.get(position);
            ((NotificationHolder) holder).txtInfo.setText(item.getSerialId());
            ((NotificationHolder) holder).position = position;

            boolean registeredFlag = isRegisterByCurrentUser(item.getDeviceId());
            if (registeredFlag) {
                ((NotificationHolder) holder).container.setBackgroundColor(Utility.getColor(mActivity,R.color.gray_separator));
            } else {
                ((NotificationHolder) holder).container.setBackgroundColor(Utility.getColor(mActivity,R.color.white));
            }

            // Example: with mCurrentPosition 0, row 0 registered and row 1 not, row 0's icon is
            // hidden. Row 1 then hits the branch below, so mCurrentPosition becomes 1 and its icon
            // shows.
            if (position == mCurrentPosition) {
                if (registeredFlag) {
                    ShowLog.showLogDebug("onBindViewHolder", mCurrentPosition + "");
                    ((NotificationHolder) holder).imgIcon.setVisibility(View.INVISIBLE);
                } else {
                    canSelectflg = true;
                    ((NotificationHolder) holder).imgIcon.setVisibility(View.VISIBLE);
                }
            } else {
                // canSelectflg is reset only by cleanData, so the selection moves forward only
                // once per list.
                if (!canSelectflg && (position > mCurrentPosition) && !registeredFlag) {
                    canSelectflg = true;
                    // select the first selectable item after the current position
                    mCurrentPosition = position;
                    ((NotificationHolder) holder).imgIcon.setVisibility(View.VISIBLE);
                } else {
                    ((NotificationHolder) holder).imgIcon.setVisibility(View.INVISIBLE);
                }
            }

            // The model's own registered flag only shows or hides the label, separately from the
            // database check that sets colour and selectability.
            if(item.isRegistered()) {
                ((NotificationHolder) holder).txtRegistered.setVisibility(View.VISIBLE);
            } else {
                ((NotificationHolder) holder).txtRegistered.setVisibility(View.GONE);
            }
        }
        // This sits outside the type check. getHeight returns 0 for a view that has not been laid
        // out yet.
        mHeight += holder.itemView.getHeight();
    }

    private boolean isRegisterByCurrentUser(final String serialId) {
        // Callers pass a device id, and any matching sensor id counts. TextUtils.equals treats two
        // nulls as equal.
        for(final DBDeviceSetting dbDeviceSetting : sensorList) {
            if (TextUtils.equals(dbDeviceSetting.getSensorId(), serialId)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public int getItemViewType(int position) {
        // All rows use one layout, so there is a single view type.
        return 0;
    }

    @Override
    public int getItemCount() {
        return mLstData.size();
    }

    /**
     * Holds one row's views plus the row position last bound, so that a tap can be turned into a
     * list index.
     */
    static class NotificationHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.layoutAddArea)
        RelativeLayout container;
        @BindView(R.id.notificationText)
        public TextView txtInfo;
        @BindView(R.id.imgIcon)
        public ImageView imgIcon;
        @BindView(R.id.txtRegistered)
        public TextView txtRegistered;
        public ItemCallBackListener delegate;
        public int position;

        public NotificationHolder(final View itemView, final ItemCallBackListener itemDelegate) {
            super(itemView);
            this.delegate = itemDelegate;
            this.position = 0;
            // The click listener covers the whole row, and ButterKnife then fills the annotated
            // fields from itemView.
            itemView.setOnClickListener(this);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void onClick(final View v) {
            // The adapter's listener uses only the position and ignores the text that is passed
            // along with it.
            if (delegate != null) {
                delegate.onClick(position, txtInfo.getText().toString());
            }
        }
    }

    /**
     * Internal link from a row tap back to the adapter, carrying the row position and its shown
     * text.
     */
    public interface ItemCallBackListener {
        void onClick(final int position, final String value);
    }

    /**
     * Caller-facing callback, fired only when the tapped device is not already registered.
     */
    public interface CallBackListener {
        void onClick(final BluetoothScanModel value);
    }

}
