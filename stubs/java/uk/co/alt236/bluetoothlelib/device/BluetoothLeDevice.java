/*
 * Local replacement of the Bluetooth LE helper library's device class for this app: it only wraps
 * a BluetoothDevice and gives its MAC address, the one member the app calls.
 */
package uk.co.alt236.bluetoothlelib.device;

import android.bluetooth.BluetoothDevice;

public class BluetoothLeDevice {
    private final BluetoothDevice mDevice;

    public BluetoothLeDevice(BluetoothDevice device) {
        mDevice = device;
    }

    public String getAddress() {
        return mDevice.getAddress();
    }
}
