/*
 * Runs sensor registration as a series of fragments in one container, with a five-step page
 * indicator. A scan gathers advertised devices into a list kept unique by device id. Each found
 * device is then handed to FetchSensorThreadPool. The shared progress dialog's tag records which
 * step just finished, so its success callback can open the device list, open the naming step, or
 * schedule a delayed disconnect. Pairing connects to the chosen device, retries on disconnect up
 * to a fixed count, writes the current time once services are discovered, and treats that write's
 * confirmation as success; a 35-second timer reports failure otherwise. GATT events arrive through
 * EventBus while the screen is started, and are ignored unless the service tag matches this
 * screen.
 */
package jp.co.calralix.omron;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import jp.co.calralix.omron.bluetooth_library.BluetoothConstant;
import jp.co.calralix.omron.bluetooth_library.BluetoothScanModel;
import jp.co.calralix.omron.bluetooth_library.BluetoothSingleServices;
import jp.co.calralix.omron.commonlib.Constant;
import jp.co.calralix.omron.custom_view.PagingView;
import jp.co.calralix.omron.dao.DBDeviceSetting;
import jp.co.calralix.omron.dialog.CustomProgressDialog;
import jp.co.calralix.omron.main_fragments.AbstractFragment;
import jp.co.calralix.omron.main_fragments.fragment_new_sensor.FetchSensorThreadPool;
import jp.co.calralix.omron.main_fragments.fragment_new_sensor.FragmentFinishRegister;
import jp.co.calralix.omron.main_fragments.fragment_new_sensor.FragmentRegisterBluetoothName;
import jp.co.calralix.omron.main_fragments.fragment_new_sensor.FragmentScanBluetoothDevice;
import jp.co.calralix.omron.main_fragments.fragment_new_sensor.FragmentStartRegister;
import jp.co.calralix.omron.manager.BluetoothHelper;
import jp.co.calralix.omron.utils.ShowLog;
import jp.co.calralix.omron.utils.Utility;

import no.nordicsemi.android.support.v18.scanner.ScanResult;

/**
 * Add new sensor screen.
 */
public class NewSensorActivity extends AbstractActivity implements View.OnClickListener {

    /**
     * Set as the Bluetooth service tag during pairing; onEventMainThread handles events only when
     * the service tag equals it.
     */
    private final String TAG = NewSensorActivity.class.getSimpleName();


    /**
     * Tags stored on the progress dialog; its success callback compares against them to choose the
     * next step.
     */
    public static final String SCAN_DEVICE = "SCAN_DEVICE";
    public static final String CHECK_PAIRING = "CHECK_PAIRING";
    public static final String PARRING = "PARRING";

    /**
     * Cell count of the page indicator. gotoNextScreen moves it forward, and onBackPressed moves
     * it back.
     */
    private static final int MAX_PAGE_NEW_SENSOR = 5;
    // timeout to make pairing with BLE
    private static final int TIME_OUT = 35000;


    /**
     * Devices found in the current scan, unique by device id. The list is cleared when a new scan
     * starts and passed to the device list screen once fetching is done.
     */
    private ArrayList<BluetoothScanModel> mArrayBlueDevice;

    @BindView(R.id.pagingRegister)
    PagingView pagingRegister;

    //Dialog progress to handle make pairing with BLe
    private CustomProgressDialog mLoadingDialogCustom;

    private BluetoothScanModel mBluetoothSelected;
    /**
     * 1 when opened from login with no sensor stored, 2 when the intent has no extras, otherwise
     * the extra's value or 0.
     */
    private int typeScreen;//Type screen to process

    //Number of time retry after make connect with BTe fail
    private int mIsCountRetry = 0;
    // flag check ble connected
    private boolean mIsTrySuccess = false;

    // Sensors Added
    private List<DBDeviceSetting> sensorList;

