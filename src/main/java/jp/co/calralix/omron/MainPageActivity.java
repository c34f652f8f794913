/*
 * Shows a swipeable dashboard with one page per registered sensor, syncs each sensor's data with
 * the cloud one sensor at a time, and connects over Bluetooth LE to the sensor on the visible
 * page. initView builds the sensor list, starts the sync chain and binds the read service.
 * onResume starts scanning and a 30-second rescan timer. When a scan stops, the activity decides
 * whether to connect by comparing the cloud or local threshold page and row with the scanned
 * values. Service results arrive as EventBus events on the main thread and go to the matching
 * DashBoardFragment, while SyncHandler moves the current sensor through image, graph, event and
 * finish steps, then starts the next unsynced sensor.
 */
package jp.co.calralix.omron;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nifcloud.mbaas.core.DoneCallback;
import com.nifcloud.mbaas.core.FindCallback;
import com.nifcloud.mbaas.core.NCMBException;
import com.nifcloud.mbaas.core.NCMBInstallation;
import com.nifcloud.mbaas.core.NCMBObject;
import com.nifcloud.mbaas.core.NCMBUser;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.calralix.omron.adapter.LogHistoryAdapter;
import jp.co.calralix.omron.bluetooth_data.OmronLastestData;
import jp.co.calralix.omron.bluetooth_data.OmronLatestPage;
import jp.co.calralix.omron.bluetooth_data.OmronResponseData;
import jp.co.calralix.omron.bluetooth_library.BluetoothConstant;
import jp.co.calralix.omron.bluetooth_library.BluetoothReadDataService;
import jp.co.calralix.omron.bluetooth_library.BluetoothScanModel;
import jp.co.calralix.omron.commonlib.Constant;
import jp.co.calralix.omron.custom_view.PagingView;
import jp.co.calralix.omron.dao.DBDeviceSetting;
import jp.co.calralix.omron.dao.DBDeviceSettingDao;
import jp.co.calralix.omron.dao.DBUser;
import jp.co.calralix.omron.dao.DBUserDao;
import jp.co.calralix.omron.dialog.CustomProgressDialog;
import jp.co.calralix.omron.dialog.DialogInput;
import jp.co.calralix.omron.dialog.DialogUserOption;
import jp.co.calralix.omron.main_fragments.AlertDialogFragment;
import jp.co.calralix.omron.main_fragments.DashBoardFragment;
import jp.co.calralix.omron.main_fragments.MainFragmentHistory;
import jp.co.calralix.omron.manager.BluetoothHelper;
import jp.co.calralix.omron.manager.NiftyCloudHelper;
import jp.co.calralix.omron.manager.NotificationMessagePush;
import jp.co.calralix.omron.model.CloudModel.CloudThresholdData;
import jp.co.calralix.omron.model.HistorySensorData;
import jp.co.calralix.omron.process.BaseProcess;
import jp.co.calralix.omron.process.DownloadImageSensor;
import jp.co.calralix.omron.process.SaveFileProcess;
import jp.co.calralix.omron.process.SyncAllDataLocalToCloud;
import jp.co.calralix.omron.push_notification.PushNotificationHelper;
import jp.co.calralix.omron.utils.CustomSharedPreferences;
import jp.co.calralix.omron.utils.ShowLog;
import jp.co.calralix.omron.utils.Utility;

import no.nordicsemi.android.support.v18.scanner.ScanResult;

/**
 * Host screen for the dashboard pager, the header buttons and, in debug builds, the read-history
 * list; it also owns the Bluetooth read-service connection inherited from AbstractActivity.
 */
public class MainPageActivity extends AbstractActivity implements View.OnClickListener {
    public static final String TAG = MainPageActivity.class.getSimpleName();

    /**
     * Views are injected by ButterKnife.bind in initView, so every bound field is null before that
     * call.
     */
    @BindView(R.id.rvReadHistory)
    RecyclerView mRvReadHistory;
    @BindView(R.id.mainPager)
    ViewPager mMainPager;
    @BindView(R.id.txtPageName)
    TextView txtPageName;
    @BindView(R.id.btnUser)
    ImageButton btnUser;
    @BindView(R.id.btnSetting)
    ImageButton btnSetting;
    @BindView(R.id.btnAddNew)
    ImageButton btnAddNew;
    @BindView(R.id.pagingRegister)
    PagingView pagingRegister;
    @BindView(R.id.imgNotification)
    ImageView btnNotification;
    /**
     * Debug-only button; its click listener is set only when Constant.BUILD_DEBUG is true.
     */
    @BindView(R.id.btnOpenCheat)
    Button mBtnOpenCheat;
    /**
     * Shows the time of the latest stored row for the sensor on the current page; it stays hidden
     * until that sensor's latest-page data has been read.
     */
    @BindView(R.id.txtTimeInfo)
    TextView mTvTimeInfo;
    /**
     * Created in initView and set to null in onDestroy; synDataSensorThread checks for null, so no
     * new sync chain starts after destruction.
     */
    private SyncHandler mSyncHandler;

    /**
     * Message codes for SyncHandler, sent under the bundle key "key_syncdata". A normal chain runs
     * IMAGE, GRAPH, EVENT, FINISH; DESTROY cancels the running process.
     */
    private final int SYNC_IMAGE = 0;
    private final int SYNC_MEASURE = 1;
    private final int SYNC_GRAPH = 2;
    private final int SYNC_EVENT = 3;
    private final int SYNC_DESTROY = 4;
    private final int SYNC_FINISH = 5;

    private DashboardViewPagerAdapter mAdapter;
    private LogHistoryAdapter mHistoryAdapter;
    /**
     * Page order for the pager, the titles and the paging dots. Many methods index it with
     * mMainPager.getCurrentItem(), so it must match the adapter's page count and must not be empty
     * while the pager is shown.
     */
    private List<DBDeviceSetting> mDeviceSensorList;

    /**
     * One alert fragment is reused for every showAlertMessage call.
     */
    private AlertDialogFragment alert;
    /**
     * Latest measurement per sensor id, filled by BluetoothServiceOmronLastestData events;
     * connectToSensor treats a missing entry or one not shown on the dashboard as a reason to
     * connect.
     */
    private HashMap<String, OmronLastestData> mLatestData;
    /**
     * Latest page info per sensor id, parsed from the LATEST_PAGE characteristic; it drives the
     * time text for the current page.
     */
    private HashMap<String, OmronLatestPage> mLatestPage;

    /**
     * Set when the chart screen is opened, so onPause keeps the Bluetooth connection; onResume
     * disconnects and clears the flag on return.
     */
    private boolean isGoToGraphScreen = false;
    /**
     * True between onResume and onPause. The private connectToSensor refuses to connect when it is
     * false, and the rescan timer also checks it.
     */
    private boolean isOnApp = false;
    /**
     * Rescan timer; started in onResume and cancelled in onPause and onDestroy.
     */
    private Timer mTimerReloadSensor;

