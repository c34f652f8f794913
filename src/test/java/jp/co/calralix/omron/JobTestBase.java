package jp.co.calralix.omron;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import jp.co.calralix.omron.commonlib.ActivityHistoryManager;
import jp.co.calralix.omron.manager.DatabaseManager;
import jp.co.calralix.omron.stand_in.Host;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * Jobs run from their screens under Robolectric: the host set up as on a phone (Host), a fresh cloud
 * store per test, and the app's process-wide singletons dropped after each test, as a new process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    protected Application app;
    protected File store;

    @Before
    public void setUpHost() throws Exception {
        store = folder.newFile("ncmb-store.json");
        store.delete();
        app = Host.setUp(store.getAbsolutePath());
    }

    @After
    public void dropProcessState() throws Exception {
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

    /** Writes the cloud store as a seed (format: top of NCMBStore.java). */
    protected void seed(String json) throws Exception {
        try (FileOutputStream out = new FileOutputStream(store)) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The cloud store as it is now. */
    protected JSONObject cloud() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(store.toPath()), StandardCharsets.UTF_8));
    }

    protected static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the activity that the app started last, as the system would, and returns it. */
    protected <T extends Activity> T next(Class<T> expected) {
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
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
