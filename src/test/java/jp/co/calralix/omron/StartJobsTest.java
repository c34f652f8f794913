/*
 * Covers what runs before and around sign-in: the application start with a stored tenant, the
 * splash checks of Bluetooth, location and BLE support and the screen they lead to, and the
 * automatic sign-in on a later start. It also covers the purge of old local rows and of another
 * user's rows at sign-in, and the push screen without network. client() and day() build local rows
 * directly through DatabaseManager. restart drops the process singletons and creates the
 * application again to imitate a new launch.
 */
package jp.co.calralix.omron;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import jp.co.calralix.omron.dao.DBClientManagement;
import jp.co.calralix.omron.dao.DBDeviceSetting;
import jp.co.calralix.omron.dao.DBEventManagement;
import jp.co.calralix.omron.dao.DBGraph;
import jp.co.calralix.omron.dao.DBMeasureData;
import jp.co.calralix.omron.dao.DBUser;
import jp.co.calralix.omron.manager.DatabaseManager;
import jp.co.calralix.omron.utils.Utility;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * Process start, splash checks and routing, the next start logging in by itself, the
 * 30-day purge and the drop of another user's data on login, no network, the push token.
 */
public class StartJobsTest extends JobTestBase {

    @Test
    public void processStartPointsTheCloudAtTheStoredTenant() throws Exception {
        // A stored client row is enough for the application start to point the cloud at that
        // tenant.
        db().insert(client());
        app.onCreate();

        JSONObject device = cloud().getJSONObject("device");
        assertEquals("tenant-app-key", device.getString("applicationKey"));
        assertEquals("tenant-client-key", device.getString("clientKey"));
    }

    @Test
    public void splashWithBluetoothOffOpensItsSettingsThenGoesOn() {
        BluetoothAdapter.getDefaultAdapter().disable();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // 2.5 seconds let the splash delay pass so its checks run.
        idleFor(2500);
        assertEquals(app.getString(R.string.bluetooth_is_off), alert());
        // The negative answer opens the system Bluetooth settings.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("android.settings.BLUETOOTH_SETTINGS", Shadows.shadowOf(app).getNextStartedActivity().getAction());

        BluetoothAdapter.getDefaultAdapter().enable();
        // Pausing and resuming runs the checks again with Bluetooth on, and the splash moves on to
        // the login.
        splash.pause().resume();
        next(LoginActivity.class);
    }

