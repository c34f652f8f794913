/*
 * Exports one sensor's measurements for a chosen date range to a CSV file and uploads that file to
 * the cloud through NiftyCloudHelper. On start it binds Bluetooth and asks the sensor for its
 * latest page. It then merges the oldest and latest measure times from the cloud and the local
 * database into default start and end bounds, which it posts over EventBus as UpdateTimeEvent. A
 * SyncDataEvent starts the export: it runs straight from local or cloud data, or first syncs the
 * sensor over Bluetooth when the selected end lies past the stored data. The cached time strings,
 * the selected range, mFilename and the progress dialog are fields shared by the asynchronous
 * Bluetooth, cloud and process callbacks.
 */
package jp.co.calralix.omron;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nifcloud.mbaas.core.DoneCallback;
import com.nifcloud.mbaas.core.FindCallback;
import com.nifcloud.mbaas.core.NCMBException;
import com.nifcloud.mbaas.core.NCMBObject;

import de.greenrobot.dao.query.WhereCondition;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.calralix.omron.bluetooth_data.OmronLatestPage;
import jp.co.calralix.omron.bluetooth_library.BluetoothConstant;
import jp.co.calralix.omron.bluetooth_library.BluetoothReadDataService;
import jp.co.calralix.omron.bluetooth_library.BluetoothScanModel;
import jp.co.calralix.omron.bluetooth_library.BluetoothSingleServices;
import jp.co.calralix.omron.commonlib.Constant;
import jp.co.calralix.omron.dao.DBClientManagement;
import jp.co.calralix.omron.dao.DBDeviceSetting;
import jp.co.calralix.omron.dao.DBMeasureData;
import jp.co.calralix.omron.dao.DBMeasureDataDao;
import jp.co.calralix.omron.dialog.CustomProgressDialog;
import jp.co.calralix.omron.main_fragments.export_csv.ExportCSVResultFragment;
import jp.co.calralix.omron.main_fragments.export_csv.ExportCSVSetupFragment;
import jp.co.calralix.omron.manager.DatabaseManager;
import jp.co.calralix.omron.manager.NiftyCloudHelper;
import jp.co.calralix.omron.model.CloudModel.CloudMeasureManagement;
import jp.co.calralix.omron.model.CloudModel.CloudThresholdData;
import jp.co.calralix.omron.process.BaseProcess;
import jp.co.calralix.omron.process.ExportCSVFromCloudProcess;
import jp.co.calralix.omron.process.ExportCSVProcess;
import jp.co.calralix.omron.utils.ShowLog;
import jp.co.calralix.omron.utils.Utility;

/**
 *
 * Child Activity that to export data to CSV
 */
public class ExportCSVActivity extends AbstractActivity {

    /**
     * Carries the device settings read by LoadSensorsLoader; loadSensors posts it on EventBus. It
     * is a non-static inner class, so each instance also holds a reference to this activity.
     */
    public class SensorListEvent {
        private List<DBDeviceSetting> mSensorList;

        public SensorListEvent(List<DBDeviceSetting> list) {
            mSensorList = list;
        }

        public List<DBDeviceSetting> getmSensorList() {
            return mSensorList;
        }
    }

    /**
     * Handled by onEvent(UpdateSensorEvent) to switch the active sensor, which clears every cached
     * bound and rebinds Bluetooth for the new id.
     */
    public static class UpdateSensorEvent {
        private String sensorId;

        public String getSensorId() {
            return sensorId;
        }

        public UpdateSensorEvent(String sensorId) {
            this.sensorId = sensorId;
        }

    }

    /**
     * Posted to announce a new start or end bound. Only the calendar that matches tag is filled
     * and the other stays null, so a reader must check getTag before choosing a getter.
     */
    public class UpdateTimeEvent {
        public static final int START_TIME = 1;
        public static final int END_TIME = 2;

        private int tag;
        private Calendar startTimeCalendar;
        private Calendar endTimeCalendar;

        public int getTag() {
            return tag;
        }

        public Calendar getStartTimeCalendar() {
            return startTimeCalendar;
        }

        public Calendar getEndTimeCalendar() {
            return endTimeCalendar;
        }

        /**
         * A tag other than START_TIME or END_TIME leaves both calendars null.
         */
        public UpdateTimeEvent(int tag, Calendar time) {
            this.tag = tag;
            switch (tag) {
                case START_TIME:
                    this.startTimeCalendar = time;
                    break;
                case END_TIME:
                    this.endTimeCalendar = time;
                    break;
            }
        }
    }

    /**
     * Requests an export over the selected range. onEvent(SyncDataEvent) sets seconds and
     * milliseconds to zero on these same Calendar objects, so the sender's instances change as
     * well.
     */
    public static class SyncDataEvent {
        Calendar selectedStartDate;

        public Calendar getSelectedStartDate() {
            return selectedStartDate;
        }

        public Calendar getSelectedEndDate() {
            return selectedEndDate;
        }

        Calendar selectedEndDate;

        public SyncDataEvent(Calendar startDate, Calendar endDate) {
            selectedStartDate = startDate;
            selectedEndDate = endDate;
        }


    }

