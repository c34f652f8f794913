/*
 * Holds the application-wide state and startup. On creation it sets up crash reporting,
 * preferences and the push helper. It then initializes NCMB with keys from the first stored
 * client-management record, or with fixed keys, and starts background monitoring of one beacon
 * region. Activities share in-memory tables through this object: scanned devices matched by id,
 * cloud sync status per device and the latest measurement per sensor. These tables are created in
 * onCreate, so every accessor depends on it having run. On region entry while isOnApp is false, it
 * posts a notification if no activity is tracked, or else tells the most recent activity to start
 * ranging.
 */
package jp.co.calralix.omron;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.nifcloud.mbaas.core.NCMB;
import com.nifcloud.mbaas.core.NCMBException;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.calralix.omron.bluetooth_library.BluetoothScanModel;
import jp.co.calralix.omron.commonlib.ActivityHistoryManager;
import jp.co.calralix.omron.commonlib.Constant;
import jp.co.calralix.omron.dao.DBClientManagement;
import jp.co.calralix.omron.dao.DBMeasureData;
import jp.co.calralix.omron.manager.DatabaseManager;
import jp.co.calralix.omron.push_notification.PushNotificationHelper;
import jp.co.calralix.omron.utils.CustomSharedPreferences;
import jp.co.calralix.omron.utils.ShowLog;

import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.powersave.BackgroundPowerSaver;
import org.altbeacon.beacon.startup.BootstrapNotifier;
import org.altbeacon.beacon.startup.RegionBootstrap;

public class ProjectApplication extends Application implements BootstrapNotifier {
    public static boolean isReloadDashboard = false;
    /**
     * Read here only by didEnterRegion: while true, a region entry neither notifies nor starts
     * ranging.
     */
    public static boolean isOnApp = false;
    public static boolean isAppBackground = false;
    /**
     * Set only by the first onCreate and never cleared here.
     */
    public static ProjectApplication mInstance;
    /**
     * Scanned devices matched by device id; addDeviceScan never adds a second entry for an id
     * already present. Null until onCreate, so the loops below throw a NullPointerException if
     * called earlier.
     */
    public ArrayList<BluetoothScanModel> mListBluetoothDeviceOfUser = null;
    /**
     * Cloud sync status per device id; getSyncDataCloudSuccess fills in NONE for ids it has not
     * seen, and setSyncDataCloudSuccess swaps in a whole new map.
     */
    public HashMap<String, MainPageActivity.StatusSyncData> mSyncDataCloudSuccess = null;
    public HashMap<String, Boolean> isReloadSensorImageDashboard = null;

    private RegionBootstrap regionBootstrap;
    private boolean haveDetectedBeaconsSinceBoot = false;

    private String TAG = ProjectApplication.class.getSimpleName();

    /**
     * Latest measurement per sensor id, read and filled only through getListLatestValueOfSensor in
     * this class.
     */
    public HashMap<String, DBMeasureData> mListLatestValueOfSensor = null;
    public static boolean mIsStartServiceBluetooth = false;
    private BackgroundPowerSaver backgroundPowerSaver;

