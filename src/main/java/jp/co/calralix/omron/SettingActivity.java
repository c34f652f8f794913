/*
 * Shows and edits one sensor's settings and keeps three copies in step: the sensor's BLE
 * characteristics, the local device-setting row, and the cloud objects reached through the NCMB
 * library. On open it binds the Bluetooth service and connects, using the cached scan result or
 * scanning for the matching device ID. It writes the current time, reads each setting
 * characteristic, and fills the list when the last one arrives. An edit goes through
 * SettingHandler: write to the sensor, wait for the write acknowledgement delivered over EventBus,
 * then sync to the cloud and database. The same event path drives firmware update through the DFU
 * library, and device removal runs as a message chain in RemoveDeviceHandler.
 */
package jp.co.calralix.omron;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nifcloud.mbaas.core.DoneCallback;
import com.nifcloud.mbaas.core.FindCallback;
import com.nifcloud.mbaas.core.NCMBAcl;
import com.nifcloud.mbaas.core.NCMBException;
import com.nifcloud.mbaas.core.NCMBInstallation;
import com.nifcloud.mbaas.core.NCMBObject;
import com.nifcloud.mbaas.core.NCMBRole;
import com.nifcloud.mbaas.core.NCMBUser;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.UUID;

import jp.co.calralix.omron.adapter.SettingListAdapter;
import jp.co.calralix.omron.bluetooth_data.OmronDeviceInfo;
import jp.co.calralix.omron.bluetooth_data.OmronLastestData;
import jp.co.calralix.omron.bluetooth_data.OmronMeasurement;
import jp.co.calralix.omron.bluetooth_data.OmronSetting;
import jp.co.calralix.omron.bluetooth_library.BluetoothConstant;
import jp.co.calralix.omron.bluetooth_library.BluetoothConstant.ServiceAllSensor;
import jp.co.calralix.omron.bluetooth_library.BluetoothConstant.ServiceControl;
import jp.co.calralix.omron.bluetooth_library.BluetoothConstant.ServiceSetting;
import jp.co.calralix.omron.bluetooth_library.BluetoothConstant.ServiceUpdateFirmware;
import jp.co.calralix.omron.bluetooth_library.BluetoothScanModel;
import jp.co.calralix.omron.bluetooth_library.BluetoothSingleServices;
import jp.co.calralix.omron.commonlib.Constant;
import jp.co.calralix.omron.dao.DBClientManagement;
import jp.co.calralix.omron.dao.DBDeviceSetting;
import jp.co.calralix.omron.dao.DBDeviceSettingDao;
import jp.co.calralix.omron.dao.DBEventManagement;
import jp.co.calralix.omron.dao.DBEventManagementDao;
import jp.co.calralix.omron.dao.DBGraph;
import jp.co.calralix.omron.dao.DBGraphDao;
import jp.co.calralix.omron.dao.DBMeasureData;
import jp.co.calralix.omron.dao.DBMeasureDataDao;
import jp.co.calralix.omron.dfu.DfuService;
import jp.co.calralix.omron.dialog.DialogCaptureImage;
import jp.co.calralix.omron.dialog.DialogInput;
import jp.co.calralix.omron.dialog.DialogPercentage;
import jp.co.calralix.omron.dialog.DialogSetting;
import jp.co.calralix.omron.main_fragments.AlertDialogFragment;
import jp.co.calralix.omron.main_fragments.AlertDialogFragment.OnSelectListener;
import jp.co.calralix.omron.manager.BluetoothHelper;
import jp.co.calralix.omron.manager.DatabaseManager;
import jp.co.calralix.omron.manager.MailHelper;
import jp.co.calralix.omron.manager.NiftyCloudHelper;
import jp.co.calralix.omron.model.SettingData;
import jp.co.calralix.omron.model.setting_model.SettingObject;
import jp.co.calralix.omron.process.BaseProcess;
import jp.co.calralix.omron.process.DownloadFileProcess;
import jp.co.calralix.omron.push_notification.PushNotificationHelper;
import jp.co.calralix.omron.utils.FileUtility;
import jp.co.calralix.omron.utils.ShowLog;
import jp.co.calralix.omron.utils.Utility;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;
import no.nordicsemi.android.support.v18.scanner.ScanResult;

public class SettingActivity extends AbstractActivity implements View.OnClickListener, SettingListAdapter.ItemCallBackListener {
    /**
     * onBinBluetoothService receives this value when it binds, and onEventMainThread ignores any
     * BLE event whose tag differs from it, so renaming the class changes which events this screen
     * accepts.
     */
    public static String TAG = SettingActivity.class.getSimpleName();
    @BindView(R.id.txtSensorName)
    TextView mTvSensorName;
    @BindView(R.id.settingList)
    RecyclerView mRvSettingList;
    /**
     * These action codes travel in a message bundle. SettingHandler switches on codes 1 to 3 (with
     * 4 to 6 listed as no-ops), and RemoveDeviceHandler switches on codes 4, 5 and 7. Values must
     * stay distinct within each handler because they alone pick the branch.
     */
    private final int ACTION_SAVE_TO_SENSOR = 1;
    private final int ACTION_SAVE_TO_CLOUD = 2;
    private final int ACTION_CANNOT_CONNECT_TO_SENSOR = 3;
    private final int ACTION_REMOVE_PUSH_NOTIFICATION = 4;
    private final int ACTION_REMOVE_SENSOR_INFOMATION = 5;
    private final int ACTION_REMOVE_SENSOR_DELETE_FINISH = 6;
    private final int ACTION_REMOVE_PUSH_NOTIFICATION_CHILD = 7;
    /**
     * This is the delay in milliseconds for the watchdog posted in initView. At 40000 ms, a
     * connection that has not finished the time-write handshake 40 s after the screen opens is
     * given up.
     */
    private final int TIME_OUT = 40000;
    private SettingListAdapter mSettingAdapter;
    private String mSensorID;
    private String mSensorName;
    private BluetoothScanModel mBluetoothCurrent;
    private SettingHandler mSettingHandler;
    /**
     * This is true only when the local setting row has an empty parent user. It decides whether
     * the name and image rows are editable in initDataSetting, and whether removeDevice takes the
     * owner path (remove every shared user) or the shared-user path (remove only the current
     * user).
     */
    private boolean mPermissionWrite;
    /**
     * This is the adapter position of the image row being changed. openImageFolder sets it, and
     * the asynchronous upload or delete reads it back when it finishes, so it must not be changed
     * in between.
     */
    private int mPositionItemUploadImage = 0;
    private DBDeviceSetting mSetting;
    private OmronMeasurement mMeasurement;
    private OmronSetting mRelativeHumidity;
    private OmronSetting mTempDisplay;
    private OmronSetting mAmbientLight;
    private OmronSetting mUvIndex;
    private OmronSetting mPressure;
    private OmronSetting mSoundNoise;
    private OmronSetting mDiscomfortIndex;
    private OmronSetting mHeatStroke;
    /**
     * This is the cloud sensor_management row for this sensor. getSensorManagement fetches it once
     * and then reuses it for images, renaming, sharing and removal.
     */
    private NCMBObject mSensorManager;
    /**
     * This is the firmware revision read from the sensor. It stays 0 until the firmware-revision
     * characteristic arrives, so a version check made before then treats any positive cloud
     * version as newer.
     */
    private int mCurrentVersionSensor = 0;
    /**
     * This counts reconnects after a drop before the handshake succeeds. It is reset to 0 on
     * success, and the watchdog sets it to Constant.RETRY_COUNT so that no further retries happen.
     */
    private int mCountRetry = 0;
    /**
     * It is set just before the pairing write so that the next TRIGGER acknowledgement is reported
     * as a pairing result, instead of being treated as a DFU-mode switch that needs a reconnect.
     */
    private boolean mIsParringMode = false;
    private String mSensorVersion;
    /**
     * It becomes true when the time write is acknowledged outside setting mode. Once it is set,
     * the watchdog does nothing and disconnects no longer trigger reconnects.
     */
    private boolean mIsTrySuccess = false;
    /**
     * It is set when update was pressed but the GATT lacked the DFU service. The next
     * services-discovered event then runs the firmware version check instead of the usual time
     * write.
     */
    private boolean mIsOpenUpdateFirmware = false;
    /**
     * It is true during a DFU run so that the GATT disconnect seen meanwhile does not close the
     * dialogs. Completion, abort and error each clear it, and the failure branches inside
     * updateFirmware also clear it.
     */
    private boolean mIsUpdatingFirmWare = false;
    /**
     * It is true while a threshold save, image change or removal is running. It sends the
     * TIME_INFORMATION acknowledgement to the cloud sync instead of the initial read, and it stops
     * the disconnect and watchdog handlers from closing the progress dialog.
     */
    private boolean mIsSettinMode = false;
    /**
     * This is the firmware file name taken from the cloud record. It is used both as the file name
     * under the external files folder and as the suffix of the download URL.
     */
    private String mUpdateFirmwareFileName = "";
    private DialogPercentage mDialogPercentage;
    private RemoveDeviceHandler mRemoveDeviceHandler;


