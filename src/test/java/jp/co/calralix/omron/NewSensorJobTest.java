/*
 * Runs the new-sensor registration flow end to end against a seeded cloud and simulated Bluetooth
 * sensors in range. The flow goes from the start page through scan, pairing and name to the finish
 * page. Each step is driven by pressing the shared Next button and then waiting until the fragment
 * in the content frame changes class. After finishing, the tests check the cloud records the flow
 * writes, the installation's push channels and the dashboard or main page that follows. They also
 * check the name-length rule and the cap on a user's sensors.
 */
package jp.co.calralix.omron;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import jp.co.calralix.omron.main_fragments.fragment_new_sensor.FragmentConfirmInformationBluetooth;
import jp.co.calralix.omron.main_fragments.fragment_new_sensor.FragmentFinishRegister;
import jp.co.calralix.omron.main_fragments.fragment_new_sensor.FragmentRegisterBluetoothName;
import jp.co.calralix.omron.main_fragments.fragment_new_sensor.FragmentScanBluetoothDevice;
import jp.co.calralix.omron.stand_in.EnvSensor;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;

/** Register a new sensor (scan, pairing, name, confirm, finish). */
public class NewSensorJobTest extends JobTestBase {

    @Test
    public void registerFromTheDashboard() throws Exception {
        user("u1", MAIL);
        // u1 already owns one sensor, so the scan finds both it and the new one placed below.
        sensor("sm1", "0D-00-4D-20", "Room20", "u1");
        seed();
        placeSensor(30);
        // The new sensor starts with its clock at 0, so the later check can tell that pairing
        // wrote the current time to it.
        EnvSensor added = place("C0:00:00:00:00:02", "0D-00-4D-21").record(20).clock(0);
        signIn(MAIL).findViewById(R.id.btnAddNew).performClick();
        NewSensorActivity screen = next(NewSensorActivity.class);
        RecyclerView found = scan(screen);
        // the sensor registered already is listed but not selectable
        assertEquals(2, found.getChildCount());
        // The first row is the sensor u1 already owns, and its selection icon is hidden.
        View registered = found.getChildAt(0);
        assertEquals("0836MY0013", ((TextView) registered.findViewById(R.id.notificationText)).getText().toString());
        assertEquals(View.INVISIBLE, registered.findViewById(R.id.imgIcon).getVisibility());
        // Clicking the registered row must not move the selection, so the second row keeps the
        // visible icon.
        registered.performClick();
        idle();
        assertEquals(View.VISIBLE, found.getChildAt(1).findViewById(R.id.imgIcon).getVisibility());

        pair(screen);
        // The clock is now a plausible current Unix time, well above the 0 it started at, which
        // shows pairing set it.
        assertTrue("time written", added.getClock() > 1_600_000_000);
        name(screen, "Kitchen").findViewById(R.id.btnNext).performClick();
        waitFor(() -> page(screen) instanceof FragmentFinishRegister);
        // After Finish, every record of the new sensor is in the cloud. Its label is the typed
        // name, u1 has write access, u1 is in the sensor's role, and it has a threshold row with
        // interval 30 and a push row with notifications on.
        JSONObject sensor = cloud("sensor_management", "sensorId", "0D-00-4D-21");
        assertEquals("Kitchen", sensor.getString("label"));
        assertTrue(sensor.getJSONObject("acl").getJSONObject("u1").getBoolean("write"));
        assertEquals("u1", cloud("role", "roleName", "0D-00-4D-21").getJSONArray("belongUser").getString(0));
        assertEquals(30, cloud("ThresholdManagement", "sensorId", "0D-00-4D-21").getInt("measurementInterval"));
        assertEquals(1, cloud("push_management", "sensorId", "0D-00-4D-21").getInt("notification"));
        // The installation's push channels and the user's comma-joined sensorId now list both
        // sensors, the old one first.
        assertEquals("[\"0D-00-4D-20\",\"0D-00-4D-21\"]", installation().getJSONArray("channels").toString());
        assertEquals("0D-00-4D-20,0D-00-4D-21", cloud("user", "objectId", "u1").getString("sensorId"));

        // The finish page closes the screen by itself within the 5 seconds idled here.
        idleFor(5000);
        assertTrue(screen.isFinishing());
        // Going back lands on the dashboard, which now has one page per sensor (2) and shows the
        // new name.
        Activity dashboard = back();
        assertEquals(2, ((ViewPager) dashboard.findViewById(R.id.mainPager)).getAdapter().getCount());
        assertEquals("Kitchen", text(dashboard, R.id.txtPageName));
    }