    @Override
    public void onCreate() {
        super.onCreate();
        // A later onCreate leaves an already set mInstance unchanged.
        if (mInstance == null) {
            mInstance = this;
        }

        Fabric.with(this, new Crashlytics(), new CrashlyticsNdk());
        // The shared tables are created before the helpers and SDKs below start.
        mListBluetoothDeviceOfUser = new ArrayList<>();
        mSyncDataCloudSuccess = new HashMap<>();
        isReloadSensorImageDashboard = new HashMap<>();
        mListLatestValueOfSensor = new HashMap<>();
        CustomSharedPreferences.init(getApplicationContext());
        PushNotificationHelper.init(getApplicationContext());
        ShowLog.showLogDebug("updateStatusPushNotification", "onCreate");

        // Nifty cloud
        List list = DatabaseManager.getInstance(this).getListObject(DBClientManagement.class, null);
        // Uses the first stored client-management record, passing its secret and then its key.
        // With no record, fixed keys are used, so NCMB is initialized in either branch before
        // onCreate returns.
        if (list != null && list.size() > 0) {
            DBClientManagement clientManagement = (DBClientManagement) list.get(0);
            NCMB.initialize(this, clientManagement.getClientsecret(), clientManagement.getClientkey());
        } else {
            NCMB.initialize(this, "YOUR_NCMB_APPLICATION_KEY",
                    "YOUR_NCMB_CLIENT_KEY");
        }

        // AltBeacon
        BeaconManager.getInstanceForApplication(this).getBeaconParsers().add(new BeaconParser().
                setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24,d:25-25"));
        // Background scans pause 7000 ms between scan periods.
        BeaconManager.getInstanceForApplication(this).setBackgroundBetweenScanPeriod(7_000l);
        // Matches any beacon whose first identifier is Constant.BEACON_UUID; the null second and
        // third identifiers act as wildcards.
        Region region = new Region("jp.co.omron.md.envsensor", Identifier.parse(Constant.BEACON_UUID), null, null);
        // Created after the parser layout and scan period are set, because the bootstrap starts
        // monitoring the region and reports to didEnterRegion, didExitRegion and
        // didDetermineStateForRegion below.
        regionBootstrap = new RegionBootstrap(this, region);
        // Lets the beacon manager switch between foreground and background scan modes as the app's
        // activities move between foreground and background.
        backgroundPowerSaver = new BackgroundPowerSaver(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Uses the same fixed keys as onCreate when no client record exists.
     */
    public void initNCMB() throws NCMBException {
        NCMB.initialize(this, "YOUR_NCMB_APPLICATION_KEY",
                "YOUR_NCMB_CLIENT_KEY");
    }

    /**
     * The arguments reach NCMB as appKey and then clientKey, the reverse of the parameter order.
     */
    public void initNCMB(String clientKey, String appKey) throws NCMBException {
        NCMB.initialize(this, appKey, clientKey);
    }

    /**
     * False both for an id that is not tracked and for a tracked device whose found flag was
     * cleared, for example by clearStatusDevice.
     */
    public boolean isConnectedToSensor(String sensorId) {
        BluetoothScanModel device = getDeviceBySensorId(sensorId);
        if (device != null) {
            return device.isFound();
        } else {
            return false;
        }

    }

    /**
     * Linear search returning the first match or null; TextUtils.equals treats two nulls as equal,
     * so a null id matches a device with a null id.
     */
    public BluetoothScanModel getDeviceBySensorId(String sensorId) {
        for (BluetoothScanModel deviceScan : mListBluetoothDeviceOfUser) {
            if (TextUtils.equals(deviceScan.getDeviceId(), sensorId))
                return deviceScan;
        }
        return null;
    }

    /**
     * Removes only the first entry with that id, then stops.
     */
    public void removeDevice(String sensorId) {
        for (int i = 0; i < mListBluetoothDeviceOfUser.size(); i++) {
            BluetoothScanModel deviceScan = mListBluetoothDeviceOfUser.get(i);
            if (TextUtils.equals(deviceScan.getDeviceId(), sensorId)) {
                mListBluetoothDeviceOfUser.remove(i);
                break;
            }
        }
    }

    /**
     * The scan is marked found before the lookup, so an entry that gets appended or swapped in is
     * already flagged.
     */
    public void addDeviceScan(BluetoothScanModel deviceScan) {
        deviceScan.setFound(true);
        int iPosition = -1;
        BluetoothScanModel deviceCfm = null;
        for (int i = 0; i < mListBluetoothDeviceOfUser.size(); i++) {
            if (TextUtils.equals(mListBluetoothDeviceOfUser.get(i).getDeviceId(), deviceScan.getDeviceId())) {
                iPosition = i;
                deviceCfm = mListBluetoothDeviceOfUser.get(i);
                break;
            }
        }

        // Unknown id: appended with its push update flag cleared. Known id whose page or row info
        // differs: replaced in place, flag cleared. Otherwise the stored entry stays and is only
        // re-marked found. Example: stored page 1 row 2 and scanned page 1 row 3 gives a
        // replacement.
        if (iPosition == -1) {
            deviceScan.getMessagePush().setUpdateFlag(false);
            mListBluetoothDeviceOfUser.add(deviceScan);
            ShowLog.showLogDebug("updateStatusPushNotification", "-------add new device---------");
        } else if (deviceScan.getScanData().getPageInfo() != deviceCfm.getScanData().getPageInfo() ||
                deviceScan.getScanData().getRowInfo() != deviceCfm.getScanData().getRowInfo()) {
            deviceScan.getMessagePush().setUpdateFlag(false);
            mListBluetoothDeviceOfUser.set(iPosition, deviceScan);
            ShowLog.showLogDebug("updateStatusPushNotification", "---------update flag false--------");
        } else {
            ShowLog.showLogDebug("updateStatusPushNotification", "---------existed device----------");
            // The new scan object is dropped here, so the stored entry keeps its previous push
            // message state.
            mListBluetoothDeviceOfUser.get(iPosition).setFound(true);
        }
    }

    /**
     * An unknown id is stored as NONE on first lookup, so both paths leave the id in the map and
     * return its status.
     */
    public MainPageActivity.StatusSyncData getSyncDataCloudSuccess(String deviceId) {
        if (mSyncDataCloudSuccess.containsKey(deviceId)) {
            return mSyncDataCloudSuccess.get(deviceId);
        } else {
            mSyncDataCloudSuccess.put(deviceId, MainPageActivity.StatusSyncData.NONE);
        }
        return MainPageActivity.StatusSyncData.NONE;
    }

    /**
     * Replaces the map reference, so the caller's map becomes the shared one that later updates
     * write into.
     */
    public void setSyncDataCloudSuccess(HashMap<String, MainPageActivity.StatusSyncData> syncDataCloudSuccess) {
        this.mSyncDataCloudSuccess = syncDataCloudSuccess;
    }

    /**
     * Overwrites any earlier status for the id.
     */
    public void updateSyncStatus(String deviceId, MainPageActivity.StatusSyncData statusSyncData) {
        mSyncDataCloudSuccess.put(deviceId, statusSyncData);
    }

    @Override
    public void onLowMemory() {
        ShowLog.showLogDebug("onLowMemory", "----------------------onLowMemory-----------------------");
        super.onLowMemory();
    }

    /**
     * Clears found on every tracked device without removing any; a later addDeviceScan for the
     * same id sets it again.
     */
    public void clearStatusDevice() {
        for (BluetoothScanModel deviceScan : mListBluetoothDeviceOfUser) {
            deviceScan.setFound(false);
        }
    }

    @Override
    public void didEnterRegion(Region region) {
        Log.d(TAG, "did enter region.");
        // Skipped entirely while isOnApp is true. With no tracked activities the user gets a
        // notification; otherwise the last activity in the history, cast to AbstractActivity,
        // starts ranging.
        if (!isOnApp) {
            if (ActivityHistoryManager.getSize() == 0) {
            ShowLog.showLogDebug(TAG, "Sending notification.");
            sendNotification();
            }
            if (ActivityHistoryManager.getSize() > 0) {
                ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
                ((AbstractActivity) ActivityHistoryManager.peekLast()).startRanging();;
            }
        }
    }

    @Override
    public void didExitRegion(Region region) {
        Log.d(TAG, "didExitRegion");
    }

    @Override
    public void didDetermineStateForRegion(int i, Region region) {
        ShowLog.showLogDebug(TAG, "didDetermineStateForRegion");
    }

    /**
     * Posts a notification that opens the app's launch activity when tapped and then clears
     * itself.
     */
    private void sendNotification() {
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent across calls and
        // refreshes its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = null;
        // From Android 8.0 a channel is required. Creating a channel with an id that already
        // exists does not add a second channel.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String channelId = getString(R.string.notification_channel_id);
            CharSequence name = getResources().getString(R.string.app_name);
            NotificationChannel notificationChannel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableLights(false);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            ((NotificationManager)getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(notificationChannel);
            builder = new NotificationCompat.Builder(this, channelId);
        } else {
            builder = new NotificationCompat.Builder(this);
        }
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(getResources().getString(R.string.text_sensor_detected))
                .setAutoCancel(true)
                .setSound(soundUri)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Fixed id 1, so each new region entry replaces the previous notification instead of
        // stacking another.
        notificationManager.notify(1, builder.build());
    }

    /**
     * A known id returns the cached value and ignores dataSensor. For an unknown id, a non-null
     * dataSensor is cached and returned, while a null one returns null without caching. Example: a
     * first call with reading A caches A, and a later call with reading B still returns A.
     */
    public DBMeasureData getListLatestValueOfSensor(String sensorId, DBMeasureData dataSensor){
        if (mListLatestValueOfSensor.containsKey(sensorId)){
            return dataSensor = mListLatestValueOfSensor.get(sensorId);
        }else {
            if (dataSensor == null)
                return null;
            mListLatestValueOfSensor.put(sensorId, dataSensor);
        }
            return dataSensor;
    }
}