    /**
     * Receives DFU progress callbacks. It is registered in onResume and removed in onPause, so
     * events that arrive while the screen is paused are not seen here. Only completion, abort,
     * error and progress change any state; the other callbacks only log.
     */
    private final DfuProgressListener mDfuProgressListener = new DfuProgressListenerAdapter() {
        @Override
        public void onDeviceConnecting(final String deviceAddress) {
            ShowLog.showLogDebug("DevBeta", "onDeviceConnecting");
        }

        @Override
        public void onDfuProcessStarting(final String deviceAddress) {
            ShowLog.showLogDebug("DevBeta", "onDfuProcessStarting");
        }

        @Override
        public void onEnablingDfuMode(final String deviceAddress) {
            ShowLog.showLogDebug("DevBeta", "onEnablingDfuMode");
        }

        @Override
        public void onFirmwareValidating(final String deviceAddress) {
            ShowLog.showLogDebug("DevBeta", "onFirmwareValidating");
        }

        @Override
        public void onDeviceDisconnecting(final String deviceAddress) {
            ShowLog.showLogDebug("DevBeta", "onDeviceDisconnecting");
        }

        // On success the percentage dialog closes and the firmware row loses its new-version mark.
        // An alert then confirms the update, and cancelling notification 283 is posted to run 200
        // ms later rather than at once.
        @Override
        public void onDfuCompleted(final String deviceAddress) {
            ShowLog.showLogDebug("DevBeta", "onDfuCompleted");
            hidePercentageDialog();
            int pos = mSettingAdapter.getPos(R.id.setting_update_firmware);
            mSettingAdapter.getData().get(pos).setIsNew(false);
            mSettingAdapter.notifyItemChanged(pos);
            Utility.showAlertMessage(SettingActivity.this, getString(R.string.message_update_firmware_success));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    NotificationManager mNotificationManager =
                            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    // Cancel the firmware update notification
                    mNotificationManager.cancel(283);
                }
            }, 200);
            mIsUpdatingFirmWare = false;
        }

        // An abort clears the updating flag and cancels the same notification after 200 ms; it
        // shows no alert.
        @Override
        public void onDfuAborted(final String deviceAddress) {
            ShowLog.showLogDebug("DevBeta", "onDfuAborted");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    NotificationManager mNotificationManager =
                            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    // Cancel the firmware update notification
                    mNotificationManager.cancel(283);
                }
            }, 200);
            mIsUpdatingFirmWare = false;
        }

        // The reported percent is forwarded to the progress dialog; setPercentageProgress drops it
        // if the dialog has already been closed.
        @Override
        public void onProgressChanged(final String deviceAddress, final int percent,
                                      final float speed, final float avgSpeed, final int currentPart, final int partsTotal) {
            ShowLog.showLogDebug("DevBeta", "onProgressChanged = " + percent);
            setPercentageProgress(percent);
        }

        // The error path closes the dialog, shows the failure alert, cancels the notification
        // after 200 ms and clears the updating flag, so a new update can be started.
        @Override
        public void onError(final String deviceAddress, final int error, final int errorType, final String message) {
            ShowLog.showLogDebug("DevBeta", "onError " + message);
            hidePercentageDialog();
            Utility.showAlertMessage(SettingActivity.this, getString(R.string.message_update_firmware_fail));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    NotificationManager mNotificationManager =
                            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    // Cancel the firmware update notification
                    mNotificationManager.cancel(283);
                }
            }, 200);
            mIsUpdatingFirmWare = false;

        }
    };
    /**
     * Used only when no cached scan result exists for this sensor. Each result is parsed, and
     * results without decodable scan data are skipped. The first result whose device ID equals
     * mSensorID is added to the app-wide scan cache. Scanning then stops, the stored sensor name
     * is applied and a connection starts. The break ignores any later results in the same batch.
     */
    ScanResultDataListener listenerScanCallBack = new ScanResultDataListener() {
        @Override
        public void scanResultData(List<ScanResult> scanResults) {
            ShowLog.showLogDebug(TAG, "Scan device DevAlpha");
            for (ScanResult scanResult : scanResults) {
                BluetoothScanModel scanModel = new BluetoothScanModel(scanResult, SettingActivity.this);
                scanModel.calculatorAllScanData();
                if (scanModel.getScanData() == null) {
                    continue;
                }
                ShowLog.showLogDebug(TAG, scanModel.getScanData().getInformation() +
                        " Address: " + scanResult.getDevice().getAddress());
                if (TextUtils.equals(scanModel.getDeviceId(), mSensorID)) {
                    ProjectApplication.mInstance.addDeviceScan(scanModel);
                    stopScanBluetooth();
                    mBluetoothCurrent = scanModel;
                    mBluetoothCurrent.setName(mSensorName);
                    connectToBlueToothDevice(mBluetoothCurrent.getBlueToothDevice());
                    break;
                }
            }
        }
    };

    /**
     * The work is posted to the main looper so that scan and binder callbacks can call this method
     * directly. Nothing happens while Bluetooth is off, and an already visible progress dialog is
     * reused rather than shown twice.
     */
    @Override
    public void connectToBlueToothDevice(final ScanResult device) {
        Handler bluetoothHandler = new Handler(Looper.getMainLooper());
        bluetoothHandler.post(new Runnable() {
            @Override
            public void run() {
                if (checkBluetoothIsOn()) {
                    if (!isShowDialogProcess()) {
                        showProcessDialog();
                    }
                    mBluetoothSettingServices.connect(device.getDevice().getAddress());
                }
            }
        });
    }

    /**
     * Reads the sensor_id extra, loads that device-setting row, builds the list from stored data
     * and then binds the Bluetooth service. The order matters: mSetting must be loaded before the
     * permission check and initDataSetting, and mCallBackBind is assigned before
     * onBinBluetoothService is called.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        ButterKnife.bind(this);
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            mSensorID = bundle.getString("sensor_id", "");
            mSetting = getDB().getObject(DBDeviceSetting.class, DBDeviceSettingDao.Properties.SensorId.eq(mSensorID));
            mSensorName = mSetting.getDeviceName();
        }

        // Init handler for processing setting values
        mSettingHandler = new SettingHandler();
        // Check permission write to server
        if (!TextUtils.isEmpty(mSetting.getParentUser())) {
            mPermissionWrite = false;
        } else {
            mPermissionWrite = true;
        }

        ((ImageView) findViewById(R.id.btnBack)).setOnClickListener(this);

        // Init data for view
        mSettingAdapter = new SettingListAdapter(this, this, mSensorID);
        mRvSettingList.setLayoutManager(new LinearLayoutManager(this));
        mTvSensorName.setText(getString(R.string.action_settings));
        mSettingAdapter.setData(initDataSetting());
        mRvSettingList.setAdapter(mSettingAdapter);

        // Runs once the service is bound. A sensor already in the app's scan cache is connected
        // after a 1 s delay; otherwise a scan starts and listenerScanCallBack makes the connection
        // when it finds the device.
        mCallBackBind = new BluetoothBindSuccess() {
            @Override
            public void isSuccess(boolean isSuccess) {
                BluetoothScanModel bluetoothSingle = ProjectApplication.mInstance.getDeviceBySensorId(mSensorID);
                if (bluetoothSingle != null) {
                    // Get device connected
                    mBluetoothCurrent = bluetoothSingle;
                    ShowLog.showLogDebug(TAG, "Connect to device");
                    // delay 1s before connecting
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            connectToBlueToothDevice(mBluetoothCurrent.getBlueToothDevice());
                        }
                    }, 1000);
                } else {
                    startScanBluetooth();
                    ShowLog.showLogDebug(TAG, "Connect to device startScanBluetooth DevAlpha");
                }
            }
        };
        // Bind bluetooth service in this time
        onBinBluetoothService(TAG, ServiceSensor.SETTING);
        // Scan results reach listenerScanCallBack through this base-class field.
        mScanCallBackListener = listenerScanCallBack;

        // The progress dialog is shown only when Bluetooth is on, matching
        // connectToBlueToothDevice, which also does nothing with Bluetooth off.
        if (checkBluetoothIsOn()) {
            showProcessDialog();
        }

        // Timeout when no data is received from the sensor
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Fires 40 s after opening, and only if the handshake never completed. The retry
                // count is first set to the maximum so that the disconnect this causes will not
                // reconnect. The link is dropped when the GATT connect() call returns true, and
                // the dialog stays open only while a save is running.
                if (!mIsTrySuccess) {
                    mCountRetry = Constant.RETRY_COUNT;
                    if (mBluetoothSettingServices != null && mBluetoothSettingServices.getBluetoothGatt() != null) {
                        if (mBluetoothSettingServices.getBluetoothGatt().connect()) {
                            mBluetoothSettingServices.disconnect();
                        }
                    }
                    if (!mIsSettinMode) hideProcessDialog();
                }
            }
        }, TIME_OUT);


        // The version row is first filled from the cloud copy; updateUISensorVerion later replaces
        // it with the value read from the sensor.
        getCloudSensorVersion();
    }


    /**
     * Builds one list row. text and nameDisplay keep SettingData's defaults when passed null,
     * while value is set even when it is null. The enable flag decides whether the row starts
     * active.
     */
    public SettingData createSettingItem(int type, int iD, String text, String nameDisplay,
                                         String value, int iconId, boolean enable) {
        SettingData settingData = new SettingData();
        settingData.setEnable(enable);
        settingData.setIconId(iconId);
        settingData.setType(type);
        settingData.setID(iD);
        settingData.setValue(value);
        if (text != null) {
            settingData.setText(text);
        }
        if (nameDisplay != null) {
            settingData.setNameDisplay(nameDisplay);
        }
        return settingData;
    }

    /**
     * The register call is guarded because onStop unregisters but a resume after a plain pause
     * finds the registration still in place. The DFU listener is paired with its removal in
     * onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        DfuServiceListenerHelper.registerProgressListener(this, mDfuProgressListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DfuServiceListenerHelper.unregisterProgressListener(this, mDfuProgressListener);
    }

    /*
    Update setting values read from the sensor to the UI.
     */
    private void updateSettingInfo() {
        // Called only after the heat-stroke characteristic has been read. It dereferences every
        // setting field read before it, so it relies on getInformationOfSensor queuing HEAT_STROKE
        // after the other settings. Each row is both relabelled and enabled, because
        // initDataSetting creates these rows disabled.
        ShowLog.showLogDebug("update setting info", "-----");
        int measureIntervalPos = mSettingAdapter.getPos(R.id.setting_measurement_interval);
        int temperaturePosMax = mSettingAdapter.getPos(R.id.setting_temperature_upper_limit);
        int temperaturePosMin = mSettingAdapter.getPos(R.id.setting_temperature_lower_limit);
        int humidityPosMax = mSettingAdapter.getPos(R.id.setting_humidity_upper_limit);
        int humidityPosMin = mSettingAdapter.getPos(R.id.setting_humidity_lower_limit);
        int pressurePos = mSettingAdapter.getPos(R.id.setting_sound_pressure);
        int uvPos = mSettingAdapter.getPos(R.id.setting_uv_index);
        int discomfortPosMax = mSettingAdapter.getPos(R.id.setting_discomfort_upper);
        int discomfortPosMin = mSettingAdapter.getPos(R.id.setting_discomfort_lower);
        int heatStrokePos = mSettingAdapter.getPos(R.id.setting_heat_stroke_risk);

        // The interval is turned into a lookup ID by appending it to an empty string, so an int 5
        // becomes "5", which SettingObject then maps to its label.
        String measurementInterval = getDisplayValueRight(SettingObject.SettingType.MEASURE_INTERVAL, mMeasurement.getValue() + "");
        mSettingAdapter.getLstData().get(measureIntervalPos).setEnable(true);
        mSettingAdapter.getLstData().get(measureIntervalPos).setNameDisplay(measurementInterval);


        //temperature
        String tempMax = getString(R.string.text_setting_config_none);
        // Temperature bypasses SettingObject: the raw threshold string is placed directly into the
        // unit template, and a null threshold shows the none text.
        if (mTempDisplay.getSimpleThresholdMax() != null) {
            tempMax = String.format(Locale.ENGLISH,
                    getString(R.string.text_temperature_value_and_unit), mTempDisplay.getSimpleThresholdMax());
        }
        String tempMin = getString(R.string.text_setting_config_none);
        if (mTempDisplay.getSimpleThresholdMin() != null) {
            tempMin = String.format(Locale.ENGLISH,
                    getString(R.string.text_temperature_value_and_unit), mTempDisplay.getSimpleThresholdMin());
        }
        mSettingAdapter.getLstData().get(temperaturePosMax).setNameDisplay(tempMax);
        mSettingAdapter.getLstData().get(temperaturePosMax).setEnable(true);
        mSettingAdapter.getLstData().get(temperaturePosMin).setNameDisplay(tempMin);
        mSettingAdapter.getLstData().get(temperaturePosMin).setEnable(true);

        //humidity
        String humidityMax = getDisplayValueRight(SettingObject.SettingType.HUMIDITY_MAX, mRelativeHumidity.getSimpleThresholdMax());

        String humidityMin = getDisplayValueRight(SettingObject.SettingType.HUMIDITY_MIN, mRelativeHumidity.getSimpleThresholdMin());

        mSettingAdapter.getLstData().get(humidityPosMax).setNameDisplay(humidityMax);
        mSettingAdapter.getLstData().get(humidityPosMax).setEnable(true);
        mSettingAdapter.getLstData().get(humidityPosMin).setNameDisplay(humidityMin);
        mSettingAdapter.getLstData().get(humidityPosMin).setEnable(true);

        //Noise
        String soundNoise = getDisplayValueRight(SettingObject.SettingType.NOISE, mSoundNoise.getSimpleThresholdMax());
        mSettingAdapter.getLstData().get(pressurePos).setNameDisplay(soundNoise);
        mSettingAdapter.getLstData().get(pressurePos).setEnable(true);

        // UV
        String uvIndex = getDisplayValueRight(SettingObject.SettingType.UV_INDEX, mUvIndex.getSimpleThresholdMax());
        mSettingAdapter.getLstData().get(uvPos).setNameDisplay(uvIndex);
        mSettingAdapter.getLstData().get(uvPos).setEnable(true);

        //DiscomfortIndex max
        String discomfortMax = getDisplayValueRight(SettingObject.SettingType.DISCOMFORT_MAX, mDiscomfortIndex.getSimpleThresholdMax());
        mSettingAdapter.getLstData().get(discomfortPosMax).setNameDisplay(discomfortMax);
        mSettingAdapter.getLstData().get(discomfortPosMax).setEnable(true);

        //DiscomfortIndex min
        String discomfortMin = getDisplayValueRight(SettingObject.SettingType.DISCOMFORT_MIN, mDiscomfortIndex.getSimpleThresholdMin());
        mSettingAdapter.getLstData().get(discomfortPosMin).setNameDisplay(discomfortMin);
        mSettingAdapter.getLstData().get(discomfortPosMin).setEnable(true);

        //HeatStroke
        String heatStroke = getDisplayValueRight(SettingObject.SettingType.HEAT_STROKE, mHeatStroke.getSimpleThresholdMax());
        mSettingAdapter.getLstData().get(heatStrokePos).setNameDisplay(heatStroke);
        mSettingAdapter.getLstData().get(heatStrokePos).setEnable(true);

        // UI
        mSettingAdapter.notifyItemChanged(measureIntervalPos);
        // Each changed row is refreshed by its own position rather than by redrawing the whole
        // list.
        mSettingAdapter.notifyItemChanged(temperaturePosMax);
        mSettingAdapter.notifyItemChanged(temperaturePosMin);
        mSettingAdapter.notifyItemChanged(humidityPosMax);
        mSettingAdapter.notifyItemChanged(humidityPosMin);
        mSettingAdapter.notifyItemChanged(pressurePos);
        mSettingAdapter.notifyItemChanged(uvPos);
        mSettingAdapter.notifyItemChanged(discomfortPosMax);
        mSettingAdapter.notifyItemChanged(discomfortPosMin);
        mSettingAdapter.notifyItemChanged(heatStrokePos);
    }


    /**
     * Turns a picked value into raw sensor units and writes it. It returns FAIL when the setting
     * was never read (field null) or the write call returns false. It returns ERROR after showing
     * the max/min alert, and SUCCESS once the write has been issued. An empty value means reset: a
     * fixed default is used and the reset flag goes to the byte builder. SUCCESS only means the
     * write went out; the acknowledgement arrives later as ACTION_WRITE.
     */
    private SaveSettingStatus writeInformationToSensor(SettingObject.SettingType type, String value) {
        SaveSettingStatus status = SaveSettingStatus.FAIL;
        float floatValue;
        int intValue;
        boolean isResetValue = TextUtils.isEmpty(value);
        String valueDisplay;
        boolean isSuccess = false;
        switch (type) {
            case MEASURE_INTERVAL:// Measurement interval
                // The interval value is parsed as an integer, and this case has no reset default.
                isSuccess = mBluetoothSettingServices.writeServicesMeasureInterval(Integer.parseInt(value));
                break;
            case TEMPERATURE_MAX:// Temperature max
                if (mTempDisplay == null) return status;
                // Values are scaled by 0.01: "35" gives 35 / 0.01f = 3500 after the int cast. The
                // cast truncates toward zero.
                floatValue = isResetValue ? 35 : Float.parseFloat(value);
                intValue = (int) (floatValue / 0.01f);
                valueDisplay = mSettingAdapter.getDatByID(R.id.setting_temperature_lower_limit).getNameDisplay();
                boolean isSettingNone = TextUtils.equals(valueDisplay, getString(R.string.text_setting_config_none));
                // The && !isSettingNone term adds nothing given the later || isSettingNone, so the
                // test is: new max above the cached min, or the lower-limit row shows none, or
                // this is a reset. Example: with a cached min of 1000, a new max of "8" gives 800,
                // which fails unless the lower row shows none.
                if (intValue > mTempDisplay.getMin() && !isSettingNone || isSettingNone || isResetValue) {
                    isSuccess = mBluetoothSettingServices.writeServicesSetting(
                            BluetoothConstant.ServiceSetting.SETTING_SERVICES,
                            BluetoothConstant.ServiceSetting.TEMPERATURE,
                            mTempDisplay.getByteMaxValue(intValue, isResetValue));
                    // The cached bound changes only after a successful write call, so the next
                    // cross-check compares against what was sent to the sensor.
                    if (isSuccess) mTempDisplay.setMax(intValue);
                } else {
                    status = SaveSettingStatus.ERROR;
                    Utility.showAlertMessage(SettingActivity.this, getString(R.string.setting_max_min));
                    isSuccess = false;
                }
                break;
            case TEMPERATURE_MIN:// Temperature min
                if (mTempDisplay == null) return status;

                floatValue = isResetValue ? 10 : Float.parseFloat(value);
                intValue = (int) (floatValue / 0.01f);
                valueDisplay = mSettingAdapter.getDatByID(R.id.setting_temperature_upper_limit).getNameDisplay();
                isSettingNone = TextUtils.equals(valueDisplay, getString(R.string.text_setting_config_none));
                // This mirrors the max check: the new min must be below the cached max unless the
                // upper-limit row shows none or this is a reset.
                if (intValue < mTempDisplay.getMax() && !isSettingNone || isSettingNone || isResetValue) {
                    isSuccess = mBluetoothSettingServices.writeServicesSetting(
                            BluetoothConstant.ServiceSetting.SETTING_SERVICES,
                            BluetoothConstant.ServiceSetting.TEMPERATURE,
                            mTempDisplay.getByteMinValue(intValue, isResetValue));
                    if (isSuccess) mTempDisplay.setMin(intValue);
                } else {
                    status = SaveSettingStatus.ERROR;
                    Utility.showAlertMessage(SettingActivity.this, getString(R.string.setting_max_min));
                    isSuccess = false;
                }
                break;
            case HUMIDITY_MAX:// Humidity max
                if (mRelativeHumidity == null) return status;
                floatValue = isResetValue ? 80 : Float.parseFloat(value);
                intValue = (int) (floatValue / 0.01f);
                valueDisplay = mSettingAdapter.getDatByID(R.id.setting_humidity_lower_limit).getNameDisplay();
                isSettingNone = TextUtils.equals(valueDisplay, getString(R.string.text_setting_config_none));
                if (intValue > mRelativeHumidity.getMin() && !isSettingNone || isSettingNone || isResetValue) {
                    isSuccess = mBluetoothSettingServices.writeServicesSetting(
                            BluetoothConstant.ServiceSetting.SETTING_SERVICES,
                            BluetoothConstant.ServiceSetting.RELATIVE_HUMIDITY,
                            mRelativeHumidity.getByteMaxValue(intValue, isResetValue));
                    if (isSuccess) mRelativeHumidity.setMax(intValue);
                } else {
                    status = SaveSettingStatus.ERROR;
                    Utility.showAlertMessage(SettingActivity.this, getString(R.string.setting_max_min));
                    isSuccess = false;
                }
                break;
            case HUMIDITY_MIN:// Humidity min
                if (mRelativeHumidity == null) return status;
                floatValue = isResetValue ? 35 : Float.parseFloat(value);
                intValue = (int) (floatValue / 0.01f);
                valueDisplay = mSettingAdapter.getDatByID(R.id.setting_humidity_upper_limit).getNameDisplay();
                isSettingNone = TextUtils.equals(valueDisplay, getString(R.string.text_setting_config_none));
                if (intValue < mRelativeHumidity.getMax() && !isSettingNone || isSettingNone || isResetValue) {
                    isSuccess = mBluetoothSettingServices.writeServicesSetting(
                            BluetoothConstant.ServiceSetting.SETTING_SERVICES,
                            BluetoothConstant.ServiceSetting.RELATIVE_HUMIDITY,
                            mRelativeHumidity.getByteMinValue(intValue, isResetValue));
                    if (isSuccess) mRelativeHumidity.setMin(intValue);
                } else {
                    status = SaveSettingStatus.ERROR;
                    Utility.showAlertMessage(SettingActivity.this, getString(R.string.setting_max_min));
                    isSuccess = false;
                }
                break;
            // The noise, UV, discomfort and heat-stroke cases write without any cross-check
            // between bounds and leave their cached values unchanged.
            case NOISE:// Noise max
                if (mSoundNoise == null) return status;
                floatValue = isResetValue ? 70 : Float.parseFloat(value);
                intValue = (int) (floatValue / 0.01f);
                isSuccess = mBluetoothSettingServices.writeServicesSetting(
                        BluetoothConstant.ServiceSetting.SETTING_SERVICES,
                        BluetoothConstant.ServiceSetting.SOUND_NOISE,
                        mSoundNoise.getByteMaxValue(intValue, isResetValue));
                break;
            case UV_INDEX:// UV index max
                if (mUvIndex == null) return status;
                floatValue = isResetValue ? 6 : Float.parseFloat(value);
                intValue = (int) (floatValue / 0.01f);
                isSuccess = mBluetoothSettingServices.writeServicesSetting(
                        BluetoothConstant.ServiceSetting.SETTING_SERVICES,
                        BluetoothConstant.ServiceSetting.UV_INDEX,
                        mUvIndex.getByteMaxValue(intValue, isResetValue));
                break;
            case DISCOMFORT_MAX:// Discomfort index max
                if (mDiscomfortIndex == null) return status;
                floatValue = isResetValue ? 80 : Float.parseFloat(value);
                intValue = (int) (floatValue / 0.01f);
                isSuccess = mBluetoothSettingServices.writeServicesSetting(
                        BluetoothConstant.ServiceSetting.SETTING_SERVICES,
                        BluetoothConstant.ServiceSetting.DISCONFORT_INDEX,
                        mDiscomfortIndex.getByteMaxValue(intValue, isResetValue));
                break;
            case DISCOMFORT_MIN:// Discomfort index min
                if (mDiscomfortIndex == null) return status;
                floatValue = isResetValue ? 55 : Float.parseFloat(value);
                intValue = (int) (floatValue / 0.01f);
                isSuccess = mBluetoothSettingServices.writeServicesSetting(
                        BluetoothConstant.ServiceSetting.SETTING_SERVICES,
                        BluetoothConstant.ServiceSetting.DISCONFORT_INDEX,
                        mDiscomfortIndex.getByteMinValue(intValue, isResetValue));
                break;
            case HEAT_STROKE:// Heat stroke max
                if (mHeatStroke == null) return status;
                floatValue = isResetValue ? 28 : Float.parseFloat(value);
                intValue = (int) (floatValue / 0.01f);
                isSuccess = mBluetoothSettingServices.writeServicesSetting(
                        BluetoothConstant.ServiceSetting.SETTING_SERVICES,
                        BluetoothConstant.ServiceSetting.HEAT_STROKE,
                        mHeatStroke.getByteMaxValue(intValue, isResetValue));
                break;
        }
        // SUCCESS wins whenever the write call reported true; otherwise the FAIL default or an
        // ERROR set by a range check is returned.
        return isSuccess ? SaveSettingStatus.SUCCESS : status;
    }

    /**
     * SettingHandler reacts as follows. FAIL shows the not-connected alert and ends setting mode.
     * ERROR only ends setting mode, since its alert was already shown. SUCCESS leaves the progress
     * dialog up until the acknowledgement.
     */
    public enum SaveSettingStatus {FAIL, ERROR, SUCCESS}

    /***
     * Receiver data from bluetooth
     */
    public void onEventMainThread(BluetoothSingleServices.BluetoothLeServiceResponseData bluetoothLeServiceData) {
        // Events tagged for other screens that share the service are dropped; the remaining ones
        // are matched by fixed action strings.
        if (!TextUtils.equals(TAG, bluetoothLeServiceData.tag)) return;
        String action = bluetoothLeServiceData.action;
        if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
            ShowLog.showLogDebug(TAG, "ACTION_GATT_CONNECTED: ");
        } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
            ShowLog.showLogDebug(TAG, "=============ACTION_GATT_DISCONNECTED:==================== ");
            // A drop leads to a reconnect only during the initial handshake and while attempts
            // remain. Otherwise the dialog is closed, unless a DFU run or a save is keeping it
            // open.
            if (!mIsTrySuccess && mCountRetry < Constant.RETRY_COUNT) {
                connectToBlueToothDevice(mBluetoothCurrent.getBlueToothDevice());
                mCountRetry++;
            } else {
                if (!mIsUpdatingFirmWare && !mIsSettinMode) {
                    hideProcessDialog();
                }
            }
        } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
            // After service discovery, either the pending firmware check runs (update was pressed
            // and the DFU service had to be enabled) or the phone's current time is written. The
            // acknowledgement of that time write starts the settings read.
            if (mIsOpenUpdateFirmware) {
                checkVersionFirmwareSensor(true);
                mIsOpenUpdateFirmware = false;
            } else {
                int time = BluetoothHelper.getCurrentIntegerTime();
                ShowLog.showLogDebug(TAG, "ACTION_GATT_SERVICES_DISCOVERED:time " + Utility.createStringGMT0(time));
                mBluetoothSettingServices.writeServicesTime(ServiceControl.SERVICE_CONTROL, ServiceControl.TIME_INFORMATION, time);
            }
        } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
            // Each read result is parsed into its field by UUID. HEAT_STROKE is the last setting
            // in the read queue, so its arrival refreshes the list and closes the dialog. The
            // firmware revision arrives after it, updates the version row and starts the passive
            // check for a newer build.
            BluetoothGattCharacteristic currentCharacteristic = bluetoothLeServiceData.characteristic;
            String uuid = currentCharacteristic.getUuid().toString();
            ShowLog.showLogDebug("DevAlpha", "UUID :" + uuid);
            if (TextUtils.equals(uuid, ServiceSetting.MEASUREMENT_INTERVAL)) {
                mMeasurement = new OmronMeasurement(currentCharacteristic);
            } else if (TextUtils.equals(uuid, ServiceSetting.TEMPERATURE)) {// Temperature information
                mTempDisplay = new OmronSetting(currentCharacteristic);
                mTempDisplay.setType(OmronSetting.TypeOmronSetting.TEMPERATURE);
            } else if (TextUtils.equals(uuid, ServiceSetting.RELATIVE_HUMIDITY)) {// Humidity information
                mRelativeHumidity = new OmronSetting(currentCharacteristic);
                mRelativeHumidity.setType(OmronSetting.TypeOmronSetting.HUMIDITY);
            } else if (TextUtils.equals(uuid, ServiceSetting.AMBIENT_LIGHT)) {// Ambient light information
                mAmbientLight = new OmronSetting(currentCharacteristic);
            } else if (TextUtils.equals(uuid, ServiceSetting.UV_INDEX)) {// UV information
                mUvIndex = new OmronSetting(currentCharacteristic);
                mUvIndex.setType(OmronSetting.TypeOmronSetting.UV);
            } else if (TextUtils.equals(uuid, ServiceSetting.PRESSURE)) {// Pressure information
                mPressure = new OmronSetting(currentCharacteristic);
            } else if (TextUtils.equals(uuid, ServiceSetting.SOUND_NOISE)) {// Sound noise information
                mSoundNoise = new OmronSetting(currentCharacteristic);
                mSoundNoise.setType(OmronSetting.TypeOmronSetting.SOUND);
            } else if (TextUtils.equals(uuid, ServiceSetting.DISCONFORT_INDEX)) {// Discomfort information
                mDiscomfortIndex = new OmronSetting(currentCharacteristic);
                mDiscomfortIndex.setType(OmronSetting.TypeOmronSetting.DISCOMFORT);
            } else if (TextUtils.equals(uuid, ServiceSetting.HEAT_STROKE)) {// Heat stroke information
                mHeatStroke = new OmronSetting(currentCharacteristic);
                mHeatStroke.setType(OmronSetting.TypeOmronSetting.HEAT_STROKE);
                updateSettingInfo();
                hideProcessDialog();
            } else if (TextUtils.equals(uuid, BluetoothConstant.ServiceDeviceInformation.FIRMWARE_REVISION)) {// Firmware information
                OmronDeviceInfo deviceInfo = new OmronDeviceInfo(currentCharacteristic);
                mCurrentVersionSensor = deviceInfo.getRevision();
                mSensorVersion = deviceInfo.getSensorVersion();
                checkVersionFirmwareSensor(false);
                updateUISensorVerion();
            } else if (TextUtils.equals(uuid, ServiceAllSensor.LATEST_DATA)) {
                OmronLastestData lastestData = new OmronLastestData(currentCharacteristic);
                // check battery before update firmware
                ShowLog.showLogDebug("DevBeta", "------battery :" + lastestData.getBatteryVoltage());
                if (lastestData.getBatteryVoltage() < 2500) {
                    Utility.showAlertMessage(this, getString(R.string.message_alert_battery_low));
                } else {
                    updateFirmware();
                }
            }
        } else if ("com.example.bluetooth.le.ACTION_WRITE".equals(action)) {// Write character to sensor
            // These write acknowledgements finish each flow: the handshake, pairing, entering DFU
            // mode and threshold saves.
            String uuidCharactice = bluetoothLeServiceData.characteristic.getUuid().toString();
            if (TextUtils.equals(uuidCharactice, ServiceControl.TIME_INFORMATION)) {
                ShowLog.showLogDebug("DevBeta", "------TIME_INFORMATION :");
                // In setting mode this time write is the last step of saving the measurement
                // interval, so its status decides whether the cloud sync runs. Outside setting
                // mode it is the handshake, which starts reading all settings and resets the retry
                // count.
                if (mIsSettinMode) {
                    if (bluetoothLeServiceData.status != BluetoothGatt.GATT_SUCCESS) {
                        mSettingHandler.createMessage(ACTION_CANNOT_CONNECT_TO_SENSOR);
                    } else {
                        mSettingHandler.createMessage(ACTION_SAVE_TO_CLOUD);
                    }
                } else {
                    // With no GATT object, the settings read is skipped and the handshake is not
                    // marked successful, so the watchdog can still act.
                    if (mBluetoothSettingServices.getBluetoothGatt() == null) {
                        return;
                    }
                    getInformationOfSensor();
                    mIsTrySuccess = true;
                    mCountRetry = 0;
                }
            } else if (TextUtils.equals(uuidCharactice, ServiceControl.TRIGGER)) {
                // A TRIGGER write is either the pairing toggle or the switch into DFU mode. For
                // DFU the link is closed and reopened so that services are discovered again;
                // mIsOpenUpdateFirmware then runs the version check.
                if (mIsParringMode) { // Update firm ware or pairing mode.
                    mIsParringMode = false;
                    if (bluetoothLeServiceData.status != BluetoothGatt.GATT_SUCCESS) {
                        Utility.showAlertMessage(this, getString(R.string.text_setting_pairing_fail));
                    } else {
                        Utility.showAlertMessage(this, getString(R.string.text_setting_pairing_success));
                    }
                } else {
                    mBluetoothSettingServices.close();
                    connectToBlueToothDevice(mBluetoothCurrent.getBlueToothDevice());
                }
            } else if (TextUtils.equals(uuidCharactice, ServiceSetting.MEASUREMENT_INTERVAL)) {
                // A successful interval change is followed by a fresh time write. The cloud save
                // waits for that second acknowledgement, handled in the TIME_INFORMATION branch
                // above.
                if (bluetoothLeServiceData.status == BluetoothGatt.GATT_SUCCESS) {
                    int time = BluetoothHelper.getCurrentIntegerTime();
                    mBluetoothSettingServices.writeServicesTime(ServiceControl.SERVICE_CONTROL, ServiceControl.TIME_INFORMATION, time);
                } else {
                    mSettingHandler.createMessage(ACTION_CANNOT_CONNECT_TO_SENSOR);
                }
            } else if (TextUtils.equals(uuidCharactice, ServiceSetting.DISCONFORT_INDEX)
                    || TextUtils.equals(uuidCharactice, ServiceSetting.TEMPERATURE)
                    || TextUtils.equals(uuidCharactice, ServiceSetting.HEAT_STROKE)
                    || TextUtils.equals(uuidCharactice, ServiceSetting.RELATIVE_HUMIDITY)
                    || TextUtils.equals(uuidCharactice, ServiceSetting.SOUND_NOISE)
                    || TextUtils.equals(uuidCharactice, ServiceSetting.UV_INDEX)) {
                // Threshold writes go straight to the cloud sync on success, and to the
                // cannot-connect path on any other GATT status.
                if (bluetoothLeServiceData.status == BluetoothGatt.GATT_SUCCESS) {
                    mSettingHandler.createMessage(ACTION_SAVE_TO_CLOUD);
                } else {
                    mSettingHandler.createMessage(ACTION_CANNOT_CONNECT_TO_SENSOR);
                }
            }
        }
    }

    /**
     * Read information from setting and device information
     */
    private void getInformationOfSensor() {
        // Entries are queued in the order they are added. The first is read at once and the rest
        // are passed to setListCharacteritics. HEAT_STROKE must stay after the other setting reads
        // because its result triggers updateSettingInfo, and the firmware revision is queued last.
        Queue<BluetoothGattCharacteristic> listReadActionSetting = new LinkedList<>();
        listReadActionSetting.add(mBluetoothSettingServices.getCharacteristics(ServiceSetting.SETTING_SERVICES,
                ServiceSetting.MEASUREMENT_INTERVAL));
        listReadActionSetting.add(mBluetoothSettingServices.getCharacteristics(ServiceSetting.SETTING_SERVICES,
                ServiceSetting.TEMPERATURE));
        listReadActionSetting.add(mBluetoothSettingServices.getCharacteristics(ServiceSetting.SETTING_SERVICES,
                ServiceSetting.RELATIVE_HUMIDITY));
        listReadActionSetting.add(mBluetoothSettingServices.getCharacteristics(ServiceSetting.SETTING_SERVICES,
                ServiceSetting.AMBIENT_LIGHT));
        listReadActionSetting.add(mBluetoothSettingServices.getCharacteristics(ServiceSetting.SETTING_SERVICES,
                ServiceSetting.UV_INDEX));
        listReadActionSetting.add(mBluetoothSettingServices.getCharacteristics(ServiceSetting.SETTING_SERVICES,
                ServiceSetting.PRESSURE));
        listReadActionSetting.add(mBluetoothSettingServices.getCharacteristics(ServiceSetting.SETTING_SERVICES,
                ServiceSetting.SOUND_NOISE));
        listReadActionSetting.add(mBluetoothSettingServices.getCharacteristics(ServiceSetting.SETTING_SERVICES,
                ServiceSetting.DISCONFORT_INDEX));
        listReadActionSetting.add(mBluetoothSettingServices.getCharacteristics(ServiceSetting.SETTING_SERVICES,
                ServiceSetting.HEAT_STROKE));
        listReadActionSetting.add(mBluetoothSettingServices.getCharacteristics(BluetoothConstant.ServiceDeviceInformation.DEVICE_INFO,
                BluetoothConstant.ServiceDeviceInformation.FIRMWARE_REVISION));

        if (listReadActionSetting.size() != 0) {
            mBluetoothSettingServices.readCharacteristic(listReadActionSetting.poll());
            mBluetoothSettingServices.setListCharacteritics(listReadActionSetting);
        }
    }

    /**
     * Get display text of a setting value
     */
    public String getDisplayValueRight(SettingObject.SettingType type, String id) {
        // A fresh SettingObject is built on each call to map a stored ID string to the label text
        // for the given type.
        SettingObject settingObject = new SettingObject(type, this);
        return settingObject.getDisplayValueFromId(id);
    }

    /**
     * Builds the rows from the local database before any sensor data arrives. Threshold rows start
     * disabled until updateSettingInfo enables them, and the name and image rows follow
     * mPermissionWrite. The order in which rows are added here is the list order that getPos
     * searches.
     */
    private ArrayList<SettingData> initDataSetting() {
        String valueNone = getString(R.string.text_setting_config_none);
        String valueDefault = getString(R.string.text_setting_unset);
        String configured = getString(R.string.text_setting_configured);

        String temperatureMax = valueNone;
        if (!TextUtils.isEmpty(mSetting.getTemperatureMax())) {
            // A stored temperature is reformatted to one decimal place, so "25" becomes "25.0"
            // before it goes into the unit template. parseFloat throws on non-numeric text.
            String temperature = String.format(Locale.ENGLISH, "%.1f", Float.parseFloat(mSetting.getTemperatureMax()));
            temperatureMax = String.format(Locale.ENGLISH,
                    getString(R.string.text_temperature_value_and_unit), temperature);
        }
        String temperatureMin = valueNone;
        if (!TextUtils.isEmpty(mSetting.getTemperatureMin())) {
            String temperature = String.format(Locale.ENGLISH, "%.1f", Float.parseFloat(mSetting.getTemperatureMin()));
            temperatureMin = String.format(Locale.ENGLISH,
                    getString(R.string.text_temperature_value_and_unit), temperature);
        }
        String humidityMax = new SettingObject(SettingObject.SettingType.HUMIDITY_MAX, this).getDisplayValueFromId(mSetting.getHumidityMax());
        String humidityMin = new SettingObject(SettingObject.SettingType.HUMIDITY_MIN, this).getDisplayValueFromId(mSetting.getHumidityMin());
        String uvMax = new SettingObject(SettingObject.SettingType.UV_INDEX, this).getDisplayValueFromId(mSetting.getUvMax());
        String noiseMax = new SettingObject(SettingObject.SettingType.NOISE, this).getDisplayValueFromId(mSetting.getNoise());
        String discomfortMax = new SettingObject(SettingObject.SettingType.DISCOMFORT_MAX, this)
                .getDisplayValueFromId(mSetting.getTemperatureHumidityMax());
        String discomfortMin = new SettingObject(SettingObject.SettingType.DISCOMFORT_MIN, this)
                .getDisplayValueFromId(mSetting.getTemperatureHumidityMin());
        String heatStroke = new SettingObject(SettingObject.SettingType.HEAT_STROKE, this)
                .getDisplayValueFromId(mSetting.getHeatStroke());
        String measurementInterval = new SettingObject(SettingObject.SettingType.MEASURE_INTERVAL, this)
                .getDisplayValueFromId(mSetting.getMeasurementInterval());

        // The notification toggle starts on when this installation's channel list contains the
        // sensor ID. A result of -1 from getIndexChanel means the installation is not subscribed,
        // and the row value becomes "false".
        NCMBInstallation mInstallation = NCMBInstallation.getCurrentInstallation();
        int indexChenel = PushNotificationHelper.getInstance(SettingActivity.this).getIndexChanel(mInstallation.getChannels(), mSensorID);

        ArrayList<SettingData> dataList = new ArrayList<>();
        dataList.add(createSettingItem(
                1,
                R.id.setting_id_none,
                getString(R.string.text_setting_basic_configuration),
                null, null, -1, false));

        dataList.add(createSettingItem(
                2,
                R.id.setting_install_location,
                getString(R.string.text_setting_installation_location),
                mSetting.getDeviceName(),
                null, -1, mPermissionWrite));

        dataList.add(createSettingItem(
                2,
                R.id.setting_measurement_interval,
                getString(R.string.text_setting_measurement_interval),
                measurementInterval != null ? measurementInterval : null,
                null, -1, false));

        dataList.add(createSettingItem(
                2,
                R.id.setting_normal_time_image,
                getString(R.string.text_setting_normal_time_image),
                TextUtils.isEmpty(mSetting.getNormalTimeImage()) ? valueDefault : configured,
                null, -1, mPermissionWrite));

        dataList.add(createSettingItem(
                2,
                R.id.setting_warning_time_image,
                getString(R.string.text_setting_warning_time_image),
                TextUtils.isEmpty(mSetting.getWarningTimeImage()) ? valueDefault : configured,
                null, -1, mPermissionWrite));

        dataList.add(createSettingItem(
                1,
                R.id.setting_event_notification,
                getString(R.string.text_setting_event_notification),
                null, null, -1, true));

        dataList.add(createSettingItem(
                3,
                R.id.setting_event_notification_allow,
                getString(R.string.text_setting_event_notification_allow),
                null,
                indexChenel == -1 ? "false" : "true",
                -1, true));

        dataList.add(createSettingItem(
                2,
                R.id.setting_temperature_upper_limit,
                getString(R.string.text_setting_temperature_upper_limit),
                temperatureMax != null ? temperatureMax : null, null, R.drawable.icon_temperature, false));

        dataList.add(createSettingItem(
                2,
                R.id.setting_temperature_lower_limit,
                getString(R.string.text_setting_temperature_lower_limit),
                temperatureMin != null ? temperatureMin : null, null, R.drawable.icon_temperature, false));

        dataList.add(createSettingItem(
                2,
                R.id.setting_humidity_upper_limit,
                getString(R.string.text_setting_humidity_upper_limit),
                humidityMax != null ? humidityMax : null, null, R.drawable.icon_humidity, false));

        dataList.add(createSettingItem(
                2,
                R.id.setting_humidity_lower_limit,
                getString(R.string.text_setting_humidity_lower_limit),
                humidityMin != null ? humidityMin : null, null, R.drawable.icon_humidity, false));

        dataList.add(createSettingItem(
                2,
                R.id.setting_sound_pressure,
                getString(R.string.text_sound_pressure),
                noiseMax != null ? noiseMax : null, null, R.drawable.icon_volume, false));

        dataList.add(createSettingItem(
                2,
                R.id.setting_uv_index,
                getString(R.string.text_setting_uv_index),
                uvMax != null ? uvMax : null, null, R.drawable.icon_uv, false));

        dataList.add(createSettingItem(
                2,
                R.id.setting_discomfort_upper,
                getString(R.string.text_setting_discomfort_upper),
                discomfortMax != null ? discomfortMax : null, null, R.drawable.icon_discomfort, false));

        dataList.add(createSettingItem(
                2,
                R.id.setting_discomfort_lower,
                getString(R.string.text_setting_discomfort_lower),
                discomfortMin != null ? discomfortMin : null, null, R.drawable.icon_discomfort, false));

        dataList.add(createSettingItem(
                2,
                R.id.setting_heat_stroke_risk,
                getString(R.string.text_heat_stroke_risk),
                heatStroke != null ? heatStroke : null, null, R.drawable.icon_heatstroke, false));

        // Three separator rows share setting_id_none, so a position lookup by that ID would not be
        // unique; no code here looks it up.
        dataList.add(createSettingItem(
                1,
                R.id.setting_id_none,
                "",
                null, null, -1, false));

        dataList.add(createSettingItem(
                4,
                R.id.setting_export_csv,
                getString(R.string.text_setting_export_csv),
                null, null, -1, true));

        dataList.add(createSettingItem(4,
                R.id.setting_share_equipment,
                getString(R.string.text_setting_share_equipment),
                null, null, -1, true));

        dataList.add(createSettingItem(4,
                R.id.setting_view_tutorial,
                getString(R.string.text_setting_view_tutorial),
                null, null, -1, true));

        dataList.add(createSettingItem(4,
                R.id.setting_show_license,
                getString(R.string.text_setting_license),
                null, null, -1, true));

        dataList.add(createSettingItem(
                1,
                R.id.setting_header_version,
                getString(R.string.text_setting_sensor_version),
                null, null, -1, false));

        dataList.add(createSettingItem(4,
                R.id.setting_update_firmware,
                getString(R.string.text_setting_update_firmware),
                null, null, -1, true));

        dataList.add(createSettingItem(
                1,
                R.id.setting_id_none,
                "",
                null, null, -1, false));

        dataList.add(createSettingItem(5,
                R.id.setting_force_update_pageline,
                getString(R.string.text_setting_force_update_pageline),
                null, null, -1, true));

        dataList.add(createSettingItem(5,
                R.id.setting_remove_equipment,
                getString(R.string.text_setting_remove_equipment),
                null, null, -1, true));

        return dataList;
    }

    /**
     * Only the back button is wired to this listener; list rows are handled in onItemSettingClick.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finishActivity();
                break;

            default:
                break;
        }

    }

    /**
     * Request code 100 stands for the normal-time image and 101 for the warning-time image.
     * onActivityResult and onRequestPermissionsResult map these codes back. The dialog is told
     * whether an image name is already stored, and choosing delete goes straight to
     * prepareDataForModifyImage with isUpload false.
     */
    private void openImageFolder(final int typeImage, final int position) {
        if (!checkNetWork()) return;
        mPositionItemUploadImage = position;
        int requestCode;
        String fileName;
        if (typeImage == 0) {
            requestCode = 100;
            fileName = mSetting.getNormalTimeImage();
        } else {
            requestCode = 101;
            fileName = mSetting.getWarningTimeImage();
        }
        final int finalCode = requestCode;
        DialogCaptureImage dialogCaptureImage = new DialogCaptureImage(this, new DialogCaptureImage.CallBackListener() {
            @Override
            public void onGallery() {
                Intent intentPick = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intentPick.setType("image/*");
                startActivityForResult(intentPick, finalCode);

            }

            @Override
            public void onDelete() {
                prepareDataForModifyImage(false, null, typeImage);
            }
        });

        dialogCaptureImage.show(!TextUtils.isEmpty(fileName), requestCode);
    }

    /**
     * Dispatches a row tap by the row's ID. Threshold rows open the selection dialog, which needs
     * a live Bluetooth link. The name and share rows open text input, and the image, CSV, tutorial
     * and license rows open other screens. Removal and the page-line reset ask for confirmation
     * first.
     */
    @Override
    public void onItemSettingClick(int position) {

        SettingData dataAtPosition = mSettingAdapter.getLstData().get(position);
        String title = mSettingAdapter.getLstData().get(position).getText();
        Bundle bundle = new Bundle();
        bundle.putString("key_dialog_title", title);
        bundle.putString("key_dialog_selected_id", dataAtPosition.getNameDisplay());
        switch (dataAtPosition.getID()) {

            case R.id.setting_install_location:
                showDialogInput(getString(R.string.setting_name),
                        getString(R.string.current_setting_value) + " : " + mSetting.getDeviceName(),
                        null, position, dataAtPosition.getID());
                break;

            case R.id.setting_measurement_interval: // Measurement interval
                showDialogSelection(title, SettingObject.SettingType.MEASURE_INTERVAL, dataAtPosition.getID(), position);
                break;

            case R.id.setting_normal_time_image: // Normal time image
                openImageFolder(0, position);
                break;
            case R.id.setting_warning_time_image: // Warning time image
                openImageFolder(1, position);
                break;
            case R.id.setting_temperature_upper_limit:  // Temperature upper limit
                showDialogSelection(title, SettingObject.SettingType.TEMPERATURE_MAX, dataAtPosition.getID(), position);
                break;
            case R.id.setting_temperature_lower_limit: // Temperature lower limit
                showDialogSelection(title, SettingObject.SettingType.TEMPERATURE_MIN, dataAtPosition.getID(), position);
                break;
            case R.id.setting_humidity_upper_limit: // Humidity upper limit
                showDialogSelection(title, SettingObject.SettingType.HUMIDITY_MAX, dataAtPosition.getID(), position);
                break;
            case R.id.setting_humidity_lower_limit: // Humidity lower limit
                showDialogSelection(title, SettingObject.SettingType.HUMIDITY_MIN, dataAtPosition.getID(), position);
                break;
            case R.id.setting_sound_pressure:// Sound pressure
                showDialogSelection(title, SettingObject.SettingType.NOISE, dataAtPosition.getID(), position);
                break;
            case R.id.setting_uv_index:// UV index
                showDialogSelection(title, SettingObject.SettingType.UV_INDEX, dataAtPosition.getID(), position);
                break;
            case R.id.setting_discomfort_upper:// Discomfort index max
                showDialogSelection(title, SettingObject.SettingType.DISCOMFORT_MAX, dataAtPosition.getID(), position);
                break;
            case R.id.setting_discomfort_lower: // Discomfort index min
                showDialogSelection(title, SettingObject.SettingType.DISCOMFORT_MIN, dataAtPosition.getID(), position);
                break;
            case R.id.setting_heat_stroke_risk: // Heat stroke max
                showDialogSelection(title, SettingObject.SettingType.HEAT_STROKE, dataAtPosition.getID(), position);
                break;
            case R.id.setting_export_csv:// Export data to CSV
                Intent intentExportCSV = new Intent(SettingActivity.this, ExportCSVActivity.class);
                intentExportCSV.putExtra("sensor_id", mSensorID);
                startActivity(intentExportCSV);
                break;
            case R.id.setting_share_equipment: // Share device with other user
                showDialogInput(null, getString(R.string.text_setting_share_sensor), null, position,
                        dataAtPosition.getID());
                break;

            case R.id.setting_force_update_pageline:
                Utility.showAlertMessage(SettingActivity.this, getString(R.string.text_setting_confirm_force_update), new OnSelectListener() {
                    @Override
                    public void onSelect(AlertDialogFragment dialog, int which) {
                        dialog.dismiss();
                        switch (which) {
                            case AlertDialog.BUTTON_POSITIVE:
                                // The network check runs only after the user confirms, so the
                                // confirmation always appears first.
                                if (!checkNetWork()) return;
                                forceUpdateCloudPageLine();
                                break;
                        }
                    }
                }, true);
                break;

            case R.id.setting_remove_equipment:// Remove device
                Utility.showAlertMessage(SettingActivity.this, getString(R.string.text_setting_delete_sensor), new OnSelectListener() {
                    @Override
                    public void onSelect(AlertDialogFragment dialog, int which) {
                        dialog.dismiss();

                        switch (which) {
                            case AlertDialog.BUTTON_POSITIVE:
                                if (!checkNetWork()) return;
                                // Setting mode is turned on before disconnecting so that the
                                // resulting disconnect event does not close the progress dialog.
                                // The cloud row is then fetched, from the cache after the first
                                // fetch, before removeDevice runs.
                                mIsSettinMode = true;
                                mBluetoothSettingServices.disconnect(); // disconnect from the sensor before deleting
                                showProcessDialog(); // show dialog when delete
                                getSensorManagement(new CallBackAction() {
                                    @Override
                                    public void onSuccess(boolean isSuccess) {
                                        if (isSuccess) {
                                            removeDevice();
                                        } else {
                                            hideProcessSetting();
                                            Utility.showAlertMessage(SettingActivity.this, getString(R.string.message_error_server));
                                        }
                                    }
                                });
                                break;
                            default:
                                break;
                        }
                    }
                }, true);
                break;
            case R.id.setting_view_tutorial:
                Intent intentTutorial = new Intent(this, TutorialActivity.class);
                intentTutorial.putExtra("is_enable_button_close_term_of_use", true);
                startActivity(intentTutorial);
                break;
            case R.id.setting_show_license:
                Intent intentLicense = new Intent(this, TutorialActivity.class);
                intentLicense.putExtra("type_main_page_screen", 1);
                startActivity(intentLicense);
                break;
            // The flag is set before the write so that the TRIGGER acknowledgement is reported as
            // pairing success or failure instead of causing a reconnect.
            case R.id.setting_enable_pairing_mode: // Turn on off pairing mode
                if (!checkStatusBluetoothAndNetWork()) return;
                mIsParringMode = true;
                mBluetoothSettingServices.writeOnOffPairingModeService(ServiceControl.SERVICE_CONTROL, ServiceControl.TRIGGER, true);
                break;
            // If the GATT lacks the DFU service, a TRIGGER write switches it on and the version
            // check waits for service rediscovery. Otherwise the check runs now with isPressUpdate
            // true.
            case R.id.setting_update_firmware:
                if (!checkStatusBluetoothAndNetWork()) return;
                showProcessDialog();

                if (mBluetoothSettingServices.getBluetoothGatt().getService(
                        UUID.fromString(ServiceUpdateFirmware.UPDATE_SERVICE)) == null) {
                    ShowLog.showLogDebug("DevBeta", "------TRIGGER : null");
                    // Turn on Service update firmware on device.
                    mBluetoothSettingServices.writeOnOffServiceDFU(ServiceControl.SERVICE_CONTROL,
                            ServiceControl.TRIGGER, true);
                    // Check version once services are discovered again.
                    mIsOpenUpdateFirmware = true;
                } else {
                    checkVersionFirmwareSensor(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * @param id : setting id
     */
    private void showDialogSelection(String title, SettingObject.SettingType typeValue, int id, int position) {
        // Without a Bluetooth connection nothing happens, and the current label preselects the
        // dialog. When a pick is made, a second confirmation names the row and the link is checked
        // again. The pick is then stored in SettingHandler's fields and ACTION_SAVE_TO_SENSOR is
        // posted. value is written to the sensor and stored; name is the label shown.
        if (!checkHasConnectWithBluetooth()) return;
        final String value = mSettingAdapter.getLstData().get(position).getNameDisplay();
        DialogSetting dialogSetting = new DialogSetting(SettingActivity.this, typeValue);
        dialogSetting.setSeletedValue(value);
        dialogSetting.setTitle(title);
        dialogSetting.setCallback(new DialogSetting.DialogCallback() {
            @Override
            public void onDialogConfirmLeftClick(final String name, final String value) {
                SettingData data = mSettingAdapter.getLstData().get(position);
                String message = getString(R.string.message_confirm_set_sensor_value);
                message = String.format(Locale.ENGLISH, message, data.getText());
                Utility.showAlertMessage(SettingActivity.this, message, new OnSelectListener() {
                    @Override
                    public void onSelect(AlertDialogFragment dialog, int which) {
                        dialog.dismiss();
                        switch (which) {
                            case AlertDialog.BUTTON_POSITIVE:
                                if (!checkHasConnectWithBluetooth()) return;
                                showProcessDialog();
                                mSettingHandler.value = value;
                                mSettingHandler.displayValue = name;
                                mSettingHandler.id = id;
                                mSettingHandler.pos = position;
                                mSettingHandler.type = typeValue;
                                mSettingHandler.createMessage(ACTION_SAVE_TO_SENSOR);
                                break;
                            default:
                                break;
                        }
                    }
                }, true);
            }
        });
        dialogSetting.show();
    }

    /**
     * Process setting value
     */
    public class SettingHandler extends Handler {
        /**
         * These fields hold one pending edit from the confirmation until the cloud sync, across
         * one or two BLE round trips, so only one save can be in flight without overwriting
         * another. clearInfo resets every field except type. The handler is created in initView
         * with the no-argument constructor, so it handles messages on that thread's looper.
         */
        private SettingObject.SettingType type;
        private String value;
        private String displayValue;
        private int id;
        private int pos;

        private void clearInfo() {
            displayValue = null;
            value = null;
            id = -1;
            pos = -1;
        }

        /**
         * The action code goes in the data bundle under key_setting_data rather than in msg.what.
         * sendMessage queues the message, so it is always handled after the caller returns.
         */
        private void createMessage(int status) {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            msg.setData(bundle);
            bundle.putInt("key_setting_data", status);
            sendMessage(msg);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            if (bundle == null) {
                return;
            }
            // getInt returns 0 for a missing key, which matches no action and falls through to
            // default.
            int action = bundle.getInt("key_setting_data");
            switch (action) {
                case ACTION_SAVE_TO_SENSOR:
                    // Setting mode is turned on before the write so that the following
                    // TIME_INFORMATION and disconnect events count as part of this save.
                    mIsSettinMode = true;
                    SaveSettingStatus status = writeInformationToSensor(type, value);
                    if (status == SaveSettingStatus.FAIL) {
                        Utility.showAlertMessage(SettingActivity.this, getString(R.string.message_not_connect_bluetooth_device));
                        hideProcessSetting();
                    } else if (status == SaveSettingStatus.ERROR) {
                        hideProcessSetting();
                    }
                    break;
                case ACTION_SAVE_TO_CLOUD:
                    // Uses the fields stored at confirmation time, because this runs only after
                    // the sensor acknowledged the write.
                    synDataToServer(value, displayValue, id, pos);
                    break;
                case ACTION_CANNOT_CONNECT_TO_SENSOR:
                    Utility.showAlertMessage(SettingActivity.this, getString(R.string.message_not_connect_bluetooth_device));
                    updateCannotConnectToSensor();
                    break;
                case ACTION_REMOVE_PUSH_NOTIFICATION:
                case ACTION_REMOVE_SENSOR_INFOMATION:
                case ACTION_REMOVE_SENSOR_DELETE_FINISH:
                default:
                    break;
            }
        }

    }

    /**
     * Removes an owner's device as a message loop. For the user ID at the head of listUserChildID,
     * it fetches that user's installations and removes the sensor's push channel from each in
     * turn, then drops the ID and moves on. When no IDs remain, it removes every collected user
     * from the role, deletes the sensor_management row and clears local data. Each step posts the
     * next message from the previous cloud callback.
     */
    public class RemoveDeviceHandler extends Handler {

        public NCMBRole role;
        List<String> listUserChildID = new ArrayList<String>();
        List<NCMBUser> listNCMBUser = new ArrayList<NCMBUser>();
        List<NCMBInstallation> listInstallationChildUser = new ArrayList<NCMBInstallation>();

        /**
         * Same bundle scheme as SettingHandler, but under the key key_remove_sensor.
         */
        private void createMessage(int status) {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            msg.setData(bundle);
            bundle.putInt("key_remove_sensor", status);
            sendMessage(msg);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            if (bundle == null) {
                return;
            }
            int action = bundle.getInt("key_remove_sensor");

            switch (action) {
                case ACTION_REMOVE_PUSH_NOTIFICATION:    // remove chanel
                    // The head of the list is the user being processed. It stays at index 0 until
                    // all its installations are done, because the CHILD branch reads index 0
                    // again.
                    if (listUserChildID.size() > 0) { // next child user
                        final String userChild = listUserChildID.get(0);
                        NCMBUser user = new NCMBUser();
                        try {
                            // A failed setObjectId is only printed; the user object still joins
                            // listNCMBUser for removal from the role.
                            user.setObjectId(userChild);
                        } catch (NCMBException e) {
                            e.printStackTrace();
                        }
                        listNCMBUser.add(user);
                        NiftyCloudHelper.getInstallationUser(userChild, new FindCallback<NCMBInstallation>() {
                            @Override
                            public void done(List<NCMBInstallation> installationList, NCMBException e) {
                                // A lookup error or an empty installation list skips this user's
                                // channel removal, but the user stays in listNCMBUser.
                                if (e == null && installationList.size() > 0) {
                                    listInstallationChildUser = installationList;
                                    createMessage(ACTION_REMOVE_PUSH_NOTIFICATION_CHILD);
                                } else {
                                    listUserChildID.remove(0);
                                    createMessage(ACTION_REMOVE_PUSH_NOTIFICATION);
                                }
                            }
                        });
                    } else { // all child users processed
                        createMessage(ACTION_REMOVE_SENSOR_INFOMATION);
                    }
                    break;

                case ACTION_REMOVE_SENSOR_INFOMATION:
                    // Users leave the role first. The cloud sensor row is deleted only if that
                    // succeeds, and local cleanup happens only after both succeed.
                    role.removeUserInBackground(listNCMBUser, new DoneCallback() {
                        @Override
                        public void done(NCMBException e) {
                            if (e == null) {
                                mSensorManager.deleteObjectInBackground(new DoneCallback() {
                                    @Override
                                    public void done(NCMBException e) {
                                        if (e == null) {
                                            moveToNextScreenAfterDelete();
                                        } else {
                                            Utility.showAlertMessage(SettingActivity.this, getString(R.string.message_error_server));
                                            hideProcessSetting();
                                        }
                                    }
                                });
                            } else {
                                Utility.showAlertMessage(SettingActivity.this, getString(R.string.message_error_server));
                                hideProcessSetting();
                            }

                        }
                    });
                    break;
                case ACTION_REMOVE_PUSH_NOTIFICATION_CHILD:
                    if (listInstallationChildUser.size() > 0) {
                        // Handles one installation per message: the head is taken and removed, its
                        // channel is removed, and CHILD is posted again. A failed removal is only
                        // logged and the loop continues.
                        final String userId = listUserChildID.get(0);
                        final NCMBInstallation installation = listInstallationChildUser.get(0);
                        listInstallationChildUser.remove(0);
                        PushNotificationHelper.getInstance(SettingActivity.this)
                                .removeChanel(mSetting.getSensorId(),
                                        userId, installation, true, new DoneCallback() {
                                            @Override
                                            public void done(NCMBException e) {
                                                if (e != null) {
                                                    ShowLog.showLogDebug(TAG, "remove chanelFail");
                                                }
                                                createMessage(ACTION_REMOVE_PUSH_NOTIFICATION_CHILD);
                                            }
                                        });
                    } else {
                        // With no installations left, this user is done and the loop returns for
                        // the next user ID.
                        listUserChildID.remove(0);
                        createMessage(ACTION_REMOVE_PUSH_NOTIFICATION);
                    }
                    break;
            }
        }
    }

    /**
     * Delete local sensor data and move to the next screen
     */
    public void moveToNextScreenAfterDelete() {
        // Local rows are deleted on a new thread, and any database exception is swallowed so the
        // app cache and cloud user-list updates still run. After the final alert, the screen
        // checks whether any device-setting rows remain. If none remain, NewSensorActivity opens
        // as a fresh task; otherwise this screen closes and the dashboard is flagged to reload.
        try {
            final long timeDelete =   System.currentTimeMillis() ;
            new Thread() {
                @Override
                public void run() {
                    try {
                        getDB().delete(mSetting);
                        getDB().delete(DBMeasureData.class, DBMeasureDataDao.Properties.SensorId.eq(mSensorID));
                        getDB().delete(DBEventManagement.class, DBEventManagementDao.Properties.SensorId.eq(mSensorID));
                        getDB().delete(DBGraph.class,DBGraphDao.Properties.SensorId.eq(mSensorID));
                    } catch (Exception ex) {

                    }
                    ShowLog.showLogDebug("Delete", "moveToNextScreenAfterDelete: " + String.valueOf(System.currentTimeMillis() - timeDelete));
                    ProjectApplication.mInstance.removeDevice(mSetting.getSensorId());
                    // The callback's exception is not checked, so the success alert shows even if
                    // the user-table update failed.
                    NiftyCloudHelper.updateListDeviceOnUserTable(mSensorID, new DoneCallback() {
                        @Override
                        public void done(NCMBException e) {
                            hideProcessDialog();
                            Utility.showAlertMessage(SettingActivity.this, getString(R.string.message_delete_sensor_success), new OnSelectListener() {
                                @Override
                                public void onSelect(AlertDialogFragment dialog, int which) {
                                    dialog.dismiss();
                                    List<DBDeviceSetting> lst = getDB().getListObject(DBDeviceSetting.class, null);
                                    if (lst.size() == 0) {
                                        Intent onboardActivity = new Intent(SettingActivity.this, NewSensorActivity.class);
                                        onboardActivity.putExtra("type_main_page_screen", 1);
                                        onboardActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(onboardActivity);
                                        finishActivity();
                                        mIsSettinMode = false;
                                    } else {
                                        finishActivity();
                                        ProjectApplication.isReloadDashboard = true;
                                    }
                                    mIsSettinMode = false;
                                }
                            });
                        }
                    }, false);
                }
            }.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Remove device from cloud
     */
    private void removeDevice() {
        // The role is looked up by sensor ID. An owner (mPermissionWrite) removes every ACL user;
        // a shared user removes only itself.
        NiftyCloudHelper.getRole(mSetting.getSensorId(), new NiftyCloudHelper.GetRoleIDCallBack() {
            @Override
            public void onSuccess(final NCMBRole role) {
                try {
                    // check permission for remove
                    if (mPermissionWrite) {
                        // ACL keys containing "*" are skipped, and every other key is treated as a
                        // user ID. For example, the keys "*" and "abc" give the list ["abc"].
                        Iterator<String> acls = NiftyCloudHelper.parseAclToJson(mSensorManager.getAcl()).keys();
                        List<String> listUser = new ArrayList<String>();
                        while (acls.hasNext()) {
                            String row = acls.next();
                            if (row.contains("*")) continue;
                            listUser.add(row);
                        }
                        mRemoveDeviceHandler = new RemoveDeviceHandler();
                        mRemoveDeviceHandler.role = role;
                        mRemoveDeviceHandler.listUserChildID = listUser;
                        mRemoveDeviceHandler.createMessage(ACTION_REMOVE_PUSH_NOTIFICATION);
                    } else { // remove user current in ncmb role and sensor management
                        // This is the shared-user path. It leaves the role, drops its own
                        // permission from the ACL and saves the cloud row, then unsubscribes this
                        // installation's channel before local cleanup. A failure before the
                        // channel step stops the chain and ends setting mode.
                        List<NCMBUser> listUsers = new ArrayList<>();
                        NCMBUser currentUser = new NCMBUser();
                        currentUser.setObjectId(getLoginUser().getObjectId());
                        listUsers.add(currentUser);
                        role.removeUserInBackground(listUsers, new DoneCallback() {
                            @Override
                            public void done(NCMBException e) {
                                if (e != null) {
                                    mIsSettinMode = false;
                                    hideProcessDialog();
                                    Utility.showAlertMessage(SettingActivity.this, getString(R.string.message_error_server));
                                    return;
                                }
                                NCMBAcl acl = mSensorManager.getAcl(); // remove permission from acl
                                acl.removePermission(NCMBUser.getCurrentUser().getObjectId());
                                // A failed setAcl is only printed; the save still runs.
                                try {
                                    mSensorManager.setAcl(acl);
                                } catch (NCMBException e1) {
                                    e1.printStackTrace();
                                }
                                mSensorManager.saveInBackground(new DoneCallback() {
                                    @Override
                                    public void done(NCMBException e) {
                                        if (e == null) {
                                            PushNotificationHelper.getInstance(SettingActivity.this).removeChanel(mSetting.getSensorId(),
                                                    NCMBUser.getCurrentUser().getObjectId(),
                                                    NCMBInstallation.getCurrentInstallation(), true, new DoneCallback() {
                                                        @Override
                                                        public void done(NCMBException e) {
                                                            if (e != null) {
                                                                ShowLog.showLogDebug(TAG, "remove chanelFail");
                                                            }
                                                            moveToNextScreenAfterDelete();
                                                        }
                                                    });
                                        } else {
                                            mIsSettinMode = false;
                                            hideProcessDialog();
                                            Utility.showAlertMessage(SettingActivity.this, getString(R.string.message_error_server));
                                        }
                                    }
                                });
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any exception in the synchronous part, such as ACL parsing, ends the flow
                    // with the server-error alert.
                    mIsSettinMode = false;
                    Utility.showAlertMessage(SettingActivity.this, getString(R.string.message_error_server));
                    hideProcessDialog();
                }
            }

            @Override
            public void onFail(NCMBException e) {
                // A failed role lookup shows the server error and closes the progress dialog.
                Utility.showAlertMessage(SettingActivity.this, getString(R.string.message_error_server));
                hideProcessDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        int typeImage;

        // Only successful picks with code 100 or 101 continue, and the code decides which image
        // type is uploaded. If resolving the picked URI to a path throws, the generic failure
        // alert is shown.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 100:
                typeImage = 0;
                break;
            case 101:
                typeImage = 1;
                break;
            default:
                return;
        }
        try {
            String picturePath = FileUtility.getPathFromUri(this, intent.getData());
            prepareDataForModifyImage(true, picturePath, typeImage);

        } catch (Exception ex) {
            ex.printStackTrace();
            Utility.showAlertMessage(SettingActivity.this, getString(R.string.text_fail));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // When permission is granted for either image code, the picker is reopened with that same
        // code so that onActivityResult routes the result correctly.
        if ((requestCode == 100 ||
                requestCode == 101) && (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            Intent intentPick = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intentPick.setType("image/*");
            startActivityForResult(intentPick, requestCode);
        }
    }

    /**
     * Upload file to cloud storage
     */
    private void uploadImageToCloud(final String picturePath, final int typeImage) {
        // Runs on the worker thread started by prepareDataForModifyImage. The cloud file name is
        // the sensor ID, "_", the current user's object ID, the type's format constant and the
        // original extension; a path ending ".../p.jpg" contributes "jpg". The image is first
        // scaled into a local file, and a null result stops the flow.
        final String valueSetted = getString(R.string.text_setting_configured);
        String fileType = typeImage == 0 ? Constant.FORMT_SENSOR_IMAGE_NORMAL : Constant.FORMT_SENSOR_IMAGE_ALERT;
        String fileName = mSetting.getSensorId() + "_" +
                NCMBUser.getCurrentUser().getObjectId()
                + fileType + picturePath.substring(picturePath.lastIndexOf(".") + 1);

        final String fileLocalImage = FileUtility.scaleImageExportToFile(SettingActivity.this, picturePath, fileName);
        if (fileLocalImage == null) {
            hideProcessSetting();
            Utility.showAlertMessage(SettingActivity.this, getString(R.string.text_fail));
            return;
        }
        // After the upload, the cloud sensor record is updated with the new name. On success, the
        // scaled file is copied into the app image folder under the same name unless it is already
        // there. The dashboard is then flagged to reload this sensor's image, and the row shows
        // configured.
        NiftyCloudHelper.uploadImageFileToCloud(fileName, fileLocalImage, new DoneCallback() {
            @Override
            public void done(NCMBException e) {
                if (e == null) {
                    try {
                        ShowLog.showLogDebug("uploadFileToCloud sensor id", mSetting.getSensorId());
                        ShowLog.showLogDebug("uploadFileToCloud object id", mSensorManager.getObjectId());
                        DatabaseManager.getInstance(SettingActivity.this).syncImageSensorToCloud(mSetting,
                                mSensorManager, fileName, typeImage, new DatabaseManager.SyncCloudListener() {
                                    @Override
                                    public void syncUpdate(float percent1) {

                                    }

                                    @Override
                                    public void syncSuccess() {

                                        long timeCopy = System.currentTimeMillis();
                                        String fileSave = Utility.getImageFolder(SettingActivity.this) + File.separator +
                                                fileName;
                                        if (!TextUtils.equals(fileSave, fileLocalImage)) {
                                            FileUtility.copyFile(fileLocalImage, fileSave);
                                            ShowLog.showLogDebug("Time copy file", " : " + String.valueOf(System.currentTimeMillis() - timeCopy));
                                        }
                                        ProjectApplication.mInstance.isReloadSensorImageDashboard.put(mSensorID, true);
                                        mSettingAdapter.getLstData().get(mPositionItemUploadImage).setNameDisplay(valueSetted);
                                        mSettingAdapter.notifyItemChanged(mPositionItemUploadImage);
                                        hideProcessSetting();
                                    }

                                    @Override
                                    public void syncFail() {
                                        hideProcessSetting();
                                        Utility.showAlertMessage(SettingActivity.this, getString(R.string.text_fail));
                                    }
                                });
                    } catch (Exception ex) {
                        hideProcessSetting();
                        Utility.showAlertMessage(SettingActivity.this, getString(R.string.text_fail));
                        ex.printStackTrace();
                    }
                } else {

                    hideProcessSetting();
                    Utility.showAlertMessage(SettingActivity.this, getString(R.string.text_fail));
                    ShowLog.showLogDebug("DevBeta exception", "" + e.toString());
                }
            }
        });
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_setting;
    }


    @Override
    protected void onStop() {
        // Unregistering here pairs with the guarded register in onResume.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Both handler references are cleared before the base class destroys the activity.
        mSettingHandler = null;
        mRemoveDeviceHandler = null;
        super.onDestroy();
    }

    /**
     * A single result flag; false means the cloud sensor row could not be obtained.
     */
    interface CallBackAction {
        void onSuccess(boolean isSuccess);
    }

    /**
     * Get sensor management model
     */
    public void getSensorManagement(final CallBackAction callBackAction) {
        // After the first successful fetch the row is cached, so later calls return at once and
        // run the callback synchronously.
        if (mSensorManager != null) {
            callBackAction.onSuccess(true);
            return;
        }
        NiftyCloudHelper.getSensorManagementWithListSensor(new NiftyCloudHelper.GetSensorUserIDCallBack() {
            @Override
            public void onSuccess(List<NCMBObject> objectList) {

                // The first returned object is used. A null or empty list reports false without an
                // alert, while onFail also shows the server error.
                if (objectList == null || objectList.size() == 0) {
                    callBackAction.onSuccess(false);
                } else {
                    mSensorManager = objectList.get(0);
                    callBackAction.onSuccess(true);
                }
            }

            @Override
            public void onFail(NCMBException ex) {
                callBackAction.onSuccess(false);
                Utility.showAlertMessage(SettingActivity.this, getString(R.string.message_error_server));
            }
        }, mSensorID);


    }


    /**
     * Setting mode is turned on first so that the disconnect and watchdog handlers leave the
     * dialog up.
     */
    void showProcessDialogSetting() {
        mIsSettinMode = true;
        showProcessDialog();
    }

    /**
     * Checks the network, enters setting mode with the progress dialog, and fetches the cloud row.
     * The upload or delete then runs on a new thread. Every failure ends through
     * hideProcessSetting, which also leaves setting mode.
     */
    private void prepareDataForModifyImage(final boolean isUpload, final String picturePath, final int typeImage) {
        if (!checkNetWork()) return;
        showProcessDialogSetting();
        getSensorManagement(new CallBackAction() {
            @Override
            public void onSuccess(boolean isSuccess) {
                if (isSuccess) {
                    new Thread() {
                        @Override
                        public void run() {
                            if (isUpload) {
                                uploadImageToCloud(picturePath, typeImage);
                            } else {
                                deleteImageSensor(typeImage);
                            }
                        }
                    }.start();
                } else {
                    hideProcessSetting();
                }
            }
        });
    }


    /**
     * Delete sensor image
     *
     * @param typeImage 0 - normal time image, otherwise warning time image
     */
    private void deleteImageSensor(final int typeImage) {
        // Deletes the cloud file named in the local row, then clears the image on the cloud sensor
        // record by passing an empty name. Only after that succeeds is the local row cleared and
        // saved, the list row reset to unset, and the dashboard image flagged to reload.
        final String value = getString(R.string.text_setting_unset);
        String fileName = typeImage == 0 ? mSetting.getNormalTimeImage() : mSetting.getWarningTimeImage();

        NiftyCloudHelper.deleteFileInCloud(fileName, new NiftyCloudHelper.UploadFileCallBack() {
            @Override
            public void onSuccess() {
                try {
                    DatabaseManager.getInstance(SettingActivity.this).syncImageSensorToCloud(mSetting, mSensorManager, "",
                            typeImage, new DatabaseManager.SyncCloudListener() {
                                @Override
                                public void syncUpdate(float percent1) {
                                }

                                @Override
                                public void syncSuccess() {
                                    if (typeImage == 0) {
                                        mSetting.setNormalTimeImage("");
                                    } else {
                                        mSetting.setWarningTimeImage("");
                                    }
                                    try {
                                        getDB().update(mSetting);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    mSettingAdapter.getLstData().get(mPositionItemUploadImage).setNameDisplay(value);
                                    mSettingAdapter.notifyItemChanged(mPositionItemUploadImage);
                                    ProjectApplication.mInstance.isReloadSensorImageDashboard.put(mSensorID, true);
                                    hideProcessSetting();
                                    if (typeImage == 0) {
                                        Utility.showAlertMessage(SettingActivity.this, getString(R.string.message_delete_image_sensor_normal_success));
                                    } else {
                                        Utility.showAlertMessage(SettingActivity.this, getString(R.string.message_delete_image_sensor_alert_success));

                                    }
                                }

                                @Override
                                public void syncFail() {
                                    Utility.showAlertMessage(SettingActivity.this, getString(R.string.message_error_server));
                                    hideProcessSetting();

                                }
                            });
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Utility.showAlertMessage(SettingActivity.this, getString(R.string.message_error_server));
                    hideProcessSetting();
                }
            }

            @Override
            public void onFail() {
                Utility.showAlertMessage(SettingActivity.this, getString(R.string.message_error_server));
                hideProcessSetting();
            }
        });
    }


    /**
     * Hide progress dialog and leave setting mode
     */
    void hideProcessSetting() {
        // Pairs with showProcessDialogSetting. Both steps are needed, or later disconnects would
        // still be treated as part of a save.
        hideProcessDialog();
        mIsSettinMode = false;
    }

    /**
     * Sync installation location to sensor management
     */
    public void syncDataToSensorManagement(final String displayValue, final int id, final int position) {
        // Writes the rename through a new NCMBObject that carries the cached row's object ID and
        // ACL. The database row and the list label are updated only after the cloud save succeeds.
        // The 10-character limit is checked earlier, in showDialogInput.
        if (!checkNetWork()) return;
        showProcessDialog();
        getSensorManagement(new CallBackAction() {
            @Override
            public void onSuccess(boolean isSuccess) {
                if (isSuccess) {
                    NCMBObject object = new NCMBObject("sensor_management");
                    try {
                        object.setObjectId(mSensorManager.getObjectId());
                        object.setAcl(mSensorManager.getAcl());
                        switch (id) {

                            case R.id.setting_install_location:
                                object.put("label", displayValue);
                                mSetting.setDeviceName(displayValue);
                                break;
                        }
                    } catch (NCMBException e) {
                        e.printStackTrace();
                    }
                    object.saveInBackground(new DoneCallback() {
                        @Override
                        public void done(NCMBException e) {
                            if (e == null) {
                                try {
                                    getDB().update(mSetting);
                                    mSettingAdapter.getLstData().get(position).setNameDisplay(displayValue);
                                    mSettingAdapter.notifyItemChanged(position);
                                    ProjectApplication.isReloadDashboard = true;
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    Utility.showAlertMessage(SettingActivity.this, getString(R.string.text_fail));
                                }
                            } else {
                                Utility.showAlertMessage(SettingActivity.this, getString(R.string.message_error_server));
                            }
                            hideProcessDialog();
                        }
                    });
                } else {
                    hideProcessDialog();
                }
            }
        });
    }

    /**
     * Sync threshold setting to server
     */
    public void synDataToServer(String editedValue, String editedDisplayValue, int idSetting, int position) {

        // Last step of a threshold save. The local row and list label are updated before the cloud
        // save, so a failed or skipped cloud save still leaves the new value on this device. The
        // ThresholdManagement object reuses the local row's object ID and its stored ACL string.
        NCMBObject object = new NCMBObject("ThresholdManagement");
        try {
            object.setObjectId(mSetting.getObjectId());
            object.put("sensorId", mSetting.getSensorId());
            object.setAcl(NiftyCloudHelper.parseStringToAcl(mSetting.getAcl()));
            switch (idSetting) {
                case R.id.setting_temperature_upper_limit:
                    mSetting.setTemperatureMax(editedValue);
                    object.put("temperatureMax", editedValue);
                    break;
                case R.id.setting_temperature_lower_limit:
                    mSetting.setTemperatureMin(editedValue);
                    object.put("temperatureMin", editedValue);
                    break;
                case R.id.setting_humidity_upper_limit:
                    mSetting.setHumidityMax(editedValue);
                    object.put("humidityMax", editedValue);
                    break;
                case R.id.setting_humidity_lower_limit:
                    mSetting.setHumidityMin(editedValue);
                    object.put("humidityMin", editedValue);
                    break;
                case R.id.setting_measurement_interval:
                    mSetting.setMeasurementInterval(editedValue);
                    // Changing the interval also resets the page number to 0 and the page line to
                    // -1, both locally and in the cloud.
                    mSetting.setPageNumber(0);
                    mSetting.setPageLine(-1);
                    object.put("measurementInterval", editedValue);
                    object.put("pageNumber", 0);
                    object.put("pageLine", -1);
                    break;
                case R.id.setting_sound_pressure:
                    mSetting.setNoise(editedValue);
                    object.put("noiseMax", editedValue);
                    break;
                case R.id.setting_uv_index:
                    mSetting.setUvMax(editedValue);
                    object.put("uvMax", editedValue);
                    break;
                case R.id.setting_discomfort_upper:
                    mSetting.setTemperatureHumidityMax(editedValue);
                    object.put("temperatureHumidityMax", editedValue);
                    break;
                case R.id.setting_discomfort_lower:
                    mSetting.setTemperatureHumidityMin(editedValue);
                    object.put("temperatureHumidityMin", editedValue);
                    break;
                case R.id.setting_heat_stroke_risk:
                    mSetting.setHeatStroke(editedValue);
                    object.put("heatstrokeLimit", editedValue);
                    break;
                default:
                    break;
            }
            getDB().update(mSetting);
            mSettingAdapter.getLstData().get(position).setNameDisplay(editedDisplayValue);
            mSettingAdapter.notifyItemChanged(position);
        } catch (Exception ex) {
            ex.printStackTrace();
            Utility.showAlertMessage(SettingActivity.this, getString(R.string.text_fail));
            hideProcessSetting();
            mSettingHandler.clearInfo();
            return;
        }
        // Without a network the cloud save is skipped entirely, but the local change stays.
        if (!checkNetWork()) {
            hideProcessSetting();
            mSettingHandler.clearInfo();
            return;
        }
        // Update to ncmb threshold management
        object.saveInBackground(new DoneCallback() {
            @Override
            public void done(NCMBException e) {
                if (e != null) {
                    Utility.showAlertMessage(SettingActivity.this, getString(R.string.message_error_server));
                }
                // Setting mode ends and the pending edit is cleared whether or not the save
                // succeeded.
                hideProcessSetting();
                mSettingHandler.clearInfo();
            }
        });
    }


    /**
     * Share sensor
     */
    private void shareMail(final String mail) {
        // Looks up the account by mail address; both callbacks close the progress dialog. No match
        // sends an invitation by mail. A match that this sensor's role already lets read shows
        // already shared; any other match is invited.
        NiftyCloudHelper.getSensorByMail(mail, new NiftyCloudHelper.GetSensorIDCallBack() {
            @Override
            public void onSuccess(NCMBObject obj) {
                hideProcessDialog();
                if (obj == null) { // not found -> popup send mail
                    showDialogSendMail(mail);
                } else { // check permission of this sensor
                    boolean isPermission = obj.getAcl().getRoleAccess(mSetting.getSensorId()).readable;
                    if (isPermission) { // already shared -> show message
                        Utility.showAlertMessage(SettingActivity.this, getString(R.string.message_sensor_existed));
                    } else { // not shared yet -> popup send mail
                        showDialogSendMail(mail);
                    }
                }
            }

            @Override
            public void onFail(NCMBException ex) {
                Utility.showAlertMessage(SettingActivity.this, getString(R.string.message_error_server));
                hideProcessDialog();
            }
        });

    }


    /**
     * Send mail
     */
    public void showDialogSendMail(final String mail) {
        // Reads mSensorManager, which the share flow loads through getSensorManagement before
        // reaching here.
        MailHelper mailHelper = new MailHelper(this, mail);
        mailHelper.setSensorObjectId(mSensorManager.getObjectId());
        mailHelper.open();
    }

    /**
     * Show input dialog for a setting item
     */
    public void showDialogInput(String title, String message, String messageSmall, final int position, final int Id) {
        // Shows a type 1 input dialog in which only the right button acts. A rename is prefilled
        // with the current name and rejects more than 10 characters. Share checks the address with
        // checkEmailAllFormat, which returns 0 when it is valid or a string resource ID for the
        // alert. A valid address is written into the row before the network check.
        final DialogInput dialogInput = new DialogInput(this);
        dialogInput.setTitle(title);
        dialogInput.setMessage(message);
        dialogInput.setType(1);
        dialogInput.setLeftButtonText(getString(R.string.cancel));
        dialogInput.setRightButtonText(getString(R.string.text_ok));
        if (Id == R.id.setting_install_location) {
            dialogInput.setInputText(mSetting.getDeviceName());
        } else {
            dialogInput.setInputText("");
        }
        if (messageSmall != null) {
            dialogInput.setMessageSmall(messageSmall);
        }

        dialogInput.setOKButtonText(getString(R.string.text_ok));

        dialogInput.setCallback(new DialogInput.DialogCallback() {
            @Override
            public void onDialogRightClick(final EditText input) {
                switch (Id) {

                    case R.id.setting_install_location:
                        if (input.getText().toString().length() > 10) {
                            Utility.showAlertMessage(SettingActivity.this, getString(R.string.text_message_name_over_10));
                        } else {
                            syncDataToSensorManagement(input.getText().toString(), Id, position);
                        }
                        break;

                    case R.id.setting_share_equipment:
                        int valueCode = Utility.checkEmailAllFormat(input.getText().toString());
                        if (valueCode == 0) {
                            mSettingAdapter.getLstData().get(position).setNameDisplay(input.getText().toString());
                            mSettingAdapter.notifyItemChanged(position);
                            if (!checkNetWork()) return;
                            showProcessDialog();
                            getSensorManagement(new CallBackAction() {
                                @Override
                                public void onSuccess(boolean isSuccess) {
                                    if (isSuccess) {
                                        shareMail(input.getText().toString());
                                    } else {
                                        hideProcessDialog();
                                    }
                                }
                            });
                        } else {
                            Utility.showAlertMessage(SettingActivity.this, getString(valueCode));
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onDialogLeftClick(EditText input) {

            }

            @Override
            public void onDialogConfirmOKClick(EditText input) {

            }
        });
        dialogInput.show();
    }

    private void forceUpdateCloudPageLine() {
        // Needs a network and a scan result for this sensor. The page number and row info come
        // from the scan data and are stored as strings on the cloud threshold row. save() blocks
        // inside the find callback.
        if (!checkNetWork()) return;
        if (mBluetoothCurrent == null) return;
        showProcessDialog();
        NiftyCloudHelper.getSensorByIDThreshold(mSensorID, new FindCallback<NCMBObject>() {
            @Override
            public void done(List<NCMBObject> objects, NCMBException e) {
                if (e != null || objects == null || objects.size() <= 0) {
                    Utility.showAlertMessage(SettingActivity.this, getString(R.string.reset_page_failed));
                    hideProcessDialog();
                    return;
                }

                NCMBObject object = objects.get(0);
                int pageNumberCould = mBluetoothCurrent.getScanData().getPageInfo();
                int rowInfo = mBluetoothCurrent.getScanData().getRowInfo();
                try {
                    object.put("pageNumber", String.valueOf(pageNumberCould));
                    object.put("pageLine", String.valueOf(rowInfo));
                } catch (NCMBException e1) {
                    e1.printStackTrace();
                }
                try {
                    object.save();
                    Utility.showAlertMessage(SettingActivity.this, getString(R.string.reset_page_completed));
                } catch (NCMBException e1) {
                    Utility.showAlertMessage(SettingActivity.this, getString(R.string.reset_page_failed));
                }
                hideProcessDialog();
            }
        });
    }


    /**
     * Get version of sensor from cloud.
     */
    private void getCloudSensorVersion() {
        // Stays silent on any lookup error, and a null sensorVersion leaves the row unchanged.
        NiftyCloudHelper.getSensorByIDThreshold(mSensorID, new FindCallback<NCMBObject>() {
            @Override
            public void done(List<NCMBObject> objects, NCMBException e) {
                if (e != null || objects == null || objects.size() <= 0) {
                    return;
                }
                NCMBObject obj = objects.get(0);
                mSensorVersion = obj.getString("sensorVersion");
                if (mSensorVersion != null) {
                    int posVersion = mSettingAdapter.getPos(R.id.setting_header_version);
                    SettingData itemVersion = (SettingData) mSettingAdapter.getData().get(posVersion);
                    itemVersion.setVersion(mSensorVersion);
                    mSettingAdapter.notifyItemChanged(posVersion);
                }
            }
        });
    }

    /**
     * Update Cloud sensor version.
     */
    private void updateUISensorVerion() {
        // Shows the version read from the sensor, then writes it to the cloud threshold row;
        // lookup and save errors are ignored.
        int posVersion = mSettingAdapter.getPos(R.id.setting_header_version);
        SettingData itemVersion = (SettingData) mSettingAdapter.getData().get(posVersion);
        itemVersion.setVersion(mSensorVersion);
        mSettingAdapter.notifyItemChanged(posVersion);
        NiftyCloudHelper.getSensorByIDThreshold(mSensorID, new FindCallback<NCMBObject>() {
            @Override
            public void done(List<NCMBObject> objects, NCMBException e) {
                if (objects != null && objects.size() > 0) {
                    NCMBObject obj = objects.get(0);
                    try {
                        obj.put("sensorVersion", mSensorVersion);
                        obj.save();
                    } catch (NCMBException ee) {

                    }
                }
            }
        });
    }

    void updateCannotConnectToSensor() {
        // After a failed write, refreshes the version label from the cloud copy.
        hideProcessDialog();
        getCloudSensorVersion();
    }

    /**
     * Check version of sensor with server
     *
     * @param isPressUpdate true - if press update => always goto next update process firmware.
     */
    private void checkVersionFirmwareSensor(final boolean isPressUpdate) {
        // Needs both Bluetooth and network. Versions are compared as integers: with the sensor at
        // 3 and the cloud at 5, the firmware file name is stored. If update was not pressed, the
        // firmware row is only marked new. If it was pressed, LATEST_DATA is read so the battery
        // check decides whether updateFirmware runs. An equal or newer sensor version shows a
        // message only when pressed, and the dialog closes in every branch.
        if (!checkStatusBluetoothAndNetWork()) return;
        NiftyCloudHelper.getFirmwareNewest(new NiftyCloudHelper.GetSensorUserIDCallBack() {
            @Override
            public void onSuccess(List<NCMBObject> objectList) {
                NCMBObject obj = objectList.get(0);
                int mFirmwareVersionCloud = obj.getInt("firmwareVersion");
                ShowLog.showLogDebug("DevBeta", "----mFirmwareVersionCloud = " + mFirmwareVersionCloud);
                ShowLog.showLogDebug("DevBeta", "----currentVersion = " + mCurrentVersionSensor);

                if (mCurrentVersionSensor < mFirmwareVersionCloud) {
                    mUpdateFirmwareFileName = obj.getString("firmwareFile");
                    ShowLog.showLogDebug("DevBeta", "----update firmware version-----");
                    if (!isPressUpdate) {
                        int pos = mSettingAdapter.getPos(R.id.setting_update_firmware);
                        SettingData itemVersion = (SettingData) mSettingAdapter.getData().get(pos);
                        itemVersion.setIsNew(true);
                        mSettingAdapter.notifyItemChanged(pos);
                    } else {
                        mBluetoothSettingServices.readServices(
                                BluetoothConstant.ServiceAllSensor.ALL_SENSOR_SERVICE,
                                BluetoothConstant.ServiceAllSensor.LATEST_DATA);
                    }
                } else {
                    if (isPressUpdate) {
                        Utility.showAlertMessage(SettingActivity.this,
                                getString(R.string.message_current_version_is_newest));
                    }
                }
                hideProcessDialog();
            }

            @Override
            public void onFail(NCMBException e) {
                hideProcessDialog();
            }
        });
    }

    /**
     * Update firmware
     */
    private void updateFirmware() {
        // Asks for confirmation first. The firmware file must resolve inside the external files
        // folder. If the file exists, DFU starts at once; otherwise it is downloaded and DFU
        // starts after the download. DFU targets the current sensor's address, with the fixed
        // Bluetooth name and keep-bond turned off.
        Utility.showConfirmMessage(SettingActivity.this,
                getString(R.string.message_confirm_update_firmware), new OnSelectListener() {
                    @Override
                    public void onSelect(AlertDialogFragment dialog, int which) {
                        switch (which) {
                            case AlertDialog.BUTTON_POSITIVE:
                                showPercentageDialog();
                                mIsUpdatingFirmWare = true;
                                final DfuServiceInitiator starter =
                                        new DfuServiceInitiator(mBluetoothCurrent.getBlueToothDevice().getDevice().getAddress())
                                                .setDeviceName(Constant.BLUETOOTH_NAME)
                                                .setKeepBond(false);
                                File file = new File(getExternalFilesDir(null).getAbsolutePath() + "/" + mUpdateFirmwareFileName);
                                // A file name that resolves outside the folder, for example
                                // through "..", fails the update before any download.
                                if (!isInsideFolder(getExternalFilesDir(null), file)) {
                                    hidePercentageDialog();
                                    mIsUpdatingFirmWare = false;
                                    Utility.showAlertMessage(SettingActivity.this, getString(R.string.message_update_firmware_fail));
                                    break;
                                }
                                ShowLog.showLogDebug("DevBeta", "---zip file path = " + file.getAbsolutePath());
                                if (file.exists()) {
                                    starter.setZip(file.getAbsolutePath());
                                    starter.start(SettingActivity.this, DfuService.class);
                                }
                                // Download firmware file from cloud
                                else {
                                    // The app ID defaults to the constant and is replaced by the
                                    // first client-management row's ID if that is non-empty. The
                                    // URL is the format string filled with that ID, followed by
                                    // the file name.
                                    String applicationId = Constant.APP_CLD_ID;
                                    List<DBClientManagement> lst =
                                            DatabaseManager.getInstance(SettingActivity.this).getListObject(DBClientManagement.class, null);
                                    if (lst != null && lst.size() > 0) {
                                        DBClientManagement clientManagement = lst.get(0);
                                        String applicationIdTemp = clientManagement.getApplicationId();
                                        if (applicationIdTemp != null && !applicationIdTemp.isEmpty()) {
                                            applicationId = applicationIdTemp;
                                        }
                                    }
                                    String urlFileDW = String.format(Locale.ENGLISH, Constant.DOWNLOAD_FIRMWARE_URL, applicationId)
                                            + mUpdateFirmwareFileName;

                                    new DownloadFileProcess(SettingActivity.this, urlFileDW, file.getAbsolutePath(),
                                            new BaseProcess.ProcessHandler() {
                                                @Override
                                                public void onFailure(String error) {
                                                    hidePercentageDialog();
                                                    mIsUpdatingFirmWare = false;
                                                    Utility.showAlertMessage(SettingActivity.this, getString(R.string.message_update_firmware_fail));
                                                }

                                                @Override
                                                public void onSuccess(String message) {
                                                    ShowLog.showLogDebug("DevBeta", "---Download file success----");
                                                    starter.setZip(file.getAbsolutePath());
                                                    starter.start(SettingActivity.this, DfuService.class);

                                                }

                                                @Override
                                                public void onUpdate(float percent) {

                                                }
                                            }).execute();
                                }

                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    @Override
    public void startScanBluetooth() {
        // The progress dialog is shown during the scan unless it is already visible.
        if (!isShowDialogProcess()) {
            showProcessDialog();
        }
        super.startScanBluetooth();
    }

    @Override
    public void stopScanBluetooth() {
        // Acts only while a scan is running, so repeated calls from the scan callback do nothing.
        // The push-notification status refresh runs only when a scan was actually stopped.
        if (mIsScanning) {
            hideProcessDialog();
            super.stopScanBluetooth();
            updateStatusPushNotification();
        }
    }

    @Override
    protected void scanEventWhenDetectIBeacon() {
        // A detected beacon restarts the scan through this class's override, which also shows the
        // progress dialog.
        super.scanEventWhenDetectIBeacon();
        startScanBluetooth();
    }


    /**
     * Compares canonical paths, so ".." and links are resolved first. The trailing separator stops
     * prefix matches: the folder "/d/files" accepts "/d/files/fw.zip" but not "/d/files2/fw.zip".
     * An IOException counts as outside.
     */
    private boolean isInsideFolder(File folder, File file) {
        try {
            String folderPath = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(folderPath);
        } catch (IOException e) {
            return false;
        }
    }

    private void showPercentageDialog() {
        // The dialog is created on demand. hidePercentageDialog sets the field to null, so each
        // update run gets a new dialog.
        if (mDialogPercentage == null) {
            mDialogPercentage = new DialogPercentage(SettingActivity.this);
        }
        mDialogPercentage.show();
    }

    private void hidePercentageDialog() {
        if (mDialogPercentage != null) {
            mDialogPercentage.dismiss();
        }
        mDialogPercentage = null;
    }

    /**
     * Progress that arrives after the dialog has been closed is ignored.
     */
    private void setPercentageProgress(int percent) {
        if (mDialogPercentage != null) {
            mDialogPercentage.setProgress(percent);
        }
    }
}
