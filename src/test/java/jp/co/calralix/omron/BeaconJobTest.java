package jp.co.calralix.omron;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import java.util.Collections;

import jp.co.calralix.omron.bluetooth_library.BluetoothScanModel;
import jp.co.calralix.omron.commonlib.Constant;
import jp.co.calralix.omron.utils.Utility;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.junit.Test;
import org.robolectric.Shadows;

/**
 * The beacon region. The beacon library's own scanning does not run here, so the tests call
 * the app's monitor and range callbacks as the library would.
 */
public class BeaconJobTest extends JobTestBase {

    private final Region region = new Region("jp.co.omron.md.envsensor", Identifier.parse(Constant.BEACON_UUID), null, null);

    @Test
    public void enteringTheRegionWithNoScreenOpenPostsSensorDetected() {
        ((ProjectApplication) app).didEnterRegion(region);

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = Shadows.shadowOf(notifications).getNotification(1);
        assertEquals(app.getString(R.string.text_sensor_detected),
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(SplashActivity.class.getName(), Shadows.shadowOf(notification.contentIntent).getSavedIntent()
                .getComponent().getClassName());
    }

    @Test
    public void aNewMajorMinorWithTheDashboardInTheBackgroundMakesItScan() throws Exception {
        seedUsers(false);
        placeSensor(30);
        MainPageActivity main = signIn(MAIL);
        awaitRead();
        // the user leaves the app; the sensor then logs a row with a temperature alert
        screens.peek().pause();
        sensor.events(0x10, 0, 0, 0, 0, 0, 0, 0, 0).record(1);

        ((ProjectApplication) app).didEnterRegion(region);
        BeaconManager beacons = BeaconManager.getInstanceForApplication(app);
        assertTrue(beacons.getRangedRegions().contains(region));
        // the iBeacon frame carries the latest page and row as major and minor
        range(beacons, 1, 7);
        assertTrue(main.mIsScanning);
        run(Constant.BLUETOOTH_TIME_SCAN + 500);
        assertFalse(main.mIsScanning);
        BluetoothScanModel seen = ProjectApplication.mInstance.getDeviceBySensorId(SENSOR);
        assertEquals(7, seen.getScanData().getRowInfo());
        // no dialog in the background, but the notification of the alert
        assertNull(main.getSupportFragmentManager().findFragmentByTag(Utility.ClassTag.TAG_ALERT_INFO));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(Shadows.shadowOf(notifications).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT)
                .toString().contains(app.getString(R.string.message_push_event_temperature_normal_alert_increase)));

        // a pair already seen does not scan again
        range(beacons, 1, 7);
        assertFalse(main.mIsScanning);
    }

    private void range(BeaconManager beacons, int major, int minor) {
        Beacon beacon = new Beacon.Builder().setId1(Constant.BEACON_UUID).setId2(String.valueOf(major))
                .setId3(String.valueOf(minor)).setBluetoothAddress(ADDRESS).build();
        for (RangeNotifier notifier : beacons.getRangingNotifiers()) {
            notifier.didRangeBeaconsInRegion(Collections.singletonList(beacon), region);
        }
    }
}
