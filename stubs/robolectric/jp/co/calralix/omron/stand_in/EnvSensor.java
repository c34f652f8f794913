/*
 * Stand-in for the environment sensor under Robolectric: one placed sensor, its state and the bytes it
 * advertises and answers over GATT, encoded as the app's bluetooth_data classes decode them.
 * ShadowSensorLeScanner advertises it and ShadowSensorGatt connects to it (both registered in
 * src/test/resources/robolectric.properties). Values come from the run or the test.
 */
package jp.co.calralix.omron.stand_in;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import jp.co.calralix.omron.bluetooth_library.BluetoothConstant.ServiceAllSensor;
import jp.co.calralix.omron.bluetooth_library.BluetoothConstant.ServiceControl;
import jp.co.calralix.omron.bluetooth_library.BluetoothConstant.ServiceDeviceInformation;
import jp.co.calralix.omron.bluetooth_library.BluetoothConstant.ServiceSetting;
import jp.co.calralix.omron.bluetooth_library.BluetoothConstant.ServiceUpdateFirmware;
import jp.co.calralix.omron.commonlib.Constant;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Use: {@code EnvSensor.bluetoothOn(); EnvSensor.place("C0:00:00:00:00:01", "0D-00-4D-20")
 * .values(2534, 4567, 120, 5, 10132, 3850, 7010, 2200, 2950).clock(t).record(20);}
 * The memory holds 13 rows a page and 2047 pages (Constant.SENSOR_DEFAULT); record k sits on page
 * (k / 13) % 2047, row k % 13. Sensors live until the next test's application.
 */
public class EnvSensor {

    private static final int ROWS = Constant.SENSOR_DEFAULT.MAXROW_IN_PAGE;
    private static final int RECORDS = Constant.SENSOR_DEFAULT.MAX_RECORD_IN_SENSOR;
    private static final String[] SETTINGS = {ServiceSetting.TEMPERATURE, ServiceSetting.RELATIVE_HUMIDITY,
            ServiceSetting.AMBIENT_LIGHT, ServiceSetting.UV_INDEX, ServiceSetting.PRESSURE, ServiceSetting.SOUND_NOISE,
            ServiceSetting.DISCONFORT_INDEX, ServiceSetting.HEAT_STROKE};

    private static Application sOwner;
    private static final Map<String, EnvSensor> sSensors = new LinkedHashMap<>();

    private final String mAddress;
    private final byte[] mId;
    /** temperature, humidity, light, UV, pressure, noise, discomfort, heat stroke (sint16), battery mV */
    private final int[] mValues = new int[9];
    private final int[] mEvents = new int[9];
    /** one {time, 9 values} per logged measurement, oldest first */
    private final List<int[]> mLog = new ArrayList<>();
    private final Map<String, byte[]> mSettings = new HashMap<>();
    private final Map<String, byte[]> mFixedAnswers = new HashMap<>();
    private final Map<String, Integer> mFixedTimes = new HashMap<>();
    private int mClock;
    private int mInterval = Constant.SENSOR_DEFAULT.MEASURE_INTERVAL;
    private String mFirmware = "";
    private boolean mRequested;
    private int mPage;
    private int mRow;
    private boolean mDfuVisible;

    private EnvSensor(String address, String sensorId) {
        mAddress = address;
        String[] hex = sensorId.split("-");
        mId = new byte[hex.length];
        for (int i = 0; i < hex.length; i++) {
            mId[i] = (byte) Integer.parseInt(hex[i], 16);
        }
        for (String uuid : SETTINGS) {
            // flags 0: both thresholds at their defaults; max at 9-10, min at 11-12 (OmronSetting)
            mSettings.put(uuid, new byte[13]);
        }
    }

    /** The host has Bluetooth LE and it is on. */
    public static void bluetoothOn() {
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
    }

    /** Puts a sensor in range: it advertises, named Constant.BLUETOOTH_NAME, and accepts connections. */
    public static EnvSensor place(String address, String sensorId) {
        EnvSensor sensor = new EnvSensor(address, sensorId);
        sensors().put(address, sensor);
        Shadows.shadowOf(device(address)).setName(Constant.BLUETOOTH_NAME);
        ShadowSensorLeScanner.advertise(sensor);
        return sensor;
    }

    /** Current values, in the raw units of LATEST_DATA (0.01 C, 0.01 %, lx, 0.01, 0.1 hPa, 0.01 dB, 0.01, 0.01, mV). */
    public EnvSensor values(int temperature, int humidity, int light, int uv, int pressure, int noise,
                            int discomfort, int heatStroke, int battery) {
        int[] v = {temperature, humidity, light, uv, pressure, noise, discomfort, heatStroke, battery};
        System.arraycopy(v, 0, mValues, 0, 9);
        return this;
    }

