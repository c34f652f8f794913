/*
 * Feeds a RecyclerView with settings rows built from a list of SettingData, whose type code picks
 * one of four holder kinds: a header with a version line, a plain item with an optional icon, a
 * push notification switch, and a button with a new-item marker. The activity passed in supplies
 * the inflater, strings, network check and alerts. The listener receives the adapter position of
 * tapped plain and button rows. Only the switch row acts by itself: it subscribes or unsubscribes
 * the sensor id's push channel for the current user and installation, and writes the outcome back
 * into the row's SettingData.
 */
package jp.co.calralix.omron.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nifcloud.mbaas.core.DoneCallback;
import com.nifcloud.mbaas.core.NCMBException;
import com.nifcloud.mbaas.core.NCMBInstallation;
import com.nifcloud.mbaas.core.NCMBUser;

import java.util.ArrayList;

import jp.co.calralix.omron.AbstractActivity;
import jp.co.calralix.omron.ProjectApplication;
import jp.co.calralix.omron.R;
import jp.co.calralix.omron.dialog.CustomProgressDialog;
import jp.co.calralix.omron.model.SettingData;
import jp.co.calralix.omron.push_notification.PushNotificationHelper;
import jp.co.calralix.omron.utils.Utility;

public class SettingListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private AbstractActivity mActivity;
    private LayoutInflater mInflater;
    /**
     * Backing list, shared with the caller by reference; every count, type and bind reads it
     * directly, so it must be set before the RecyclerView lays out.
     */
    private ArrayList<SettingData> mLstData;
    /**
     * Channel key passed to the push helper when the switch row subscribes or unsubscribes.
     */
    private String mSensorId;
    private ItemCallBackListener mDelegate;

    public interface ItemCallBackListener {
        void onItemSettingClick(int pos);
    }

    public interface CallBackListener {
        void onClick(int pos);
    }

    /**
     * Running sum of itemView heights over every bind, rebinds of recycled rows included; a view
     * that is not yet laid out adds 0.
     */
    public int mHeight = 0;

    /**
     * The inflater comes from the activity, so rows take its theme; no list is set here.
     */
    public SettingListAdapter(AbstractActivity activity, ItemCallBackListener delegate, String sensorId) {
        mActivity = activity;
        mInflater = LayoutInflater.from(activity);
        mSensorId = sensorId;
        mDelegate = delegate;
        InitScreen();
    }

    /**
     * Replaces the list and redraws every row; use this rather than setLstData when the change
     * must show.
     */
    public void setData(ArrayList<SettingData> data) {
        mLstData = data;
        notifyDataSetChanged();
    }

    public ArrayList<SettingData> getData() {
        return mLstData;
    }

    /**
     * Redraws every row without touching the list, and does nothing before a list has been set.
     */
    public void refresh() {
        if (mLstData != null) notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case 1:
                view = mInflater.inflate(R.layout.layout_setting_item_0, parent, false);
                return new SettingHeaderHolder(view, mDelegate);
            case 2:
                view = mInflater.inflate(R.layout.layout_setting_item_1, parent, false);
                return new SettingNormalHolder(view, mDelegate);
            case 3:
                view = mInflater.inflate(R.layout.layout_setting_item_2, parent, false);
                return new SettingSwitchHolder(view, mDelegate);
            case 4:
                view = mInflater.inflate(R.layout.layout_setting_item_3, parent, false);
                return new SettingButtonHolder(view, mDelegate);
            case 5:
                view = mInflater.inflate(R.layout.layout_setting_item_4, parent, false);
                return new SettingButtonHolder(view, mDelegate);
            default:
                view = mInflater.inflate(R.layout.layout_setting_item_0, parent, false);
                return new SettingHeaderHolder(view, mDelegate);

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SettingHeaderHolder) {
            SettingHeaderHolder settingHeaderHolder = ((SettingHeaderHolder) holder);
            settingHeaderHolder.txtHeader.setText(mLstData.get(position).getText());
            settingHeaderHolder.txtSensorVersion.setText(mLstData.get(position).getVersion());
        }
        if (holder instanceof SettingNormalHolder) {
            ((SettingNormalHolder) holder).onBinHolder(mLstData.get(position));
        }

        if (holder instanceof SettingSwitchHolder) {
            ((SettingSwitchHolder) holder).onBinHolder(mLstData.get(position));
        }

        if (holder instanceof SettingButtonHolder) {
            ((SettingButtonHolder) holder).onBinHolder(mLstData.get(position));
        }

        mHeight = mHeight + holder.itemView.getHeight();
    }

    public void InitScreen() {
    }

    @Override
    public int getItemCount() {
        return mLstData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mLstData.get(position).getType();
    }

    /**
     * Linear scan that returns the index of the first row whose ID matches, or -1 when none does;
     * with duplicate IDs, the later rows are never found.
     */
    public int getPos(int ID) {
        for (int i = 0; i < mLstData.size(); i++) {
            if (mLstData.get(i).getID() == ID) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same scan as getPos, but returns the row itself, or null when no ID matches.
     */
    public SettingData getDatByID(int ID) {
        for (int i = 0; i < mLstData.size(); i++) {
            if (mLstData.get(i).getID() == ID) {
                return mLstData.get(i);
            }
        }
        return null;
    }

    public ArrayList<SettingData> getLstData() {
        return mLstData;
    }

    /**
     * セッター：ArrayList。
     *
     * @param pLstData セットする
     */
    public void setLstData(ArrayList<SettingData> pLstData) {
        // Swaps the list without notifying, so the RecyclerView keeps showing the old rows until
        // refresh or another notify call.
        mLstData = pLstData;
    }

    /**
     * Lets the inner holders resolve strings through the activity.
     */
    public String getString(int ResID) {
        return mActivity.getString(ResID);
    }

    /**
     * Header row: the adapter fills its title and version text directly; the listener is stored,
     * but no click is wired.
     */
    public class SettingHeaderHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.setting_header)
        public TextView txtHeader;
        @BindView(R.id.setting_sensorVersion)
        public TextView txtSensorVersion;

        public ItemCallBackListener mDelegate;

        public SettingHeaderHolder(View itemView, ItemCallBackListener delegate) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mDelegate = delegate;
        }
    }

    /**
     * Plain row: a tap anywhere on the item view reports its current adapter position to the
     * listener.
     */
    public class SettingNormalHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.setting_item_title)
        public TextView txtTitle;
        @BindView(R.id.setting_item_value)
        public TextView txtValue;
        @BindView(R.id.imgIcon)
        public ImageView imgIcon;
        @BindView(R.id.rlRoot)
        public RelativeLayout rlRoot;

        public ItemCallBackListener mDelegate;

        public SettingNormalHolder(View itemView, ItemCallBackListener delegate) {
            super(itemView);
            itemView.setOnClickListener(this);
            ButterKnife.bind(this, itemView);
            mDelegate = delegate;
        }

        /**
         * The adapter position is read at tap time, so it stays correct after rows shift.
         */
        @Override
        public void onClick(View v) {
            if (mDelegate != null) {
                mDelegate.onItemSettingClick(getAdapterPosition());
            }
        }

        /**
         * Shows the row's text and display name. An icon id of -1 hides the icon and clears its
         * image with resource 0, so a recycled view keeps no old icon.
         */
        public void onBinHolder(SettingData pData) {
            txtTitle.setText(pData.getText());
            txtValue.setText(pData.getNameDisplay());

            if (pData.getIconId() != -1) {
                imgIcon.setImageResource(pData.getIconId());
                imgIcon.setVisibility(View.VISIBLE);
            } else {
                imgIcon.setImageResource(0);
                imgIcon.setVisibility(View.GONE);
            }

            // Enabled rows get the item background drawable; disabled rows are disabled at rlRoot
            // and painted plain gray.
            boolean isEnable = pData.isEnable();

            if (isEnable) {
                rlRoot.setEnabled(isEnable);
                rlRoot.setBackgroundResource(R.drawable.background_setting_item);
            } else {
                rlRoot.setEnabled(isEnable);
                rlRoot.setBackgroundColor(Color.GRAY);
            }

        }

    }

    /**
     * Switch row for event push notifications: flipping it subscribes or unsubscribes the sensor's
     * channel and updates the title to end in ON or OFF.
     */
    public class SettingSwitchHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {
        @BindView(R.id.setting_switch_title)
        public TextView txtTitle;
        @BindView(R.id.setting_switch_value)
        public Switch switchItem;

        public ItemCallBackListener mDelegate;

        public SettingSwitchHolder(View itemView, ItemCallBackListener delegate) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            switchItem.setOnCheckedChangeListener(null);
            switchItem.setOnCheckedChangeListener(this);
            mDelegate = delegate;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Turning the switch on is refused while app notifications or location are off: an
            // alert shows and the switch is forced back to off. Example: binding a row whose value
            // is "true" while notifications are disabled shows the alert and unchecks the switch,
            // while the row's value stays "true".
            if (!Utility.isNotificationEnabled(mActivity) && isChecked) {
                Utility.showAlertMessage(mActivity, getString(R.string.push_notification_is_disable));
                buttonView.setChecked(false);
                return;
            }
            if (!Utility.checkOnLocation(mActivity) && isChecked) {
                Utility.showAlertMessage(mActivity, getString(R.string.location_is_disable));
                buttonView.setChecked(false);
                return;
            }
            // isPressed separates a touch from the programmatic setChecked of a bind, so a bind
            // never sends a request; with no listener, nothing is sent either.
            if ((mDelegate != null) && (buttonView.isPressed())) {
                // Without network, the switch is flipped back at once and nothing is sent.
                if (!mActivity.checkNetWork()) {
                    switchItem.setChecked(!isChecked);
                    return;
                }

                String messageOFF = mActivity.getString(R.string.message_off_push_notification);
                String messageON = mActivity.getString(R.string.message_on_push_notification);

                final String messageOK = isChecked ? messageON : messageOFF;

                // the row's data takes the new value on success, so a later bind shows it
                final SettingData data = mLstData.get(getAdapterPosition());
                final CustomProgressDialog mProgressDialog = new CustomProgressDialog(mActivity);
                mProgressDialog.setMessageOK(messageOK);
                mProgressDialog.show();
                // On subscribes the channel and off unsubscribes it, both keyed by the sensor id,
                // the current user's object id and the current installation; the two callbacks
                // handle the result the same way.
                if (isChecked) {
                    PushNotificationHelper.getInstance(mActivity).addChanel(mSensorId, NCMBUser.getCurrentUser().getObjectId(), NCMBInstallation.getCurrentInstallation(), new DoneCallback() {
                        @Override
                        public void done(NCMBException e) {
                            // Success rewrites the title to end in ON or OFF and marks the dialog
                            // with the green result.
                            if (e == null) {
                                data.setValue(String.valueOf(isChecked));
                                txtTitle.setText(new StringBuilder().append(mActivity.getString(R.string.text_setting_event_notification_allow)).append(isChecked ? "ON" : "OFF").toString());
                                mProgressDialog.setResult(true, CustomProgressDialog.CheckTypeColor.GREEN);
                            } else {
                                // Failure closes the dialog, flips the switch back and shows a
                                // failure alert; the row's value is left unchanged.
                                mProgressDialog.dismiss();
                                switchItem.setChecked(!isChecked);
                                Utility.showAlertMessage(mActivity, mActivity.getString(R.string.text_fail));
                            }
                        }
                    });
                } else {
                    PushNotificationHelper.getInstance(mActivity).removeChanel(mSensorId, NCMBUser.getCurrentUser().getObjectId(), NCMBInstallation.getCurrentInstallation(), false, new DoneCallback() {
                        @Override
                        public void done(NCMBException e) {
                            if (e == null) {
                                data.setValue(String.valueOf(isChecked));
                                txtTitle.setText(new StringBuilder().append(mActivity.getString(R.string.text_setting_event_notification_allow)).append(isChecked ? "ON" : "OFF").toString());
                                mProgressDialog.setResult(true, CustomProgressDialog.CheckTypeColor.GREEN);
                            } else {
                                mProgressDialog.dismiss();
                                switchItem.setChecked(!isChecked);
                                Utility.showAlertMessage(mActivity, mActivity.getString(R.string.text_fail));
                            }
                        }
                    });
                }

                // Set as soon as a request starts, whether it later succeeds or fails.
                ProjectApplication.isReloadDashboard = true;
            }

        }

        /**
         * Only a value of "true", in any letter case, checks the switch; null or any other text
         * leaves it off. The title suffix is read back from the switch, so a guard that unchecks
         * it during the bind makes the title end in OFF.
         */
        public void onBinHolder(SettingData pData) {
            boolean isChecked = (Boolean.parseBoolean(pData.getValue()));
            switchItem.setChecked(isChecked);
            txtTitle.setText(new StringBuilder().append(mActivity.getString(R.string.text_setting_event_notification_allow)).append(switchItem.isChecked() ? "ON" : "OFF").toString());
        }

    }

    /**
     * Button row, used for both type codes 4 and 5: a tap on the item view reports its adapter
     * position to the listener.
     */
    public class SettingButtonHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.setting_button_text)
        public TextView txtButton;
        @BindView(R.id.txtNew)
        public TextView txtNew;
        @BindView(R.id.imgNew)
        public ImageView imgNew;

        public ItemCallBackListener mDelegate;

        public SettingButtonHolder(View itemView, ItemCallBackListener delegate) {
            super(itemView);
            itemView.setOnClickListener(this);
            ButterKnife.bind(this, itemView);
            mDelegate = delegate;
        }

        @Override
        public void onClick(View v) {
            if (mDelegate != null) {
                mDelegate.onItemSettingClick(getAdapterPosition());
            }
        }

        public void onBinHolder(SettingData pData) {
            txtButton.setText(pData.getText());
            // The new-item marker shows only while the row's isNew is true.
            if (pData.isNew()) {
                imgNew.setVisibility(View.VISIBLE);
            } else {
                imgNew.setVisibility(View.GONE);
            }
        }

    }

}
