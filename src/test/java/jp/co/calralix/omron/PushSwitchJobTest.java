/*
 * Toggles event pushes for the one sensor of a signed-in owner, once from the dashboard bell and
 * once from the settings switch. Each toggle is checked against the installation's push channels
 * and the user's push_management notification value. The bell and switch show on as selected or
 * checked, off clears the channel list, and on restores the single sensor id.
 */
package jp.co.calralix.omron;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Switch;

import org.junit.Test;

/** Event pushes of a sensor on and off, from the dashboard bell and from the settings switch. */
public class PushSwitchJobTest extends JobTestBase {

    @Test
    public void bellOnTheDashboard() throws Exception {
        MainPageActivity dashboard = signedIn();
        View bell = dashboard.findViewById(R.id.imgNotification);
        // A selected bell means pushes are on, as seeded.
        assertTrue(bell.isSelected());

        bell.performClick();
        // The bell's state changes only after the cloud update, so the test waits for it before
        // reading channels and notification.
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
        SettingActivity setting = settings(signedIn());
        Switch push = settingRow(setting, R.id.setting_event_notification_allow).findViewById(R.id.setting_switch_value);
        assertTrue(push.isChecked());

        // The switch is marked pressed, as a touch would leave it, before each click that should
        // count as the user's change.
        push.setPressed(true);
        push.performClick();
        idle();
        assertFalse(push.isChecked());
        assertEquals("[]", installation().getJSONArray("channels").toString());
        assertEquals(0, cloud("push_management", "userId", "u1").getInt("notification"));
        // the row bound again keeps the new state
        push.setPressed(false);
        ((RecyclerView) setting.findViewById(R.id.settingList)).getAdapter().notifyDataSetChanged();
        idle();
        // The row is fetched again because rebinding can hand back another view.
        push = settingRow(setting, R.id.setting_event_notification_allow).findViewById(R.id.setting_switch_value);
        assertFalse(push.isChecked());

        push.setPressed(true);
        push.performClick();
        idle();
        // Turning the switch on again puts the sensor id back into the channels and sets
        // notification to 1.
        assertEquals("[\"0D-00-4D-20\"]", installation().getJSONArray("channels").toString());
        assertEquals(1, cloud("push_management", "userId", "u1").getInt("notification"));
    }

    /** The owner of one sensor with pushes on, signed in, on the dashboard. */
    private MainPageActivity signedIn() throws Exception {
        user("u1", MAIL);
        sensor("sm1", "0D-00-4D-20", "Room20", "u1");
        seed();
        placeSensor(30);
        return signIn(MAIL);
    }
}