    /** Event flag bytes of the advertisement: temperature, humidity, light, UV, pressure, noise, discomfort, heat stroke, misc (bit 0 = low battery). */
    public EnvSensor events(int... flags) {
        System.arraycopy(flags, 0, mEvents, 0, 9);
        ShadowSensorLeScanner.advertise(this);
        return this;
    }

    /** The sensor's clock in seconds, as TIME_INFORMATION writes it. */
    public EnvSensor clock(int seconds) {
        mClock = seconds;
        return this;
    }

    /** As a MEASUREMENT_INTERVAL write: the sensor clears its clock and its memory. */
    public EnvSensor interval(int seconds) {
        mInterval = seconds;
        mClock = 0;
        mLog.clear();
        return this;
    }

    public EnvSensor firmware(String revision) {
        mFirmware = revision;
        return this;
    }

    /** Logs the current values count times, the first at the clock, then one interval apart; the clock moves on. */
    public EnvSensor record(int count) {
        for (int i = 0; i < count; i++, mClock += mInterval) {
            int[] entry = new int[10];
            entry[0] = mClock;
            System.arraycopy(mValues, 0, entry, 1, 9);
            mLog.add(entry);
        }
        ShadowSensorLeScanner.advertise(this);
        return this;
    }

    /** The next reads of this characteristic, so many times, answer value; null makes them fail. */
    public EnvSensor answer(String uuid, byte[] value, int times) {
        mFixedAnswers.put(uuid, value);
        mFixedTimes.put(uuid, times);
        return this;
    }

    public int getClock() {
        return mClock;
    }

    public int getInterval() {
        return mInterval;
    }

    public boolean isDfuVisible() {
        return mDfuVisible;
    }

    /** The value a GATT read of this characteristic answers, or null if it is not readable. */
    public byte[] read(String uuid) {
        int latest = Math.max(mLog.size() - 1, 0);
        if (mFixedTimes.getOrDefault(uuid, 0) > 0) {
            mFixedTimes.put(uuid, mFixedTimes.get(uuid) - 1);
            return mFixedAnswers.get(uuid);
        } else if (uuid.equals(ServiceAllSensor.LATEST_DATA)) {
            return row(mLog.size(), mValues);
        } else if (uuid.equals(ServiceAllSensor.LATEST_PAGE)) {
            return le(9).putInt(pageTime(latest / ROWS)).putShort((short) mInterval)
                    .putShort((short) (latest / ROWS % (RECORDS / ROWS))).put((byte) (latest % ROWS)).array();
        } else if (uuid.equals(ServiceAllSensor.RESPONSE_FLAG)) {
            return le(5).put((byte) (mRequested ? 1 : 0)).putInt(pageTime(mPage)).array();
        } else if (uuid.equals(ServiceAllSensor.RESPONSE_DATA)) {
            // the requested row, then one row lower on each read
            int[] entry = entry(mPage * ROWS + mRow);
            byte[] value = row(mRow, entry == null ? new int[9] : Arrays.copyOfRange(entry, 1, 10));
            mRow = Math.max(mRow - 1, 0);
            return value;
        } else if (uuid.equals(ServiceSetting.MEASUREMENT_INTERVAL)) {
            return le(2).putShort((short) mInterval).array();
        } else if (uuid.equals(ServiceDeviceInformation.FIRMWARE_REVISION)) {
            return mFirmware.getBytes();
        } else if (mSettings.containsKey(uuid)) {
            return mSettings.get(uuid).clone();
        }
        return null;
    }

