/*
 * The host's part under Robolectric: the app's own bound services run as the system runs them.
 * bindService creates the service if it is not running, asks its onBind once per intent (extras
 * aside) while it runs, and hands the binder to onServiceConnected later on the main looper;
 * unbindService drops the connection, and when the last one is gone the service is unbound and
 * destroyed. Services of the libraries (outside the app's package) are left to Robolectric.
 */
package jp.co.calralix.omron.stand_in;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowBoundServices extends ShadowContextImpl {

    private static Application sOwner;
    private static final Map<ComponentName, Running> sRunning = new LinkedHashMap<>();

    private static class Running {
        ServiceController<? extends Service> controller;
        final Map<Intent.FilterComparison, IBinder> binders = new LinkedHashMap<>();
        final Set<ServiceConnection> clients = new HashSet<>();
    }

    @Implementation
    @Override
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        ComponentName component = intent.getComponent();
        if (component == null || !component.getClassName().startsWith(RuntimeEnvironment.getApplication().getPackageName() + ".")) {
            return super.bindService(intent, connection, flags);
        }
        Running running = running().get(component);
        if (running == null) {
            running = new Running();
            try {
                running.controller = Robolectric.buildService(
                        Class.forName(component.getClassName()).asSubclass(Service.class), intent).create();
            } catch (ClassNotFoundException e) {
                return false;
            }
            running().put(component, running);
        }
        Intent.FilterComparison key = new Intent.FilterComparison(intent);
        if (!running.binders.containsKey(key)) {
            running.binders.put(key, running.controller.get().onBind(intent));
        }
        IBinder binder = running.binders.get(key);
        Set<ServiceConnection> clients = running.clients;
        clients.add(connection);
        EnvSensor.later(() -> {
            if (clients.contains(connection)) {
                connection.onServiceConnected(component, binder);
            }
        });
        return true;
    }

    @Implementation
    @Override
    protected void unbindService(ServiceConnection connection) {
        boolean bound = false;
        for (Iterator<Running> it = running().values().iterator(); it.hasNext(); ) {
            Running running = it.next();
            if (running.clients.remove(connection)) {
                bound = true;
                if (running.clients.isEmpty()) {
                    for (Intent.FilterComparison intent : running.binders.keySet()) {
                        running.controller.get().onUnbind(intent.getIntent());
                    }
                    running.controller.destroy();
                    it.remove();
                }
            }
        }
        if (!bound) {
            super.unbindService(connection);
        }
    }

    private static Map<ComponentName, Running> running() {
        if (sOwner != RuntimeEnvironment.getApplication()) {
            sOwner = RuntimeEnvironment.getApplication();
            sRunning.clear();
        }
        return sRunning;
    }
}
