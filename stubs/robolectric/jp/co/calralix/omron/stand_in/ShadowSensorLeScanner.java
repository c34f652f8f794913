/*
 * Stand-in for the environment sensor under Robolectric: the LE scanner side. A scan that starts,
 * and every running scan when a sensor is placed or logs, receives the placed sensors'
 * advertisements that pass its filters, later on the main looper as from a real stack.
 */
package jp.co.calralix.omron.stand_in;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;

import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

@Implements(BluetoothLeScanner.class)
public class ShadowSensorLeScanner extends ShadowBluetoothLeScanner {

    @Implementation
    @Override
    protected void startScan(List<ScanFilter> filters, ScanSettings settings, ScanCallback callback) {
        super.startScan(filters, settings, callback);
        for (EnvSensor sensor : EnvSensor.sensors().values()) {
            send(sensor, filters, callback);
        }
    }

    static void advertise(EnvSensor sensor) {
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        if (scanner == null) {
            return;
        }
        ShadowSensorLeScanner shadow = Shadow.extract(scanner);
        for (ScanParams scan : shadow.getActiveScans()) {
            if (scan.scanCallback() != null) {
                shadow.send(sensor, scan.scanFilters(), scan.scanCallback());
            }
        }
    }

    private void send(EnvSensor sensor, List<ScanFilter> filters, ScanCallback callback) {
        for (ScanResult result : sensor.advertisements()) {
            boolean match = filters == null || filters.isEmpty();
            for (int i = 0; !match && i < filters.size(); i++) {
                match = filters.get(i).matches(result);
            }
            if (match) {
                EnvSensor.later(() -> {
                    if (getScanCallbacks().contains(callback)) {
                        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
                    }
                });
            }
        }
    }
}
