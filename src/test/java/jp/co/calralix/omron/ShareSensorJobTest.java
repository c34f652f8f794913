/*
 * Seeds two users and their sensors in the cloud, then either shares a sensor from its settings or
 * opens the share link as the system would. Each test checks the alert and the cloud records for
 * its case: mail sent, link accepted, sensor already held, sensor deleted, or the five-sensor
 * limit reached.
 */
package jp.co.calralix.omron;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/** Share a sensor by mail; another user accepts it through the link. */
public class ShareSensorJobTest extends JobTestBase {

    /**
     * Every test appends a sensor_management objectId to this prefix; the share mail must contain
     * it, and open must resolve it to one of the app's activities.
     */
    static final String LINK = "https://mbaas.api.nifcloud.com/2013-09-01/applications/YOUR_APP_ID/publicFiles/index.html?equipmentId=";

    @Test
    public void shareByMail() throws Exception {
        user("u1", MAIL);
        user("u2", OTHER_MAIL);
        // The trailing arguments list the users holding the sensor; here only u1 holds it, so u2
        // can still be offered it.
        sensor("sm1", "0D-00-4D-20", "Room20", "u1");
        seed();
        SettingActivity setting = settings(MAIL);

        share(setting, OTHER_MAIL);
        assertEquals(app.getString(R.string.message_open_mail), alert());
        ok();
        Intent chooser = Shadows.shadowOf(app).getNextStartedActivity();
        // The started activity is a chooser, and the mail intent itself rides in its EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(OTHER_MAIL, mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(LINK + "sm1"));
    }

    @Test
    public void acceptThroughTheLink() throws Exception {
        user("u1", MAIL);
        user("u2", OTHER_MAIL);
        sensor("sm1", "0D-00-4D-20", "Room20", "u1");
        seed();
        // u2 holds no sensor yet, so sign-in ends on the new-sensor screen, where the link then
        // arrives.
        signIn(launch(false), OTHER_MAIL, NewSensorActivity.class);

        open(LINK + "sm1");
        next(NewSensorActivity.class);
        assertEquals(app.getString(R.string.message_add_share_sensor), alert());
        ok();
        idle();
        // Accepting adds u2 to the role named after the sensor id, grants u2 read access on the
        // sensor row and stores the sensor id on u2's user row.
        assertTrue(cloud("role", "roleName", "0D-00-4D-20").getJSONArray("belongUser").toString().contains("u2"));
        JSONObject acl = cloud("sensor_management", "objectId", "sm1").getJSONObject("acl");
        assertTrue(acl.getJSONObject("u2").getBoolean("read"));
        assertEquals("0D-00-4D-20", cloud("user", "objectId", "u2").getString("sensorId"));
        MainPageActivity dashboard = next(MainPageActivity.class);
        assertEquals("Room20", text(dashboard, R.id.txtPageName));
    }

    @Test
    public void shareWithUserWhoHasIt() throws Exception {
        user("u1", MAIL);
        user("u2", OTHER_MAIL);
        sensor("sm1", "0D-00-4D-20", "Room20", "u1", "u2");
        seed();
        SettingActivity setting = settings(MAIL);

        share(setting, OTHER_MAIL);
        assertEquals(app.getString(R.string.message_sensor_existed), alert());
        // An existing holder stops the share before the mail confirmation, so no activity starts.
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void linkOfSensorInTheList() throws Exception {
        user("u1", MAIL);
        user("u2", OTHER_MAIL);
        sensor("sm1", "0D-00-4D-20", "Room20", "u1", "u2");
        seed();
        signIn(OTHER_MAIL);

        open(LINK + "sm1");
        next(MainPageActivity.class);
        assertEquals(app.getString(R.string.message_sensor_existed), alert());
    }

    @Test
    public void linkToRemovedSensor() throws Exception {
        user("u2", OTHER_MAIL);
        seed();
        signIn(launch(false), OTHER_MAIL, NewSensorActivity.class);

        // No sensor sm1 exists in the seeded cloud.
        open(LINK + "sm1");
        next(NewSensorActivity.class);
        assertEquals(app.getString(R.string.message_sensor_is_deleted), alert());
        // The user's sensorId stays empty after the refusal.
        assertEquals("", cloud("user", "objectId", "u2").getString("sensorId"));
    }

    @Test
    public void linkWithFiveSensors() throws Exception {
        user("u1", MAIL);
        user("u2", OTHER_MAIL);
        // u2 already holds five sensors, sm0 to sm4, so accepting sm9 would pass the limit.
        for (int i = 0; i < 5; i++) {
            sensor("sm" + i, "0D-00-4D-2" + i, "Room2" + i, "u2");
        }
        sensor("sm9", "0D-00-4D-29", "Room29", "u1");
        seed();
        signIn(OTHER_MAIL);

        open(LINK + "sm9");
        next(MainPageActivity.class);
        assertEquals(app.getString(R.string.message_max_sensor), alert());
        // The role keeps only its owner u1.
        assertEquals(1, cloud("role", "roleName", "0D-00-4D-29").getJSONArray("belongUser").length());
    }

    /** Signs in and opens the settings of the first sensor from the dashboard. */
    private SettingActivity settings(String mail) throws Exception {
        // A sensor is placed in range before sign-in so the settings screen can connect.
        placeSensor(30);
        return settings(signIn(mail));
    }

    /** Settings item "share": the mail address typed, then OK. */
    private static void share(SettingActivity setting, String mail) {
        settingRow(setting, R.id.setting_share_equipment).performClick();
        idle();
        input(mail);
        idle();
    }

    /** The link opened from the mail: the system picks the app's activity from the manifest and starts it. */
    private void open(String link) throws Exception {
        // BROWSABLE makes only activities whose manifest intent filter accepts browsable links
        // match.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        // resolveActivity returns null when no filter matches, which would fail the next line.
        ResolveInfo target = app.getPackageManager().resolveActivity(view, 0);
        view.setClassName(app, target.activityInfo.name);
        // Building the resolved activity with the view intent lets it read the link as a started
        // app would.
        Robolectric.buildActivity(Class.forName(target.activityInfo.name).asSubclass(Activity.class), view).setup();
        idle();
    }
}
