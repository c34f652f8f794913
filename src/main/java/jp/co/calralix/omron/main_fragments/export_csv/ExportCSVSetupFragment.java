/*
 * Lets the user pick a sensor and an hourly start and end time, then posts a SyncDataEvent
 * carrying the chosen times. The host must be an ExportCSVActivity, because onAttach casts the
 * context to it and later steps call its methods. The data arrives from that activity over
 * EventBus: SensorListEvent fills the sensor dialog arrays, and UpdateTimeEvent sets the available
 * start and end bounds that the date dialogs list hour by hour. Choosing a different sensor clears
 * all times and posts UpdateSensorEvent. The export button is enabled only while both selected
 * times are non-null.
 */
package jp.co.calralix.omron.main_fragments.export_csv;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.greenrobot.dao.query.WhereCondition;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.calralix.omron.ExportCSVActivity;
import jp.co.calralix.omron.R;
import jp.co.calralix.omron.dao.DBDeviceSetting;
import jp.co.calralix.omron.dao.DBDeviceSettingDao;
import jp.co.calralix.omron.dialog.DialogSetting;
import jp.co.calralix.omron.main_fragments.AbstractFragment;
import jp.co.calralix.omron.utils.ShowLog;
import jp.co.calralix.omron.utils.Utility;

public class ExportCSVSetupFragment extends AbstractFragment implements View.OnClickListener {
    @BindView(R.id.txtStartTimeContainer) RelativeLayout mStartTimeContainer;
    @BindView(R.id.txtEndTimeContainer) RelativeLayout mEndTimeContainer;
    @BindView(R.id.txtSensorNameContainer) RelativeLayout mSensorContainer;
    @BindView(R.id.btnExportCSV) Button mBtnExportCSV;

    TextView mStartTimeValueTxt, mEndTimeValueTxt, mSensorNameValueTxt;

    /**
     * Fields initialise in order, so the two selected fields copy the still-null bounds and start
     * as null. mStartTime and mEndTime are the range offered by UpdateTimeEvent, while the
     * selected fields hold the user's choice.
     */
    private Calendar mStartTime, mEndTime, mSelectedStartTime = mStartTime, mSelectedEndTime = mEndTime;

    private List<DBDeviceSetting> mSensoList;

    private String[] mSensorName;
    private String[] mSensorIDArray;

    private ExportCSVActivity mExportCSVActivity;

    private String mSensorID;

    /**
     * onClick sets this before opening the shared date dialog, so its single callback knows which
     * row and which selected field to update.
     */
    private boolean isStartDateSelected = true;

