/*
 * The host's part under Robolectric: the system binding the app's own services. Robolectric's
 * bindService hands out no binder unless told one; here, as on a phone, the first bind of one of the
 * app's services creates it and calls its onBind with that intent, and every later bind of the same
 * service gets the same binder. Other services are left to Robolectric. Registered in
 * src/test/resources/robolectric.properties.
 */
package jp.co.calralix.omron.stand_in;

import android.app.Instrumentation;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

@Implements(Instrumentation.class)
public class ShadowHostServices extends ShadowInstrumentation {

    private final Map<String, IBinder> mBinders = new HashMap<>();

    @Override
    protected ServiceConnectionDataWrapper getServiceConnectionDataWrapper(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null || !component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            return super.getServiceConnectionDataWrapper(intent);
        }
        IBinder binder = mBinders.get(component.getClassName());
        if (binder == null) {
            try {
                Service service = Robolectric.buildService(
                        Class.forName(component.getClassName()).asSubclass(Service.class), intent).create().get();
                binder = service.onBind(intent);
            } catch (ClassNotFoundException e) {
                return super.getServiceConnectionDataWrapper(intent);
            }
            mBinders.put(component.getClassName(), binder);
        }
        return new ServiceConnectionDataWrapper(component, binder);
    }
}
