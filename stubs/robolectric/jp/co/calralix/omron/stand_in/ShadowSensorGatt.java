/*
 * Stand-in for the environment sensor under Robolectric: the GATT client side. connectGatt
 * connects to the placed sensor at that address (status 133, disconnected, if there is none);
 * discovery finds its services; reads and writes go to its state. As on a real stack, each
 * callback comes later on the main looper, one operation at a time, none after close().
 */
package jp.co.calralix.omron.stand_in;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Routes each GATT client call of one connection to the EnvSensor placed at the device's address,
 * and posts every callback later on the main looper. Only one read or write may be outstanding per
 * connection, and close() clears that busy flag. If no sensor is placed at the address, connect
 * reports status 133 and disconnected.
 */
@Implements(BluetoothGatt.class)
public class ShadowSensorGatt extends ShadowBluetoothGatt {

    @RealObject
    private BluetoothGatt mGatt;
    private final List<BluetoothGattService> mOffered = new ArrayList<>();
    private boolean mBusy;

    private EnvSensor sensor() {
        return EnvSensor.sensors().get(mGatt.getDevice().getAddress());
    }

    /** BluetoothDevice.connectGatt hands its callback here; the stack then connects. */
    @Override
    public void setGattCallback(BluetoothGattCallback callback) {
        super.setGattCallback(callback);
        connect();
    }

    @Implementation
    @Override
    protected boolean connect() {
        EnvSensor.later(() -> {
            if (isClosed() || isConnected()) {
                return;
            }
            if (sensor() != null) {
                super.connect();
            } else {
                // GATT_ERROR: the direct connection failed
                getGattCallback().onConnectionStateChange(mGatt, 133, BluetoothProfile.STATE_DISCONNECTED);
            }
        });
        return true;
    }

    @Implementation
    @Override
    protected void disconnect() {
        EnvSensor.later(() -> {
            if (!isClosed()) {
                super.disconnect();
            }
        });
    }

    @Implementation
    @Override
    protected void close() {
        super.close();
        mBusy = false;
    }

    @Implementation
    @Override
    protected boolean discoverServices() {
        if (!isConnected()) {
            return false;
        }
        EnvSensor.later(() -> {
            if (isClosed() || !isConnected()) {
                return;
            }
            for (BluetoothGattService service : mOffered) {
                removeDiscoverableService(service);
            }
            mOffered.clear();
            mOffered.addAll(sensor().services());
            for (BluetoothGattService service : mOffered) {
                addDiscoverableService(service);
            }
            super.discoverServices();
        });
        return true;
    }

    @Implementation
    @Override
    protected boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (!isConnected() || mBusy || characteristic.getService() == null) {
            return false;
        }
        mBusy = true;
        EnvSensor.later(() -> {
            mBusy = false;
            if (isClosed() || !isConnected()) {
                return;
            }
            byte[] value = sensor().read(characteristic.getUuid().toString());
            if (value != null) {
                characteristic.setValue(value);
            }
            getGattCallback().onCharacteristicRead(mGatt, characteristic, value == null ? new byte[0] : value,
                    value == null ? BluetoothGatt.GATT_READ_NOT_PERMITTED : BluetoothGatt.GATT_SUCCESS);
        });
        return true;
    }

    @Implementation
    @Override
    protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        return write(characteristic, characteristic.getValue()) == BluetoothStatusCodes.SUCCESS;
    }

    @Implementation(minSdk = 33)
    @Override
    protected int writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] value, int writeType) {
        return write(characteristic, value);
    }

    private int write(BluetoothGattCharacteristic characteristic, byte[] value) {
        // A null value gives ERROR_GATT_WRITE_NOT_ALLOWED here, where Android 13's
        // writeCharacteristic throws IllegalArgumentException. No characteristic property is
        // checked here, unlike Android.
        if (!isConnected() || characteristic.getService() == null || value == null) {
            return BluetoothStatusCodes.ERROR_GATT_WRITE_NOT_ALLOWED;
        }
        if (mBusy) {
            return BluetoothStatusCodes.ERROR_GATT_WRITE_REQUEST_BUSY;
        }
        mBusy = true;
        byte[] written = value.clone();
        EnvSensor.later(() -> {
            mBusy = false;
            if (isClosed() || !isConnected()) {
                return;
            }
            int status = sensor().write(characteristic.getUuid().toString(), written);
            getGattCallback().onCharacteristicWrite(mGatt, characteristic, status);
        });
        return BluetoothStatusCodes.SUCCESS;
    }
}
