package jp.co.calralix.omron;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import jp.co.calralix.omron.dao.DBMeasureData;
import jp.co.calralix.omron.dao.DBMeasureDataDao;
import jp.co.calralix.omron.manager.DatabaseManager;
import jp.co.calralix.omron.stand_in.EnvSensor;
import jp.co.calralix.omron.utils.CustomSharedPreferences;
import jp.co.calralix.omron.utils.Utility;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs of a user with a registered sensor. The cloud holds the user and the sensor's rows as the
 * register screens leave them (FragmentConfirmInformationBluetooth.updateInformationToCloud: the
 * sensor_management row, the role named by the sensor id, the ThresholdManagement row; then
 * CloudPushNotification.insertNewCloudNotification), the sensor's stand-in is in range, and the user
 * signs in from the launcher.
 */
public abstract class SensorUserJobTestBase extends JobTestBase {

    static final String SENSOR = "0D-00-4D-20";
    static final String ADDRESS = "C0:00:00:00:00:01";
    static final String MAIL = "owner@example.com";
    static final String OTHER_MAIL = "family@example.com";
    static final String PASSWORD = "pass1";
    static final String DATE = "\"createDate\":\"2026-01-01T00:00:00.000Z\",\"updateDate\":\"2026-01-01T00:00:00.000Z\"";

    private TimeZone mZone;

    /** The phone keeps the sensor's time zone, GMT, so that days are the same to both. */
    @Before
    public void setUpZone() {
        mZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(mZone);
    }

    /** The sensor's stand-in, once placed, and the time of its first record. */
    protected EnvSensor sensor;
    protected int firstRecord;
    /** The dashboard the last sign-in opened. */
    protected ActivityController<MainPageActivity> dashboard;

    /**
     * Seeds the owner U1 with the sensor; shared also gives it to U2 as an accepted share leaves it
     * (role member, read access on sensor_management, its own push_management row).
     */
    protected void seedSensorUser(boolean shared) throws Exception {
        String sensorAcl = "{\"*\":{\"read\":true,\"write\":true},\"U1\":{\"read\":true,\"write\":true}"
                + (shared ? ",\"U2\":{\"read\":true}" : "") + "}";
        seed("{\"classes\":{"
                + "\"user\":[" + user("U1", MAIL) + (shared ? "," + user("U2", OTHER_MAIL) : "") + "],"
                + "\"role\":[{\"objectId\":\"R1\"," + DATE + ",\"roleName\":\"" + SENSOR + "\",\"belongUser\":[\"U1\""
                + (shared ? ",\"U2\"" : "") + "],\"parentUser\":\"U1\",\"acl\":{\"*\":{\"read\":true,\"write\":true}}}],"
                + "\"sensor_management\":[{\"objectId\":\"M1\"," + DATE + ",\"label\":\"Office\",\"sensorId\":\"" + SENSOR
                + "\",\"userId\":\"U1\",\"acl\":" + sensorAcl + "}],"
                + "\"ThresholdManagement\":[{\"objectId\":\"T1\"," + DATE + ",\"label\":\"Office\",\"sensorId\":\"" + SENSOR
                + "\",\"measurementInterval\":30,\"userId\":\"U1\",\"acl\":{\"role:" + SENSOR + "\":{\"read\":true,\"write\":true}}}],"
                + "\"push_management\":[" + push("P1", "U1") + (shared ? "," + push("P2", "U2") : "") + "]}}");
    }

    private static String user(String id, String mail) {
        return "{\"objectId\":\"" + id + "\"," + DATE + ",\"userName\":\"" + mail + "\",\"mailAddress\":\"" + mail
                + "\",\"password\":\"" + PASSWORD + "\",\"sensorId\":\"" + SENSOR + "\",\"acl\":{\"" + id
                + "\":{\"read\":true,\"write\":true},\"role:" + SENSOR + "\":{\"read\":true}}}";
    }

    private static String push(String id, String user) {
        return "{\"objectId\":\"" + id + "\"," + DATE + ",\"sensorId\":\"" + SENSOR + "\",\"userId\":\"" + user
                + "\",\"notification\":1,\"acl\":{\"*\":{\"read\":true,\"write\":true}}}";
    }