    /**
     * Serves both as the log tag and as the bind tag. onEvent compares a disconnect's data.tag
     * with it to tell this screen's disconnect apart from any other.
     */
    private final String TAG = ExportCSVActivity.class.getSimpleName();

    /**
     * Container into which addFragment places the setup fragment and the result fragment.
     */
    @BindView(R.id.fmContent)
    FrameLayout mContent;

    @BindView(R.id.btnBack)
    ImageView mBackBtn;

    // 	string chuẩn khi lấy thời gian từ sensor
    private String mMeasureTimeFromSensor;
    /**
     * Bounds derived from stored data by handleOldestTime and getLastestTime. mEndDate is the
     * value that onEvent(SyncDataEvent) compares with the selected end to decide whether a sensor
     * sync is needed.
     */
    private Calendar mStartDate;
    private Calendar mEndDate;
    /**
     * Range picked by the user, kept in fields so that later Bluetooth and cloud callbacks in
     * connectToSensor can export it.
     */
    private Calendar mSelectedStartDate;
    private Calendar mSelectedEndDate;

    /**
     * Null means that source has not reported yet, and an empty string means it reported no data.
     * handleOldestTime and getLastestTime return early until both the cloud and the local value of
     * their pair are non-null.
     */
    private String mOldestMeasureTimeFromLocal;
    private String mOldestMeasureTimeFromCloud;
    private String mLastestMeasureTimeFromCloud;
    private String mLastestMeasureTimeFromLocal;
    /**
     * Created lazily by showDialog and reused for every later export.
     */
    private CustomProgressDialog mLoadingDialogCustom;
    /**
     * Built once per export by createFileName. It is used as the name of the uploaded file and
     * also as the last part of the download URL.
     */
    private String mFilename;
    private String mSensorID;
    /**
     * Local path of the written CSV, passed to the result fragment; set to empty when the upload
     * fails.
     */
    private String mPath;

    /**
     * Set when a bound of the selected sensor comes from the cloud, cleared with the bounds by
     * resetDate. It picks the cloud export path in onEvent(SyncDataEvent).
     */
    private boolean isLatestFromCloud;

    /**
     * Scanned device for mSensorID, stored by the registerConnection callback so its delayed
     * runnable can connect to it.
     */
    private BluetoothScanModel mBluetoothCurrent;

    @Override
    protected int getViewLayoutId() {
        return R.layout.activity_export_csv;
    }


    @Override
    protected void initView(Bundle bundle) {
        // Views are bound here, so the BindView fields stay unset until this runs.
        super.initView(bundle);
        ButterKnife.bind(this);
        // The sensor_id extra is null if the starting intent did not supply it.
        mSensorID = getIntent().getStringExtra("sensor_id");

        // The bind callback is installed before any bind request, so the completed bind lands on
        // the latest-page logic in registerConnection.
        registerConnection();

        // If the setting service is already bound, the latest page is requested directly;
        // otherwise a bind is started and the callback does the work.
        if (mBluetoothSettingServices != null) {
            mBluetoothSettingServices.readServices(BluetoothConstant.ServiceAllSensor.ALL_SENSOR_SERVICE,
                    BluetoothConstant.ServiceAllSensor.LATEST_PAGE);
        } else {
            onBinBluetoothService(TAG, ServiceSensor.SETTING);
        }

        // Registration on EventBus happens before the setup fragment is added.
        EventBus.getDefault().register(this);
        // set default fragment
        addFragment(ExportCSVSetupFragment.newInstance(mSensorID), false, false);
    }

