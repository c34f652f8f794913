package jp.co.calralix.omron;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import jp.co.calralix.omron.dao.DBEventManagement;
import jp.co.calralix.omron.main_fragments.DashBoardFragment;
import jp.co.calralix.omron.manager.DatabaseManager;
import jp.co.calralix.omron.utils.Utility;

import no.nordicsemi.android.support.v18.scanner.ScanRecord;
import no.nordicsemi.android.support.v18.scanner.ScanResult;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;

/** The dashboard and the alerts of a sensor's new event flags. */
public class DashboardJobTest extends JobTestBase {

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void dashboardShowsTheSensorsValuesAndRescansEvery30Seconds() throws Exception {
        seedUsers(false);
        placeSensor(30);
        MainPageActivity main = signIn(MAIL);
        awaitRead();

        View page = page(main);
        assertEquals("Office", ((TextView) main.findViewById(R.id.txtPageName)).getText().toString());
        assertEquals("25.3", text(page, R.id.tvTemperature));
        assertEquals("45.7", text(page, R.id.tvHumidity));
        assertEquals("120", text(page, R.id.tvIlluminance));
        assertEquals(main.getString(R.string.text_dashboard_uv_unit_week), text(page, R.id.tvUv));
        assertEquals("1013.2", text(page, R.id.tvAtmosphericPressure));
        assertEquals("38.5", text(page, R.id.tvSoundPressure));
        assertEquals(main.getString(R.string.text_dashboard_discomfort_unit_not_hot), text(page, R.id.tvDiscomfort));
        assertEquals(main.getString(R.string.text_dashboard_heat_stroke_weak), text(page, R.id.tvHeatstroke));
        assertEquals(View.GONE, page.findViewById(R.id.lnNotConnectDevice).getVisibility());
        assertTrue(((TextView) main.findViewById(R.id.txtTimeInfo)).getText().toString()
                .endsWith(Utility.createStringGMT0(firstRecord + 19 * 30)));
        // the logged pages are stored by day and sent up, with the new page and line
        assertEquals(loggedTimes(firstRecord, 20), storedTimes());
        assertEquals(20, Utility.convertStringToArray(cloud("sensor_data").getJSONObject(0).getString("measureDate")).size());
        assertEquals("1", threshold().getString("pageNumber"));
        assertEquals("6", threshold().getString("pageLine"));

        // 30 s later the sensor has logged 5 more rows with other values
        sensor.values(2600, 5000, 300, 700, 10100, 4000, 7600, 2900, 2950).record(5);
        rescan(main);
        assertEquals("26.0", text(page, R.id.tvTemperature));
        assertEquals(main.getString(R.string.text_dashboard_uv_unit_strong), text(page, R.id.tvUv));
        assertEquals(loggedTimes(firstRecord, 25), storedTimes());
        assertEquals(1, cloud("sensor_data").length());
        assertEquals(25, Utility.convertStringToArray(cloud("sensor_data").getJSONObject(0).getString("measureDate")).size());
        assertEquals("11", threshold().getString("pageLine"));

        // values right on a band's lower bound take that band
        sensor.values(2600, 5000, 300, 300, 10100, 4000, 5500, 2500, 2950).record(1);
        rescan(main);
        assertEquals(main.getString(R.string.text_dashboard_uv_unit_medium), text(page, R.id.tvUv));
        assertEquals(main.getString(R.string.text_dashboard_discomfort_unit_chilly), text(page, R.id.tvDiscomfort));
        assertEquals(main.getString(R.string.text_dashboard_heat_stroke_vigilance), text(page, R.id.tvHeatstroke));

        // pulled to refresh with nothing newer on the sensor: the spinner stops
        DashBoardFragment shown = main.getDashBoardBySensorId(SENSOR);
        shown.setRefreshing(true);
        shown.onRefresh();
        awaitRead();
        assertFalse(((SwipeRefreshLayout) page.findViewById(R.id.swipe_container)).isRefreshing());
    }

