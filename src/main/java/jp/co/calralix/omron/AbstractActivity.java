package jp.co.calralix.omron;

import android.Manifest;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.adjust.sdk.Adjust;
import com.nifcloud.mbaas.core.DoneCallback;
import com.nifcloud.mbaas.core.FindCallback;
import com.nifcloud.mbaas.core.NCMBException;
import com.nifcloud.mbaas.core.NCMBObject;
import com.nifcloud.mbaas.core.NCMBUser;

import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import jp.co.calralix.omron.bluetooth_library.BluetoothReadDataService;
import jp.co.calralix.omron.bluetooth_library.BluetoothScanModel;
import jp.co.calralix.omron.bluetooth_library.BluetoothSingleServices;
import jp.co.calralix.omron.bluetooth_library.BluetoothUtils;
import jp.co.calralix.omron.commonlib.ActivityHistoryManager;
import jp.co.calralix.omron.commonlib.Constant;
import jp.co.calralix.omron.dao.DBDeviceSetting;
import jp.co.calralix.omron.dao.DBDeviceSettingDao;
import jp.co.calralix.omron.dao.DBEventManagement;
import jp.co.calralix.omron.dao.DBEventManagementDao;
import jp.co.calralix.omron.dao.DBUser;
import jp.co.calralix.omron.dialog.CustomProgressDialog;
import jp.co.calralix.omron.handler.SyncDeviceHandler;
import jp.co.calralix.omron.main_fragments.AlertDialogFragment;
import jp.co.calralix.omron.manager.BluetoothHelper;
import jp.co.calralix.omron.manager.DatabaseManager;
import jp.co.calralix.omron.manager.NiftyCloudHelper;
import jp.co.calralix.omron.manager.NotificationMessagePush;
import jp.co.calralix.omron.model.CloudModel.CloudEventData;
import jp.co.calralix.omron.model.IBeaconModel;
import jp.co.calralix.omron.push_notification.PushNotificationHelper;
import jp.co.calralix.omron.utils.CustomSharedPreferences;
import jp.co.calralix.omron.utils.ShowLog;
import jp.co.calralix.omron.utils.Utility;
import jp.co.calralix.omron.utils.Utility.ClassTag;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanFilter;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;

/**
 * すべてのActivityの親クラス<br>
 */
public abstract class AbstractActivity extends FragmentActivity implements AlertDialogFragment.OnSelectListener, BeaconConsumer {

