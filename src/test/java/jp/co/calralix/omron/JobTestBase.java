package jp.co.calralix.omron;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import jp.co.calralix.omron.adapter.SettingListAdapter;
import jp.co.calralix.omron.commonlib.ActivityHistoryManager;
import jp.co.calralix.omron.dao.DBMeasureData;
import jp.co.calralix.omron.dao.DBMeasureDataDao;
import jp.co.calralix.omron.manager.DatabaseManager;
import jp.co.calralix.omron.stand_in.EnvSensor;
import jp.co.calralix.omron.stand_in.Host;
import jp.co.calralix.omron.utils.CustomSharedPreferences;
import jp.co.calralix.omron.utils.Utility;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs run from their screens under Robolectric: the host set up as on a phone (Host), a fresh cloud
 * store per test, and the app's process-wide singletons dropped after each test, as a new process would.
 * The cloud is seeded as the app itself writes it, the user signs in from the launcher, activities
 * follow one another as the system runs them, dialogs are answered as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {

    static final String SENSOR = "0D-00-4D-20";
    static final String ADDRESS = "C0:00:00:00:00:01";
    static final String SECOND = "0D-00-4D-21";
    static final String MAIL = "owner@example.com";
    static final String OTHER_MAIL = "other@example.com";
    static final String PASSWORD = "pass1";
    static final String CODE = "TENANT01";
    private static final String DATE = "2026-01-01T00:00:00.000Z";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    protected Application app;
    protected File store;
    /** The activities started with next(), the top one first. */
    protected final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    /** The sensor's stand-in placed by placeSensor(), and the time of its first record. */
    protected EnvSensor sensor;
    protected int firstRecord;
    private final JSONObject classes = new JSONObject();
    private TimeZone mZone;

    @Before
    public void setUpHost() throws Exception {
        store = folder.newFile("ncmb-store.json");
        store.delete();
        app = Host.setUp(store.getAbsolutePath());
        // The phone keeps the sensor's time zone, GMT, so that days are the same to both.
        mZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
    }

    @After
    public void dropProcessState() throws Exception {
        screens.clear();
        clear(ProjectApplication.class, "mInstance");
        ProjectApplication.isReloadDashboard = false;
        clear(DatabaseManager.class, "instance");
        clear(jp.co.calralix.omron.manager.NiftyCloudHelper.class, "mInstance");
        clear(de.greenrobot.event.EventBus.class, "defaultInstance");
        ((List<?>) field(ActivityHistoryManager.class, "mActivityHistory").get(null)).clear();
        ((List<?>) field(AbstractActivity.class, "mLstIBeaconWasDetected").get(null)).clear();
        clear(org.altbeacon.beacon.BeaconManager.class, "sInstance");
        ProjectApplication.isOnApp = false;
        ProjectApplication.isAppBackground = false;
        ProjectApplication.isReloadDashboard = false;
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(mZone);
    }

    // ---- the cloud

    /** Writes the cloud store as a seed (format: top of NCMBStore.java). */
    protected void seed(String json) throws Exception {
        try (FileOutputStream out = new FileOutputStream(store)) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Writes the objects added so far as the cloud store. */
    protected void seed() throws Exception {
        seed(new JSONObject().put("classes", classes).toString());
    }

    /**
     * Seeds U1 (MAIL), owner of SENSOR labelled Office, U2 (OTHER_MAIL), who has it too when shared,
     * and the tenant of CODE in client_management (its NCMB application key is the clientsecret column).
     */
    protected void seedUsers(boolean shared) throws Exception {
        user("U1", MAIL);
        user("U2", OTHER_MAIL);
        sensor("M1", SENSOR, "Office", "U1", shared ? new String[]{"U2"} : new String[0]);
        if (shared) {
            pushOn(SENSOR, "U2");
        }
        add("client_management", "C1").put("activatecode", CODE).put("clientkey", "tenant-client-key")
                .put("clientsecret", "tenant-app-key").put("applicationId", "tenantApp")
                .put("acl", new JSONObject().put("*", new JSONObject().put("read", true)));
        seed();
    }

    /** A user as sign-up leaves it: the mail is the user name, the record readable by the user alone. */
    protected void user(String id, String mail) throws Exception {
        add("user", id).put("userName", mail).put("mailAddress", mail).put("password", PASSWORD)
                .put("sensorId", "").put("acl", new JSONObject().put(id, rw(true)));
    }

    /**
     * A registered sensor as the confirm page leaves it (sensor_management, role, ThresholdManagement,
     * the owner's push_management), shared with the given users as an accepted link leaves it.
     */
    protected void sensor(String objectId, String sensorId, String label, String owner, String... shared)
            throws Exception {
        JSONObject acl = new JSONObject().put("*", rw(true)).put(owner, rw(true));
        JSONArray members = new JSONArray().put(owner);
        for (String user : shared) {
            acl.put(user, rw(false));
            members.put(user);
        }
        add("sensor_management", objectId).put("label", label).put("sensorId", sensorId).put("userId", owner)
                .put("acl", acl);
        add("role", "role" + objectId).put("roleName", sensorId).put("parentUser", owner).put("belongUser", members)
                .put("acl", new JSONObject().put("*", rw(true)));
        add("ThresholdManagement", "th" + objectId).put("label", label).put("sensorId", sensorId)
                .put("measurementInterval", 30).put("userId", owner)
                .put("acl", new JSONObject().put("role:" + sensorId, rw(true)));
        pushOn(sensorId, owner);
        for (int i = 0; i < members.length(); i++) {
            JSONObject user = find("user", members.getString(i));
            String list = user.getString("sensorId");
            user.put("sensorId", list.isEmpty() ? sensorId : list + "," + sensorId);
            user.getJSONObject("acl").put("role:" + sensorId, new JSONObject().put("read", true));
        }
    }

    /** The user's pushes of the sensor on, as the bell leaves them. */
    protected void pushOn(String sensorId, String userId) throws Exception {
        add("push_management", "push" + sensorId + userId).put("sensorId", sensorId).put("userId", userId)
                .put("notification", 1);
    }

    /** The phone of another user, subscribed to these sensors' pushes. */
    protected void phone(String userId, String... channels) throws Exception {
        add("installation", "phone" + userId).put("deviceToken", "token" + userId).put("userId", userId)
                .put("channels", new JSONArray(channels));
    }

    /** An object of a class for the next seed(). */
    protected JSONObject add(String className, String objectId) throws Exception {
        JSONObject object = new JSONObject().put("objectId", objectId).put("createDate", DATE).put("updateDate", DATE);
        JSONArray table = classes.optJSONArray(className);
        if (table == null) {
            classes.put(className, table = new JSONArray());
        }
        table.put(object);
        return object;
    }

    private JSONObject find(String className, String objectId) throws Exception {
        JSONArray table = classes.getJSONArray(className);
        for (int i = 0; i < table.length(); i++) {
            if (objectId.equals(table.getJSONObject(i).getString("objectId"))) {
                return table.getJSONObject(i);
            }
        }
        throw new IllegalArgumentException(objectId);
    }

    private static JSONObject rw(boolean write) throws Exception {
        JSONObject rights = new JSONObject().put("read", true);
        return write ? rights.put("write", true) : rights;
    }

    /** The cloud store as it is now. */
    protected JSONObject cloud() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(store.toPath()), StandardCharsets.UTF_8));
    }

    /** The objects of a cloud class. */
    protected JSONArray cloud(String className) throws Exception {
        JSONArray rows = cloud().getJSONObject("classes").optJSONArray(className);
        return rows == null ? new JSONArray() : rows;
    }

    /** The stored object of this class whose key has this value, or null. */
    protected JSONObject cloud(String className, String key, String value) throws Exception {
        JSONArray table = cloud(className);
        for (int i = 0; i < table.length(); i++) {
            if (value.equals(table.getJSONObject(i).optString(key))) {
                return table.getJSONObject(i);
            }
        }
        return null;
    }

    protected JSONObject threshold() throws Exception {
        return cloud("ThresholdManagement").getJSONObject(0);
    }

    /** The installation of this phone in the store. */
    protected JSONObject installation() throws Exception {
        JSONObject found = cloud("installation", "objectId", cloud().getJSONObject("device").getString("installation"));
        assertNotNull(found);
        return found;
    }

    // ---- the sensor

    /** A sensor in range with the usual values, none logged yet. */
    static EnvSensor place(String address, String sensorId) {
        return EnvSensor.place(address, sensorId).values(2534, 4567, 120, 5, 10132, 3850, 7010, 2200, 2950);
    }

    /** Places SENSOR (firmware 1.00), measuring every interval s, with 20 records from about an hour ago, all on one (GMT) day. */
    protected EnvSensor placeSensor(int interval) {
        int start = (int) (System.currentTimeMillis() / 1000) - 3600;
        if (start % 86400 > 86400 - 20 * interval) {
            start -= 1800;
        }
        firstRecord = start;
        sensor = place(ADDRESS, SENSOR).firmware("1.00").interval(interval).clock(start).record(20);
        return sensor;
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

    // ---- screens

    /** Starts the app from its launcher (the tutorial seen unless firstRun) and returns its login screen. */
    protected LoginActivity launch(boolean firstRun) {
        CustomSharedPreferences.setPreferences("SKIP_TUTORIAL", !firstRun);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(SplashActivity.class, intent).setup();
        idleFor(3000);
        LoginActivity login = next(LoginActivity.class);
        idle();
        return login;
    }

    /** Fills the login form (a null code leaves that field), taps the button and lets the requests run. */
    protected void submit(LoginActivity login, String code, String mail, String password, int button) {
        if (code != null) {
            type(login, R.id.edtActivationCode, code);
        }
        type(login, R.id.edtUsername, mail);
        type(login, R.id.edtPassword, password);
        login.findViewById(button).performClick();
        idleFor(3000);
    }

    /**
     * The owner signed in, after the dashboard's read, with SENSOR and a second sensor "Lab" in
     * range: the second first in the scan list, logging 20 rows with no event.
     */
    protected MainPageActivity signInWithTwoSensors() throws Exception {
        seedUsers(false);
        sensor("M2", SECOND, "Lab", "U1");
        seed();
        place("C0:00:00:00:00:02", SECOND).record(20);
        placeSensor(30);
        MainPageActivity main = signIn(MAIL);
        awaitRead();
        return main;
    }

    /** Signs in from the launcher and returns the dashboard. */
    protected MainPageActivity signIn(String mail) throws Exception {
        return signIn(launch(false), mail, MainPageActivity.class);
    }

    /** Signs in from the login screen and returns the screen it opens. */
    protected <T extends Activity> T signIn(LoginActivity login, String mail, Class<T> opens) throws Exception {
        submit(login, null, mail, PASSWORD, R.id.btnLeft);
        waitFor(() -> Shadows.shadowOf(app).peekNextStartedActivity() != null);
        T screen = next(opens);
        if (screen instanceof MainPageActivity) {
            // The 30-second rescan runs on a timer thread in real time; tests run it when meant.
            ((MainPageActivity) screen).stopTimerTask();
        }
        idleFor(3000);
        return screen;
    }

    /** Lets the dashboard's scan, its read of the sensors in range and the cloud sync run to their end. */
    protected static void awaitRead() throws InterruptedException {
        run(12000);
    }

    /**
     * Starts the activity that the app started last, as the system would, and returns it: the one
     * below is paused, the new one starts in its task (its root when all below have finished), the
     * one below stops.
     */
    protected <T extends Activity> T next(Class<T> expected) {
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        boolean root = true;
        for (ActivityController<? extends Activity> screen : screens) {
            root &= screen.get().isFinishing();
        }
        ActivityController<? extends Activity> below = screens.peek();
        if (below != null) {
            below.pause();
        }
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent);
        Shadows.shadowOf(controller.get()).setIsTaskRoot(root);
        controller.setup();
        if (below != null) {
            below.stop();
            if (below.get().isFinishing()) {
                below.destroy();
                screens.remove(below);
            }
        }
        screens.push(controller);
        return controller.get();
    }

    /** The top activity has finished: the one below comes back, then the top one is destroyed. */
    protected Activity back() {
        ActivityController<? extends Activity> top = screens.pop();
        top.pause();
        ActivityController<? extends Activity> below = screens.peek();
        below.restart().resume();
        top.stop().destroy();
        idle();
        return below.get();
    }

    /** Opens the settings of the dashboard's sensor. */
    protected SettingActivity settings(MainPageActivity main) {
        main.findViewById(R.id.btnSetting).performClick();
        SettingActivity setting = next(SettingActivity.class);
        idleFor(5000);
        return setting;
    }

    /** The row of a settings item, laid out and ready for a click. */
    static View settingRow(SettingActivity setting, int id) {
        RecyclerView list = setting.findViewById(R.id.settingList);
        int position = ((SettingListAdapter) list.getAdapter()).getPos(id);
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The sensor's page the dashboard shows. */
    protected static View page(MainPageActivity main) {
        return main.getDashBoardBySensorId(SENSOR).getView();
    }

    /** Opens the user menu of the dashboard and taps one of its options. */
    protected static void menu(MainPageActivity main, int option) {
        main.findViewById(R.id.btnUser).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        idle();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // ---- dialogs

    /** The message of the alert showing, or null. */
    static String alert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            CharSequence message = Shadows.shadowOf((AlertDialog) dialog).getMessage();
            return message == null ? null : message.toString();
        }
        return null;
    }

    /** Taps a button of the alert shown last. */
    static void answer(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    static void ok() {
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    /** Types into the input dialog shown last and taps its OK. */
    static void input(String value) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.inputValue)).setText(value);
        dialog.findViewById(R.id.btnRight).performClick();
    }

    /** Turns a number picker of the dialog to an index as a swipe does (the listener is told). */
    protected static void pick(Dialog dialog, int picker, int index) throws Exception {
        Method set = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        set.setAccessible(true);
        set.invoke(dialog.findViewById(picker), index, true);
    }

    // ---- time

    protected static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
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

    /** Lets the main looper and the app's worker threads run until the condition holds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(20);
            idleFor(200);
        }
        assertTrue("not reached", condition.call());
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static void clear(Class<?> type, String name) throws Exception {
        field(type, name).set(null, null);
    }
}