    /**
     * onCreate reads the id back under the same "sensor_id" key without a null check, so the
     * fragment needs arguments set in this way.
     */
    public static ExportCSVSetupFragment newInstance(String sensorID) {
        Bundle args = new Bundle();
        args.putString("sensor_id", sensorID);

        ExportCSVSetupFragment fragment = new ExportCSVSetupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSensorID = getArguments().getString("sensor_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration here is paired with unregister in onDestroyView, so onEvent handlers, which
        // write to views, run only while the view exists.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_export_csv_setup, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // mExportCSVActivity is already set here, because onAttach runs before the view is
        // created.
        mExportCSVActivity.loadSensors();

        //initLayout
        TextView titleTxt = mStartTimeContainer.findViewById(R.id.setting_item_title);
        titleTxt.setText(getString(R.string.txt_csv_start_time));
        titleTxt = mEndTimeContainer.findViewById(R.id.setting_item_title);
        titleTxt.setText(getString(R.string.txt_csv_end_time));
        titleTxt = mSensorContainer.findViewById(R.id.setting_item_title);
        titleTxt.setText(getString(R.string.txt_csv_sensor_name));

        mStartTimeContainer.setOnClickListener(this);
        mEndTimeContainer.setOnClickListener(this);
        mSensorContainer.setOnClickListener(this);

        // All three rows share one item layout, so each value field is found inside its own
        // container.
        mStartTimeValueTxt = mStartTimeContainer.findViewById(R.id.setting_item_value);
        mEndTimeValueTxt = mEndTimeContainer.findViewById(R.id.setting_item_value);
        mSensorNameValueTxt = mSensorContainer.findViewById(R.id.setting_item_value);

        // This must come after the lookups above, because setData calls resetTime, which writes to
        // the start and end value fields.
        setData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other host type makes this cast throw ClassCastException.
        if (context != null) {
            mExportCSVActivity = (ExportCSVActivity) context;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.btnExportCSV)
    void exportCSV(View view) {
        ShowLog.showLogDebug(TAG, "mSelectedStartTime" + getFormattedDate(mSelectedStartTime));
        ShowLog.showLogDebug(TAG, "mSelectedEndTime" + getFormattedDate(mSelectedEndTime));
        exportCSV();
    }

    private void exportCSV() {
        ExportCSVActivity.SyncDataEvent event = new ExportCSVActivity.SyncDataEvent(mSelectedStartTime, mSelectedEndTime);
        EventBus.getDefault().post(event);
    }

    private void showDialogSelection(String title) {
        // The display and id arrays stay null until a SensorListEvent arrives, and they match by
        // index, so picking row i returns mSensorName[i] and mSensorIDArray[i].
        DialogSetting diagSetting = new DialogSetting(mExportCSVActivity, mSensorName, mSensorIDArray);
        diagSetting.setTitle(title);
        diagSetting.setCallback(new DialogSetting.DialogCallback() {
            @Override
            public void onDialogConfirmLeftClick(String displayResult, String contentResult) {
                // Picking the sensor that is already selected changes nothing. Any other pick
                // clears the times and asks for new data for that sensor.
                if (!mSensorID.equals(contentResult)) {
                    mSensorID = contentResult;
                    resetTime();
                    mSensorNameValueTxt.setText(displayResult);

                    EventBus.getDefault().post(new ExportCSVActivity.UpdateSensorEvent(contentResult));
                }
            }
        });
        diagSetting.show();
    }

    private void showDateDialogSelection(String title) {
        String[] availableTime = generateTimeFromStartToEnd();
        // The list is null until both bounds are set, for example right after resetTime, so no
        // dialog opens.
        if (availableTime == null || availableTime.length == 0) return;

        // The same array is passed for display and content, so contentResult is the formatted date
        // string, which is parsed back with the txt_csv_select_date pattern.
        DialogSetting diagSetting = new DialogSetting(mExportCSVActivity, availableTime, availableTime);
        diagSetting.setTitle(title);
        diagSetting.setCallback(new DialogSetting.DialogCallback() {
            @Override
            public void onDialogConfirmLeftClick(String displayResult, String contentResult) {
                if (isStartDateSelected) {
                    mStartTimeValueTxt.setText(contentResult);
                    mSelectedStartTime = Utility.parseStringToDate(contentResult, getActivity().getString(R.string.txt_csv_select_date));
                } else {
                    mEndTimeValueTxt.setText(contentResult);
                    mSelectedEndTime = Utility.parseStringToDate(contentResult, getActivity().getString(R.string.txt_csv_select_date));
                }
            }
        });
        diagSetting.show();
    }

    /**
     * For example, name "Room" and serial "A1" give "Room(A1)".
     */
    private String formatDisplayName(String name, String serial_id) {
        return name + String.format("(%s)", serial_id);
    }

    private void resetTime() {
        mStartTime = null;
        mEndTime = null;
        mStartTimeValueTxt.setText(getString(R.string.text_dashboard_error));
        mEndTimeValueTxt.setText(getString(R.string.text_dashboard_error));
        // All four calendars are cleared, so the check below always disables the button until new
        // times arrive.
        mSelectedStartTime = mSelectedEndTime = mEndTime = mStartTime = null;
        disableExportButton();
    }

    /**
     * Despite its name, this sets the button either way: enabled only when both selected times are
     * non-null, otherwise disabled.
     */
    private void disableExportButton() {
        if (mSelectedStartTime != null && mSelectedEndTime != null) {
            mBtnExportCSV.setEnabled(true);
        } else {
            mBtnExportCSV.setEnabled(false);
        }
    }

    private void setData() {
        WhereCondition sensorID = DBDeviceSettingDao.Properties.SensorId.eq(mSensorID);
        // Fetches the DBDeviceSetting whose SensorId equals the id from the arguments, to show its
        // device name with the serial id.
        DBDeviceSetting sensor = (DBDeviceSetting) mExportCSVActivity.getDB().getObject(DBDeviceSetting.class, sensorID);

        String mSerialID = Utility.generateSerialId(mSensorID);
        mSensorNameValueTxt.setText(formatDisplayName(sensor.getDeviceName(), mSerialID));
        disableExportButton();
        resetTime();
    }

    public void onEvent(ExportCSVActivity.SensorListEvent event) {
        ShowLog.showLogDebug(TAG, "onSensorReceiveEvent");
        mSensoList = event.getmSensorList();

        // A null list leaves the arrays from any earlier event unchanged.
        if (mSensoList != null) {
            mSensorName = new String[mSensoList.size()];
            mSensorIDArray = new String[mSensoList.size()];

            for (int i = 0; i < mSensoList.size(); i++) {
                DBDeviceSetting tmpSensor = mSensoList.get(i);

                String mSerialID = Utility.generateSerialId(tmpSensor.getSensorId());
                mSensorName[i] = formatDisplayName(tmpSensor.getDeviceName(), mSerialID);
                mSensorIDArray[i] = tmpSensor.getSensorId();
            }
        }
    }

    public void onEvent(ExportCSVActivity.UpdateTimeEvent event) {
        // Tag 1 carries the start bound and tag 2 the end bound, and any other tag is ignored.
        if(event.getTag() == 1) {
            mStartTime = event.getStartTimeCalendar();
            // This is the same object as mStartTime, so the truncation below also changes the
            // bound. For example, 10:37:12.500 becomes 10:00:00.000.
            mSelectedStartTime = mStartTime;

            mSelectedStartTime.set(Calendar.MINUTE, 0);
            mSelectedStartTime.set(Calendar.SECOND, 0);
            mSelectedStartTime.set(Calendar.MILLISECOND, 0);
            ShowLog.showLogDebug(TAG, "start: " + getFormattedDate(mStartTime));

            // View updates go through runOnUiThread because the event may be delivered on a
            // background thread.
            mExportCSVActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mStartTimeValueTxt.setText(getFormattedDate(mStartTime));
                    mSelectedStartTime = mStartTime;
                    disableExportButton();
                }
            });
        } else if(event.getTag() == 2){
            mEndTime = event.getEndTimeCalendar();
            // The end bound is not truncated, and the label shows the next whole hour. For
            // example, 14:20 shows as 15:00, and 23:xx rolls to 00:00 of the next day through
            // Calendar's lenient set.
            mSelectedEndTime = mEndTime;

            mExportCSVActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Calendar endValue = Calendar.getInstance();
                    endValue.set(mEndTime.get(Calendar.YEAR), mEndTime.get(Calendar.MONTH), mEndTime.get(Calendar.DAY_OF_MONTH),
                            mEndTime.get(Calendar.HOUR_OF_DAY) + 1, 0, 0);
                    mEndTimeValueTxt.setText(getFormattedDate(endValue));
                    disableExportButton();
                }
            });
            ShowLog.showLogDebug(TAG, "end: " + getFormattedDate(mEndTime));
        }
    }

    /**
     * Returns hourly labels from the start bound's hour up to the first hour not before the end
     * bound, inclusive. For example, start 10:37 and end 12:20 give 10:00, 11:00, 12:00 and 13:00.
     * It returns null if either bound is unset.
     */
    private String[] generateTimeFromStartToEnd() {
        if (mStartTime != null && mEndTime != null) {
            Calendar mTmp = Calendar.getInstance();
            mTmp.set(mStartTime.get(Calendar.YEAR), mStartTime.get(Calendar.MONTH), mStartTime.get(Calendar.DAY_OF_MONTH), mStartTime.get(Calendar.HOUR_OF_DAY), 0, 0);
            mTmp.set(Calendar.MILLISECOND, 0);
            ArrayList<String> tmpStringList = new ArrayList<>();
            while (mTmp.compareTo(mEndTime) == -1) {
                tmpStringList.add(getFormattedDate(mTmp));
                // Setting HOUR_OF_DAY to 24 rolls over into the next day, because Calendar is
                // lenient.
                mTmp.set(Calendar.HOUR_OF_DAY, mTmp.get(Calendar.HOUR_OF_DAY) + 1);
            }
            tmpStringList.add(getFormattedDate(mTmp));  //add the final item
            return tmpStringList.toArray(new String[tmpStringList.size()]);
        }
        return null;
    }

    private String getFormattedDate(Calendar date) {
        // The resource pattern receives five strings: the year, then month, day, hour and minute,
        // each padded to two digits.
        return String.format(
                getString(R.string.txt_date_format)
                , String.valueOf(date.get(Calendar.YEAR))
                , addZero(date.get(Calendar.MONTH) + 1)  //Calendar.MONTH is zero-based
                , addZero(date.get(Calendar.DAY_OF_MONTH))
                , addZero(date.get(Calendar.HOUR_OF_DAY))
                ,addZero(date.get(Calendar.MINUTE)));
    }

    private String addZero(int time) {
        // Pads single digits, for example 7 becomes "07" while 12 stays "12".
        return time >= 10 ? String.valueOf(time) : "0" + time;
    }

    @Override
    public void onClick(View view) {
        // Only the three row containers register this listener. The export button uses the
        // @OnClick binding instead.
        switch (view.getId()) {
            case R.id.txtStartTimeContainer:
                isStartDateSelected = true;
                showDateDialogSelection(getString(R.string.txt_csv_start_time));
                break;

            case R.id.txtEndTimeContainer:
                isStartDateSelected = false;
                showDateDialogSelection(getString(R.string.txt_csv_end_time));
                break;

            case R.id.txtSensorNameContainer:
                showDialogSelection(getString(R.string.txt_csv_sensor_object));
                break;
        }
    }
}