    /**
     * Adds the fragment under its simple class name as tag. If a fragment with that tag already
     * exists, nothing is committed, so repeated calls do not stack duplicates. The back stack
     * entry uses the full class name. commitAllowingStateLoss lets the commit run from
     * asynchronous callbacks even after state has been saved, at the cost of losing this commit if
     * state is restored.
     */
    public void addFragment(Fragment fragment, boolean isAnimation, boolean isBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (isAnimation) {
            transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right,
                    R.anim.slide_out_right);
        }
        if (isBackStack) {
            transaction.addToBackStack(fragment.getClass().getName());
        }
        if (getSupportFragmentManager().findFragmentByTag(fragment.getClass().getSimpleName()) == null) {
            transaction.add(R.id.fmContent, fragment, fragment.getClass().getSimpleName());
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus, clears the cached times and unbinds the read-data service.
        // Any exception from unbindService is ignored.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        resetDate();
        if (mBluetoothReadDataService != null) {
            mBluetoothReadDataService = null;
            try {
                unbindService(mServiceConnection);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Setting the strings back to null makes the merge methods wait for fresh results from both
     * sources. mStartDate and mEndDate keep their values.
     */
    private void resetDate() {
        mMeasureTimeFromSensor = null;
        mOldestMeasureTimeFromLocal = null;
        mOldestMeasureTimeFromCloud = null;
        mLastestMeasureTimeFromCloud = null;
        mLastestMeasureTimeFromLocal = null;
        isLatestFromCloud = false;
    }

    /**
     * The cloud query reports asynchronously, while the local query completes before this method
     * returns. Each source calls handleOldestTime and handleLastestTime afterwards, and those act
     * only once both sources of a pair are non-null, so whichever source finishes second normally
     * produces the events.
     */
    private void getStartDate(String sensorID) {
        ShowLog.showLogDebug(TAG, "sensor: " + sensorID);
        // get time from cloud
        // get time from local

        getTimeFromCloud(sensorID);
        getTimeFromLocal(sensorID);

    }

    /**
     * A measure date field holds several timestamps, which Utility.convertStringToArray splits.
     * atLatest returns the last entry and otherwise the first; for three entries, true gives index
     * 2 and false gives index 0. A null or empty list yields an empty string.
     */
    private String getMeasureDateValue(String mesureDate, boolean atLatest) {
        ArrayList<String> lists = Utility.convertStringToArray(mesureDate);
        if (lists != null && lists.size() > 0) {
            if (atLatest) {
                return lists.get(lists.size() - 1);
            } else {
                return lists.get(0);
            }
        } else {
            return "";
        }
    }

    private void getTimeFromCloud(String sensorID) {

        // The first record in the result is treated as the latest and the last record as the
        // oldest, so this relies on the ordering NiftyCloudHelper applies. e is not read; a null
        // or empty list sets both strings to empty, which counts as reported with no data.
        NiftyCloudHelper.getDataMeasureBySensor(sensorID, new FindCallback<NCMBObject>() {
            @Override
            public void done(List<NCMBObject> list, NCMBException e) {
                DBMeasureData measureData;
                // get latest
                if (list != null && list.size() > 0) {
                    measureData = new CloudMeasureManagement(list.get(0)).convertToDBMeasure();
                    mLastestMeasureTimeFromCloud = getMeasureDateValue(measureData.getMesureDate(), true);

                    //get oldest measure date
                    measureData = new CloudMeasureManagement(list.get(list.size() - 1)).convertToDBMeasure();
                    mOldestMeasureTimeFromCloud = getMeasureDateValue(measureData.getMesureDate(), false);
                } else {
                    mLastestMeasureTimeFromCloud = "";
                    mOldestMeasureTimeFromCloud = "";
                }
                ShowLog.showLogDebug(TAG, "mLastestMeasureTimeFromCloud: " + mLastestMeasureTimeFromCloud);
                ShowLog.showLogDebug(TAG, "mOldestMeasureTimeFromCloud: " + mOldestMeasureTimeFromCloud);

                handleOldestTime();

                handleLastestTime();
            }
        });
    }

    private void getTimeFromLocal(String sensorID) {
        // sort by time and get latest and oldest
        DBMeasureData data;

        // Rows are sorted in descending order of MesureDate, so index 0 is the newest row and the
        // last index is the oldest.
        WhereCondition where = DBMeasureDataDao.Properties.SensorId.eq(sensorID);
        List<DBMeasureData> mData = DatabaseManager.getInstance(this).getListObjectOderByDesc(DBMeasureData.class, where,
                DBMeasureDataDao.Properties.MesureDate);

        if (mData != null && mData.size() > 0) {
            data = mData.get(0);

            DBMeasureData dataOldest = mData.get(mData.size() - 1);

            // Within the newest row the last timestamp is taken, and within the oldest row the
            // first, so both bounds reach the outer edges of the data.
            mLastestMeasureTimeFromLocal = getMeasureDateValue(data.getMesureDate(), true);
            mOldestMeasureTimeFromLocal = getMeasureDateValue(dataOldest.getMesureDate(), false);

        } else {
            mLastestMeasureTimeFromLocal = "";
            mOldestMeasureTimeFromLocal = "";
        }

        ShowLog.showLogDebug(TAG, "mLastestMeasureTimeFromLocal: " + mLastestMeasureTimeFromLocal);
        ShowLog.showLogDebug(TAG, "mOldestMeasureTimeFromLocal: " + mOldestMeasureTimeFromLocal);
        handleOldestTime();
        handleLastestTime();
    }

    /**
     * When the sensor has reported and a time is stored, that sensor time is posted as the end
     * bound. getLastestTime(true) then only updates mEndDate from stored data and does not post,
     * so the sensor time stays on screen. Without a sensor time, the stored latest time is posted
     * instead.
     */
    private synchronized void handleLastestTime() {
        if (isConnectedToSensor) {
            if (mMeasureTimeFromSensor != null && !mMeasureTimeFromSensor.isEmpty()) {
                Calendar sensorTime = Utility.parseStringToDate(mMeasureTimeFromSensor, "yyyy/MM/dd HH:mm:ss");
                EventBus.getDefault().post(new UpdateTimeEvent(UpdateTimeEvent.END_TIME, sensorTime));
                getLastestTime(true);
            } else {
                getLastestTime(false);
            }

        } else {
            getLastestTime(false);
        }
    }

    /**
     * Returns early until both sources have reported and at least one of them has data. With only
     * cloud data, mEndDate comes from the cloud and isLatestFromCloud is set; with only local
     * data, mEndDate comes from local and the flag is not touched.
     */
    private void getLastestTime(boolean isFromSensor) {
        if (mLastestMeasureTimeFromLocal == null || mLastestMeasureTimeFromCloud == null) {
            return;
        }
        if (mLastestMeasureTimeFromLocal.isEmpty() && mLastestMeasureTimeFromCloud.isEmpty()) {
            return;
        }
        Calendar localTimeLatest;
        Calendar cloudTimeLatest;
        if (mLastestMeasureTimeFromCloud.isEmpty()) {
            mEndDate = Utility.parseStringToDate(mLastestMeasureTimeFromLocal, "yyyy/MM/dd HH:mm:ss");
            if (!isFromSensor) {
                EventBus.getDefault().post(new UpdateTimeEvent(UpdateTimeEvent.END_TIME, mEndDate));
            }
            return;

        }
        if (mLastestMeasureTimeFromLocal.isEmpty()) {
            mEndDate = Utility.parseStringToDate(mLastestMeasureTimeFromCloud, "yyyy/MM/dd HH:mm:ss");
            isLatestFromCloud = true;
            if (!isFromSensor) {
                EventBus.getDefault().post(new UpdateTimeEvent(UpdateTimeEvent.END_TIME, mEndDate));
            }
            return;

        }

        // Every stored time string is parsed with the same pattern that is used for the sensor
        // time.
        localTimeLatest = Utility.parseStringToDate(mLastestMeasureTimeFromLocal, "yyyy/MM/dd HH:mm:ss");
        cloudTimeLatest = Utility.parseStringToDate(mLastestMeasureTimeFromCloud, "yyyy/MM/dd HH:mm:ss");


        Calendar dateResult = localTimeLatest;

        if (!mLastestMeasureTimeFromCloud.isEmpty() && mLastestMeasureTimeFromLocal.isEmpty()) {
            dateResult = cloudTimeLatest;
        } else {
            if (mLastestMeasureTimeFromCloud.isEmpty() && !mLastestMeasureTimeFromLocal.isEmpty()) {
                dateResult = localTimeLatest;
            } else {
                // take the later of local and cloud
                if (localTimeLatest.compareTo(cloudTimeLatest) < 1) {
                    // A tie also picks the cloud: local and cloud both at 10:00 on the same day
                    // give compareTo 0, which is below 1, so the cloud time is used and exports
                    // take the cloud path.
                    dateResult = cloudTimeLatest;
                    isLatestFromCloud = true;
                }
            }
        }
        // mEndDate is stored even when isFromSensor is true, because onEvent(SyncDataEvent)
        // compares the selected end against it.
        mEndDate = dateResult;
        ShowLog.showLogDebug(TAG, "update end time event" + Utility.parseDateToString(dateResult, "yyyy-MM-dd HH:mm:ss"));
        if (!isFromSensor) {
            EventBus.getDefault().post(new UpdateTimeEvent(UpdateTimeEvent.END_TIME, dateResult));
        }
    }

    /**
     * Mirrors getLastestTime for the earliest stored time. The start bound is always posted,
     * because the sensor supplies no start time. Choosing the cloud side for the oldest time also
     * sets isLatestFromCloud.
     */
    private synchronized void handleOldestTime() {
        if (mOldestMeasureTimeFromCloud == null || mOldestMeasureTimeFromLocal == null) {
            return;
        }
        if (mOldestMeasureTimeFromLocal.isEmpty() && mOldestMeasureTimeFromCloud.isEmpty()) {
            return;
        }
        Calendar localTimeOldest;
        Calendar cloudTimeOldest;
        if (mOldestMeasureTimeFromCloud.isEmpty()) {
            mStartDate = Utility.parseStringToDate(mOldestMeasureTimeFromLocal, "yyyy/MM/dd HH:mm:ss");
            EventBus.getDefault().post(new UpdateTimeEvent(UpdateTimeEvent.START_TIME, mStartDate));
            return;

        }
        if (mOldestMeasureTimeFromLocal.isEmpty()) {
            mStartDate = Utility.parseStringToDate(mOldestMeasureTimeFromCloud, "yyyy/MM/dd HH:mm:ss");
            isLatestFromCloud = true;
            EventBus.getDefault().post(new UpdateTimeEvent(UpdateTimeEvent.START_TIME, mStartDate));
            return;

        }

        localTimeOldest = Utility.parseStringToDate(mOldestMeasureTimeFromLocal, "yyyy/MM/dd HH:mm:ss");
        cloudTimeOldest = Utility.parseStringToDate(mOldestMeasureTimeFromCloud, "yyyy/MM/dd HH:mm:ss");

        Calendar dateResult = localTimeOldest;

        if (!mOldestMeasureTimeFromCloud.isEmpty() && mOldestMeasureTimeFromLocal.isEmpty()) {
            dateResult = cloudTimeOldest;
        } else {
            if (mOldestMeasureTimeFromCloud.isEmpty() && !mOldestMeasureTimeFromLocal.isEmpty()) {
                dateResult = localTimeOldest;
            } else {
                // take the cloud time unless local is strictly earlier
                if (localTimeOldest.compareTo(cloudTimeOldest) != -1) {
                    // For example, local oldest 08:00 and cloud oldest 09:00 give compareTo -1, so
                    // local is kept. Local at 09:00 against cloud at 08:00 gives 1, so the cloud
                    // time is used and the flag is set.
                    dateResult = cloudTimeOldest;
                    isLatestFromCloud = true;
                }
            }
        }
        mStartDate = dateResult;
        ShowLog.showLogDebug(TAG, "update start time event" + Utility.parseDateToString(dateResult, "yyyy-MM-dd HH:mm:ss"));

        EventBus.getDefault().post(new UpdateTimeEvent(UpdateTimeEvent.START_TIME, dateResult));
    }

    /**
     * Set true by any data-available event and false by this screen's own disconnect.
     * handleLastestTime uses it to decide whether mMeasureTimeFromSensor counts.
     */
    private boolean isConnectedToSensor = false;

    // got time from sensor
    public void onEvent(BluetoothSingleServices.BluetoothLeServiceResponseData data) {
        // Dispatches on the GATT action string. Discovered services trigger a latest-page read. A
        // disconnect tagged with TAG marks the sensor as gone and falls back to stored bounds,
        // while a disconnect with any other tag rebinds the setting service. A latest-page reply
        // becomes the sensor time, and the bounds are recomputed.
        ShowLog.showLogDebug(TAG, "BluetoothLeServiceResponseData event:" + data.action);
        if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(data.action)) {

        } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(data.action)) {
            mBluetoothSettingServices.readServices(BluetoothConstant.ServiceAllSensor.ALL_SENSOR_SERVICE,
                    BluetoothConstant.ServiceAllSensor.LATEST_PAGE);
        } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(data.action)) {
            ShowLog.showLogDebug(TAG, "BluetoothLeServiceResponseData event" + data.action + " tag: " + data.tag);
            if (data.tag.equals(TAG)) {
                isConnectedToSensor = false;
                getStartDate(mSensorID);
            } else {
                onBinBluetoothService(TAG, ServiceSensor.SETTING);
            }

        } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(data.action)) {

            isConnectedToSensor = true;

            if (TextUtils.equals(data.characteristic.getUuid().toString(),
                    BluetoothConstant.ServiceAllSensor.LATEST_PAGE)) {
                OmronLatestPage latestRow = new OmronLatestPage(data.characteristic);
                // The time of the last row is turned into a GMT string, which handleLastestTime
                // later parses with the pattern yyyy/MM/dd HH:mm:ss.
                long timeUnit = latestRow.getTimeUnitLatestRow();
                String dateTime = Utility.createStringGMT0(timeUnit);
                mMeasureTimeFromSensor = dateTime;
                ShowLog.showLogDebug(TAG, "mMeasureTimeFromSensor: " + dateTime);
                getStartDate(mSensorID);
            } else if (TextUtils.equals(data.characteristic.getUuid().toString(),
                    BluetoothConstant.ServiceAllSensor.RESPONSE_DATA)) {

            }
        }
    }

    public void onEvent(SyncDataEvent event) {
        // Returns with no dialog and no file name when there is no network.
        if (!checkNetWork())
            return;

        // The dialog is shown before validation, so the failure branch below can report through
        // it.
        showDialog();
        mFilename = createFileName(mSensorID);

        ShowLog.showLogDebug(TAG, "receive SyncDataEvent");
        mSelectedStartDate = event.getSelectedStartDate();
        mSelectedEndDate = event.getSelectedEndDate();
        if (mSelectedEndDate == null || mSelectedStartDate == null) {
            showMessageFail(getString(R.string.text_fail));
            return;
        }

        // Zeroing seconds and milliseconds makes all comparisons work at minute precision. For
        // example, a start of 10:00:59 and an end of 10:00:05 both become 10:00:00.
        mSelectedStartDate.set(Calendar.SECOND, 0);
        mSelectedStartDate.set(Calendar.MILLISECOND, 0);
        mSelectedEndDate.set(Calendar.SECOND, 0);
        mSelectedEndDate.set(Calendar.MILLISECOND, 0);

        // The end must be strictly after the start, so equal minutes are rejected; in the example
        // above, compareTo returns 0 and the range is refused.
        if (mSelectedEndDate.compareTo(mSelectedStartDate) < 1) {
            Utility.showErrorMessage(ExportCSVActivity.this, getString(R.string.txt_upload_csv_invalid_date));
            hideDialog();
            return;
        }

        // Without a sensor reading no sync is attempted. The cloud process runs when any bound
        // came from the cloud, and the local process runs otherwise.
        if (mMeasureTimeFromSensor == null) {
            ShowLog.showLogDebug(TAG, "export without sync data --- cannot get info in sensor");
            if (isLatestFromCloud) {
                exportCSVFromCloud(mSelectedStartDate, mSelectedEndDate, mFilename);
            } else {
                exportCSV(mSelectedStartDate, mSelectedEndDate, mFilename);
            }

            return;
        }
        ShowLog.showLogDebug(TAG, "mSelectedEndDate: " + Utility.parseDateToString(mSelectedEndDate, "yyyy-MM-dd HH:mm:ss"));
        // mEndDate is null while nothing is stored yet; the whole selected range then lies past
        // the stored data.
        if (mEndDate != null) {
            ShowLog.showLogDebug(TAG, "mEndDate: " + Utility.parseDateToString(mEndDate, "yyyy-MM-dd HH:mm:ss"));

            // mEndDate is truncated in the same way, so a selected end in the same minute compares
            // equal and exports without a sync.
            mEndDate.set(Calendar.SECOND, 0);
            mEndDate.set(Calendar.MILLISECOND, 0);
        }

        // Calendar.compareTo returns 1 only when the selected end is strictly later than the
        // stored end.
        if (mEndDate == null || mSelectedEndDate.compareTo(mEndDate) == 1) {
            // selected range goes past the stored data: sync from the sensor first
            onBinBluetoothService(TAG, ServiceSensor.READ_DATA);
            // Replaces the registerConnection callback, so when the read-data service bind reports
            // back, this handler connects to the sensor for a sync instead of reading its latest
            // page.
            mCallBackBind = new BluetoothBindSuccess() {

                @Override
                public void isSuccess(boolean success) {
                    ShowLog.showLogDebug(TAG, "sync data");
                    BluetoothScanModel blue = ProjectApplication.mInstance.getDeviceBySensorId(mSensorID);
                    // connectToSensor may itself export from the cloud when the sensor holds
                    // nothing new; otherwise a sync follows and the listener below handles its
                    // outcome.
                    connectToSensor(blue.getBlueToothDevice().getDevice().getAddress(), mSensorID);

                    mBluetoothReadDataService.setSyncDataListener(new BluetoothReadDataService.SyncDataListener() {
                        @Override
                        public void onFinished() {
                            ShowLog.showLogDebug(TAG, "onFinished");
                            // After a sync the cloud process always runs, whatever the value of
                            // isLatestFromCloud.
                            exportCSVFromCloud(mSelectedStartDate, mSelectedEndDate, mFilename);
                        }

                        @Override
                        public void onFail() {
                            ShowLog.showLogDebug(TAG, "onFail");
                            showMessageFail(getString(R.string.text_fail));
                        }
                    });
                }
            };
        } else {
            ShowLog.showLogDebug(TAG, "export without sync data");
            // export data
            if (isLatestFromCloud) {
                exportCSVFromCloud(mSelectedStartDate, mSelectedEndDate, mFilename);
            } else {
                exportCSV(mSelectedStartDate, mSelectedEndDate, mFilename);
            }
        }


    }

    public void onEvent(UpdateSensorEvent event) {
        ShowLog.showLogDebug(TAG, "receive UpdateSensorEvent");
        // Switching sensors clears the cached times, disconnects both services and unbinds,
        // ignoring any exception from unbindService. It then reinstalls the latest-page callback
        // and binds the setting service again, so the bounds are recomputed for the new sensor.
        mSensorID = event.getSensorId();
        resetDate();

        if (mBluetoothSettingServices != null) {
            mBluetoothSettingServices.disconnect();
        }

        if (mBluetoothReadDataService != null) {
            mBluetoothReadDataService.disconnect();
        }
        try {
            unbindService(mServiceConnection);
        } catch (Exception e) {

        }


        registerConnection();
        onBinBluetoothService(TAG, ServiceSensor.SETTING);
    }

    private void registerConnection() {
        // The installed callback looks up the scanned device for mSensorID. If the device is
        // unknown, only stored data sets the bounds. Otherwise, after a delay, it connects if the
        // setting service is not connected, or reads the latest page if it is; the reply arrives
        // as a data-available event in onEvent.
        mCallBackBind = new BluetoothBindSuccess() {
            @Override
            public void isSuccess(boolean success) {
                BluetoothScanModel blue = ProjectApplication.mInstance.getDeviceBySensorId(mSensorID);
                if (blue != null) {
                    mBluetoothCurrent = blue;
                    ShowLog.showLogDebug(TAG, "Connect to device");
                    // The Handler uses the calling thread's Looper, and the runnable runs 1000 ms
                    // later on that thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ShowLog.showLogDebug(TAG, "Connect to device");
                            // If the setting service is missing at that point, the bounds come
                            // from cloud and local data only.
                            if (mBluetoothSettingServices == null) {
                                getStartDate(mSensorID);
                            } else {
                                ShowLog.showLogDebug(TAG, "address: " + mBluetoothCurrent.getBlueToothDevice().getDevice().getAddress() + " sensor: " + mSensorID);
                                if (!mBluetoothSettingServices.hasConnected()) {
                                    ShowLog.showLogDebug(TAG, "has connected");
                                    connectToBlueToothDevice(mBluetoothCurrent.getBlueToothDevice());
                                } else {
                                    ShowLog.showLogDebug(TAG, "Connect to device readServices");
                                    mBluetoothSettingServices.readServices(BluetoothConstant.ServiceAllSensor.ALL_SENSOR_SERVICE,
                                            BluetoothConstant.ServiceAllSensor.LATEST_PAGE);
                                }
                            }
                        }
                    }, 1000);
                } else {
                    getStartDate(mSensorID);
                }
            }
        };
    }

    /**
     * Runs ExportCSVProcess over local data; progress, success and failure arrive at
     * processHandler.
     */
    private void exportCSV(Calendar startDate, Calendar endDate, String filename) {
        ShowLog.showLogDebug(TAG, "exportCSV");
        new ExportCSVProcess(this, mSensorID,
                startDate, endDate,
                filename, processHandler).execute();
    }

    /**
     * Builds the CSV from cloud data through getData. On success the file is uploaded under
     * mFilename. On failure the dialog is hidden and the message is shown, with text_fail used
     * when the message is null or empty.
     */
    private void exportCSVFromCloud(Calendar startDate, Calendar endDate, String filename) {
        ShowLog.showLogDebug(TAG, "exportCSVFromCloud");
        new ExportCSVFromCloudProcess(this, mSensorID, startDate, endDate, filename, new ExportCSVFromCloudProcess.ExportCSVListener() {
            @Override
            public void onSuccess(String path) {
                mPath = path;
                NiftyCloudHelper.uploadFileToCloud(mFilename, path, uploadToCloudCallback);

            }

            @Override
            public void onFail(String message) {
                hideDialog();
                if (message == null || message.isEmpty()) {
                    message = getString(R.string.text_fail);
                }
                Utility.showErrorMessage(ExportCSVActivity.this, message);
            }
        }).getData();
    }

    /**
     * Shared by both export paths. Success switches the dialog to its green OK state. Failure
     * marks the dialog as failed and clears mPath.
     */
    DoneCallback uploadToCloudCallback = new DoneCallback() {
        @Override
        public void done(NCMBException e) {
            if (e == null) {
                // file already saved in cloud
                ShowLog.showLogDebug(TAG, " file is uploaded to cloud");
                showMessageOK();

            } else {
                // error
                ShowLog.showLogDebug(TAG, " Fail to upload file");
                showMessageFail(getString(R.string.text_fail));
                mPath = "";
            }

        }
    };

    /**
     * Handles results from the local export process. Progress is only logged, success uploads the
     * file under mFilename, and failure hides the dialog and shows the message, with text_fail as
     * the default.
     */
    BaseProcess.ProcessHandler processHandler = new BaseProcess.ProcessHandler() {

        @Override
        public void onUpdate(float progress) {
            ShowLog.showLogDebug(TAG, "exportCSV onUpdate");
        }

        @Override
        public void onSuccess(String path) {
            ShowLog.showLogDebug(TAG, "exportCSV onSuccess");
            mPath = path;
            NiftyCloudHelper.uploadFileToCloud(mFilename, path, uploadToCloudCallback);


        }

        @Override
        public void onFailure(String msg) {
            ShowLog.showLogDebug(TAG, "exportCSV onFailure");
            hideDialog();
            if (msg == null || msg.isEmpty()) {
                msg = getString(R.string.text_fail);
            }
            Utility.showErrorMessage(ExportCSVActivity.this, msg);

        }
    };

    /**
     * Reuses a single dialog and calls resetDialog before each export. The success delegate uses
     * the application id of the first DBClientManagement row when it is present and non-empty, and
     * otherwise Constant.APP_CLD_ID. It formats that id into DOWNLOAD_FIRMWARE_URL, appends
     * mFilename and opens the result fragment with the URL and mPath.
     */
    private void showDialog() {
        if (mLoadingDialogCustom == null) {
            mLoadingDialogCustom = new CustomProgressDialog(this);
        }
        mLoadingDialogCustom.resetDialog();
        mLoadingDialogCustom.setDelegate(new CustomProgressDialog.DialogCallBack() {
            @Override
            public void onSuccess() {
                String clientId = Constant.APP_CLD_ID;
                List<DBClientManagement> mData = DatabaseManager.getInstance(ExportCSVActivity.this).getListObject(DBClientManagement.class, null);
                if (mData != null && mData.size() > 0) {
                    String clientIdResult = mData.get(0).getApplicationId();
                    if (clientIdResult != null && !clientIdResult.isEmpty()) {
                        clientId = clientIdResult;
                    }
                }

                String url = String.format(Constant.DOWNLOAD_FIRMWARE_URL, clientId)
                        + mFilename;
                ShowLog.showLogDebug(TAG, "url: " + url);
                showResultDialog(url, mPath);
            }

            @Override
            public void onFail() {
            }
        });
        mLoadingDialogCustom.show();
    }

    /**
     * Dismisses the dialog and removes its delegate.
     */
    private void hideDialog() {
        if (mLoadingDialogCustom != null) {
            mLoadingDialogCustom.dismiss();
        }
        mLoadingDialogCustom.setDelegate(null);
    }

    /**
     * The result fragment slides in and goes on the back stack, so pressing back returns to the
     * setup fragment.
     */
    private void showResultDialog(String url, String path) {
        addFragment(ExportCSVResultFragment.newInstance(url, path), true, true);
    }

    /**
     * Does nothing when showDialog has not yet created the dialog.
     */
    private void showMessageOK() {
        if (mLoadingDialogCustom == null) {
            return;
        }
        String message = getString(R.string.txt_upload_csv_ok);
        mLoadingDialogCustom.setMessageOK(message);
        mLoadingDialogCustom.setResult(true, CustomProgressDialog.CheckTypeColor.GREEN);
    }

    /**
     * Does nothing when the dialog does not exist yet; otherwise it shows the message and marks
     * the result as failed.
     */
    private void showMessageFail(String message) {
        if (mLoadingDialogCustom == null) {
            return;
        }
        mLoadingDialogCustom.setMessageFail(message);
        mLoadingDialogCustom.setResult(false);
    }

    @OnClick(R.id.btnBack)
    void onBackKeyPressed(View v) {
        ShowLog.showLogDebug(TAG, "onBackKeyPressed");
        backActivity();
    }

    @Override
    public void onBackPressed() {
        // The hardware back key and btnBack both go through backActivity.
        backActivity();
    }

    public void backToPrevious() {
        // Closes the screen with the slide-right transition.
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    public void loadSensors() {
        ShowLog.showLogDebug(TAG, "loadSensors");
        // initLoader with this fixed id reuses an existing loader, and forceLoad makes it query
        // again on every call. The result reaches subscribers as a SensorListEvent.
        LoaderManager.getInstance(this).initLoader(LOAD_SENSOR_TASK_ID, null, new LoaderManager.LoaderCallbacks<List<DBDeviceSetting>>() {
            @Override
            public Loader<List<DBDeviceSetting>> onCreateLoader(int id, Bundle args) {
                return new LoadSensorsLoader(ExportCSVActivity.this);
            }

            @Override
            public void onLoadFinished(Loader<List<DBDeviceSetting>> loader, List<DBDeviceSetting> data) {
                ShowLog.showLogDebug(TAG, "update sensor list");
                EventBus.getDefault().post(new SensorListEvent(data));

            }

            @Override
            public void onLoaderReset(Loader<List<DBDeviceSetting>> loader) {

            }
        }).forceLoad();
    }

    /**
     * Loader id on this activity's LoaderManager; any other loader here needs a different id.
     */
    private final int LOAD_SENSOR_TASK_ID = 17;

    /**
     * The constructor casts the context, so it must be an AbstractActivity; its getDB supplies the
     * database read in loadInBackground.
     */
    public static class LoadSensorsLoader extends AsyncTaskLoader<List<DBDeviceSetting>> {

        private AbstractActivity activity;

        public LoadSensorsLoader(Context context) {
            super(context);
            activity = (AbstractActivity) context;
        }

        @Override
        protected void onStartLoading() {
            super.onStartLoading();
        }

        @Override
        public List<DBDeviceSetting> loadInBackground() {
            // A null condition reads every DBDeviceSetting row.
            List<DBDeviceSetting> mData = activity.getDB().getListObject(DBDeviceSetting.class, null);
            return mData;
        }

        @Override
        public void deliverResult(List<DBDeviceSetting> data) {
            super.deliverResult(data);
        }

    }

    // connect bluetooth
    public boolean connectToSensor(String macAddress, String sensorID) {
        // Returns false without doing anything when the read-data service is missing or already
        // connected to this address. Otherwise it compares the page and line numbers stored in the
        // cloud with the scan data: a mismatch starts a connection and sync, and a match exports
        // straight from the cloud. It returns true whenever the service exists and is not
        // connected, including when there is no network and no check starts.
        if (mBluetoothReadDataService == null) {
            return false;
        }
        boolean isConnected = mBluetoothReadDataService.isConnected(macAddress);
        if (isConnected == true) {
            return false;
        }
        final BluetoothScanModel blue = ProjectApplication.mInstance.getDeviceBySensorId(sensorID);
        // call api check
        if (checkNetWork()) {
            NiftyCloudHelper.getSensorByIDThreshold(sensorID, new FindCallback<NCMBObject>() {

                @Override
                public void done(List<NCMBObject> mObject, NCMBException e) {
                    // An error, a null result or an empty result hides the dialog and shows the
                    // server error.
                    if (e == null && mObject != null && mObject.size() != 0) {
                        CloudThresholdData dataSensor = new CloudThresholdData(mObject.get(0));
                        if (blue != null) {
                            if (dataSensor.getPageNumber() != blue.getScanData().getPageInfo()
                                    || dataSensor.getLineNumber() != blue.getScanData().getRowInfo()) {
                                connect(macAddress, mSensorID);
                            } else {
                                // nothing newer on the sensor: the cloud already holds its rows
                                exportCSVFromCloud(mSelectedStartDate, mSelectedEndDate, mFilename);
                            }
                        }
                    } else {
                        hideDialog();
                        Utility.showAlertMessage(ExportCSVActivity.this, getString(R.string.message_error_server));
                    }
                }
            });
        }

        return true;
    }

    private boolean connect(String address, String sensorId) {
        // Does nothing and returns false unless ProjectApplication.isOnApp is set.
        if (!ProjectApplication.isOnApp) {
            return false;
        }
        // Registers the sensor id under this address before connecting, then returns the service's
        // connect result.
        BluetoothReadDataService.SensorInformation info = new BluetoothReadDataService.SensorInformation();
        info.sensorID = sensorId;
        mBluetoothReadDataService.addSensorInfo(info, address);

        boolean isConnected = mBluetoothReadDataService.connect(address);
        return isConnected;
    }

    private String createFileName(String sensorID) {
        // Uses the serial from Utility.generateSerialId, then the current local time to the
        // second, joined by an underscore and ending in .csv. Two exports for the same sensor in
        // the same second get the same name.
        Calendar date = Calendar.getInstance();
        String dateStr = Utility.parseDateToString(date, "yyyy-MM-dd-HH-mm-ss");
        return Utility.generateSerialId(sensorID) + "_" + dateStr + ".csv";
    }


}