    /** Applies a GATT write and gives its status. */
    public int write(String uuid, byte[] value) {
        ByteBuffer in = ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN);
        try {
            if (uuid.equals(ServiceControl.TIME_INFORMATION)) {
                clock(in.getInt(0));
            } else if (uuid.equals(ServiceSetting.MEASUREMENT_INTERVAL)) {
                interval(in.getShort(0) & 0xFFFF);
            } else if (uuid.equals(ServiceAllSensor.REQUEST_PAGE)) {
                // page UINT16, row UINT8 (OmronRequestPage)
                mPage = in.getShort(0) & 0xFFFF;
                mRow = in.get(2) & 0xFF;
                mRequested = true;
            } else if (uuid.equals(ServiceControl.TRIGGER)) {
                // {0x00, 0x01} opens the firmware update service, seen from the next discovery on
                mDfuVisible |= in.get(1) != 0;
            } else if (mSettings.containsKey(uuid) && value.length >= 13) {
                mSettings.put(uuid, value.clone());
            } else {
                return mSettings.containsKey(uuid) ? BluetoothGatt.GATT_INVALID_ATTRIBUTE_LENGTH
                        : BluetoothGatt.GATT_WRITE_NOT_PERMITTED;
            }
        } catch (IndexOutOfBoundsException e) {
            return BluetoothGatt.GATT_INVALID_ATTRIBUTE_LENGTH;
        }
        return BluetoothGatt.GATT_SUCCESS;
    }

    /** The services a discovery finds now. */
    List<BluetoothGattService> services() {
        List<BluetoothGattService> services = new ArrayList<>();
        services.add(service(ServiceAllSensor.ALL_SENSOR_SERVICE, ServiceAllSensor.LATEST_DATA,
                ServiceAllSensor.LATEST_PAGE, ServiceAllSensor.REQUEST_PAGE, ServiceAllSensor.RESPONSE_FLAG,
                ServiceAllSensor.RESPONSE_DATA));
        BluetoothGattService setting = service(ServiceSetting.SETTING_SERVICES, ServiceSetting.MEASUREMENT_INTERVAL);
        for (String uuid : SETTINGS) {
            setting.addCharacteristic(characteristic(uuid));
        }
        services.add(setting);
        services.add(service(ServiceControl.SERVICE_CONTROL, ServiceControl.TIME_INFORMATION, ServiceControl.TRIGGER));
        services.add(service(ServiceDeviceInformation.DEVICE_INFO, ServiceDeviceInformation.FIRMWARE_REVISION));
        if (mDfuVisible) {
            services.add(service(ServiceUpdateFirmware.UPDATE_SERVICE));
        }
        return services;
    }

    /**
     * What it advertises: flags, the short name and the 29-byte manufacturer data that
     * OmronScanResponseData reads (company 0xFFFF, latest page, row, sensor id, 9 event bytes);
     * and, apart, an iBeacon frame with Constant.BEACON_UUID whose major and minor are the latest
     * page and row, so that each new record gives a new pair.
     */
    List<ScanResult> advertisements() {
        int latest = Math.max(mLog.size() - 1, 0);
        int page = latest / ROWS % (RECORDS / ROWS);
        byte[] name = Constant.BLUETOOTH_NAME.getBytes();
        ByteBuffer data = le(3 + 2 + name.length + 31).put(new byte[]{2, 0x01, 0x06})
                .put((byte) (name.length + 1)).put((byte) 0x08).put(name)
                .put((byte) 30).put((byte) 0xFF).putShort((short) 0xFFFF).putShort((short) page)
                .put((byte) (latest % ROWS)).put(mId);
        for (int event : mEvents) {
            data.put((byte) event);
        }
        UUID beaconUuid = UUID.fromString(Constant.BEACON_UUID);
        ByteBuffer beacon = ByteBuffer.allocate(30).put(new byte[]{2, 0x01, 0x06, 0x1A, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15})
                .putLong(beaconUuid.getMostSignificantBits()).putLong(beaconUuid.getLeastSignificantBits())
                .putShort((short) page).putShort((short) (latest % ROWS)).put((byte) -59);
        long now = SystemClock.elapsedRealtimeNanos();
        List<ScanResult> results = new ArrayList<>();
        results.add(new ScanResult(device(mAddress), ScanRecord.parseFromBytes(data.array()), -60, now));
        // legacy, not connectable
        results.add(new ScanResult(device(mAddress), 0x10, BluetoothDevice.PHY_LE_1M, 0, 0xFF, 127, -60, 0,
                ScanRecord.parseFromBytes(beacon.array()), now));
        return results;
    }

    static Map<String, EnvSensor> sensors() {
        if (sOwner != RuntimeEnvironment.getApplication()) {
            sOwner = RuntimeEnvironment.getApplication();
            sSensors.clear();
        }
        return sSensors;
    }

    /** Runs r on the main looper later, as the stack delivers its callbacks. */
    static void later(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static BluetoothDevice device(String address) {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
    }

    /** The latest logged entry at this memory position, or null. */
    private int[] entry(int position) {
        int k = mLog.size() - 1 - Math.floorMod(mLog.size() - 1 - position, RECORDS);
        return k < 0 ? null : mLog.get(k);
    }

    private int pageTime(int page) {
        int[] entry = entry(page % (RECORDS / ROWS) * ROWS);
        return entry == null ? mClock : entry[0];
    }

    /** 19 bytes: UINT8 first, 8 x SINT16, UINT16 battery (OmronLastestData, OmronResponseData) */
    private static byte[] row(int first, int[] values) {
        ByteBuffer out = le(19).put((byte) first);
        for (int value : values) {
            out.putShort((short) value);
        }
        return out.array();
    }

    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static BluetoothGattService service(String uuid, String... characteristics) {
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(uuid),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (String c : characteristics) {
            service.addCharacteristic(characteristic(c));
        }
        return service;
    }

    private static BluetoothGattCharacteristic characteristic(String uuid) {
        return new BluetoothGattCharacteristic(UUID.fromString(uuid),
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
    }
}
