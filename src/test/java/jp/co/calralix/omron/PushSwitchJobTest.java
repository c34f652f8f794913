package jp.co.calralix.omron;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Switch;

import org.junit.Test;

/** J15: event pushes of a sensor on and off, from the dashboard bell and from the settings switch. */
public class PushSwitchJobTest extends SensorJobTestBase {

    @Test
    public void bellOnTheDashboard() throws Exception {
        MainPageActivity dashboard = signedIn();
        View bell = dashboard.findViewById(R.id.imgNotification);
        assertTrue(bell.isSelected());

        bell.performClick();
        waitFor(() -> !bell.isSelected());
        assertEquals("[]", installation().getJSONArray("channels").toString());
        assertEquals(0, cloud("push_management", "userId", "u1").getInt("notification"));

        bell.performClick();
        waitFor(bell::isSelected);
        assertEquals("[\"0D-00-4D-20\"]", installation().getJSONArray("channels").toString());
        assertEquals(1, cloud("push_management", "userId", "u1").getInt("notification"));
    }

    @Test
    public void switchInTheSettings() throws Exception {
        signedIn().findViewById(R.id.btnSetting).performClick();
        SettingActivity setting = next(SettingActivity.class);
        idleFor(5000);
        Switch push = settingRow(setting, R.id.setting_event_notification_allow).findViewById(R.id.setting_switch_value);
        assertTrue(push.isChecked());

        push.setPressed(true);
        push.performClick();
        idle();
        assertFalse(push.isChecked());
        assertEquals("[]", installation().getJSONArray("channels").toString());
        assertEquals(0, cloud("push_management", "userId", "u1").getInt("notification"));

        push.setPressed(true);
        push.performClick();
        idle();
        assertEquals("[\"0D-00-4D-20\"]", installation().getJSONArray("channels").toString());
        assertEquals(1, cloud("push_management", "userId", "u1").getInt("notification"));
    }

    /** The owner of one sensor with pushes on, signed in, on the dashboard. */
    private MainPageActivity signedIn() throws Exception {
        user("u1", "owner@example.jp", "secret1");
        sensor("sm1", "0D-00-4D-20", "u1");
        seed();
        place("C0:00:00:00:00:01", "0D-00-4D-20");
        signIn("owner@example.jp", "secret1");
        MainPageActivity dashboard = next(MainPageActivity.class);
        idleFor(3000);
        return dashboard;
    }
}
