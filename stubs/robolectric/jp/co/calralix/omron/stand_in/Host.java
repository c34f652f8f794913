/*
 * The host's part around the app under Robolectric, as a phone has it: Bluetooth LE present and on,
 * the runtime permissions the app asks for granted, Google Play services present (ShadowPlayServices),
 * the Android keystore (AndroidKeyStoreStandIn), the app's bound services created by the system when
 * an activity binds them (ShadowBoundServices), and the cloud replacement's store in the file that the
 * system property ncmb.store names.
 */
package jp.co.calralix.omron.stand_in;

import android.Manifest;
import android.app.Application;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

public class Host {

    /** Uses the store file given, or keeps the ncmb.store setting when null. */
    public static Application setUp(String storeFile) {
        if (storeFile != null) {
            System.setProperty("ncmb.store", storeFile);
        }
        Application app = RuntimeEnvironment.getApplication();
        EnvSensor.bluetoothOn();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AndroidKeyStoreStandIn.install();
        return app;
    }
}