    @Test
    public void registerAfterSigningInWithoutSensor() throws Exception {
        // The user had no sensor, so registering starts from sign-in rather than from the
        // dashboard.
        NewSensorActivity screen = paired();
        name(screen, "Room").findViewById(R.id.btnNext).performClick();
        // The push_management row is the record the test waits on before letting the finish page
        // time out.
        waitFor(() -> cloud("push_management", "sensorId", "0D-00-4D-20") != null);
        idleFor(5000);

        // With no dashboard behind it, the finish page starts the main page instead of going back.
        MainPageActivity dashboard = next(MainPageActivity.class);
        assertEquals("Room", text(dashboard, R.id.txtPageName));
    }

    @Test
    public void nameMustBeGivenAndAtMostTenCharacters() throws Exception {
        NewSensorActivity screen = paired();

        View next = screen.findViewById(R.id.btnNext);
        // Next stays disabled until a name is typed.
        assertFalse(next.isEnabled());
        // "Living room" has 11 characters, one over the limit, so an alert shows and the name page
        // stays.
        name(screen, "Living room");
        assertEquals(app.getString(R.string.text_message_name_over_10), alert());
        assertTrue(page(screen) instanceof FragmentRegisterBluetoothName);
        ok();
        // "Livingroom" has exactly 10 characters, is accepted, and moves on to the confirm page.
        name(screen, "Livingroom");
        assertTrue(page(screen) instanceof FragmentConfirmInformationBluetooth);
    }

    @Test
    public void noSixthSensor() throws Exception {
        user("u1", MAIL);
        // Five sensors are seeded for u1, ids ending 20 to 24.
        for (int i = 0; i < 5; i++) {
            sensor("sm" + i, "0D-00-4D-2" + i, "Room2" + i, "u1");
        }
        seed();
        signIn(MAIL).findViewById(R.id.btnAddNew).performClick();
        idle();
        // At this count, Add New only shows the max-sensor alert and starts no activity.
        assertEquals(app.getString(R.string.message_max_sensor), alert());
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }

    /** A user without sensors signs in; the new sensor screen scans and pairs with the sensor in range. */
    private NewSensorActivity paired() throws Exception {
        user("u1", MAIL);
        seed();
        placeSensor(30);
        // With no sensor, sign-in goes straight to NewSensorActivity, and the overload used here
        // waits for that class.
        NewSensorActivity screen = signIn(launch(false), MAIL, NewSensorActivity.class);
        scan(screen);
        pair(screen);
        return screen;
    }

    /** Start page: Next scans, and the found sensors are listed. */
    private RecyclerView scan(NewSensorActivity screen) throws Exception {
        // Idles first so the start page is in place before Next is pressed.
        idle();
        screen.findViewById(R.id.btnNext).performClick();
        // Gives the scan 5 seconds to find the sensors in range before the scan page is expected.
        idleFor(5000);
        waitFor(() -> page(screen) instanceof FragmentScanBluetoothDevice);
        return screen.findViewById(R.id.rvDeviceIDList);
    }

    /** Scan page: Next pairs with the selected sensor, then the name page shows. */
    private void pair(NewSensorActivity screen) throws Exception {
        // Next on the scan page pairs with whichever row is selected.
        screen.findViewById(R.id.btnNext).performClick();
        waitFor(() -> page(screen) instanceof FragmentRegisterBluetoothName);
    }

    /** Name page: types the name and presses Next. */
    private NewSensorActivity name(NewSensorActivity screen, String name) {
        ((EditText) screen.findViewById(R.id.addName)).setText(name);
        // The name helper presses Next right after setting the text, so the length check runs at
        // once.
        screen.findViewById(R.id.btnNext).performClick();
        idle();
        return screen;
    }

    /**
     * The fragment in fmContent is the current step; the tests tell the steps apart by its class.
     */
    private static Fragment page(NewSensorActivity screen) {
        return screen.getSupportFragmentManager().findFragmentById(R.id.fmContent);
    }
}
