/*
 * The host's part around the app under Robolectric, as a phone has it: Bluetooth LE present and on,
 * the runtime permissions the app asks for granted, Google Play services present (ShadowPlayServices),
 * the Android keystore (AndroidKeyStoreStandIn),
 * the app's bound services created by the system when an activity binds them, and the cloud
 * replacement's store in the file that the system property ncmb.store names.
 */
package jp.co.calralix.omron.stand_in;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import jp.co.calralix.omron.bluetooth_library.BluetoothReadDataService;
import jp.co.calralix.omron.bluetooth_library.BluetoothSingleServices;

import org.robolectric.Robolectric;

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
        bindable(app, BluetoothSingleServices.class);
        bindable(app, BluetoothReadDataService.class);
        return app;
    }

    /** One running instance of the service; a bindService of it gets its binder, as from the system. */
    private static void bindable(Application app, Class<? extends Service> type) {
        Intent intent = new Intent(app, type);
        Service service = Robolectric.buildService(type, intent).create().get();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, type), service.onBind(intent));
    }
}