    // listener get scan data
    ScanResultDataListener listenerScanCallBack = new ScanResultDataListener() {
        @Override
        public void scanResultData(List<ScanResult> mScanResult) {
            ShowLog.showLogDebug(TAG," onStart scan......");
            // Each scan result becomes a scan model that parses its advertised data. Results
            // without sensor data are dropped, and only devices whose id matches a registered
            // sensor are added to the application's device list, under the locally stored name.
            for (ScanResult res : mScanResult) {
                BluetoothScanModel device = new BluetoothScanModel(res, MainPageActivity.this);
                device.setIsScanToReadData(true);
                device.calculatorAllScanData();
                // skip a result that carries no sensor data
                if (device.getScanData() == null) {
                    continue;
                }

                ShowLog.showLogDebug("DevUser: ", device.getScanData().getInformation() + " Address: " + res.getDevice().getAddress());
                boolean isExist = false;
                for (DBDeviceSetting deviceSetting : mDeviceSensorList) {
                    if (TextUtils.equals(deviceSetting.getSensorId(), device.getDeviceId())) {
                        // registered sensor, use its name
                        device.setName(deviceSetting.getDeviceName());
                        isExist = true;
                        break;
                    }
                }
                // Devices that no sensor in mDeviceSensorList matches are ignored, so the shared
                // list holds only this user's sensors.
                if (isExist) {
                    ProjectApplication.mInstance.addDeviceScan(device);
                }
            }
        }
    };

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        ButterKnife.bind(this);

        // The handler must exist before InitScreen, because InitScreen starts the first sensor's
        // sync through synDataSensorThread.
        mSyncHandler = new SyncHandler();
        MainFragmentHistory.clearBackStack();
        InitScreen();

