/*
 * The start: launches the app as its users do, in Robolectric (the host). ProjectApplication, then
 * the manifest's launcher activity, with only the host's part set up around it (Host: Bluetooth LE
 * on, permissions granted, Play services present, the cloud store from the ncmb.store setting) and
 * one sensor stand-in nearby. It lets the main looper run, prints each activity reached and saves a
 * PNG of each screen under target/start/. Run: see README.md.
 */
package jp.co.calralix.omron.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import jp.co.calralix.omron.stand_in.EnvSensor;
import jp.co.calralix.omron.stand_in.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void launch() throws Exception {
        File out = new File("target/start");
        out.mkdirs();
        Application app = Host.setUp(System.getProperty("ncmb.store") == null
                ? new File(out, "ncmb-store.json").getAbsolutePath() : null);
        EnvSensor.place("C0:00:00:00:00:01", "0D-00-4D-20")
                .values(2534, 4567, 120, 5, 10132, 3850, 7010, 2200, 2950).record(20);

        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (int screen = 1; next != null && screen <= 10; screen++) {
            Class<? extends Activity> type =
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            System.out.println("[start] " + screen + ": " + type.getSimpleName());
            save(activity, new File(out, screen + "-" + type.getSimpleName() + ".png"));
            next = Shadows.shadowOf(app).getNextStartedActivity();
        }
    }

    private static void save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }
}
