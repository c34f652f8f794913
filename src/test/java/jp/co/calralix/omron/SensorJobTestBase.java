package jp.co.calralix.omron;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import java.util.concurrent.Callable;

import jp.co.calralix.omron.adapter.SettingListAdapter;
import jp.co.calralix.omron.stand_in.EnvSensor;
import jp.co.calralix.omron.utils.CustomSharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * Sensor jobs (register, share, accept, push, remove): users and sensors seeded in the cloud store as
 * the app itself writes them, signed in from the launcher, dialogs answered as a user would.
 */
public abstract class SensorJobTestBase extends JobTestBase {

    static final String DATE = "2024-01-31T12:00:00.000Z";

    private final JSONObject classes = new JSONObject();

    /** A placed sensor stand-in with some logged values. */
    static EnvSensor place(String address, String sensorId) {
        return EnvSensor.place(address, sensorId).values(2534, 4567, 120, 5, 10132, 3850, 7010, 2200, 2950).record(20);
    }

    /** A user as sign-up leaves it: the mail is the user name, the record readable by the user alone. */
    void user(String id, String mail, String password) throws Exception {
        add("user", id).put("userName", mail).put("mailAddress", mail).put("password", password)
                .put("sensorId", "").put("acl", new JSONObject().put(id, rw(true)));
    }

    /**
     * A registered sensor as the confirm page leaves it (sensor_management, role, ThresholdManagement,
     * the owner's push_management), shared with the given users as an accepted link leaves it.
     */
    void sensor(String objectId, String sensorId, String owner, String... shared) throws Exception {
        JSONObject acl = new JSONObject().put("*", rw(true)).put(owner, rw(true));
        JSONArray members = new JSONArray().put(owner);
        for (String user : shared) {
            acl.put(user, rw(false));
            members.put(user);
        }
        add("sensor_management", objectId).put("label", "Room" + sensorId.substring(9)).put("sensorId", sensorId)
                .put("userId", owner).put("acl", acl);
        add("role", "role" + objectId).put("roleName", sensorId).put("parentUser", owner).put("belongUser", members)
                .put("acl", new JSONObject().put("*", rw(true)));
        add("ThresholdManagement", "th" + objectId).put("label", "Room").put("sensorId", sensorId)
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
    void pushOn(String sensorId, String userId) throws Exception {
        add("push_management", "push" + sensorId + userId).put("sensorId", sensorId).put("userId", userId)
                .put("notification", 1);
    }

    /** The phone of another user, subscribed to these sensors' pushes. */
    void phone(String userId, String... channels) throws Exception {
        add("installation", "phone" + userId).put("deviceToken", "token" + userId).put("userId", userId)
                .put("channels", new JSONArray(channels));
    }

    void seed() throws Exception {
        seed(new JSONObject().put("classes", classes).toString());
    }

    /** From the launcher to the login page (the tutorial seen before), then signed in with these. */
    void signIn(String mail, String password) {
        CustomSharedPreferences.setPreferences("SKIP_TUTORIAL", true);
        Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        idleFor(3000);
        LoginActivity login = next(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edtUsername)).setText(mail);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(password);
        login.findViewById(R.id.btnLeft).performClick();
        idleFor(3000);
    }

    /** The row of a settings item, laid out and ready for a click. */
    static View settingRow(SettingActivity setting, int id) {
        RecyclerView list = setting.findViewById(R.id.settingList);
        int position = ((SettingListAdapter) list.getAdapter()).getPos(id);
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The message of the alert on top. */
    static String alert() {
        String message = shownAlert();
        assertNotNull("no alert shown", message);
        return message;
    }

    /** The message of the alert on top, or null when none shows. */
    static String shownAlert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing()
                ? Shadows.shadowOf((AlertDialog) dialog).getMessage().toString() : null;
    }

    /** Presses OK on the alert on top. */
    static void ok() {
        alert();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Lets the main looper and the app's worker threads run until the condition holds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(20);
            idleFor(200);
        }
        assertTrue("not reached", condition.call());
    }

    /** The stored object of this class whose key has this value. */
    JSONObject cloud(String className, String key, String value) throws Exception {
        JSONArray table = cloud().getJSONObject("classes").optJSONArray(className);
        for (int i = 0; table != null && i < table.length(); i++) {
            if (value.equals(table.getJSONObject(i).optString(key))) {
                return table.getJSONObject(i);
            }
        }
        return null;
    }

    /** The installation of this phone in the store. */
    JSONObject installation() throws Exception {
        JSONObject found = cloud("installation", "objectId", cloud().getJSONObject("device").getString("installation"));
        assertNotNull(found);
        return found;
    }

    private JSONObject add(String className, String objectId) throws Exception {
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
}