    /**
     * Setting listener of thread scan BLE after thread finished
     */
    FetchSensorThreadPool.OnTaskFinishedListener listener = new FetchSensorThreadPool.OnTaskFinishedListener() {
        @Override
        public void onFinshed() {
            // When the pool reports it is done, the dialog is marked as a successful scan, so its
            // success callback opens the device list.
            ShowLog.showLogDebug("Scan", "scan end");
            mLoadingDialogCustom.setMessageOK(getString(R.string.text_bluetooth_discovered));
            //Tag dialog progress to check scan BLE from below events
            mLoadingDialogCustom.setTag(SCAN_DEVICE);
            mLoadingDialogCustom.setResult(true, CustomProgressDialog.CheckTypeColor.GREEN);
        }
    };


    /**
     * Try to add a new sensor when the screen resumes
     */
    @Override
    public void onResume() {
        super.onResume();
        // call to add new sensor
        addNewSensor(0, new RegisterSensorCallback() {
            @Override
            public void isSuccess(boolean isOk) {
                // On success, a type 1 screen is replaced by the main page in a new, cleared task.
                // Any other type flags the dashboard for reload and just closes. The dialog is
                // hidden whatever the result.
                if (isOk) {
                    Intent intent = new Intent(NewSensorActivity.this, MainPageActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    if (typeScreen == 1) {
                        finish();
                        startActivity(intent);
                    } else {
                        ProjectApplication.isReloadDashboard = true;
                        finishActivity();
                    }
                }
                hideProcessDialog();
            }
        }, true);
    }


    /**
     * Return callback listener get result scan data BLE onLeScan (returned when scan usinf library SDK)
     */
    ScanResultDataListener listenerScanCallBack = new ScanResultDataListener() {
        @Override
        public void scanResultData(List<ScanResult> result) {
            ShowLog.showLogDebug("Scan", "=============SIZE: " + result.size() + "===========");

            // A device id already in the list is not added again, so a device reported in many
            // batches keeps only its first entry.
            for (ScanResult scanResult : result) {
                BluetoothScanModel scanModel = new BluetoothScanModel(scanResult, NewSensorActivity.this);
                //Update new data
                scanModel.calculatorAllScanData();
                if (scanModel.getScanData() == null) {
                    // A device without scan data is skipped; the rest of the batch is still
                    // handled.
                    continue;
                }
                ShowLog.showLogDebug(TAG, scanModel.getScanData().getInformation() + " Address: " + scanResult.getDevice().getAddress());
                if (!isExisted(scanModel))
                    mArrayBlueDevice.add(scanModel);
            }
        }
    };

    /**
     * Bind views and set up the screen
     */
    @Override
    protected void initView(Bundle mBundle) {
        super.initView(mBundle);
        // Views must be bound before InitScreen, which configures pagingRegister.
        ButterKnife.bind(this);
        InitScreen();
    }

    public void InitScreen() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            typeScreen = bundle.getInt("type_main_page_screen", 0);
        } else {
            typeScreen = 2;
        }
        mArrayBlueDevice = new ArrayList<>();
        mLoadingDialogCustom = new CustomProgressDialog(this);

        onBinBluetoothService(TAG, ServiceSensor.SETTING);