    /** Places the sensor with 20 records logged from about an hour ago, all on one (GMT) day. */
    protected EnvSensor placeSensor() {
        int start = (int) (System.currentTimeMillis() / 1000) - 3600;
        if (start % 86400 > 86400 - 20 * 30) {
            start -= 1800;
        }
        firstRecord = start;
        sensor = EnvSensor.place(ADDRESS, SENSOR).values(2534, 4567, 120, 5, 10132, 3850, 7010, 2200, 2950)
                .clock(start).record(20);
        return sensor;
    }

    /**
     * Starts the app from its launcher as a user who has seen the tutorial, signs in and returns
     * the dashboard once its first scan, read and cloud sync are done.
     */
    protected MainPageActivity login(String mail) throws InterruptedException {
        CustomSharedPreferences.setPreferences("SKIP_TUTORIAL", true);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        idleFor(3000);
        return signIn(next(LoginActivity.class), mail);
    }

    protected MainPageActivity signIn(LoginActivity login, String mail) throws InterruptedException {
        idle();
        ((EditText) login.findViewById(R.id.edtUsername)).setText(mail);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(PASSWORD);
        login.findViewById(R.id.btnLeft).performClick();
        run(5000);
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(MainPageActivity.class.getName(), intent.getComponent().getClassName());
        dashboard = Robolectric.buildActivity(MainPageActivity.class, intent).setup();
        // The 30-second rescan runs on a timer thread in real time; rescan() runs it when meant.
        dashboard.get().stopTimerTask();
        run(12000);
        return dashboard.get();
    }

    /** Signs out from the user menu (its third option) and returns the login screen it opens. */
    protected LoginActivity logOut(MainPageActivity main) {
        main.findViewById(R.id.btnUser).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOption3).performClick();
        idle();
        dashboard.pause().stop().destroy();
        return next(LoginActivity.class);
    }

    /** Runs the dashboard's 30-second rescan as its timer would, then lets the scan and read end. */
    protected void rescan(MainPageActivity main) throws Exception {
        java.lang.reflect.Constructor<?> task = Class.forName(MainPageActivity.class.getName() + "$ScanDeviceTimerTask")
                .getDeclaredConstructor(MainPageActivity.class);
        task.setAccessible(true);
        ((Runnable) task.newInstance(main)).run();
        run(12000);
    }

    /**
     * Lets the app run for ms of its (Robolectric) time in steps of 100 ms; after each step its
     * background work (AsyncTasks, the read service's save thread) gets some real time, as it
     * would beside the main thread on a phone.
     */
    protected static void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            idleFor(100);
            Thread.sleep(10);
        }
    }

    /** The sensor's page the dashboard shows. */
    protected static View page(MainPageActivity main) {
        return main.getDashBoardBySensorId(SENSOR).getView();
    }

    /** The measurement times stored for the sensor, day rows in key order. */
    protected List<String> storedTimes() {
        List<String> times = new ArrayList<>();
        List<DBMeasureData> days = DatabaseManager.getInstance(app).getListObjectOderBy(DBMeasureData.class,
                DBMeasureDataDao.Properties.SensorId.eq(SENSOR), DBMeasureDataDao.Properties.MeasureDateKey);
        // newest day first
        for (int i = days.size() - 1; i >= 0; i--) {
            times.addAll(Utility.convertStringToArray(days.get(i).getMesureDate()));
        }
        return times;
    }

    /** The times of count records from the first one, 30 s apart, as the app writes them. */
    protected static List<String> loggedTimes(int first, int count) {
        List<String> times = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            times.add(Utility.createStringGMT0(first + 30L * i));
        }
        return times;
    }

    /** The objects of a cloud class. */
    protected JSONArray cloud(String className) throws Exception {
        JSONArray rows = cloud().getJSONObject("classes").optJSONArray(className);
        return rows == null ? new JSONArray() : rows;
    }

    protected JSONObject threshold() throws Exception {
        return cloud("ThresholdManagement").getJSONObject(0);
    }
}