        // register after init view.
        EventBus.getDefault().register(this);
        // Hands the scan listener to the base class; onDestroy sets the field back to null.
        mScanCallBackListener = listenerScanCallBack;
    }

    /**
     * Builds mDeviceSensorList from the local database. Sensors come first in the order of the
     * user's sensor-id list, then any other local rows. Example: user ids "B,A" and local rows A,
     * B, C give B, A, C. A repeated id is added once, and ids with no local row are skipped.
     */
    public void getListDeviceFromCloud() {
        mDeviceSensorList = new ArrayList<>();
        ArrayList<String> devices = Utility.convertStringToArray(getLoginUser().getSensorId());
        List<DBDeviceSetting> lstDeviceFromLocal = getDB().getListObject(DBDeviceSetting.class, null);
        // add sensors in the order of the user's sensor list
        for (int i = 0; i < devices.size(); i++) {
            int indexDeviceDB = findIndexSensor(devices.get(i), lstDeviceFromLocal);
            // find it in list device
            int indexListDevice = findIndexSensor(devices.get(i), mDeviceSensorList);
            if (indexDeviceDB != -1 && indexListDevice == -1) {
                mDeviceSensorList.add(lstDeviceFromLocal.get(indexDeviceDB));
            }
        }

        // If every local row is already placed, the sizes match and this pass is skipped;
        // otherwise local sensors missing from the user's list are appended in database order.
        if (lstDeviceFromLocal.size() != mDeviceSensorList.size()) {
            for (int i = 0; i < lstDeviceFromLocal.size(); i++) {
                if (findIndexSensor(lstDeviceFromLocal.get(i).getSensorId(), mDeviceSensorList) == -1) {
                    mDeviceSensorList.add(lstDeviceFromLocal.get(i));
                }
            }
        }
    }

    /**
     * Returns the index of the first entry with an equal sensor id, or -1. TextUtils.equals counts
     * two null ids as equal.
     */
    int findIndexSensor(String sensor, List<DBDeviceSetting> listCheck) {
        for (int i = 0; i < listCheck.size(); i++) {
            if (TextUtils.equals(listCheck.get(i).getSensorId(), sensor)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Order matters here: the maps are reset, the sensor list is built before the paging view and
     * adapter read its size, and updateTitleBar(0) reads the first sensor, so at least one sensor
     * must exist at this point.
     */
    public void InitScreen() {
        mLatestData = new HashMap<>();
        mLatestPage = new HashMap<>();

        btnAddNew.setOnClickListener(this);
        btnUser.setOnClickListener(this);
        btnSetting.setOnClickListener(this);
        btnNotification.setOnClickListener(this);
        // The read-history list is set up only in debug builds; release builds never create
        // mHistoryAdapter.
        if (Constant.BUILD_DEBUG) {
            if (mAdapter == null) {
                mHistoryAdapter = new LogHistoryAdapter(this, null);
            }
            mRvReadHistory.setLayoutManager(new LinearLayoutManager(this));
            mRvReadHistory.setAdapter(mHistoryAdapter);
            mRvReadHistory.setFocusable(false);
            mBtnOpenCheat.setVisibility(View.GONE);
            ((SimpleItemAnimator)mRvReadHistory.getItemAnimator()).setSupportsChangeAnimations(false);
            mBtnOpenCheat.setOnClickListener(this);
        }

        // get list device from cloud
        getListDeviceFromCloud();
        // sync data
        syncAllDataOfSensor();

        // One 14-unit dot per sensor; onPageSelected moves the selected dot.
        pagingRegister.set_cellSize(14);
        pagingRegister.set_cellSelectSize(14);
        pagingRegister.setTotalPage(mDeviceSensorList.size());
        pagingRegister.setColorNormal(ContextCompat.getColor(getApplicationContext(), R.color.indicator_normal));
        pagingRegister.setColorSelected(ContextCompat.getColor(getApplicationContext(), R.color.indicator_select));
        pagingRegister.setStyleNormalPaint(Paint.Style.FILL_AND_STROKE);

        // The adapter reads mDeviceSensorList live, so it must be created after
        // getListDeviceFromCloud.
        mAdapter = new DashboardViewPagerAdapter(getSupportFragmentManager());
        mMainPager.setAdapter(mAdapter);
        mMainPager.addOnPageChangeListener(new DashboardPageChangeListener());
        updateTitleBar(0);
        // Binds the Bluetooth read service through the base class. Connection calls return early
        // or fail while mBluetoothReadDataService is still null.
        onBinBluetoothService(TAG, ServiceSensor.READ_DATA);
    }

    /**
     * Sets the page title from the adapter and marks the notification button as selected when the
     * current installation's push channels contain this sensor id. If the channels are null, it
     * returns early and leaves the button and time text unchanged.
     */
    private void updateTitleBar(int index) {
        String deviceID = mDeviceSensorList.get(index).getSensorId();
        txtPageName.setText(mAdapter.getPageTitle(index));
        if (NCMBInstallation.getCurrentInstallation().getChannels() == null) {
            return;
        }

        int indexChannel = PushNotificationHelper.getInstance(this)
                .getIndexChanel(NCMBInstallation.getCurrentInstallation().getChannels(), deviceID);
        btnNotification.setSelected(indexChannel != -1);
        // Hides the time text on page change; connectToCurrentDevice or a LATEST_PAGE event shows
        // it again.
        mTvTimeInfo.setVisibility(View.GONE);
    }

    @Override
    protected void scanEventWhenDetectIBeacon() {
        super.scanEventWhenDetectIBeacon();
        startScanBluetooth();
    }

    /**
     * Dismisses the reused fragment if it is showing before replacing its arguments, so the same
     * instance can be shown again with the new message.
     */
    public void showAlertMessage(String message) {
        if (alert == null) {
            alert = new AlertDialogFragment();
        }
        if (alert.isAdded()) alert.dismiss();
        Bundle bun = new Bundle();
        bun.putString("AlertDialogFragment.MSG", message);
        bun.putString("AlertDialogFragment.POSITIVE", getString(R.string.text_ok));
        alert.setArguments(bun);
        alert.setCenterMessage();

        alert.show(getSupportFragmentManager(), Utility.ClassTag.TAG_ALERT_INFO);
    }

    public void gotoChartScreen(Bundle bundle) {
        // Keeps the sensor connected while the chart screen is open; see onPause and onResume.
        isGoToGraphScreen = true;
        Intent intent = new Intent(this, ChartMainActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Runs after each scan stops. In the background it only sets the push update flag. In the
     * foreground it refreshes the time text, then either updates the page's sync status (sensor
     * not seen) or pushes the current data to the fragment and tries to connect.
     */
    public void connectToCurrentDevice() {
        String deviceID = mDeviceSensorList.get(mMainPager.getCurrentItem()).getSensorId();
        BluetoothScanModel deviceSelect = ProjectApplication.mInstance.getDeviceBySensorId(deviceID);

        // send data to update push notification status
        if (!ProjectApplication.isOnApp) {
            // ProjectApplication.isOnApp is an application-wide flag, separate from this
            // activity's isOnApp; when it is false, nothing on screen is touched and no connection
            // is tried.
            if (deviceSelect != null) {
                deviceSelect.getMessagePush().setUpdateFlag(true);
            }
            ShowLog.showLogDebug("updateStatusPushNotification connectToCurrentDevice", "update flag true");
            return;
        }

        // update timestamp
        if (mLatestPage.get(deviceID) != null) {
            setTextTimeTittle(mLatestPage.get(deviceID));
        } else {
            mTvTimeInfo.setVisibility(View.GONE);
        }

        // The sensor was not in the scan list, so there is no device to connect to; only the
        // page's sync information is refreshed.
        if (deviceSelect == null) {
            int indexDev = findPosOfFragmentBySensorId(deviceID);
            DashBoardFragment fragment = mAdapter.findFragmentByPosition(mMainPager, indexDev);
            if (fragment != null) {
                fragment.updateSyncInformation();
            }
            return;
        }
        String macAddress = deviceSelect.getBlueToothDevice().getDevice().getAddress();
        // An empty address stops here, before the fragment is updated.
        if (TextUtils.isEmpty(macAddress)) return;

        // Gives the visible fragment the device's push message and the last known measurement
        // before any new read starts.
        DashBoardInformation dashBoardInformation = new DashBoardInformation();
        dashBoardInformation.messagePush = deviceSelect.getMessagePush();
        dashBoardInformation.latestData = mLatestData.get(deviceID);

        DashBoardFragment fragment = mAdapter.findFragmentByPosition(mMainPager, mMainPager.getCurrentItem());
        fragment.onEventMainThread(dashBoardInformation);
        deviceSelect.getMessagePush().setUpdateFlag(true);
        ShowLog.showLogDebug("updateStatusPushNotification connectToCurrentDevice", "update flag true");
        // Connects only to a device marked found, which the GATT-connected event also sets.
        if (deviceSelect.isFound()) {
            connectToSensor(macAddress, deviceID);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        mScanCallBackListener = null;
        if (mBluetoothReadDataService != null) {
            // The service reference is cleared before unbinding; any exception from unbindService
            // is ignored, so destroying without a bound connection does not crash.
            mBluetoothReadDataService = null;
            try {
                unbindService(mServiceConnection);
            } catch (Exception ex) {
            }
        }
        mSyncHandler = null;
        stopTimerTask();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        isOnApp = false;
        // The connection is kept only while the chart screen is being opened.
        if (!isGoToGraphScreen) {
            disconnect();
        }
        stopScanBluetooth();
        stopTimerTask();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAddNew:
                // New sensors can be added only below Constant.MAX_SENSOR; at the limit an alert
                // is shown and no screen opens.
                if (mDeviceSensorList.size() < Constant.MAX_SENSOR) {
                    Bundle b = new Bundle();
                    b.putInt("type_main_page_screen", 2);
                    Intent i = new Intent(this, NewSensorActivity.class);
                    i.putExtras(b);
                    startActivity(i);
                    stopScanBluetooth();
                } else {
                    Utility.showAlertMessage(this, getString(R.string.message_max_sensor));
                }
                break;
            case R.id.btnSetting:
                // Settings open for the sensor on the current page.
                Bundle b = new Bundle();
                b.putString("sensor_id", mDeviceSensorList.get(mMainPager.getCurrentItem()).getSensorId());
                Intent i = new Intent(this, SettingActivity.class);
                i.putExtras(b);
                startActivity(i);
                stopScanBluetooth();
                break;
            case R.id.btnUser:
                // The user menu offers a user-name change (the name is also the mail address) and
                // a password reset request.
                DialogUserOption option = new DialogUserOption(this);
                option.setCallback(new DialogUserOption.DialogCallback() {
                    @Override
                    public void onGotoUserNameChange() {
                        // Input dialog of type 1, prefilled with the current user name.
                        DialogInput input = new DialogInput(MainPageActivity.this);
                        input.setType(1);
                        input.setMessage(null);
                        input.setLeftButtonText(getString(R.string.cancel));
                        input.setRightButtonText(getString(R.string.text_ok));
                        input.setTitle(getString(R.string.dialog_username_change_title));
                        input.setInputText(NCMBUser.getCurrentUser().getUserName());
                        input.setCallback(new DialogInput.DialogCallback() {
                            @Override
                            public void onDialogRightClick(final EditText editText) {
                                // Empty input is rejected before any check or network call.
                                if (editText.getText().length() == 0) {
                                    Utility.showAlertMessage(MainPageActivity.this, getString(R.string.message_error_mail_not_input));
                                    return;
                                } else {
                                    final NCMBUser user = NCMBUser.getCurrentUser();

                                    // Entering the current name again is reported as already
                                    // registered, and nothing is sent.
                                    if (TextUtils.equals(editText.getText().toString(), user.getUserName())) {
                                        Utility.showAlertMessage(MainPageActivity.this, getString(R.string.message_error_mail_was_registered));
                                        return;
                                    } else {
                                        // After Utility validation, the same text is saved as both
                                        // mail address and user name in one background save.
                                        if (Utility.checkValidateChangeMail(editText.getText().toString(), MainPageActivity.this)) {
                                            showProcessDialog();
                                            user.setMailAddress(editText.getText().toString());
                                            user.setUserName(editText.getText().toString());
                                            user.saveInBackground(new DoneCallback() {
                                                @Override
                                                public void done(NCMBException e) {
                                                    if (e != null) {
                                                        // A duplicate name, detected by the error code or by
                                                        // the message text, is shown as already registered;
                                                        // any other error is shown as its raw text.
                                                        if (e.getCode().equalsIgnoreCase("409001")
                                                                || e.getMessage().contains("userName is duplication")) {
                                                            Utility.showErrorMessage(MainPageActivity.this, getString(R.string.message_error_mail_was_registered));
                                                        } else {
                                                            Utility.showErrorMessage(MainPageActivity.this, "Error: " + e.toString());
                                                        }
                                                    } else {
                                                        Utility.showErrorMessage(MainPageActivity.this, getString(R.string.message_change_mail_success));
                                                        // The local user row with the same object id is
                                                        // updated to match the cloud copy; a database error
                                                        // is shown, but the cloud change has already been
                                                        // saved.
                                                        try {
                                                            DBUser dbUser = getDB().getObject(DBUser.class, DBUserDao.Properties.ObjectId.eq(user.getObjectId()));
                                                            if (dbUser != null) {
                                                                dbUser.setMailAddress(user.getMailAddress());
                                                                dbUser.setUserName(user.getUserName());
                                                                getDB().update(dbUser);
                                                            }
                                                        } catch (Exception ex) {
                                                            Utility.showErrorMessage(MainPageActivity.this, "Error: " + ex.toString());
                                                            ex.printStackTrace();
                                                        }
                                                    }

                                                    // The progress dialog is hidden on success and on
                                                    // every error path.
                                                    hideProcessDialog();
                                                }
                                            });
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onDialogLeftClick(EditText editText) {
                                // DO Nothing
                            }

                            @Override
                            public void onDialogConfirmOKClick(EditText editText) {
                                // DO Nothing
                            }
                        });
                        input.show();
                    }

                    @Override
                    public void onGotoPassChange() {
                        // The confirm dialog's callback sends the reset request only when which is
                        // -1; any other choice just dismisses.
                        Utility.showAlertMessage(MainPageActivity.this, getString(R.string.message_confirm_reset_password), new AlertDialogFragment.OnSelectListener() {
                            @Override
                            public void onSelect(AlertDialogFragment frag, int which) {
                                frag.dismiss();
                                if (which == -1) {
                                    showProcessDialog();
                                    // The reset request is keyed by the current user name.
                                    NCMBUser.requestPasswordResetInBackground(NCMBUser.getCurrentUser().getUserName(), new DoneCallback() {
                                        @Override
                                        public void done(NCMBException e) {
                                            if (e == null) {
                                                Utility.showAlertMessage(MainPageActivity.this, getString(R.string.message_reset_password_success));
                                            } else {
                                                Utility.showAlertMessage(MainPageActivity.this, getString(R.string.message_error_server));
                                            }
                                            hideProcessDialog();
                                        }
                                    });
                                }
                            }
                        }, true);
                    }
                });
                option.show();
                break;
            case R.id.imgNotification:
                // check turn on notification
                if (!Utility.isNotificationEnabled(MainPageActivity.this)) {
                    Utility.showAlertMessage(MainPageActivity.this, getString(R.string.push_notification_is_disable));
                    return;
                }

                if (!Utility.checkOnLocation(this)) {
                    Utility.showAlertMessage(MainPageActivity.this, getString(R.string.location_is_disable));
                    return;
                }

                if (!checkBluetoothAndNetWorkAvailable()) {
                    return;
                }
                // Selected means the sensor is subscribed, so a tap on a selected button removes
                // the channel and a tap on an unselected one adds it; the dialog text follows that
                // choice.
                final boolean isChecked = v.isSelected();
                String title = getString(R.string.message_off_push_notification);
                if (!isChecked) {
                    title = getString(R.string.message_on_push_notification);
                }
                final CustomProgressDialog mProgressDialog = new CustomProgressDialog(this);
                mProgressDialog.setMessageOK(title);
                mProgressDialog.show();
                // The button stays disabled until the cloud callback re-enables it, so a second
                // tap cannot start another request.
                btnNotification.setEnabled(false);
                final String deviceID = mDeviceSensorList.get(mMainPager.getCurrentItem()).getSensorId();
                final String user = NCMBUser.getCurrentUser().getObjectId();
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        if (!isChecked) {
                            PushNotificationHelper.getInstance(MainPageActivity.this).addChanel(deviceID,
                                    user,
                                    NCMBInstallation.getCurrentInstallation(),
                                    new DoneCallback() {
                                        @Override
                                        public void done(NCMBException e) {
                                            if (e == null) {
                                                // On success the selection flips and the green
                                                // result shows after a 200 ms delay; on failure the
                                                // selection is left as it was.
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        hideProcessDialog();
                                                        btnNotification.setSelected(!isChecked);
                                                        btnNotification.setEnabled(true);
                                                        mProgressDialog.setResult(true, CustomProgressDialog.CheckTypeColor.GREEN);
                                                    }
                                                }, 200);
                                            } else {
                                                hideProcessDialog();
                                                Utility.showAlertMessage(MainPageActivity.this, getString(R.string.text_fail));
                                                btnNotification.setEnabled(true);
                                            }
                                        }
                                    });
                        } else {
                            // Removing the channel for this sensor and user; the callback handles
                            // the result the same way as the add branch.
                            PushNotificationHelper.getInstance(MainPageActivity.this).removeChanel(deviceID,
                                    user,
                                    NCMBInstallation.getCurrentInstallation(),
                                    false,
                                    new DoneCallback() {
                                        @Override
                                        public void done(NCMBException e) {
                                            if (e == null) {
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        hideProcessDialog();
                                                        btnNotification.setSelected(!isChecked);
                                                        btnNotification.setEnabled(true);
                                                        mProgressDialog.setResult(true, CustomProgressDialog.CheckTypeColor.GREEN);
                                                    }
                                                }, 200);
                                            } else {
                                                hideProcessDialog();
                                                Utility.showAlertMessage(MainPageActivity.this, getString(R.string.text_fail));
                                                btnNotification.setEnabled(true);
                                            }
                                        }
                                    });
                        }
                    }
                };
                thread.start();
                break;
            case R.id.btnOpenCheat:
                // Opens the debug-only cheat screen.
                startActivity(new Intent(this, CheatActivity.class));
                break;
        }
    }

    @Override
    public void onResume() {
        ShowLog.showLogDebug("updateStatusPushNotification onResume", "start scan......");
        if (isGoToGraphScreen) {
            disconnect();
            isGoToGraphScreen = false;
        }

        // Reset on app screen
        isOnApp = true;
        startScanBluetooth();

        // reload list device
        startTimerTask();

        // One-shot flag set elsewhere in the app; it is cleared before the rebuild, and
        // updateInformation(true) jumps to the last page.
        if (ProjectApplication.isReloadDashboard) {
            ProjectApplication.isReloadDashboard = false;
            updateInformation(true);
        }

        // Passes the current sensor count to the base class; on success the dashboard is rebuilt
        // and shows the last page, and the progress dialog is hidden either way.
        addNewSensor(mDeviceSensorList.size(), new RegisterSensorCallback() {
            @Override
            public void isSuccess(boolean isSuccess) {
                if(isSuccess) {
                    updateInformation(true);
                }
                hideProcessDialog();
            }
        },true);
        // super.onResume runs last, after the scan and timer have started.
        super.onResume();
    }

    /**
     * Drops the service's connection; does nothing while the service is not bound.
     */
    public void disconnect() {
        if (mBluetoothReadDataService != null) {
            mBluetoothReadDataService.disconnect();
        }
    }

    /**
     * Returns false without a service, when this address is already connected or when offline no
     * connection is made. Online, the connect decision waits for the cloud threshold and the method
     * returns true at once; where that check makes no connection, it stops the page's spinner.
     */
    public boolean connectToSensor(String macAddress, String sensorID) {
        // Without a bound service no connection can be made, so false is returned at once.
        if (mBluetoothReadDataService == null) {
            return false;
        }
        if (mBluetoothReadDataService.isConnected(macAddress)) {
            return false;
        }
        // With no latest data yet, oldShowOnDashBoard is false, which forces a connection below.
        OmronLastestData oldData = mLatestData.get(sensorID);
        boolean oldShowOnDashBoard = (oldData != null) && oldData.isShowOnDashBoard();

        BluetoothScanModel scanDevice = ProjectApplication.mInstance.getDeviceBySensorId(sensorID);
        // just only check threshold if has internet
        if (checkNetWork()) {
            // Copies into final locals so the asynchronous callback can capture them.
            final String finalSensor = sensorID;
            final boolean finalOldShowOnDashBoard = oldShowOnDashBoard;
            final BluetoothScanModel device = scanDevice;
            NiftyCloudHelper.getSensorByIDThreshold(finalSensor, new FindCallback<NCMBObject>() {
                @Override
                public void done(List<NCMBObject> list, NCMBException e) {
                    // An error, a null list or an empty list shows the server alert and falls
                    // through to stop the page's refresh spinner.
                    if (e == null && list != null && list.size() != 0) {
                        CloudThresholdData cloudData = new CloudThresholdData(list.get(0));
                        // connect when the cloud threshold differs from the scanned one
                        if (device != null) {
                            if ((cloudData.getPageNumber() != device.getScanData().getPageInfo()
                                    || cloudData.getLineNumber() != device.getScanData().getRowInfo()
                                    || !finalOldShowOnDashBoard) && connectToSensor(macAddress)) {
                                return;
                            }
                        }
                    } else {
                        Utility.showAlertMessage(MainPageActivity.this, getString(R.string.message_error_server));
                    }
                    // Reached whenever the callback made no connection, including when the device
                    // is not in the scan list.
                    DashBoardFragment page = getDashBoardBySensorId(finalSensor);
                    if (page != null) {
                        page.setRefreshing(false);
                    }
                }
            });

        } else {
            // check just on offline mode.
            DBDeviceSetting deviceSetting = getDB().getObject(DBDeviceSetting.class, DBDeviceSettingDao.Properties.SensorId.eq(sensorID));
            // check is difference threshold
            if (scanDevice != null) {
                if (deviceSetting.getPageNumber() == null || deviceSetting.getPageLine() == null
                        || deviceSetting.getPageNumber() != scanDevice.getScanData().getPageInfo()
                        || deviceSetting.getPageLine() != scanDevice.getScanData().getRowInfo()
                        || !oldShowOnDashBoard) {
                    return connectToSensor(macAddress);
                }
            }
            // Offline with no scanned device, or with matching thresholds and data already shown,
            // nothing connects.
            return false;
        }
        // Reached while the cloud check is pending.
        return true;
    }

    /**
     * Registers the sensor info for this address with the service, then asks the service to
     * connect and returns that result. The sensor id comes from the current page, not from the
     * caller, so callers pass the current page's device.
     */
    private boolean connectToSensor(String macAddress) {
        // Refuses while the activity is not in the foreground.
        if (!isOnApp) {
            return false;
        }
        ShowLog.showLogDebug("connectToSensor", "------TRY TO CONNECT----: " + macAddress);
        BluetoothReadDataService.SensorInformation sensorInformation = new BluetoothReadDataService.SensorInformation();
        sensorInformation.sensorID = mDeviceSensorList.get(mMainPager.getCurrentItem()).getSensorId();
        mBluetoothReadDataService.addSensorInfo(sensorInformation, macAddress);
        return mBluetoothReadDataService.connect(macAddress);
    }

    /**
     * Returns the live map, not a copy; callers see later updates.
     */
    public HashMap<String, OmronLastestData> getLatestData() {
        return mLatestData;
    }

    /**
     * Linear search over the current list; returns null for a sensor that is not registered.
     */
    public DBDeviceSetting getDeviceSettingBySensorID(String idSensor) {
        for (DBDeviceSetting dev : mDeviceSensorList) {
            if (TextUtils.equals(dev.getSensorId(), idSensor)) {
                return dev;
            }
        }

        return null;
    }

    /**
     * Event object handed straight to DashBoardFragment.onEventMainThread from
     * connectToCurrentDevice.
     */
    public static class DashBoardInformation {
        public NotificationMessagePush messagePush;
        public OmronLastestData latestData;
    }

    /**
     * Rebuilds the dashboard after the sensor list changes. Item ids are shifted before
     * notifyDataSetChanged so every page is recreated. The pager then jumps, without animation, to
     * the last page (isLastSensor) or the first, and sync restarts for any sensor still in NONE.
     */
    public void updateInformation(boolean isLastSensor) {
        getListDeviceFromCloud();
        mAdapter.notifyChangeInPosition(1);
        mAdapter.notifyDataSetChanged();

        pagingRegister.setTotalPage(mDeviceSensorList.size());
        pagingRegister.requestLayout();

        mMainPager.setCurrentItem(isLastSensor ? mDeviceSensorList.size() - 1 : 0, false);
        updateTitleBar(isLastSensor ? mDeviceSensorList.size() - 1 : 0);
        syncAllDataOfSensor();
    }

    /**
     * Starts only the first sensor still in NONE. The handler's SYNC_FINISH marks that sensor
     * FINISH and calls this method again, so sensors are synced one after another until none is
     * left in NONE.
     */
    private void syncAllDataOfSensor() {
        // sync one device at a time
        for (DBDeviceSetting device : mDeviceSensorList) {
            StatusSyncData syncDataFinish = ProjectApplication.mInstance.getSyncDataCloudSuccess(device.getSensorId());
            if (syncDataFinish == StatusSyncData.NONE) {
                synDataSensorThread(device.getSensorId());
                break;
            }
        }
    }

    /**
     * Toggles the debug read-history list; RESPONSE_DATA rows are added only while it is visible.
     */
    public void showLogHistory() {
        mRvReadHistory.setVisibility(mRvReadHistory.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
    }

    /**
     * Runs the logout on the main looper: disconnect, clear auto-login, cancel the running sync,
     * then clear push channels. On success it logs out, clears the stored session, empties the
     * app-wide device and sync-status maps and opens the login screen in a new task. On failure
     * the user stays here, though auto-login was already cleared and the sync cancelled.
     */
    public void logOut() {
        showProcessDialog();
        final long timeStart = System.currentTimeMillis();
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                disconnect();

                // remove last session of user
                CustomSharedPreferences.setPreferences("AUTO_LOGIN", "");
                mSyncHandler.createMessage(SYNC_DESTROY);

                PushNotificationHelper.getInstance(MainPageActivity.this).clearChanel(new DoneCallback() {
                    @Override
                    public void done(NCMBException e) {
                        if (e == null) {
                            try {
                                NCMBUser.logout();
                                // Errors from the logout or the local session update are ignored,
                                // so the switch to the login screen still happens.
                                DBUser user = getLoginUser();
                                user.setSessionInfo(null);
                                getDB().update(user);
                            } catch (Exception e1) {
                            }
                            Intent intent = new Intent(MainPageActivity.this, LoginActivity.class);
                            intent.putExtra("type_login_screen", 2);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            ProjectApplication.mInstance.mListBluetoothDeviceOfUser.clear();
                            ProjectApplication.mInstance.mSyncDataCloudSuccess.clear();
                            startActivity(intent);
                            finishActivity();
                        } else {
                            Utility.showAlertMessage(MainPageActivity.this, getString(R.string.message_error_server));
                        }
                        hideProcessDialog();
                    }
                });

                // Measures only the time until the channel-clear request is sent, not until its
                // callback runs.
                ShowLog.showLogDebug("Time", "Time logout: " + String.valueOf(System.currentTimeMillis() - timeStart));
            }
        });
    }

    /**
     * Unlike findIndexSensor, an unknown id maps to page 0, not -1.
     */
    int findPosOfFragmentBySensorId(String sensorId) {
        for (int i = 0; i < mDeviceSensorList.size(); i++) {
            if (TextUtils.equals(mDeviceSensorList.get(i).getSensorId(), sensorId)) {
                return i;
            }
        }
        // default position
        return 0;
    }

    /**
     * EventBus delivers this on the main thread. The action string chooses the branch, and
     * fragmentMatch is looked up once for the event's sensor id.
     */
    public void onEventMainThread(BluetoothReadDataService.BluetoothLeServiceResponseData responseData) {
        DashBoardFragment fragmentMatch = getDashBoardBySensorId(responseData.sensorId);
        // update status connect to device, progress bar will be gone
        if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(responseData.action)) {
            int index = findPosOfFragmentBySensorId(responseData.sensorId);
            // update header load data
            DashBoardFragment fragment = mAdapter.findFragmentByPosition(mMainPager, index);
            if (fragment != null) {
                // Marking the device found lets connectToCurrentDevice connect to it after later
                // scans.
                ProjectApplication.mInstance.getDeviceBySensorId(responseData.sensorId).setFound(true);
                fragment.updateSyncInformation();
            }
        } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(responseData.action)) {
            // Service discovery needs no UI change here.
            return;
        } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(responseData.action)) {

            // The disconnect warning is shown only after the sensor's cloud sync has finished, so
            // it does not overwrite the sync progress.
            if (ProjectApplication.mInstance.getSyncDataCloudSuccess(responseData.sensorId) == StatusSyncData.FINISH) {
                DashBoardFragment.SyncInformationStatus warningConnect = new DashBoardFragment.SyncInformationStatus(true,
                        DashBoardFragment.SyncInformationStatus.SYNC_STATE.SYNC_STATE_NONE,
                        responseData.sensorId);
                if (fragmentMatch != null) {
                    fragmentMatch.onEventMainThread(warningConnect);
                    fragmentMatch.setRefreshing(false);
                }
            }

        } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(responseData.action)) {
            // Latest-page data is stored for every sensor, but the time text changes only when the
            // sensor is on the current page.
            if (TextUtils.equals(responseData.characteristic.getUuid().toString(), BluetoothConstant.ServiceAllSensor.LATEST_PAGE)) {
                OmronLatestPage omronLatestPage = new OmronLatestPage(responseData.characteristic);

                // update timestamp data
                mLatestPage.put(responseData.sensorId, omronLatestPage);
                if (TextUtils.equals(mDeviceSensorList.get(mMainPager.getCurrentItem()).getSensorId(), responseData.sensorId)) {
                    setTextTimeTittle(omronLatestPage);
                }

                DashBoardFragment.SyncInformationStatus stateOk = new DashBoardFragment.SyncInformationStatus(false,
                        DashBoardFragment.SyncInformationStatus.SYNC_STATE.SYNC_STATE_SENSOR,
                        responseData.sensorId);
                if (fragmentMatch != null) {
                    fragmentMatch.onEventMainThread(stateOk);
                }
            } else if (TextUtils.equals(responseData.characteristic.getUuid().toString(), BluetoothConstant.ServiceAllSensor.RESPONSE_DATA)) {
                OmronResponseData responseDataOmron = new OmronResponseData(responseData.characteristic);
                if (mBluetoothReadDataService == null
                        || mBluetoothReadDataService.getSensorInfo() == null
                        || mBluetoothReadDataService.getSensorInfo().get(responseData.gatt.getDevice().getAddress()) == null) {
                    return;
                }

                BluetoothReadDataService.SensorInformation sensorInformation = (BluetoothReadDataService.SensorInformation) mBluetoothReadDataService.getSensorInfo().get(responseData.gatt.getDevice().getAddress());
                DashBoardFragment.SyncInformationStatus stateBluetooth = new DashBoardFragment.SyncInformationStatus(false,
                        DashBoardFragment.SyncInformationStatus.SYNC_STATE.SYNC_STATE_SENSOR,
                        responseData.sensorId);
                // progress of the lines read from the sensor
                stateBluetooth.progress = sensorInformation.mLineCount / (float) sensorInformation.mTotalLines;
                if (fragmentMatch != null) {
                    fragmentMatch.onEventMainThread(stateBluetooth);
                }
                // History rows are collected only while the debug list is visible, and the list
                // scrolls to the newest row.
                if (mRvReadHistory.getVisibility() == View.VISIBLE) {
                    HistorySensorData currentLogInfo = new HistorySensorData(sensorInformation.sensorID,
                            sensorInformation.mMeasureDate,
                            sensorInformation.mReadCurrentPage,
                            responseDataOmron.getLineNumber());
                    mHistoryAdapter.addItem(currentLogInfo);
                    mRvReadHistory.scrollToPosition(mHistoryAdapter.getItemCount() - 1);
                }
            }
        }
    }

    /**
     * Stores the latest data, then updates only the first page whose fragment has this sensor id
     * and stops its spinner. Pages are reached through instantiateItem, so missing fragments may
     * be created while searching.
     */
    public void onEventMainThread(BluetoothReadDataService.BluetoothServiceOmronLastestData data) {
        mLatestData.put(data.sensorId, data.data);

        for (int i = 0; i < mAdapter.getCount(); i++) {
            DashBoardFragment fragment = mAdapter.findFragmentByPosition(mMainPager, i);
            if (fragment == null) {
                continue;
            }
            if (TextUtils.equals(fragment.getIdSensor(), data.sensorId)) {
                fragment.loadInformation(data.data);
                fragment.setRefreshing(false);
                break;
            }
        }
    }

    /**
     * Puts the latest row's time, as formatted by Utility.createStringGMT0, into the dashboard
     * time template, using an English locale for the formatting.
     */
    private void setTextTimeTittle(OmronLatestPage page) {
        mTvTimeInfo.setText(String.format(Locale.ENGLISH, getString(R.string.text_title_dashboard_time),
                Utility.createStringGMT0(page.getTimeUnitLatestRow())));
        mTvTimeInfo.setVisibility(View.VISIBLE);
    }

    @Override
    public void startScanBluetooth() {
        // A second call while scanning is ignored, so the device statuses are reset only when a
        // new scan starts.
        if (mIsScanning) return;
        ProjectApplication.mInstance.clearStatusDevice();
        super.startScanBluetooth();
    }

    @Override
    public void stopScanBluetooth() {
        // Only a scan that was running triggers the follow-up: the push status is updated, then
        // connectToCurrentDevice decides whether to connect. The duration of both calls is logged.
        if (mIsScanning) {
            super.stopScanBluetooth();
            long timeStamp = System.currentTimeMillis();
            updateStatusPushNotification();
            connectToCurrentDevice();
            ShowLog.showLogDebug("updateStatusPushNotification stopScanBluetooth", "time: " + String.valueOf(System.currentTimeMillis() - timeStamp));
        }
    }

    /**
     * Shows the measure step on the sensor's page, then starts the chain at SYNC_IMAGE. The
     * handler holds one sensor id, so starting a chain replaces the id used by any chain still
     * running.
     */
    private void synDataSensorThread(String sensorId) {
        // show measure sync state
        DashBoardFragment.SyncInformationStatus warningConnect = new DashBoardFragment.SyncInformationStatus(false,
                DashBoardFragment.SyncInformationStatus.SYNC_STATE.SYNC_STATE_MEASURE,
                sensorId);
        DashBoardFragment fragmentMatch = getDashBoardBySensorId(sensorId);
        if (fragmentMatch != null) {
            fragmentMatch.onEventMainThread(warningConnect);
        }

        if (mSyncHandler != null) {
            mSyncHandler.setSensorId(sensorId);
            mSyncHandler.createMessage(SYNC_IMAGE);
        }
    }

    /**
     * Returns the first page whose fragment has this sensor id, or null before the adapter exists
     * or when no page matches.
     */
    public DashBoardFragment getDashBoardBySensorId(String sensorId) {
        if (mAdapter == null) {
            return null;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            DashBoardFragment fragment = mAdapter.findFragmentByPosition(mMainPager, i);
            if (fragment == null) {
                continue;
            }
            if (TextUtils.equals(fragment.getIdSensor(), sensorId)) {
                return fragment;
            }
        }
        return null;
    }

    public void stopTimerTask() {
        // cancel stops future runs, and the field is cleared so the next startTimerTask makes a
        // new Timer.
        if (mTimerReloadSensor != null) {
            mTimerReloadSensor.cancel();
            mTimerReloadSensor.purge();
            mTimerReloadSensor = null;
        }
    }

    private void startTimerTask() {
        // Daemon timer: the first run is after 30 s, then every 30 s, on the timer's own thread,
        // not the main thread.
        mTimerReloadSensor = new Timer("reloadSensorTask", true);
        mTimerReloadSensor.scheduleAtFixedRate(
                new ScanDeviceTimerTask(), 30000L, 30000L);
    }

    private class ScanDeviceTimerTask extends TimerTask {
        @Override
        public void run() {
            // Reads the current page from the timer thread and indexes the sensor list without a
            // size check.
            DBDeviceSetting deviceSetting = mDeviceSensorList.get(mMainPager.getCurrentItem());
            String deviceId = deviceSetting.getSensorId();
            // scan again when the current sensor is synced but not connected
            if (ProjectApplication.mInstance.getSyncDataCloudSuccess(deviceId) == StatusSyncData.FINISH) {
                if (mBluetoothReadDataService == null) {
                    return;
                }
                BluetoothScanModel dev = ProjectApplication.mInstance.getDeviceBySensorId(deviceId);
                // && binds tighter than ||, so a sensor missing from the scan list triggers a scan
                // even when the screen is not active; a known sensor triggers one only when it is
                // disconnected and isOnApp is true.
                if (dev == null
                        || !mBluetoothReadDataService.isConnected(dev.getBlueToothDevice().getDevice().getAddress()) && isOnApp) {
                    startScanBluetooth();
                    ShowLog.showLogDebug(TAG, "Scan per 30s: " + deviceId);
                }
            }
        }
    }

    /**
     * syncAllDataOfSensor starts only sensors in NONE. SYNC_FINISH sets FINISH, which the timer
     * and the disconnect handling need before they act.
     */
    public enum StatusSyncData {
        NONE,       // This sensor not sync data.
        SYNCING,    // This sensor is syncing data.
        FINISH      // sync finish or sync error.
    }

    /**
     * One DashBoardFragment per entry of mDeviceSensorList, in list order.
     */
    private class DashboardViewPagerAdapter extends FragmentPagerAdapter {
        public DashboardViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Creates a new fragment for the sensor at this position; the pager calls this only
            // when no fragment is stored for the item id.
            DBDeviceSetting device = mDeviceSensorList.get(position);
            return DashBoardFragment.newInstance(device.getSensorId());
        }

        @Override
        public int getCount() {
            return mDeviceSensorList.size();
        }

        // offset of item ids, changed to force the pager to recreate fragments
        private long baseId = 0;

        /**
         * Example: with 3 pages and baseId 0, a call with n = 1 sets baseId to 4, so the ids
         * become 4, 5, 6 and none matches the old 0, 1, 2.
         */
        public void notifyChangeInPosition(int n) {
            // call before notifyDataSetChanged
            baseId += getCount() + n;
        }

        @Override
        public long getItemId(int position) {
            return baseId + position;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            ShowLog.showLogDebug("getPageTitle: ", "DevUser" + position);
            return mDeviceSensorList.get(position).getDeviceName();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * instantiateItem returns the fragment already stored for the item id or builds one
         * through getItem, so a lookup can create a page. The cast assumes every page is a
         * DashBoardFragment.
         */
        public DashBoardFragment findFragmentByPosition(ViewPager container, int position) {
            return (DashBoardFragment) instantiateItem(container, position);
        }
    }

    private class DashboardPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            ShowLog.showLogDebug("onPageSelected: ", "DevUser" + position);
            pagingRegister.moveToPage(position);
            // disconnect and clear current bluetooth information
            disconnect();
            startScanBluetooth();
            updateTitleBar(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Created in initView, so messages are handled one at a time on the main thread. Each step
     * posts the next message from its completion callback; sensorId and mProcessDevice belong to
     * the chain currently running.
     */
    public class SyncHandler extends Handler {
        private String sensorId;
        private SyncAllDataLocalToCloud mProcessDevice;

        /**
         * Wraps the step code in a bundle under "key_syncdata" and queues it on this handler.
         */
        private void createMessage(int what) {
            Message sendMsg = new Message();
            Bundle messageError = new Bundle();
            sendMsg.setData(messageError);
            messageError.putInt("key_syncdata", what);
            this.sendMessage(sendMsg);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle messageError = msg.getData();
            if (messageError == null) return;
            int isSyncType = messageError.getInt("key_syncdata");
            // The fragment is looked up once per message, and the step callbacks use this captured
            // reference.
            final DashBoardFragment fragmentMatch = getDashBoardBySensorId(sensorId);
            switch (isSyncType) {
                case SYNC_IMAGE:
                    // Download image into storage
                    DownloadImageSensor mDownload = new DownloadImageSensor(MainPageActivity.this, new SaveFileProcess.SaveFileSuccess() {
                        @Override
                        public void success(boolean state) {
                            DashBoardFragment.SyncInformationStatus stateOk = new DashBoardFragment.SyncInformationStatus(false,
                                    DashBoardFragment.SyncInformationStatus.SYNC_STATE.SYNC_STATE_IMAGE,
                                    sensorId);
                            stateOk.updateImage = true;
                            // send event to dashboard fragment
                            if (fragmentMatch != null) {
                                fragmentMatch.onEventMainThread(stateOk);
                            }

                            createMessage(SYNC_GRAPH);
                        }
                    });
                    // Image times come from the sensor's setting; this lookup is null if the
                    // sensor is no longer in the list.
                    DBDeviceSetting deviceSetting = getDeviceSettingBySensorID(sensorId);
                    mDownload.setImageSensorAlert(deviceSetting.getWarningTimeImage());
                    mDownload.setImageSensorNormal(deviceSetting.getNormalTimeImage());
                    mDownload.downloadImage();
                    ShowLog.showLogDebug("SyncHandler", "SyncHandler image: " + sensorId);
                    break;
                case SYNC_MEASURE:
                    ShowLog.showLogDebug("SyncHandler", "SyncHandler measure: " + sensorId);
                    // Success, or any failure other than "KEY_DESTROY", moves to SYNC_FINISH; a
                    // destroyed sync ends the chain.
                    mProcessDevice = new SyncAllDataLocalToCloud(MainPageActivity.this, sensorId, new BaseProcess.ProcessHandler() {
                        @Override
                        public void onSuccess(String deviceName) {
                            createMessage(SYNC_FINISH);
                        }

                        @Override
                        public void onFailure(String error) {
                            // skip finish when the sync was destroyed
                            if (!TextUtils.equals("KEY_DESTROY", error)) {
                                createMessage(SYNC_FINISH);
                            }
                        }

                        @Override
                        public void onUpdate(float percent) {
                        }
                    }, SyncAllDataLocalToCloud.TypeScreenSync.MEASURE, true);
                    mProcessDevice.execute();
                    break;
                case SYNC_GRAPH:
                    ShowLog.showLogDebug("SyncHandler", "sync graph: " + sensorId);
                    mProcessDevice = new SyncAllDataLocalToCloud(MainPageActivity.this, sensorId, new BaseProcess.ProcessHandler() {
                        @Override
                        public void onUpdate(float percent) {
                            // Graph progress goes out through EventBus, not straight to the
                            // fragment, so only subscribers receive it.
                            DashBoardFragment.SyncInformationStatus percentGraph = new DashBoardFragment.SyncInformationStatus(false,
                                    DashBoardFragment.SyncInformationStatus.SYNC_STATE.SYNC_STATE_GRAPH,
                                    sensorId);
                            percentGraph.progress = percent;
                            EventBus.getDefault().post(percentGraph);
                        }

                        @Override
                        public void onSuccess(String deviceName) {
                            // The graph step moves to SYNC_EVENT on both success and failure.
                            createMessage(SYNC_EVENT);
                        }

                        @Override
                        public void onFailure(String error) {
                            createMessage(SYNC_EVENT);
                        }

                    }, SyncAllDataLocalToCloud.TypeScreenSync.GRAPH, true);
                    mProcessDevice.execute();

                    // complete percent measure
                    DashBoardFragment.SyncInformationStatus percent = new DashBoardFragment.SyncInformationStatus(false,
                            DashBoardFragment.SyncInformationStatus.SYNC_STATE.SYNC_STATE_MEASURE,
                            sensorId);
                    percent.progress = 1;
                    if (fragmentMatch != null) {
                        fragmentMatch.onEventMainThread(percent);
                    }
                    break;
                case SYNC_EVENT:
                    ShowLog.showLogDebug("SyncHandler", "SyncHandler event: " + sensorId);
                    mProcessDevice = new SyncAllDataLocalToCloud(MainPageActivity.this, sensorId, new BaseProcess.ProcessHandler() {
                        @Override
                        public void onSuccess(String deviceName) {
                            // Success and failure both mark the event step done on the page.
                            DashBoardFragment.SyncInformationStatus stateOk = new DashBoardFragment.SyncInformationStatus(false,
                                    DashBoardFragment.SyncInformationStatus.SYNC_STATE.SYNC_STATE_EVENT,
                                    sensorId);
                            stateOk.updateEvent = true;
                            // send event to dashboard fragment
                            if (fragmentMatch != null) {
                                fragmentMatch.onEventMainThread(stateOk);
                            }
                            createMessage(SYNC_FINISH);
                        }

                        @Override
                        public void onFailure(String error) {

                            DashBoardFragment.SyncInformationStatus stateOk = new DashBoardFragment.SyncInformationStatus(false,
                                    DashBoardFragment.SyncInformationStatus.SYNC_STATE.SYNC_STATE_EVENT,
                                    sensorId);
                            stateOk.updateEvent = true;
                            // send event to dashboard fragment
                            if (fragmentMatch != null) {
                                fragmentMatch.onEventMainThread(stateOk);
                            }
                            // A destroyed sync ("KEY_DESTROY") ends the chain without SYNC_FINISH,
                            // so syncAllDataOfSensor is not called again.
                            if (!TextUtils.equals("KEY_DESTROY", error)) {
                                createMessage(SYNC_FINISH);
                            }
                        }

                        @Override
                        public void onUpdate(float percent) {
                        }

                    }, SyncAllDataLocalToCloud.TypeScreenSync.EVENT, true);
                    mProcessDevice.execute();
                    break;
                case SYNC_DESTROY:
                    // cancel the running sync task
                    if (mProcessDevice != null) {
                        mProcessDevice.cancel(true);
                    }
                    ShowLog.showLogDebug("SyncHandler", "destroy process: " + sensorId);
                    break;
                case SYNC_FINISH:
                    // The warning flag is set when Bluetooth is off. The sensor is marked FINISH
                    // before the page is updated.
                    boolean connect = true;
                    if (!BluetoothHelper.getInstance().isEnableBlueTooth()) {
                        connect = false;
                    }
                    DashBoardFragment.SyncInformationStatus percentBluetooth = new DashBoardFragment.SyncInformationStatus(!connect,
                            DashBoardFragment.SyncInformationStatus.SYNC_STATE.SYNC_STATE_SENSOR,
                            sensorId);

                    ProjectApplication.mInstance.updateSyncStatus(sensorId, StatusSyncData.FINISH);

                    if (fragmentMatch != null) {
                        // warning not device connect
                        BluetoothScanModel dev = ProjectApplication.mInstance.getDeviceBySensorId(sensorId);
                        // The sensor state is shown when the device is not connected, or when the
                        // device, the service or its Bluetooth device is missing.
                        if (dev != null && mBluetoothReadDataService != null && dev.getBlueToothDevice() != null) {
                            if (!mBluetoothReadDataService.isConnected(dev.getBlueToothDevice().getDevice().getAddress())) {
                                fragmentMatch.onEventMainThread(percentBluetooth);
                            }
                        } else {
                            fragmentMatch.onEventMainThread(percentBluetooth);
                        }
                    }
                    // Continues with the next sensor still in NONE.
                    syncAllDataOfSensor();
                    ShowLog.showLogDebug("SyncHandler", "SyncHandler finish: " + sensorId);
                    break;
            }
        }

        public String getSensorId() {
            return sensorId;
        }

        public void setSensorId(String sensorId) {
            this.sensorId = sensorId;
        }
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.main_page_activity;
    }
}
