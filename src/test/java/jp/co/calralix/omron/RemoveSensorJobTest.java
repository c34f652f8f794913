/*
 * Removes a sensor through the settings screen, first as its owner and then as a user it was
 * shared with. It checks what is left in the cloud, the installations, the user record and the
 * local DBDeviceSetting table. The owner removing their last sensor deletes the sensor record and
 * is sent to the new-sensor screen. A shared user leaving drops only their own access and returns
 * to a reloaded dashboard. Both cases go through the same two dialogs, a confirmation and then a
 * success message.
 */
package jp.co.calralix.omron;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import jp.co.calralix.omron.dao.DBDeviceSetting;
import jp.co.calralix.omron.manager.DatabaseManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;

/** Remove a sensor, as its owner and as a user it was shared with. */
public class RemoveSensorJobTest extends JobTestBase {

    @Test
    public void ownerRemovesTheLastSensor() throws Exception {
        user("u1", MAIL);
        user("u2", OTHER_MAIL);
        sensor("sm1", "0D-00-4D-20", "Room20", "u1", "u2");
        // u2's phone subscribes to the shared sensor and to one other id, so the test can show
        // that only the removed id leaves u2's channels.
        phone("u2", "0D-00-4D-20", "0D-00-4D-29");
        seed();
        SettingActivity setting = remove(MAIL);

        // An owner's removal deletes the sensor record and empties its role, both for the owner
        // and for u2.
        assertNull(cloud("sensor_management", "objectId", "sm1"));
        assertEquals("[]", cloud("role", "roleName", "0D-00-4D-20").getJSONArray("belongUser").toString());
        assertEquals("[]", installation().getJSONArray("channels").toString());
        // u2's installation keeps only the id that does not belong to the removed sensor.
        assertEquals("[\"0D-00-4D-29\"]", cloud("installation", "userId", "u2").getJSONArray("channels").toString());
        // Removing u1's only sensor leaves their sensorId an empty string.
        assertEquals("", cloud("user", "objectId", "u1").getString("sensorId"));
        assertTrue(DatabaseManager.getInstance(app).getListObject(DBDeviceSetting.class, null).isEmpty());
        assertTrue(setting.isFinishing());
        // The settings screen closes and starts NewSensorActivity with the extra
        // type_main_page_screen set to 1.
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(NewSensorActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("type_main_page_screen", 0));
    }

    @Test
    public void sharedUserLeavesOneOfTwo() throws Exception {
        user("u1", MAIL);
        user("u2", OTHER_MAIL);
        sensor("sm1", "0D-00-4D-20", "Room20", "u1", "u2");
        // u2 keeps a second sensor, so only sm1 should leave their lists.
        sensor("sm2", "0D-00-4D-21", "Room21", "u2");
        pushOn("0D-00-4D-20", "u2");
        seed();
        // A shared user's removal keeps the sensor record and takes only u2 out of its ACL and
        // role.
        SettingActivity setting = remove(OTHER_MAIL);

        JSONObject sensor = cloud("sensor_management", "objectId", "sm1");
        assertFalse(sensor.getJSONObject("acl").has("u2"));
        assertEquals("[\"u1\"]", cloud("role", "roleName", "0D-00-4D-20").getJSONArray("belongUser").toString());
        assertEquals("[\"0D-00-4D-21\"]", installation().getJSONArray("channels").toString());
        assertEquals("0D-00-4D-21", cloud("user", "objectId", "u2").getString("sensorId"));
        // One local row is left, for the sensor u2 still has.
        assertEquals(1, DatabaseManager.getInstance(app).getListObject(DBDeviceSetting.class, null).size());
        assertTrue(setting.isFinishing());
        // The dashboard is flagged to reload, and no new activity starts.
        assertTrue(ProjectApplication.isReloadDashboard);
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }

    /** Signs in, opens the settings of the first sensor and removes it: confirm, then OK on the result. */
    private SettingActivity remove(String mail) throws Exception {
        // The sensor is placed in range before sign-in and settings open.
        placeSensor(30);
        SettingActivity setting = settings(signIn(mail));

        settingRow(setting, R.id.setting_remove_equipment).performClick();
        idle();
        assertEquals(app.getString(R.string.text_setting_delete_sensor), alert());
        ok();
        // The success alert appears only after the removal finishes, so the test waits for it.
        waitFor(() -> app.getString(R.string.message_delete_sensor_success).equals(alert()));
        ok();
        return setting;
    }
}
