package jp.co.calralix.omron.bluetooth_library;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.Queue;
import java.util.UUID;

import de.greenrobot.event.EventBus;
import jp.co.calralix.omron.utils.ShowLog;

/**
 * Bound GATT client for one sensor at a time: pairing, settings, firmware trigger and single
 * reads. Every result is posted on EventBus as a BluetoothLeServiceResponseData carrying the tag
 * of the screen that bound the service. The caller starts one GATT operation at a time and waits
 * for its event; only the read queue is chained here.
 */
public class BluetoothSingleServices extends Service {
    private final static String TAG = BluetoothSingleServices.class.getSimpleName();

    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;

    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGatt mBluetoothGatt;
    private int mConnectionState = STATE_DISCONNECTED;
    private String mTag;
    private Queue<BluetoothGattCharacteristic> mListCharacteristics;

    private final IBinder mBinder = new LocalBinder();

    /**
     * Event posted for every GATT result. characteristic is set for DATA_AVAILABLE and WRITE,
     * status for WRITE.
     */
    public static class BluetoothLeServiceResponseData {
        public String tag;
        public String action;
        public BluetoothGattCharacteristic characteristic;
        public int status;
    }

    public class LocalBinder extends Binder {
        public BluetoothSingleServices getService() {
            return BluetoothSingleServices.this;
        }
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            ShowLog.showLogDebug(TAG, "onConnectionStateChange status: " + status + " newState: " + newState);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                mConnectionState = STATE_CONNECTED;
                broadcastUpdate("com.example.bluetooth.le.ACTION_GATT_CONNECTED", null, status);
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                mConnectionState = STATE_DISCONNECTED;
                broadcastUpdate("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED", null, status);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED", null, status);
            } else {
                ShowLog.showLogWarn(TAG, "onServicesDiscovered received: " + status);
                gatt.disconnect();
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate("com.example.bluetooth.le.ACTION_DATA_AVAILABLE", characteristic, status);
            } else {
                // a failed read ends the connection, which the caller sees as ACTION_GATT_DISCONNECTED
                gatt.disconnect();
                return;
            }
            // next read of the queue, once the previous one has answered
            if (mListCharacteristics != null && !mListCharacteristics.isEmpty()) {
                readCharacteristic(mListCharacteristics.poll());
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            broadcastUpdate("com.example.bluetooth.le.ACTION_WRITE", characteristic, status);
        }
    };

    private void broadcastUpdate(String action, BluetoothGattCharacteristic characteristic, int status) {
        BluetoothLeServiceResponseData data = new BluetoothLeServiceResponseData();
        data.tag = mTag;
        data.action = action;
        data.characteristic = characteristic;
        data.status = status;
        EventBus.getDefault().post(data);
    }

    @Override
    public IBinder onBind(Intent intent) {
        mTag = intent.getStringExtra("TAG");
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // the screens only unbind, so the connection is released here
        close();
        return super.onUnbind(intent);
    }

    public boolean initialize() {
        mBluetoothAdapter = new BluetoothUtils(this).getBluetoothAdapter();
        if (mBluetoothAdapter == null) {
            ShowLog.showLogError(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }
        return true;
    }

    /**
     * Connects with a new gatt; a previous one is closed first. The result arrives as
     * ACTION_GATT_CONNECTED (then discovery starts) or ACTION_GATT_DISCONNECTED.
     */
    public boolean connect(String address) {
        if (mBluetoothAdapter == null || address == null) {
            ShowLog.showLogWarn(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
        close();
        mBluetoothGatt = mBluetoothAdapter.getRemoteDevice(address).connectGatt(this, false, mGattCallback);
        mConnectionState = STATE_CONNECTING;
        return true;
    }

    public void disconnect() {
        if (mBluetoothGatt == null) {
            return;
        }
        mBluetoothGatt.disconnect();
    }

    public void close() {
        if (mBluetoothGatt == null) {
            return;
        }
        mBluetoothGatt.close();
        mBluetoothGatt = null;
        mConnectionState = STATE_DISCONNECTED;
    }

    public BluetoothGatt getBluetoothGatt() {
        return mBluetoothGatt;
    }

    public boolean hasConnected() {
        return mConnectionState == STATE_CONNECTED;
    }

    public String getTag() {
        return mTag;
    }

    public void setTag(String tag) {
        mTag = tag;
    }

    /**
     * Returns null when there is no gatt or the sensor lacks the service or characteristic.
     */
    public BluetoothGattCharacteristic getCharacteristics(String serviceUuid, String characteristicUuid) {
        if (mBluetoothGatt == null) {
            return null;
        }
        BluetoothGattService service = mBluetoothGatt.getService(UUID.fromString(serviceUuid));
        if (service == null) {
            return null;
        }
        return service.getCharacteristic(UUID.fromString(characteristicUuid));
    }

    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            ShowLog.showLogWarn(TAG, "BluetoothAdapter not initialized");
            return;
        }
        mBluetoothGatt.readCharacteristic(characteristic);
    }

    /**
     * Reads still to do after the one in progress; each is started when the previous answered.
     */
    public void setListCharacteritics(Queue<BluetoothGattCharacteristic> listCharacteristics) {
        mListCharacteristics = listCharacteristics;
    }

    public void readServices(String serviceUuid, String characteristicUuid) {
        BluetoothGattCharacteristic characteristic = getCharacteristics(serviceUuid, characteristicUuid);
        if (characteristic == null) {
            ShowLog.showLogWarn(TAG, "Characteristic not found: " + characteristicUuid);
            return;
        }
        readCharacteristic(characteristic);
    }

    /**
     * True when the write was started; its result comes as ACTION_WRITE with the GATT status.
     */
    public boolean writeServicesSetting(String serviceUuid, String characteristicUuid, byte[] value) {
        BluetoothGattCharacteristic characteristic = getCharacteristics(serviceUuid, characteristicUuid);
        if (characteristic == null) {
            return false;
        }
        characteristic.setValue(value);
        return mBluetoothGatt.writeCharacteristic(characteristic);
    }

    /**
     * Interval in seconds, UINT16 little-endian.
     */
    public boolean writeServicesMeasureInterval(int seconds) {
        BluetoothGattCharacteristic characteristic = getCharacteristics(BluetoothConstant.ServiceSetting.SETTING_SERVICES,
                BluetoothConstant.ServiceSetting.MEASUREMENT_INTERVAL);
        if (characteristic == null) {
            return false;
        }
        characteristic.setValue(new byte[2]);
        characteristic.setValue(seconds, BluetoothGattCharacteristic.FORMAT_UINT16, 0);
        return mBluetoothGatt.writeCharacteristic(characteristic);
    }

    /**
     * Local time in seconds (BluetoothHelper.getCurrentIntegerTime), UINT32 little-endian.
     */
    public void writeServicesTime(String serviceUuid, String characteristicUuid, int time) {
        BluetoothGattCharacteristic characteristic = getCharacteristics(serviceUuid, characteristicUuid);
        if (characteristic == null) {
            return;
        }
        characteristic.setValue(new byte[4]);
        characteristic.setValue(time, BluetoothGattCharacteristic.FORMAT_UINT32, 0);
        mBluetoothGatt.writeCharacteristic(characteristic);
    }

    /**
     * Trigger {0x00, on}: shows the firmware update service at the next discovery.
     */
    public void writeOnOffServiceDFU(String serviceUuid, String characteristicUuid, boolean on) {
        writeServicesSetting(serviceUuid, characteristicUuid, new byte[]{0x00, (byte) (on ? 0x01 : 0x00)});
    }

    /**
     * Trigger {0x01, on}: pairing mode.
     */
    public void writeOnOffPairingModeService(String serviceUuid, String characteristicUuid, boolean on) {
        writeServicesSetting(serviceUuid, characteristicUuid, new byte[]{0x01, (byte) (on ? 0x01 : 0x00)});
    }
}