    @Test
    public void splashAsksForLocationThenGoesOnWhenGranted() {
        Shadows.shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleFor(2500);
        // The splash asks for coarse location with request code 103.
        assertEquals(103, Shadows.shadowOf(splash).getLastRequestedPermission().requestCode);

        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        splash.onRequestPermissionsResult(103, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        next(LoginActivity.class);
    }

    @Test
    public void splashGoesOnWhenLocationIsDenied() {
        Shadows.shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleFor(2500);
        // A denied answer still lets the splash go on to the login.
        splash.onRequestPermissionsResult(103, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        next(LoginActivity.class);
    }

    @Test
    public void splashOnAPhoneWithoutBluetoothLeTellsSo() {
        Shadows.shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        idleFor(2500);

        // The splash stops at this message and starts no other screen.
        assertEquals("Sorry, this device does not support Bluetooth LE.", alert());
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void nextStartLogsInByItselfAndSyncsTheSensors() throws Exception {
        seedUsers(false);
        LoginActivity login = launch(false);
        // Automatic login is turned on before signing in.
        login.findViewById(R.id.txtAutoLogin).performClick();
        signIn(login, MAIL, MainPageActivity.class);
        JSONObject seeded = cloud();
        // The cloud label changes after sign-in, so only a sync on the next start can bring
        // Kitchen into the local table.
        seeded.getJSONObject("classes").getJSONArray("sensor_management").getJSONObject(0).put("label", "Kitchen");
        seed(seeded.toString());

        restart();
        // The splash of the new process signs in by itself and opens the dashboard.
        Robolectric.buildActivity(SplashActivity.class).setup();
        idleFor(3000);
        next(MainPageActivity.class);
        DBDeviceSetting sensor = db().getObject(DBDeviceSetting.class, null);
        assertEquals("Kitchen", sensor.getDeviceName());
    }

    @Test
    public void signInPurgesLocalDataOf30DaysAgoAndBefore() throws Exception {
        seedUsers(false);
        // Rows for 30 and 29 days before today; sign-in deletes the first and keeps the second in
        // each of the three tables.
        day(-30);
        day(-29);
        LoginActivity login = launch(false);
        submit(login, null, MAIL, PASSWORD, R.id.btnLeft);

        String kept = key(-29);
        // Each table keeps exactly one row, and the measure left is the one from 29 days ago.
        for (Class<?> type : new Class<?>[]{DBMeasureData.class, DBEventManagement.class, DBGraph.class}) {
            List<?> rows = db().getListObject(type, null);
            assertEquals(type.getSimpleName(), 1, rows.size());
        }
        assertEquals(kept, db().<DBMeasureData>getObject(DBMeasureData.class, null).getMeasureDateKey());
    }

    @Test
    public void signInAsAnotherUserDropsTheOtherUsersDataButKeepsTheTenant() throws Exception {
        seedUsers(false);
        // A second local user U2, whose rows the sign-in as MAIL must drop.
        DBUser other = new DBUser();
        other.setObjectId("U2");
        other.setUserName(OTHER_MAIL);
        other.setCreateDate(new Date());
        other.setUpdateDate(new Date());
        db().insert(other);
        db().insert(client());
        day(-1);
        LoginActivity login = launch(false);
        // The stored client fills in the activation code and locks the field.
        assertEquals(CODE, text(login, R.id.edtActivationCode));
        assertFalse(login.findViewById(R.id.edtActivationCode).isEnabled());
        submit(login, null, MAIL, PASSWORD, R.id.btnLeft);

        next(MainPageActivity.class);
        List<DBUser> users = db().getListObject(DBUser.class, null);
        // Signing in as MAIL keeps only U1, empties the measures and keeps the client row with its
        // code.
        assertEquals(1, users.size());
        assertEquals("U1", users.get(0).getObjectId());
        assertTrue(db().getListObject(DBMeasureData.class, null).isEmpty());
        assertEquals(CODE, db().<DBClientManagement>getObject(DBClientManagement.class, null).getActivatecode());
    }

    @Test
    public void pushScreenSavesTheTokenAndClosesOnTheNoNetworkMessage() throws Exception {
        // With no active network, the push screen shows the network error.
        Shadows.shadowOf((ConnectivityManager) app.getSystemService(app.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        Activity push = Robolectric.buildActivity(PushBackgroundActivity.class).setup().get();
        idle();
        assertEquals(app.getString(R.string.message_network_error), alert());
        // The device token is still saved on the installation row.
        JSONObject installation = cloud().getJSONObject("classes").getJSONArray("installation").getJSONObject(0);
        assertEquals(cloud().getJSONObject("device").getString("deviceToken"), installation.getString("deviceToken"));

        // The positive answer closes the screen.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(push.isFinishing());
    }

    private DatabaseManager db() {
        return DatabaseManager.getInstance(app);
    }

    /** A new process: the app's singletons dropped and the application created again. */
    private void restart() throws Exception {
        // dropProcessState clears the singletons, and app.onCreate repeats the application start.
        dropProcessState();
        app.onCreate();
    }

    private static DBClientManagement client() {
        DBClientManagement client = new DBClientManagement();
        client.setObjectId("C1");
        client.setActivatecode(CODE);
        client.setClientkey("tenant-client-key");
        // processStartPointsTheCloudAtTheStoredTenant expects clientsecret to come back as the
        // cloud's applicationKey and clientkey as its clientKey.
        client.setClientsecret("tenant-app-key");
        client.setApplicationId("tenantApp");
        client.setAcl("{}");
        client.setCreateDate(new Date());
        client.setUpdateDate(new Date());
        return client;
    }

    private static String key(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, days);
        // The key is the day that many days from now, in Utility's measure query format.
        return Utility.createDateMesureTimeQuery(day);
    }

    /** Stores a measure, an event and a graph row of the sensor for the day so many days from today. */
    private void day(int days) throws Exception {
        // The key's first four characters, the next two and the rest are joined with slashes and
        // given a noon time, so each row's date text and key name the same day.
        String key = key(days), at = key.substring(0, 4) + "/" + key.substring(4, 6) + "/" + key.substring(6) + " 12:00:00";
        Date now = new Date();
        DBMeasureData measure = new DBMeasureData();
        measure.setSensorId(SENSOR);
        measure.setMesureDate(at);
        measure.setMeasureDateKey(key);
        measure.setCreateDate(now);
        measure.setUpdateDate(now);
        db().insert(measure);
        // The event and graph rows carry the same sensor, date text and key as the measure, so all
        // three fall under the same purge.
        db().insert(new DBEventManagement(null, null, SENSOR, "", "", "", "", "", "", "", "", "", at, key, now, now, 1, "0"));
        db().insert(new DBGraph(null, null, SENSOR, "", "", "", "", "", "", "", "", 0, at, now, now, key, 1, 0));
    }
}
