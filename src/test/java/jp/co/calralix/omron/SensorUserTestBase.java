package jp.co.calralix.omron;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.Deque;

import jp.co.calralix.omron.manager.BluetoothHelper;
import jp.co.calralix.omron.stand_in.EnvSensor;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * A user with one registered sensor (owner), logged in through the login screen, on the dashboard;
 * activities follow one another as the system runs them (the one below is paused, then stopped).
 */
public abstract class SensorUserTestBase extends JobTestBase {

    protected static final String SENSOR = "0D-00-4D-20";
    protected static final String ADDRESS = "C0:00:00:00:00:01";
    private static final String DATES = "\"createDate\":\"2024-01-31T12:00:00.000Z\",\"updateDate\":\"2024-01-31T12:00:00.000Z\",";

    /** The cloud as registration leaves it (FragmentConfirmInformationBluetooth), plus more classes. */
    protected static String account(String moreClasses) {
        return "{\"classes\":{"
                + "\"user\":[{" + DATES + "\"objectId\":\"U1\",\"userName\":\"a@b.jp\",\"password\":\"pass1234\","
                + "\"mailAddress\":\"a@b.jp\",\"sensorId\":[\"" + SENSOR + "\"]}],"
                + "\"role\":[{" + DATES + "\"objectId\":\"R1\",\"roleName\":\"" + SENSOR + "\",\"belongUser\":[\"U1\"],"
                + "\"parentUser\":\"U1\",\"acl\":{\"*\":{\"read\":true,\"write\":true}}}],"
                + "\"sensor_management\":[{" + DATES + "\"objectId\":\"S1\",\"sensorId\":\"" + SENSOR + "\",\"label\":\"Room\","
                + "\"userId\":\"U1\",\"acl\":{\"*\":{\"read\":true,\"write\":true},\"U1\":{\"read\":true,\"write\":true}}}],"
                + "\"ThresholdManagement\":[{" + DATES + "\"objectId\":\"T1\",\"sensorId\":\"" + SENSOR + "\",\"label\":\"Room\","
                + "\"userId\":\"U1\",\"measurementInterval\":30,\"acl\":{\"role:" + SENSOR + "\":{\"read\":true,\"write\":true}}}],"
                + "\"push_management\":[{" + DATES + "\"objectId\":\"P1\",\"sensorId\":\"" + SENSOR + "\",\"userId\":\"U1\","
                + "\"notification\":1}]" + moreClasses + "}}";
    }

    protected static String firmware(int version) {
        return ",\"Firmware_management\":[{" + DATES + "\"objectId\":\"F1\",\"firmwareVersion\":" + version
                + ",\"firmwareFile\":\"env_" + version + ".zip\"}]";
    }

    /** The sensor in range, measuring every minute, with 20 records from an hour ago. */
    protected static EnvSensor sensorNearby() {
        return EnvSensor.place(ADDRESS, SENSOR).values(2534, 4567, 120, 5, 10132, 3850, 7010, 2200, 2950)
                .firmware("1.00").interval(60).clock(BluetoothHelper.getCurrentIntegerTime() - 3600).record(20);
    }

    private final Deque<ActivityController<? extends Activity>> mStack = new ArrayDeque<>();

    /** Logs in as a@b.jp from the login screen and returns the dashboard. */
    protected MainPageActivity login() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class,
                new Intent(app, LoginActivity.class).putExtra("type_login_screen", 0)).setup();
        mStack.push(controller);
        LoginActivity login = controller.get();
        idle();
        ((EditText) login.findViewById(R.id.edtUsername)).setText("a@b.jp");
        ((EditText) login.findViewById(R.id.edtPassword)).setText("pass1234");
        login.findViewById(R.id.btnLeft).performClick();
        idleFor(5000);
        MainPageActivity main = forward(MainPageActivity.class);
        idleFor(8000);
        return main;
    }

    /** Brings up the activity the top one started: the top one is paused, the new one starts, the top one stops. */
    protected <T extends Activity> T forward(Class<T> expected) {
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        ActivityController<? extends Activity> below = mStack.peek();
        below.pause();
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent);
        // started from the activity below, in its task
        Shadows.shadowOf(controller.get()).setIsTaskRoot(false);
        controller.setup();
        below.stop();
        mStack.push(controller);
        return controller.get();
    }

    /** The top activity has finished: the one below comes back, then the top one is destroyed. */
    protected Activity back() {
        ActivityController<? extends Activity> top = mStack.pop();
        top.pause();
        ActivityController<? extends Activity> below = mStack.peek();
        below.restart().resume();
        top.stop().destroy();
        idle();
        return below.get();
    }

    /** Waits for work on background threads (AsyncTask, thread) and what it posts to the main looper. */
    protected static void settle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(50);
            idle();
        }
    }

    /** The message of the alert showing, or null. */
    protected static String alert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            TextView message = dialog.findViewById(android.R.id.message);
            return message == null ? null : message.getText().toString();
        }
        return null;
    }

    protected static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Turns a number picker of the dialog to an index as a swipe does (the listener is told). */
    protected static void pick(Dialog dialog, int picker, int index) throws Exception {
        Method set = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        set.setAccessible(true);
        set.invoke(dialog.findViewById(picker), index, true);
    }

    /** The cloud's only object of a class. */
    protected JSONObject cloudObject(String className) throws Exception {
        return cloud().getJSONObject("classes").getJSONArray(className).getJSONObject(0);
    }

    /** The cloud loses every object of a class. */
    protected void cloudRemove(String className) throws Exception {
        JSONObject root = cloud();
        root.getJSONObject("classes").remove(className);
        seed(root.toString());
    }

    /** Changes the cloud as another party would: values put into the only object of a class. */
    protected void cloudPut(String className, String key, Object value) throws Exception {
        JSONObject root = cloud();
        root.getJSONObject("classes").getJSONArray(className).getJSONObject(0).put(key, value);
        seed(root.toString());
    }
}