    /**
     * Static, so it is shared by every activity instance in the process and survives activity
     * recreation. It holds each major/minor pair once, using IBeaconModel's equals through
     * contains, so a beacon counts as new only on its first sighting per process; it is emptied
     * only when the user confirms the exit dialog, just before the process is killed.
     */
    private static ArrayList<IBeaconModel> mLstIBeaconWasDetected = new ArrayList<>();
    protected final String tag = AbstractActivity.class.getSimpleName();
    public BluetoothReadDataService mBluetoothReadDataService;
    public BluetoothSingleServices mBluetoothSettingServices;
    private CustomProgressDialog mProgressDialog;
    /**
     * Decides which service class onBinBluetoothService binds and which binder type
     * onServiceConnected casts to; it must still hold the bound type when the connection arrives.
     * It defaults to SETTING.
     */
    protected ServiceSensor mTypeService = ServiceSensor.SETTING;
    private OnBackPressedListener onBackPressedListener;
    /**
     * Receives true from onServiceConnected once either service reference has been stored.
     */
    protected BluetoothBindSuccess mCallBackBind;
    public BluetoothUtils mBluetoothUtils;
    /**
     * Created lazily by addListenerActivity; onDestroy calls onFinish on every entry in insertion
     * order.
     */
    private ArrayList<onListenerActivity> mListenerActivity;
    /**
     * Time of the first empty ranging callback after beacons were last seen; the range notifier
     * measures the no-beacon interval from it.
     */
    private long beaconRangedTime;
    /**
     * True from onPause until the next onResume; updateStatusPushNotification reads it to skip the
     * in-app alert while still sending the notification.
     */
    boolean isPauseActivity = false;
    private Region region;
    private BeaconManager beaconManager;
    /**
     * The scan settings use a report delay, so matches arrive in batches through
     * onBatchScanResults; single results and failures are only logged.
     */
    public ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            ShowLog.showLogDebug(tag, "------onScanResult-----");
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            // The listener is cleared in onDestroy, so a batch delivered after teardown is
            // dropped.
            if (mScanCallBackListener != null) {
                mScanCallBackListener.scanResultData(results);
            }

        }

        @Override
        public void onScanFailed(int errorCode) {
            ShowLog.showLogDebug(tag, "------onScanFailed-----");
        }

    };

    // Code to manage Service lifecycle.
    protected final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // The binder is cast according to mTypeService, so a READ_DATA binding yields
            // mBluetoothReadDataService and anything else yields mBluetoothSettingServices. A
            // false result from initialize() is only logged, and mCallBackBind still receives
            // true.
            if (mTypeService == ServiceSensor.SETTING) {
                mBluetoothSettingServices = ((BluetoothSingleServices.LocalBinder) service).getService();
                if (!mBluetoothSettingServices.initialize()) {
                    ShowLog.showLogDebug(tag, "mBluetoothSettingServices.initialize(): " + mBluetoothSettingServices.initialize());
                }
            } else {
                mBluetoothReadDataService = ((BluetoothReadDataService.LocalBinder) service).getService();
                if (!mBluetoothReadDataService.initialize()) {
                    ShowLog.showLogDebug(tag, "mBluetoothReadDataService.initialize(): " + mBluetoothReadDataService.initialize());
                }
            }
            if (mCallBackBind != null) {
                mCallBackBind.isSuccess(true);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Only the read-data reference is cleared here; mBluetoothSettingServices keeps its
            // value until onDestroy.
            mBluetoothReadDataService = null;
        }
    };

    /**
     * レイアウトIDを取得する<br>
     * このメソッドインターフェースを例えば以下のように実装して下さい<br>
     * return R.layout.activity_abstract;
     *
     * @return IDレイアウト
     */
    protected abstract int getViewLayoutId();

    /**
     * ビューオブジェクトを初期化する.
     */
    protected void initView(Bundle savedInstanceState) {
        // default do nothing
    }

    /**
     * 親クラスの Activity#onCreate() オーバーライド
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // onCreate is final, so subclasses take part only through getViewLayoutId and initView.
        // The activity is added to ActivityHistoryManager before super.onCreate and removed again
        // in onDestroy.
        ShowLog.showLogDebug("TuanTT" + tag, "<< onCreate " + savedInstanceState + " " + this.getClass().getSimpleName());
        ActivityHistoryManager.addNewActivity(this);
        super.onCreate(savedInstanceState);
        if (this.getActionBar() != null) {
            this.getActionBar().hide();
        }
        // The layout is set before initView runs at the end, so subclass setup can already find
        // its views.
        setContentView(getViewLayoutId());
        // Lifts every StrictMode thread restriction for the thread running onCreate, so later disk
        // or network work on that thread is not flagged or penalised.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // setStatusBarColor exists only from API 21; it takes effect only with the translucent
        // status flag cleared and the system-bar-background flag set, which the next two lines do
        // first.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.green_more2));
        }
        mBluetoothUtils = new BluetoothUtils(this);
        // The region matches only beacons whose first identifier equals Constant.BEACON_UUID; the
        // null second and third identifiers match any major and minor. startRanging and
        // stopRanging both use this region.
        region = new Region("jp.co.omron.md.envsensor", Identifier.parse(Constant.BEACON_UUID), null, null);
        // BeaconManager is one instance per application, so the parser list it holds is shared by
        // all activities. The layout string uses the library's layout syntax with three identifier
        // fields, a power field and a data field; if it cannot be parsed, the error is logged and
        // onCreate continues.
        beaconManager = BeaconManager.getInstanceForApplication(this);
        try {
            String RUUVI_LAYOUT = "m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24,d:25-25";
            beaconManager.getBeaconParsers()
                    .add(new BeaconParser().setBeaconLayout(RUUVI_LAYOUT));
        } catch (Exception e) {
            ShowLog.showLogError("LocPB", "------ error : " + e.getMessage());
        }
        initView(savedInstanceState);
    }

    /**
     * Binds only from MainPageActivity and only once; binding makes the library call
     * onBeaconServiceConnect, which installs the range notifier and starts ranging.
     * startScanBluetooth and the permission result both call this.
     */
    public void setupBeaconManager() {
        if ((this instanceof MainPageActivity) && !beaconManager.isBound(this)) {
            beaconManager.bind(this);
        }
    }

    private void unsetBeaconManager() {
        if (beaconManager.isBound(this)) {
            beaconManager.unbind(this);
            try {
                beaconManager.stopRangingBeaconsInRegion(new Region("apr", null, null, null));
            } catch (RemoteException e) {
                ShowLog.showLogDebug(tag, "RemoteException = " + e.toString());
            }
        }
    }

    /**
     * Listeners are kept in a list, so adding the same listener twice makes onDestroy call its
     * onFinish twice.
     */
    public void addListenerActivity(onListenerActivity listenerActivity) {
        if (mListenerActivity == null) {
            mListenerActivity = new ArrayList<>();
        }
        mListenerActivity.add(listenerActivity);
    }

    public void setOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
        this.onBackPressedListener = onBackPressedListener;
    }

    /**
     * Returns true only when the progress dialog has been created and is currently showing.
     */
    public boolean isShowDialogProcess() {
        if (mProgressDialog == null) return false;
        return mProgressDialog.isShowing() != false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        ShowLog.showLogDebug("onPause", "===== AbstractActivity ======= " + this.getClass().getSimpleName());
        Adjust.onPause();
        ProjectApplication.isOnApp = false;
        isPauseActivity = true;
        // The set is copied before iterating so a listener can remove itself inside onChanged
        // without a ConcurrentModificationException; the set gives no call order.
        for (ActivityStateChangedListener listener : new ArrayList<>(onPauseListeners)) {
            listener.onChanged(this);
        }
    }

    /**
     * Does nothing unless an action bar exists and root is given; onCreate hides the action bar
     * and this shows it again. Every direct child of root gets the same click listener, so the
     * listener must tell the views apart.
     */
    public void initTittleBar(ViewGroup root, View.OnClickListener onClickListener) {
        if (this.getActionBar() != null && root != null) {
            ActionBar actionBar = this.getActionBar();
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(root);

            if (onClickListener != null) {
                for (int iii = 0; iii < root.getChildCount(); iii++) {
                    root.getChildAt(iii).setOnClickListener(onClickListener);
                }
            }
            actionBar.show();
        }
    }

    /**
     * 親クラスの Activity#onResume() オーバーライド
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The network alert appears on every resume while there is no connection.
        if (!Utility.isConnected(this))
            Utility.showAlertMessage(this, getString(R.string.message_network_error));
        Adjust.onResume();
        //set onResume variable
        ProjectApplication.isAppBackground = false;
        ProjectApplication.isOnApp = true;
        isPauseActivity = false;
        for (ActivityStateChangedListener listener : new ArrayList<>(onResumeListeners)) {
            listener.onChanged(this);
        }
        ShowLog.showLogMemory("onResume showLogMemory", " onResume " + this.getClass().getSimpleName() + " == ");
        ShowLog.showLogInfo("onResume", "onResume ====== AbstractActivity =========" + this.getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
        ShowLog.showLogDebug("onDestroy", "  ============= AbstractActivity =============" + this.getClass().getSimpleName());
        ActivityHistoryManager.removeFromActivityHistory(this);
        // The app is marked as in the background only if no activity has resumed since the last
        // pause. For example, A pauses, B resumes and then A is destroyed: isOnApp is true again
        // and nothing changes; pressing back on the last activity pauses and then destroys it, so
        // isAppBackground becomes true.
        if (!ProjectApplication.isOnApp) {
            //set isAppBackground
            ProjectApplication.isAppBackground = true;
        }
        // A showing dialog is dismissed so its window does not outlive the destroyed activity; the
        // reference is dropped so nothing reuses it.
        if ((mProgressDialog != null) && (mProgressDialog.isShowing())) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

        if (mListenerActivity != null) {
            for (int i = 0; i < mListenerActivity.size(); i++) {
                mListenerActivity.get(i).onFinish();
            }
        }
        // Unbinding is attempted only when a Bluetooth service was connected; any failure is
        // ignored.
        if (mBluetoothSettingServices != null || mBluetoothReadDataService != null) {
            // References are cleared before unbinding so no later code here reaches a service
            // after teardown; an exception from unbindService, such as for a connection that was
            // never bound, is swallowed.
            mBluetoothSettingServices = null;
            mBluetoothReadDataService = null;
            try {
                unbindService(mServiceConnection);
            } catch (Exception e) {
                //unbindService fail
            }
        }
        // scanCallback is assigned when the activity is built, so this normally runs;
        // stopScanBluetooth is itself a no-op unless a scan is running, and clearing the listener
        // drops any batch that arrives afterwards.
        if (scanCallback != null) {
            stopScanBluetooth();
            mScanCallBackListener = null;
        }
        if(beaconManager != null) {
            // Only this activity's notifier is removed from the shared BeaconManager; notifiers
            // added by other activities stay registered.
            if (mRangeNotifier != null) {
                beaconManager.removeRangeNotifier(mRangeNotifier);
            }
            beaconManager.unbind(this);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        ShowLog.showLogDebug("onStop", "  ============= AbstractActivity =============" + this.getClass().getSimpleName());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        ShowLog.showLogDebug("onStop", "  ============= onKeyDown ============= keyCode = " + keyCode);
        // Only BACK is passed to the superclass, which leads to onBackPressed; every other key
        // returns false, reported as unhandled without running the activity's default key
        // handling.
        return (keyCode != KeyEvent.KEYCODE_BACK) ? false : super.onKeyDown(keyCode, event);
    }

    public void callGarbageCollector() {
        System.gc();
    }

    /**
     * HashSet storage means adding the same listener twice registers it once, and removing an
     * absent listener does nothing.
     */
    public void addOnResumeEventListener(ActivityStateChangedListener listener) {
        onResumeListeners.add(listener);
    }

    public void removeOnResumeEventListener(ActivityStateChangedListener listener) {
        onResumeListeners.remove(listener);
    }

    public void addOnPauseEventListener(ActivityStateChangedListener listener) {
        onPauseListeners.add(listener);
    }

    public void removeOnPauseEventListener(ActivityStateChangedListener listener) {
        onPauseListeners.remove(listener);
    }

    /**
     * Calls super.startActivity so this class's own override, and its left-slide transition, is
     * bypassed; only the slide-to-bottom transition is applied.
     */
    public void startActivityAnimSlideBottom(Intent intent) {
        ShowLog.showLogInfo("ShowhideheaderBar - ", "startActivity Top  getTopActivity is " + this.getClass().getName());
        super.startActivity(intent);
        this.overridePendingTransition(R.anim.slide_hold, R.anim.slide_out_bottom);
    }

    /**
     * Activity遷移<br>
     * 左からのアニメーションで遷移します<br>
     *
     * @param intent Intent
     */
    @Override
    public void startActivity(Intent intent) {
        ShowLog.showLogInfo("startActivity - ShowhideheaderBar", "startActivity Top  getTopActivity is " + this.getClass().getName());
        // Every startActivity call through this activity, including openSetting, gets the
        // left-slide transition right after the launch.
        super.startActivity(intent);
        this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    public void startActivityWithAnimationOut(Intent intent) {
        ShowLog.showLogInfo("startActivity - ShowhideheaderBar", "startActivity Top  getTopActivity is " + this.getClass().getName());
        // Uses super.startActivity to skip the left-slide override and applies the right-slide
        // pair that backActivity and finishActivity also use.
        super.startActivity(intent);
        this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    /**
     * フラグメント内からのActivity遷移<br>
     * 左からのアニメーションで遷移します<br>
     *
     * @param fragment    対象フラグメント
     * @param intent      Intent
     * @param requestCode リクエストコード(コールバック用)
     */
    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        super.startActivityFromFragment(fragment, intent, requestCode);
        // Gives activities started from a fragment the same left-slide transition as direct
        // starts.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    /**
     * Activity遷移<br>
     * 左からのアニメーションで遷移します<br>
     *
     * @param intent      Intent
     * @param requestCode リクエストコード
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        ShowLog.showLogInfo("startActivityForResult - ShowhideheaderBar", "startActivityForResult Top  getTopActivity is " + this.getClass().getName());
        // goToSettings reaches this override, so the app-settings screen opens with the left slide
        // as well.
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    /**
     * Activity遷移<br>
     * 遷移元の画面は動かさずに左からのアニメーションで遷移します<br>
     *
     * @param intent      Intent
     * @param requestCode リクエストコード
     */
    public void startActivityForResult2(Intent intent, int requestCode) {
        // Skips this class's override so the calling screen is held in place while the new one
        // slides in.
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_hold);
    }

    /*
     * Backキー制御にて、Activityを画面遷移前に戻す.<br>
     * アニメーションは右からの処理となる<br>
     */
    public void backActivity() {
        // LoginActivity pops its fragment back stack only when it holds more than one entry,
        // keeping its first fragment, while other activities pop with one or more. When nothing is
        // popped, the task root shows the exit confirmation and any other activity finishes. For
        // example, LoginActivity with one entry shows the exit dialog if it is the task root,
        // whereas MainPageActivity with one entry pops it. The right-slide transition is applied
        // in every case.
        ShowLog.showLogDebug("LocPB", "----backActivity = ");
        Utility.hideInputKeyboard(this);
        if (this instanceof LoginActivity) {
            if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                getSupportFragmentManager().popBackStack();
            } else if (this.getSupportFragmentManager().getBackStackEntryCount() > 1) {
                this.getSupportFragmentManager().popBackStack();
            } else {
                //alert exit android.
                if (isTaskRoot()) {
                    showAlertExitApp();
                } else {
                    finish();
                }
            }
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        } else {
            if (getSupportFragmentManager().getBackStackEntryCount() >= 1) {
                getSupportFragmentManager().popBackStack();
            } else if (this.getSupportFragmentManager().getBackStackEntryCount() >= 1) {
                this.getSupportFragmentManager().popBackStack();
            } else {
                //alert exit android.
                if (isTaskRoot()) {
                    showAlertExitApp();
                } else {
                    finish();
                }
            }
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        }
    }

    public void showAlertExitApp() {
        // The bundle keys are the arguments AlertDialogFragment reads; the TAG_CLOSEAPP tag is
        // what onSelect matches to recognise the exit dialog's result.
        AlertDialogFragment alert = new AlertDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("AlertDialogFragment.MSG", getString(R.string.text_exit_app));
        bundle.putString("AlertDialogFragment.POSITIVE", getString(R.string.text_ok));
        bundle.putString("AlertDialogFragment.NEGATIVE", getString(R.string.cancel));
        alert.setArguments(bundle);
        alert.setCenterMessage();
        alert.show(getSupportFragmentManager(), ClassTag.TAG_CLOSEAPP);
    }

    /**
     * AlertDialogに対する結果取得処理<br>
     *
     * @param alert 検知したAlert
     */
    @Override
    public void onSelect(AlertDialogFragment alert, int resultCode) {
        // Results are routed by the dialog's tag. A positive answer on the exit dialog clears the
        // static beacon list and kills the process. On the network dialog, the negative button is
        // the one that opens device settings, and any answer clears isShowNetworkDialog so the
        // dialog can appear again.
        alert.dismiss();
        if (alert.getTag().equals(ClassTag.TAG_CLOSEAPP)) {
            if (resultCode == Dialog.BUTTON_POSITIVE) {
                mLstIBeaconWasDetected.clear();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
        if (alert.getTag().equals(ClassTag.TAG_NETWORK)) {
            if (resultCode == Dialog.BUTTON_NEGATIVE) {
                openSetting();
            }
        }
        if (alert.getTag().equals(ClassTag.TAG_NETWORK)) {
            isShowNetworkDialog = false;
        }
    }

    private void openSetting() {
        // Opens the general device settings screen through the overridden startActivity, so the
        // left slide applies.
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        startActivity(intent);
    }

    private void closeApp() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 親クラスの Activity#onBackPressed() オーバーライド
     */
    @Override
    public void onBackPressed() {
        // A registered listener replaces the default behaviour entirely, so backActivity does not
        // run while one is set.
        if (onBackPressedListener != null) {
            onBackPressedListener.doBack();
        } else {
            backActivity();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        ShowLog.showLogWarn("TuanTT", "gc" + this.getClass().getSimpleName() + " onConfigurationChanged " + newConfig);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * One dialog instance is reused across calls; it is still created while the activity is
     * finishing, but it is only shown if the activity is not finishing.
     */
    public void showProcessDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new CustomProgressDialog(this);
        }
        if (!isFinishing()) {
            mProgressDialog.show();
        }
    }

    public void hideProcessDialog() {
        // Dismisses without dropping the reference, so the next showProcessDialog reuses the same
        // instance.
        if (mProgressDialog != null) mProgressDialog.dismiss();
    }

    /**
     * Shared by the network-disconnect and timeout dialogs so only one of them is on screen at a
     * time; onSelect clears it when a dialog tagged TAG_NETWORK closes, and setIsShowNetworkDialog
     * can clear it directly.
     */
    private boolean isShowNetworkDialog = false;

    public void showNetworkDisconnectDialog() {
        if (!isShowNetworkDialog) {
            isShowNetworkDialog = true;
            Utility.showErrorNetWorkFragment(this);
        }
    }

    /**
     * The result goes to the caller's listener rather than to this activity's onSelect.
     */
    public void showTimeOutDialog(AlertDialogFragment.OnSelectListener onSelectListener) {
        if (!isShowNetworkDialog) {
            isShowNetworkDialog = true;
            Utility.showConfirmMessage(this, getString(R.string.text_timeout), onSelectListener);
        }
    }

    public void finishActivity() {
        finish();
        // The right-slide pair mirrors the left slide used when the screen was opened.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    /**
     * Empty hook; subclasses can override it to close their own progress UI. It runs on return
     * from the app-settings screen and when the user cancels the permission-denied dialog.
     */
    public void hideDialogProcessFromAbstract() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 105 is the request code goToSettings uses, so this branch runs when the user comes back
        // from the app-settings screen.
        if (requestCode == 105) {
            hideDialogProcessFromAbstract();
        }
        ShowLog.showLogDebug("LocPB", "----------onActivityResult----------");
    }

    public boolean isShowNetworkDialog() {
        return isShowNetworkDialog;
    }

    public void setIsShowNetworkDialog(boolean isShowNetworkDialog) {
        this.isShowNetworkDialog = isShowNetworkDialog;
    }

    /**
     * Both buttons only cancel the dialog, so the choice has no effect beyond closing it.
     */
    public void showMessage(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setCancelable(true);

        builder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    public DatabaseManager getDB() {
        // DatabaseManager.getInstance is called on every use; this class never caches the result.
        return DatabaseManager.getInstance(this);
    }

    public DBUser getLoginUser() {
        return getDB().getLoginUser();
    }

    public BluetoothSingleServices getBluetoothLeService() {
        return mBluetoothSettingServices;
    }

    public String getShareSensorObjectID() {
        // The stored ID is consumed: it is read and then reset, so a second call gets the reset
        // value and addNewSensor then does nothing.
        String sharePAIRID = CustomSharedPreferences.getPreferences("SHARE_SENSOR_ID", "");
        CustomSharedPreferences.setPreferences("SHARE_SENSOR_ID", "");
        return sharePAIRID;
    }

    public void connectToBlueToothDevice(ScanResult resultBlueToothData) {
        // Requires a SETTING binding made through onBinBluetoothService and completed in
        // onServiceConnected before this is called.
        mBluetoothSettingServices.connect(resultBlueToothData.getDevice().getAddress());
    }

    /**
     * The callback is not always called. With no pending share ID the method returns silently; if
     * the current user can already read the sensor, or declines the confirmation, only a dialog or
     * nothing follows.
     */
    public void addNewSensor(int sensorCount, RegisterSensorCallback registerSensor, boolean showTimeOut) {
        String objectIdSharePair = getShareSensorObjectID();
        if (!TextUtils.isEmpty(objectIdSharePair)) {
            // At or above Constant.MAX_SENSOR the share is refused with a message and the callback
            // receives false before any cloud call.
            if (sensorCount < Constant.MAX_SENSOR) {
                NiftyCloudHelper.getSensorByObjectID(objectIdSharePair, new NiftyCloudHelper.GetSensorIDCallBack() {
                    @Override
                    public void onSuccess(NCMBObject object) {
                        // A null object means the shared sensor no longer exists in the cloud, so
                        // the user gets the deleted-sensor message and the callback receives
                        // false.
                        if (object != null) {
                            String currentUserId = NCMBUser.getCurrentUser().getObjectId();
                            // Read access for the current user on the object's ACL means the
                            // sensor is already shared with this user, so only an alert is shown.
                            if (object.getAcl().getReadAccess(currentUserId)) {
                                //Sensor is existed
                                Utility.showAlertMessage(AbstractActivity.this, getString(R.string.message_sensor_existed));
                            } else {
                                Utility.showAlertMessage(AbstractActivity.this, getString(R.string.message_add_share_sensor), new AlertDialogFragment.OnSelectListener() {
                                    @Override
                                    public void onSelect(AlertDialogFragment alert, int resultCode) {
                                        alert.dismiss();
                                        if (resultCode == Dialog.BUTTON_POSITIVE) {
                                            // showTimeOut only decides whether the progress dialog
                                            // appears while the share request runs.
                                            if (showTimeOut) {
                                                showProcessDialog();
                                            }
                                            NiftyCloudHelper.addShareSensor(object, new DoneCallback() {
                                                @Override
                                                public void done(NCMBException e) {
                                                    // On success, the sensorId field of the cloud object
                                                    // is added to the user's device list and the devices
                                                    // are then synced; the callback receives true only
                                                    // after the sync reports success. The error passed
                                                    // to the device-list callback is not checked, so the
                                                    // sync runs either way.
                                                    if (e == null) {
                                                        String sensorId = object.getString("sensorId");
                                                        NiftyCloudHelper.updateListDeviceOnUserTable(sensorId, new DoneCallback() {
                                                            @Override
                                                            public void done(NCMBException e) {
                                                                new SyncDeviceHandler(AbstractActivity.this, new SyncDeviceHandler.SyncDeviceCallBack() {
                                                                    @Override
                                                                    public void onSuccess() {
                                                                        registerSensor.isSuccess(true);
                                                                    }
                                                                }).startSync();
                                                            }
                                                        }, true);
                                                    } else {
                                                        // A failed share is reported with the same
                                                        // deleted-sensor message used when the object is
                                                        // missing.
                                                        registerSensor.isSuccess(false);
                                                        Utility.showAlertMessage(AbstractActivity.this, getString(R.string.message_sensor_is_deleted));
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }, false);
                            }
                        } else {
                            Utility.showAlertMessage(AbstractActivity.this, getString(R.string.message_sensor_is_deleted));
                            registerSensor.isSuccess(false);
                        }
                    }

                    @Override
                    public void onFail(NCMBException e) {
                        registerSensor.isSuccess(false);
                    }
                });
            } else {
                Utility.showAlertMessage(AbstractActivity.this, getString(R.string.message_max_sensor));
                registerSensor.isSuccess(false);
            }
        }
    }

    /**
     * Stops ranging the region built in onCreate; the range notifier calls this after beacons have
     * been absent for Constant.BEACON_RANGING_TIME, and a RemoteException is only logged.
     */
    public void stopRanging() {
        try {
            beaconManager.stopRangingBeaconsInRegion(region);
            ShowLog.showLogDebug(tag, "stopRangingBeaconsInRegion: " + region.getUniqueId());
        } catch (RemoteException e) {
            ShowLog.showLogDebug(tag, "RemoteException = " + e.toString());
        }
    }

    public BluetoothReadDataService getBluetoothReadDataService() {
        return mBluetoothReadDataService;
    }

    public void getInfoSensorParent(String objectId) {
    }

    /**
     * Whether the previous ranging callback contained beacons; it starts true so the first empty
     * callback records the start time.
     */
    private boolean isBeaconAvaiable = true;
    private RangeNotifier mRangeNotifier;

    @Override
    public void onBeaconServiceConnect() {
        // Each connection replaces this activity's range notifier and then starts ranging the region.
        if (mRangeNotifier != null) {
            beaconManager.removeRangeNotifier(mRangeNotifier);
        }
        mRangeNotifier = new RangeNotifier() {
            @Override
            public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {
                ShowLog.showLogDebug(tag, "didRangeBeaconsInRegion: " + beacons.size());
                if (beacons.size() > 0) {
                    ShowLog.showLogDebug("LocPB", "-------------------------------------------------------------------------");
                    Iterator<Beacon> iterator = beacons.iterator();
                    while (iterator.hasNext()) {
                        Beacon firstBeacon = iterator.next();
                        ShowLog.showLogDebug("LocPB", "The first beacon I see is about " + firstBeacon.getDistance() + " meters away. Name:" + firstBeacon.getBluetoothAddress());
                        ShowLog.showLogDebug("LocPB", "The first beacon I see has UUID: " + firstBeacon.getId1() + " major id:" + firstBeacon.getId2().toInt() + "  minor id: " + firstBeacon.getId3());
                        // Only the second and third identifiers are kept, as integers; the first
                        // is already fixed by the region.
                        IBeaconModel iBeaconModel = new IBeaconModel(firstBeacon.getId2().toInt(), firstBeacon.getId3().toInt());
                        // Every new pair is recorded, but the hook runs only while no activity is
                        // resumed; a beacon first seen while the app is in front is recorded
                        // without calling it and will not call it later in the same process.
                        if (!mLstIBeaconWasDetected.contains(iBeaconModel)) {
                            mLstIBeaconWasDetected.add(iBeaconModel);
                            if (!ProjectApplication.isOnApp) {
                                scanEventWhenDetectIBeacon();
                            }
                        }
                    }

                    isBeaconAvaiable = true;
                } else {
                    if (isBeaconAvaiable) {
                        beaconRangedTime = Calendar.getInstance().getTimeInMillis();
                    } else {
                        long temp = Calendar.getInstance().getTimeInMillis() - beaconRangedTime;
                        if (temp >= Constant.BEACON_RANGING_TIME) {
                            stopRanging();
                        }
                    }

                    isBeaconAvaiable = false;
                }
            }
        };
        // Ranging starts only after the notifier is registered, so the first callback already
        // reaches it.
        beaconManager.addRangeNotifier(mRangeNotifier);
        startRanging();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 103 is the request code startScanBluetooth uses. A grant binds the beacon manager and
        // retries the scan; a denial only logs. When the system will no longer show a rationale,
        // the next startScanBluetooth call shows the settings dialog instead of asking again.
        if (requestCode == 103) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setupBeaconManager();
                startScanBluetooth();
                ShowLog.showLogDebug("updateStatusPushNotification " + "onRequestPermissionsResult startScanBluetooth", "time: ");
            } else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    ShowLog.showLogDebug("updateStatusPushNotification ", "block: ");
                }
            }
        }
    }

    public void startRanging() {
        try {
            // Called from onBeaconServiceConnect once the library is bound; a RemoteException is
            // swallowed without logging.
            beaconManager.startRangingBeaconsInRegion(region);
            ShowLog.showLogDebug(tag, "startRangingBeaconsInRegion: " + region.getUniqueId());
        } catch (RemoteException e) {
        }
    }


    /**
     * Used by both the resume and the pause listener sets; source is the activity whose state
     * changed.
     */
    public interface ActivityStateChangedListener {
        void onChanged(AbstractActivity source);
    }

    /**
     * Check network
     */
    public boolean checkNetWork() {
        // Shows the network error message as a side effect whenever the check fails.
        boolean isAvailable = Utility.isConnected(this);
        if (!isAvailable) {
            Utility.showErrorMessage(this, getString(R.string.message_network_error));
        }
        return isAvailable;
    }

    /**
     * check network and check bluetooth available
     */
    public boolean checkBluetoothAndNetWorkAvailable() {
        // Short-circuits, so when the network is down Bluetooth is not checked and only the
        // network message appears.
        return checkNetWork() && checkBluetoothIsOn();
    }

    /**
     * Checks run in order Bluetooth, network, then device connection; the first failure shows its
     * own message and stops the rest.
     */
    public boolean checkStatusBluetoothAndNetWork() {
        if (!checkBluetoothIsOn()) {
            return false;
        } else if (!checkNetWork()) {
            return false;
        } else if (mBluetoothSettingServices == null || !mBluetoothSettingServices.hasConnected()) {
            Utility.showErrorMessage(this, getString(R.string.message_not_connect_bluetooth_device));
            return false;
        } else {
            return true;
        }
    }

    public boolean checkHasConnectWithBluetooth() {
        // Same as checkStatusBluetoothAndNetWork without the network step.
        if (!checkBluetoothIsOn()) {
            return false;
        } else if (mBluetoothSettingServices == null || !mBluetoothSettingServices.hasConnected()) {
            Utility.showErrorMessage(this, getString(R.string.message_not_connect_bluetooth_device));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Bluetooth hardware is turned on or not
     *
     * @return : true if enabled, false if not enabled
     */
    public boolean checkBluetoothIsOn() {
        // Shows BluetoothHelper's Bluetooth message as a side effect when Bluetooth is off.
        if (!BluetoothHelper.getInstance().isEnableBlueTooth()) {
            BluetoothHelper.getInstance().showMessageBlueTooth(this);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Bluetooth scan callback
     */
    interface ScanResultDataListener {
        void scanResultData(List<ScanResult> listBLDevices);
    }

    /**
     * Receives each batch from scanCallback; onDestroy sets it to null.
     */
    public ScanResultDataListener mScanCallBackListener;

    /**
     * Guards against starting a second scan or stopping one that is not running;
     * startScanBluetooth sets it and stopScanBluetooth clears it.
     */
    public boolean mIsScanning = false;

    /**
     * Created when the activity is built, so it posts to that thread's looper, which is where the
     * scan timeout runs.
     */
    private final Handler mHandler = new Handler();

    /**
     * Scan device bluetooth following filter
     */
    public void startScanBluetooth() {
        // With Bluetooth off, checkBluetoothIsOn shows its message and nothing else happens; a
        // scan already running is left alone.
        if (!checkBluetoothIsOn()) {
            return;
        }
        if (!mIsScanning && scanCallback != null) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Without the location permission the method returns without scanning. The first
                // ever request, or any time the system would show a rationale, asks again with
                // code 103 and the scan resumes from onRequestPermissionsResult. Once the
                // permission has been asked for and no rationale would be shown, a dialog offers
                // the app-settings screen instead.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.ACCESS_COARSE_LOCATION)
                            && !CustomSharedPreferences.getPreferences("FIRST_REQUEST_PERMISSION_LOCATION", true)) {
                        Utility.showAlertMessage(this, getString(R.string.message_denied_permission), "", getString(R.string.cancel), getString(R.string.allow), new AlertDialogFragment.OnSelectListener() {
                            @Override
                            public void onSelect(AlertDialogFragment alert, int resultCode) {
                                alert.dismiss();
                                if (resultCode == Dialog.BUTTON_POSITIVE) {
                                    goToSettings();
                                } else {
                                    hideDialogProcessFromAbstract();
                                }
                            }
                        }, false);
                        return;
                    } else {
                        // Recording that the first request happened lets the next denied attempt
                        // take the settings-dialog branch.
                        CustomSharedPreferences.setPreferences("FIRST_REQUEST_PERMISSION_LOCATION", false);
                        requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 103);
                        return;
                    }
                } else {
                    setupBeaconManager();
                }
            } else {
                setupBeaconManager();
            }
            final BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();
            // A 300 ms report delay makes results arrive through onBatchScanResults in groups;
            // hardware batching is turned off for the scan.
            final ScanSettings settings = new ScanSettings.Builder()
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                    .setReportDelay(300)
                    .setUseHardwareBatchingIfSupported(false)
                    .build();

            // A result matching any one of the filters is reported, so devices advertising either
            // name are found.
            final List<ScanFilter> filters = new ArrayList<>();
            filters.add(new ScanFilter.Builder().setDeviceName(Constant.BLUETOOTH_NAME).build());
            //add ScanFilter old version
            filters.add(new ScanFilter.Builder().setDeviceName(Constant.BLUETOOTH_NAME_OLD).build());
            scanner.startScan(filters, settings, scanCallback);
            mIsScanning = true;
            // The runnable checks mIsScanning, so it does nothing if the scan was already stopped
            // when Constant.BLUETOOTH_TIME_SCAN runs out.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mIsScanning) {
                        //The scan time limit is reached
                        stopScanBluetooth();
                    }
                }
            }, Constant.BLUETOOTH_TIME_SCAN);
        }
    }


    public void goToSettings() {
        Intent intent = new Intent();
        // Opens this app's own details page in system settings; request code 105 makes
        // onActivityResult call hideDialogProcessFromAbstract on return.
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 105);
    }

    public void stopScanBluetooth() {
        // The flag is cleared even when no scanner is available, so a new scan can be started
        // later.
        if (mIsScanning) {
            final BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();
            if (scanner != null && this.scanCallback != null) {
                scanner.stopScan(this.scanCallback);
            }
            mIsScanning = false;
        }
    }

    /**
     * OnBackPressedListener
     */
    public interface OnBackPressedListener {
        void doBack();
    }

    public interface BluetoothBindSuccess {
        void isSuccess(boolean isBindSuccess);
    }

    /**
     * READ_DATA binds BluetoothReadDataService; any other value binds BluetoothSingleServices.
     */
    protected enum ServiceSensor {
        READ_DATA,
        SETTING
    }

    /**
     * Only onFinish is called within this class, from onDestroy.
     */
    public interface onListenerActivity {
        void onFinish();

        void onPause();

        void onResume();
    }

    public interface RegisterSensorCallback {
        void isSuccess(boolean isSuccess);
    }

    protected void onBinBluetoothService(String macAddressDevice, ServiceSensor serviceSensor) {
        // mTypeService must be set before bindService so onServiceConnected casts the binder to
        // the matching service; the device address travels in the TAG extra.
        mTypeService = serviceSensor;
        ProjectApplication.mIsStartServiceBluetooth = true;
        try {
            Intent intentSensorService = new Intent();
            if (serviceSensor == ServiceSensor.READ_DATA) {
                intentSensorService.setClass(this, BluetoothReadDataService.class);
            } else {
                intentSensorService.setClass(this, BluetoothSingleServices.class);
            }
            intentSensorService.putExtra("TAG", macAddressDevice);
            // BIND_AUTO_CREATE creates the service if needed; the outcome arrives asynchronously
            // in mServiceConnection, and an exception while binding is only logged.
            bindService(intentSensorService, mServiceConnection, BIND_AUTO_CREATE);
        } catch (Exception e) {
            ShowLog.showLogDebug("Ex:", "e: " + e.toString());
        }
    }

    /**
     * Field initializers run when the activity is constructed, before any lifecycle method, so
     * these sets exist for onResume and onPause despite being declared late.
     */
    private final Set<ActivityStateChangedListener> onResumeListeners = new HashSet<>();
    private final Set<ActivityStateChangedListener> onPauseListeners = new HashSet<>();

    public void updateStatusPushNotification() {
        long startTime = System.currentTimeMillis();
        // Devices without a pending message object, or whose object is already marked updated, are
        // skipped.
        for (BluetoothScanModel scanModel : ProjectApplication.mInstance.mListBluetoothDeviceOfUser) {
            String sensorId = scanModel.getDeviceId();
            StringBuilder messageALert = new StringBuilder();
            NotificationMessagePush notificationMessagePush = scanModel.getMessagePush();
            ShowLog.showLogDebug("updateStatusPushNotification", "Start Page : " + scanModel.getScanData().getPageInfo() + " row: " + scanModel.getScanData().getRowInfo() + " SensorId: " + sensorId);
            if (notificationMessagePush != null && !notificationMessagePush.isUpdated()) {
                ShowLog.showLogDebug("updateStatusPushNotification", "Page : " + scanModel.getScanData().getPageInfo() + " row: " + scanModel.getScanData().getRowInfo() + " SensorId: " + sensorId);
                HashMap<NotificationMessagePush.EventDashboard, NotificationMessagePush.InformationAlertEvent> listEvent = notificationMessagePush.getListInformationAlertEvents();
                int temp = 0;
                // Non-empty event messages are joined with newlines; HashMap iteration gives no
                // fixed order. For example, messages A and B for a sensor named N give N：A, a
                // newline, and B; with no sensor name the prefix is omitted.
                for (NotificationMessagePush.EventDashboard eventId : listEvent.keySet()) {
                    NotificationMessagePush.InformationAlertEvent element = listEvent.get(eventId);
                    if (!TextUtils.isEmpty(element.message)) {
                        if (temp > 0) {
                            messageALert.append("\n");
                        }
                        messageALert.append(element.message);
                        temp++;
                    }
                }
                if (temp > 0) {
                    String sensorName = getSensorName(sensorId);
                    if (sensorName != null) {
                        messageALert.insert(0, sensorName + "：");
                    }
                    if (!isPauseActivity) {
                        Utility.showAlertMessage(this, messageALert.toString());
                    }
                } else if (temp == 0) {
                    continue;
                }
                // measureDateQuery selects the sensor's row for the day, while measureDate is the
                // value compared against the times already recorded in that row.
                Calendar dateMeasure = Calendar.getInstance();
                String measureDate = Utility.createStringDateMesure(dateMeasure);
                String measureDateQuery = Utility.createDateMesureTimeQuery(dateMeasure);
                Bundle data = new Bundle();
                data.putString(PushNotificationHelper.TITLE, getString(R.string.app_name));
                data.putString(PushNotificationHelper.MESSAGE, messageALert.toString());
                //check day record is exist
                DBEventManagement event = getDB().getObject(DBEventManagement.class, getDB().and(DBEventManagement.class, DBEventManagementDao.Properties.MeasureDateKey.eq(measureDateQuery), DBEventManagementDao.Properties.SensorId.eq(sensorId)));

                // The local notification is sent for every device with a message, before the
                // database check and whether or not this time is already recorded.
                PushNotificationHelper.getInstance(this).sendNotification(data, sensorId);
                if (event != null) {
                    boolean isExistEventTime = false;
                    ArrayList<String> listMeasureDate = Utility.convertStringToArray(event.getMesureDate());
                    for (String timeElement : listMeasureDate) {
                        // compareTo returns 0 only for equal strings, so this finds an exact match
                        // of the measurement time.
                        if (measureDate.compareTo(timeElement) == 0) {
                            isExistEventTime = true;
                            break;
                        }
                    }
                    if (!isExistEventTime) {
                        DBEventManagement eventNew = getDB().createEventFromScanResponse(notificationMessagePush.getScanData(), sensorId, false);
                        //update object existed
                        ShowLog.showLogDebug(tag, "event measure: " + event.getMesureDate() + " start push flag: " + event.getPushFlg());
                        // The returned position indexes the push-flag list later;
                        // syncPushNotification skips pushing when it is -1.
                        int currentEventPosition = getDB().updateEventManagement(event, eventNew);
                        ShowLog.showLogDebug(tag, "event measure: " + event.getMesureDate() + " end push flag: " + event.getPushFlg());
                        try {
                            getDB().update(event);
                            syncPushNotification(event, data, sensorId, dateMeasure, currentEventPosition);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } else {
                    // With no row for the day, a new event is inserted and synced with position 0.
                    DBEventManagement eventNew = getDB().createEventFromScanResponse(notificationMessagePush.getScanData(), sensorId, true);
                    try {
                        ShowLog.showLogDebug(tag, "new event: " + sensorId);
                        getDB().insert(eventNew);
                        syncPushNotification(eventNew, data, sensorId, dateMeasure, 0);
                        ShowLog.showLogDebug(tag, "new event success: " + sensorId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        ShowLog.showLogDebug(tag, "updateStatusPushNotification calculator push: " + String.valueOf(System.currentTimeMillis() - startTime));
    }

    /**
     * The lock is held only while the cloud query is started, since the query completes
     * asynchronously. Nothing happens unless the sensor's cloud sync has reached FINISH. The
     * passed Calendar is advanced by one day in place, so dateStart and dateEnd cover one day from
     * the measurement time.
     */
    public synchronized void syncPushNotification(DBEventManagement eventSensor, Bundle bundle, String sensorId, Calendar calendar, int currentEventPosition) {
        ShowLog.showLogDebug(tag, "syncPushNotification: " + sensorId);
        if (ProjectApplication.mInstance.getSyncDataCloudSuccess(sensorId) != MainPageActivity.StatusSyncData.FINISH) {
            return;
        }
        String dateStart = Utility.createDateFormatLike(calendar);
        calendar.add(Calendar.DATE, 1);
        String dateEnd = Utility.createDateFormatLike(calendar);
        NiftyCloudHelper.getEventInDayBySensorId(sensorId, dateStart, dateEnd, new FindCallback<NCMBObject>() {

            @Override
            public void done(List<NCMBObject> objects, NCMBException e) {
                if (e == null) {
                    // With no cloud event for the day, a push is sent only for a valid position.
                    // On success the flag at that position becomes 1, for example a list of 0, 0
                    // at position 1 becomes 0, 1, and the row is saved.
                    if (objects.size() == 0) {
                        //Send notification and Event is not existed
                        try {
                            if (currentEventPosition != -1) {
                                PushNotificationHelper.getInstance(AbstractActivity.this).sendPush(bundle, Arrays.asList(sensorId), new PushNotificationHelper.PushCallBack() {
                                    @Override
                                    public void callBackStatus(boolean isSuccess, String errorMessage) {
                                        //if send notification sucessful update local push status equal true else not send notification
                                        if (isSuccess) {
                                            ArrayList<String> listPush = Utility.convertStringToArray(eventSensor.getPushFlg());
                                            listPush.set(currentEventPosition, "1");
                                            eventSensor.setPushFlg(Utility.convertArrayToString(listPush));
                                            try {
                                                getDB().update(eventSensor);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // The local row is synced to the cloud with true whether
                                        // or not the push succeeded.
                                        getDB().syncDataEventSensorLocalToCloud(eventSensor, true, new DoneCallback() {
                                            @Override
                                            public void done(NCMBException e) {
                                            }
                                        });
                                    }
                                });
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    } else {
                        //Send notification
                        NCMBObject eventCloud = objects.get(0);
                        // When the cloud already has events for the day, only the first one
                        // returned is used for merging.
                        ShowLog.showLogDebug(tag, "Event is existed");
                        CloudEventData cloudEvent = new CloudEventData(eventCloud);
                        try {
                            if (currentEventPosition != -1) {
                                PushNotificationHelper.getInstance(AbstractActivity.this).sendPush(bundle, Arrays.asList(sensorId), new PushNotificationHelper.PushCallBack() {
                                    @Override
                                    public void callBackStatus(boolean isSuccess, String errorMessage) {
                                        //if send notification sucessful update local push status equal true else not send notification
                                        if (isSuccess) {
                                            ArrayList<String> listPush = Utility.convertStringToArray(eventSensor.getPushFlg());
                                            listPush.set(currentEventPosition, "1");
                                            eventSensor.setPushFlg(Utility.convertArrayToString(listPush));
                                            try {
                                                getDB().update(eventSensor);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            // After a successful push, cloud data is merged into
                                            // the local row; only when the merge reports a change
                                            // is the row saved and synced back with false.
                                            boolean isUpdate = getDB().mergeEventDataCloudToLocal(cloudEvent, eventSensor);
                                            if (isUpdate) {
                                                // A local row without a cloud object ID adopts the
                                                // cloud event's ID, so the following sync refers to
                                                // that existing cloud event.
                                                if (TextUtils.isEmpty(eventSensor.getObjectId())) {
                                                    eventSensor.setObjectId(cloudEvent.getObjectID());
                                                }
                                                try {
                                                    getDB().update(eventSensor);
                                                    getDB().syncDataEventSensorLocalToCloud(eventSensor, false, new DoneCallback() {
                                                        @Override
                                                        public void done(NCMBException e) {
                                                        }
                                                    });
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                });
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                } else {
                    //Time out
                    ShowLog.showLogDebug(tag, "Event is existed timeout");
                }
            }
        });
    }

    /**
     * Returns null when no device setting exists for the sensor, and updateStatusPushNotification
     * then leaves the message without a name prefix.
     */
    String getSensorName(String sensorId) {
        WhereCondition whereCondition = DBDeviceSettingDao.Properties.SensorId.eq(sensorId);
        DBDeviceSetting deviceSetting = getDB().getObject(DBDeviceSetting.class, whereCondition);
        if (deviceSetting != null) {
            return deviceSetting.getDeviceName();
        }
        return null;
    }

    /**
     * The range notifier calls this for a newly seen beacon only while isOnApp is false; it does
     * nothing here, so subclasses override it to react.
     */
    protected void scanEventWhenDetectIBeacon() {
    }
}