        //Get LeScan result from Bluetooth library when bluetooth devices matches with filter
        mScanCallBackListener = listenerScanCallBack;
        initTutorialAllScreen();
    }

    /**
     * Method init 1st fragment add to transaction.
     */
    public void initTutorialAllScreen() {
        FragmentStartRegister fragment = new FragmentStartRegister();
        Bundle mBundle = new Bundle();
        mBundle.putInt("type_main_page_screen", typeScreen);
        fragment.setArguments(mBundle);
        // The first step replaces the container without a back-stack entry, unlike later steps
        // added through gotoNextScreen.
        getSupportFragmentManager().beginTransaction().replace(R.id.fmContent, fragment).commit();
        pagingRegister.set_cellSize(10);
        pagingRegister.set_cellSelectSize(10);
        pagingRegister.setTotalPage(MAX_PAGE_NEW_SENSOR);
        pagingRegister.setColorNormal(ContextCompat.getColor(getApplicationContext(), R.color.indicator_normal));
        pagingRegister.setColorSelected(ContextCompat.getColor(getApplicationContext(), R.color.indicator_select));
        pagingRegister.setStyleNormalPaint(Paint.Style.FILL_AND_STROKE);
        sensorList = getDB().getListObject(DBDeviceSetting.class, null);
        // init dialog will do action after process dialog is done
        mLoadingDialogCustom.setDelegate(new CustomProgressDialog.DialogCallBack() {
            @Override
            public void onSuccess() {
                // The tag chooses the next step. After a scan, the device list opens with the
                // collected devices. After PARRING, the naming step opens for the selected device
                // and the link is dropped. After CHECK_PAIRING, the link is dropped two seconds
                // later.
                if (TextUtils.equals(mLoadingDialogCustom.getTag(), SCAN_DEVICE)) {
                    gotoNextScreen(FragmentScanBluetoothDevice.newInstance(mArrayBlueDevice));
                } else if (TextUtils.equals(mLoadingDialogCustom.getTag(), PARRING)) {
                    gotoNextScreen(FragmentRegisterBluetoothName.newInstanceNewUser(mBluetoothSelected.getDeviceId(), mBluetoothSelected.getSerialId()));
                    // disconnect to ble device
                    mBluetoothSettingServices.disconnect();
                } else if (TextUtils.equals(mLoadingDialogCustom.getTag(), CHECK_PAIRING)) {
                    //Make disconnect from ble
                    ShowLog.showLogDebug(TAG, "disconnect delay");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ShowLog.showLogDebug(TAG, "disconnect");
                            mBluetoothSettingServices.disconnect();
                        }
                    }, 2000L);
                }
            }

            @Override
            public void onFail() {
                //Finish activity Parring
                EventBus.getDefault().post(new UpdateStatusEvent(true));
            }
        });
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Method hide popup dialog.
     */
    public void hideProcess() {
        // Dismisses only when shown, so callers such as permission handling and the base class
        // need no check of their own.
        if (mLoadingDialogCustom.isShowing()) {
            mLoadingDialogCustom.dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering only when not yet registered avoids EventBus's duplicate-registration error.
        // With onStop mirroring this, GATT events are delivered only while the screen is started.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    @Override
    public void hideDialogProcessFromAbstract() {
        hideProcess();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hide the loading dialog when the permission was denied
        if (requestCode == 103 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            hideProcess();
        }
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.activity_add_new_sensor;
    }

    /**
     * Update view on thread main UI
     */
    public void onEventMainThread(BluetoothSingleServices.BluetoothLeServiceResponseData object) {
        // Check tag that is valid.
        if (!mBluetoothSettingServices.getTag().equals(TAG)) {
            return;
        }
        // EventBus calls this on the main thread for every posted service response. The tag check
        // drops responses while the service carries another screen's tag;
        // pairingWithBluetoothDevice sets it to TAG.
        final String action = object.action;
        ShowLog.showLogError("", "connect action: " + action);

        if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {//Connected ble status
            ShowLog.showLogDebug("onCharacteristicRead", "ACTION_GATT_CONNECTED: ");
            // Connecting alone is not success. UpdateStatusEvent(false) is posted here, and
            // success waits for the time write.
            EventBus.getDefault().post(new UpdateStatusEvent(false));
        } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {////Disconnected ble status
            //If connect unsuccessful will retry
            if (!mIsTrySuccess && mIsCountRetry < Constant.RETRY_COUNT) {
                // Each disconnect before a successful time write reconnects and bumps the counter.
                // With a limit of 3, for example, disconnects one to three retry (counter 1, 2, 3)
                // and the fourth finds the counter at the limit.
                connectToBlueToothDevice(mBluetoothSelected.getBlueToothDevice());
                mIsCountRetry++;//increase number of time retry
                ShowLog.showLogDebug("onCharacteristicRead", "retry: " + mIsCountRetry);
            } else if (mIsCountRetry == Constant.RETRY_COUNT) {//If retry reached limit, notify fail
                mLoadingDialogCustom.setMessageFail(getString(R.string.text_fail));
                mLoadingDialogCustom.setResult(false);
            } else {//finish proccess connect, will update screen after 1s
                ShowLog.showLogDebug(TAG, "UpdateStatusEvent delay");
                // Reached on a disconnect after the time write succeeded (flag set, counter reset
                // to 0); one second later UpdateStatusEvent(true) ends the flow.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ShowLog.showLogDebug(TAG, "UpdateStatusEvent");
                        EventBus.getDefault().post(new UpdateStatusEvent(true));
                    }
                }, 1000L);

            }
        } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {//After connected get discovered services
            // write correct time
            int utcParam = BluetoothHelper.getCurrentIntegerTime();
            ShowLog.showLogDebug("onCharacteristicRead", "ACTION_GATT_SERVICES_DISCOVERED:time " + Utility.createStringGMT0(utcParam));

            // The current time goes to the time characteristic; the ACTION_WRITE confirmation for
            // it is what marks pairing as successful.
            mBluetoothSettingServices.writeServicesTime(BluetoothConstant.ServiceControl.SERVICE_CONTROL, BluetoothConstant.ServiceControl.TIME_INFORMATION, utcParam);
        } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {//Data value received from the device
            BluetoothGattCharacteristic characteristic = object.characteristic;
            // A read of the time characteristic only closes the dialog and logs the value as an
            // unsigned 32-bit integer at offset 0.
            if (TextUtils.equals(characteristic.getUuid().toString(), BluetoothConstant.ServiceControl.TIME_INFORMATION)) {
                mLoadingDialogCustom.dismiss();
                ShowLog.showLogDebug("SensorDebug", "Information: " + characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 0));
            }
        } else if ("com.example.bluetooth.le.ACTION_WRITE".equals(action)) {//Event write done
            BluetoothGattCharacteristic characteristic = object.characteristic;
            if (TextUtils.equals(characteristic.getUuid().toString(), BluetoothConstant.ServiceControl.TIME_INFORMATION)) {
                // Setting the flag keeps the timeout from reporting failure, and makes the next
                // disconnect finish the flow instead of retrying.
                mIsTrySuccess = true;
                mIsCountRetry = 0;
                // show message connected to dialog
                mLoadingDialogCustom.setMessageOK(getString(R.string.text_bluetooth_connected));
                mLoadingDialogCustom.setResult(true, CustomProgressDialog.CheckTypeColor.GREEN);
            }
        }
    }

    /**
     * Method call parring BLE device.
     */
    public void pairingWithBluetoothDevice(String tag, BluetoothScanModel scanModel) {
        // The device is kept for reconnect retries and for the naming step opened after PARRING.
        // The tag passed in decides what the dialog's success callback does.
        this.mBluetoothSelected = scanModel;
        // show dialog when make connection with BLE
        mLoadingDialogCustom.resetDialog();
        mLoadingDialogCustom.showProcessText(true, getString(R.string.text_bluetooth_pairing));
        mLoadingDialogCustom.setTag(tag);
        mLoadingDialogCustom.show();
        connectToBlueToothDevice(scanModel.getBlueToothDevice());
        mBluetoothSettingServices.setTag(TAG);

        // Reset for each attempt, so an earlier pairing's success or retries do not carry over.
        mIsTrySuccess = false;
        mIsCountRetry = 0;

        //Setting time out to pairing with BLE if over 35 seconds
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // After TIME_OUT ms without a successful write, the counter is set to the limit so
                // later disconnects report failure instead of retrying. An open link is dropped
                // and the dialog shows failure. After a success, the flag makes this do nothing.
                if (!mIsTrySuccess) {
                    mIsCountRetry = Constant.RETRY_COUNT;
                    if (mBluetoothSettingServices != null && mBluetoothSettingServices.getBluetoothGatt() != null && mBluetoothSettingServices.getBluetoothGatt().connect()) {
                        mBluetoothSettingServices.disconnect();
                    }
                    // show pop-up error
                    mLoadingDialogCustom.setMessageFail(getString(R.string.text_fail));
                    mLoadingDialogCustom.setResult(false);
                }
            }
        }, TIME_OUT);
    }

    /**
     * Method Show popup loading.
     */
    public void showDialogProcess() {
        // Returns early while a dialog is showing, so a pairing or scan dialog already on screen
        // is not reset.
        if (mLoadingDialogCustom.isShowing())
            return;
        mLoadingDialogCustom.resetDialog();
        mLoadingDialogCustom.setMessageLoading(getString(R.string.login_progress));
        mLoadingDialogCustom.show();
    }

    /**
     * Method remove list scan device.
     */
    public void clearDataScan() {
        mArrayBlueDevice.clear();
    }

    /**
     * Method move indext view paging onback key.
     */
    public void previousIndexPage() {
        pagingRegister.movePrevious();
    }


    /**
     * Method move indext view paging onfinish tutarial.
     */
    public void nextIndexPage() {
        pagingRegister.moveNext();
    }


    /**
     * Check scan result exist item.
     */
    public boolean isExisted(BluetoothScanModel scanModel) {
        // Linear search by device id using TextUtils.equals, so two null ids count as equal.
        for (int i = 0; i < mArrayBlueDevice.size(); i++) {
            if (TextUtils.equals(scanModel.getDeviceId(), mArrayBlueDevice.get(i).getDeviceId())) {
                return true;
            }
        }
        return false;
    }

    public void gotoNextScreen(AbstractFragment abstractFragment) {
        // Advances the indicator, then replaces the step with slide animations and a back-stack
        // entry named after the fragment class. commitAllowingStateLoss lets this run even after
        // state is saved, as from a dialog callback.
        nextIndexPage();
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right)
                .replace(R.id.fmContent, abstractFragment).addToBackStack(abstractFragment.getClass().getName()).commitAllowingStateLoss();
    }

    public BluetoothScanModel getBluetoothSelected() {
        return mBluetoothSelected;
    }

    public int getTypeScreen() {
        return typeScreen;
    }

    @Override
    public void onBackPressed() {
        AbstractFragment currentFrament = (AbstractFragment) getSupportFragmentManager().findFragmentById(R.id.fmContent);
        // Back is ignored on the naming and finish steps. Elsewhere the indicator moves back one
        // cell before the base back handling.
        if (currentFrament instanceof FragmentRegisterBluetoothName || currentFrament instanceof FragmentFinishRegister) {
            return;
        }
        previousIndexPage();
        backActivity();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Clear old results, show loading and start scanning.
     */
    @Override
    public void startScanBluetooth() {
        // Results of an earlier scan are dropped before the new scan starts reporting batches.
        mArrayBlueDevice.clear();
        showDialogProcess();
        super.startScanBluetooth();
    }

    /**
     * Stop scanning and fetch data of the devices found
     */
    @Override
    public void stopScanBluetooth() {
        // Acts only while a scan is running. Each found device goes to the pool, which is built
        // with the scan-finished listener; an empty list fails the dialog at once.
        if (mIsScanning) {
            super.stopScanBluetooth();
            //Fetch data to thread
            if (mArrayBlueDevice.size() > 0) {
                for (BluetoothScanModel scanModel : mArrayBlueDevice) {
                    FetchSensorThreadPool.getIntance(listener).start(scanModel);
                }
            } else {
                mLoadingDialogCustom.setMessageFail(getString(R.string.text_bluetooth_empty));
                mLoadingDialogCustom.setResult(false);
            }
        }
    }

    /**
     * Posted on EventBus to report connection state: false after connect, true when the flow
     * finishes or the dialog reports failure.
     */
    public class UpdateStatusEvent {
        private boolean enable = true;

        public UpdateStatusEvent(boolean enable) {
            this.enable = enable;
        }

        public boolean isEnable() {
            return enable;
        }
    }
}