    @Test
    public void newEventFlagsRaiseAnAlertANotificationARecordAndAPush() throws Exception {
        MainPageActivity main = signInWithTwoSensors();

        // temperature over its upper limit (bit 4), humidity with only an unknown bit, light with
        // alert bits (light has none), UV risen sharply (bit 0), low battery (misc bit 0)
        sensor.events(0x10, 0x40, 0x30, 0x01, 0, 0, 0, 0, 0x01).record(1);
        // first in the batch, a device that carries no sensor data
        Method parse = ScanRecord.class.getDeclaredMethod("parseFromBytes", byte[].class);
        parse.setAccessible(true);
        ScanResult unknown = new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C0:00:00:00:00:09"),
                (ScanRecord) parse.invoke(null, (Object) new byte[]{2, 0x01, 0x06}), -70, 0);
        AbstractActivity.ScanResultDataListener scans = main.mScanCallBackListener;
        main.mScanCallBackListener = batch -> {
            List<ScanResult> all = new ArrayList<>(batch);
            all.add(0, unknown);
            scans.scanResultData(all);
        };
        rescan(main);

        Fragment alert = main.getSupportFragmentManager().findFragmentByTag(Utility.ClassTag.TAG_ALERT_INFO);
        assertNotNull(alert);
        String message = alert.getArguments().getString("AlertDialogFragment.MSG");
        assertTrue(message.startsWith("Office："));
        assertEquals(3, message.split("\n", -1).length); // one line an event
        assertTrue(message.contains(main.getString(R.string.message_push_event_temperature_normal_alert_increase)));
        assertTrue(message.contains(main.getString(R.string.message_push_event_uv_normal_note1_increase)));
        assertTrue(message.contains(main.getString(R.string.message_push_event_low_battery)));
        assertFalse(message.contains(main.getString(R.string.message_push_event_humidity_normal_alert_increase)));
        assertFalse(message.contains(main.getString(R.string.message_push_event_light_normal_note1_increase)));

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = Shadows.shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals(message, posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // the day's event record, sent up with its push flag set
        List<DBEventManagement> events = DatabaseManager.getInstance(app).getListObject(DBEventManagement.class, null);
        assertEquals(1, events.size());
        assertEquals("16", events.get(0).getTemperature());
        assertEquals("1", events.get(0).getUv());
        assertEquals("1", events.get(0).getBatteryVoltage());
        assertEquals("1", events.get(0).getPushFlg());
        JSONObject cloudEvent = cloud("event_management").getJSONObject(0);
        assertEquals(events.get(0).getObjectId(), cloudEvent.getString("objectId"));
        assertEquals(events.get(0).getMesureDate(), cloudEvent.getString("measureDate"));

        // the push goes to the installations subscribed to the sensor's channel: this phone's
        JSONObject push = cloud("push").getJSONObject(0);
        assertEquals(message, push.getString("message"));
        assertEquals(SENSOR, push.getJSONObject("searchCondition").getJSONObject("channels").getJSONArray("$in").getString(0));
        assertEquals(cloud("installation").getJSONObject(0).getString("objectId"), push.getJSONArray("target").getString(0));

        // the page: its notices, the low battery banner
        assertEquals(3, ((RecyclerView) page(main).findViewById(R.id.rvNotificationList)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, page(main).findViewById(R.id.lnLowBattery).getVisibility());
        assertEquals(R.drawable.ic_dashboard_sensor_alert, Shadows.shadowOf(
                ((ImageView) page(main).findViewById(R.id.imgSensor)).getDrawable()).getCreatedFromResId());

        // the same advertisement seen again is not new
        rescan(main);
        assertEquals(1, Shadows.shadowOf(notifications).getAllNotifications().size());
        assertEquals(1, cloud("push").length());

        // the battery replaced: its line tells it is back to normal
        sensor.events(0x10, 0x40, 0x30, 0x01, 0, 0, 0, 0, 0).record(1);
        rescan(main);
        message = cloud("push").getJSONObject(1).getString("message");
        assertTrue(message.contains(main.getString(R.string.message_push_event_battery_alert_normal)));
        assertFalse(message.contains(main.getString(R.string.message_push_event_low_battery)));

        // the page's own alert, shown for the first time
        main.showAlertMessage("Check the sensor.");
        idle();
        assertEquals("Check the sensor.", alert());
    }

    /** Runs the dashboard's 30-second rescan as its timer would, then lets the scan and read end. */
    private static void rescan(MainPageActivity main) throws Exception {
        java.lang.reflect.Constructor<?> task = Class.forName(MainPageActivity.class.getName() + "$ScanDeviceTimerTask")
                .getDeclaredConstructor(MainPageActivity.class);
        task.setAccessible(true);
        ((Runnable) task.newInstance(main)).run();
        awaitRead();
    }
}
