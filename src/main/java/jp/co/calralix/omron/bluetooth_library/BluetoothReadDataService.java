/*
 * A bound service runs a chain of GATT callbacks that downloads new sensor rows, then stores them
 * and pushes them to the cloud. Each callback starts the next single operation, so only one is
 * outstanding at a time. The per-connection fields are reset by connect, advanced by the callbacks
 * and captured by finishRead, which hands database and cloud work to a new thread. The result
 * reaches the listener on the main thread before the sensor is disconnected, and every disconnect
 * ends in closeGatt. The sensor must be registered with addSensorInfo before connect, because the
 * callbacks look it up by device address and use it without a null check.
 */
package jp.co.calralix.omron.bluetooth_library;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.nifcloud.mbaas.core.FindCallback;
import com.nifcloud.mbaas.core.NCMBObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

import de.greenrobot.event.EventBus;
import jp.co.calralix.omron.bluetooth_data.OmronLastestData;
import jp.co.calralix.omron.bluetooth_data.OmronLatestPage;
import jp.co.calralix.omron.bluetooth_data.OmronResponseData;
import jp.co.calralix.omron.bluetooth_data.OmronResponseFlag;
import jp.co.calralix.omron.bluetooth_library.BluetoothConstant.ServiceAllSensor;
import jp.co.calralix.omron.commonlib.Constant;
import jp.co.calralix.omron.dao.DBDeviceSetting;
import jp.co.calralix.omron.dao.DBDeviceSettingDao;
import jp.co.calralix.omron.dao.DBMeasureData;
import jp.co.calralix.omron.dao.DBMeasureDataDao;
import jp.co.calralix.omron.manager.DatabaseManager;
import jp.co.calralix.omron.manager.NiftyCloudHelper;
import jp.co.calralix.omron.manager.SensorHelper;
import jp.co.calralix.omron.process.SyncDataManager.TypeSync;
import jp.co.calralix.omron.utils.ShowLog;
import jp.co.calralix.omron.utils.Utility;

/**
 * Bound GATT client that downloads the rows logged by a sensor since the last stored page and
 * line, stores them by day, and syncs them with the cloud.
 * On connect: discover, read LATEST_DATA, read LATEST_PAGE, then per page write REQUEST_PAGE
 * (page, last row wanted), read RESPONSE_FLAG while it is 0 (1: ready, else failed), and read
 * RESPONSE_DATA once for each row wanted (the sensor counts the rows down). When all rows are read
 * they are saved, the new page and line are stored, the sync listener is told, and the sensor is
 * disconnected.
 */
public class BluetoothReadDataService extends Service {
    private final static String TAG = BluetoothReadDataService.class.getSimpleName();

    /**
     * Only STATE_DISCONNECTED is ever compared against, in isConnected, so connecting counts as
     * connected there.
     */
    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;

    private BluetoothAdapter mBluetoothAdapter;
    /**
     * closeGatt resets the state only when handed this exact object, so a late callback from an
     * older gatt cannot clear a newer connection.
     */
    private BluetoothGatt mBluetoothGatt;
    private int mConnectionState = STATE_DISCONNECTED;
    /**
     * Taken from the binding intent's "TAG" extra and copied into every event.
     */
    private String mTag;
    /**
     * Keyed by device address; addSensorInfo replaces any earlier entry for the same address.
     */
    private final HashMap<String, SensorInformation> mSensorInfo = new HashMap<>();
    /**
     * One-shot: notifySyncDataListener clears it, so it must be set again before each read.
     */
    private SyncDataListener mSyncDataListener;
    /**
     * Posts listener calls to the main thread, because GATT callbacks and the finishRead thread
     * run elsewhere.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    // read state of the current connection
    private boolean mIsReading;
    /**
     * Set in startReadPages, including when there is nothing to read, because finishRead always
     * stores its page and row.
     */
    private OmronLatestPage mLatestPage;
    /**
     * The page currently requested, stamped onto every row read from it.
     */
    private int mPage;
    /**
     * The first wanted row of mPage; it is 0 for every page after the first.
     */
    private int mFirstRow;
    /**
     * A page is complete once mPageRows holds mLastRow - mFirstRow + 1 rows.
     */
    private int mLastRow;
    /**
     * The base time for the current page's rows.
     */
    private int mPageTime;
    private ArrayList<OmronResponseData> mPageRows = new ArrayList<>();
    /**
     * connect assigns fresh lists instead of clearing these, so a finishRead thread still holding
     * the old list keeps its rows.
     */
    private ArrayList<OmronResponseData> mRows = new ArrayList<>();

    private final IBinder mBinder = new LocalBinder();

    /**
     * Read progress of one sensor, registered by address before connect.
     */
    public static class SensorInformation {
        /**
         * Used in events and as the key for database and cloud queries.
         */
        public String sensorID;
        /**
         * Rows read so far on this connection, compared with mTotalLines to decide between another
         * page and finishing.
         */
        public int mLineCount;
        public int mTotalLines;
        /**
         * GMT0 time string of the most recently read row.
         */
        public String mMeasureDate;
        /**
         * The page most recently requested.
         */
        public int mReadCurrentPage;
    }

    /**
     * Event posted for every GATT step; sensorId and gatt are always set.
     */
    public static class BluetoothLeServiceResponseData {
        public String tag;
        public String action;
        public String sensorId;
        public BluetoothGattCharacteristic characteristic;
        public BluetoothGatt gatt;
    }

    /**
     * Posted once per connection after LATEST_DATA is read, before any page is requested.
     */
    public static class BluetoothServiceOmronLastestData {
        public String sensorId;
        public OmronLastestData data;

        public BluetoothServiceOmronLastestData(String sensorId, OmronLastestData data) {
            this.sensorId = sensorId;
            this.data = data;
        }
    }

    /**
     * Called on the main thread: onFinished once the rows are in the cloud, onFail otherwise.
     */
    public interface SyncDataListener {
        void onFinished();

        void onFail();
    }

    public class LocalBinder extends Binder {
        public BluetoothReadDataService getService() {
            return BluetoothReadDataService.this;
        }
    }

    /**
     * Any non-success status disconnects, and closeGatt then reports failure if the read has not
     * reached finishRead.
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            ShowLog.showLogDebug(TAG, "onConnectionStateChange status: " + status + " newState: " + newState);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                mConnectionState = STATE_CONNECTED;
                broadcastUpdate("com.example.bluetooth.le.ACTION_GATT_CONNECTED", gatt, null);
                // The read itself starts only after discovery succeeds.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Both requested and unrequested disconnects end here.
                closeGatt(gatt);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                gatt.disconnect();
                return;
            }
            broadcastUpdate("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED", gatt, null);
            readCharacteristic(gatt, ServiceAllSensor.LATEST_DATA);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                gatt.disconnect();
                return;
            }
            // UUID.toString gives lowercase text, so the ServiceAllSensor constants must be in
            // that form for a branch to match.
            String uuid = characteristic.getUuid().toString();
            if (TextUtils.equals(uuid, ServiceAllSensor.LATEST_DATA)) {
                EventBus.getDefault().post(new BluetoothServiceOmronLastestData(getSensorInformation(gatt).sensorID,
                        new OmronLastestData(characteristic)));
                readCharacteristic(gatt, ServiceAllSensor.LATEST_PAGE);
            } else if (TextUtils.equals(uuid, ServiceAllSensor.LATEST_PAGE)) {
                broadcastUpdate("com.example.bluetooth.le.ACTION_DATA_AVAILABLE", gatt, characteristic);
                // The value read here is the end point of this download.
                startReadPages(gatt, new OmronLatestPage(characteristic));
            } else if (TextUtils.equals(uuid, ServiceAllSensor.RESPONSE_FLAG)) {
                OmronResponseFlag flag = new OmronResponseFlag(characteristic);
                if (flag.isUpdateSuccess()) {
                    // A row's time is this value plus interval × line number; for example, 1000 +
                    // 300 × 4 = 2200.
                    mPageTime = flag.getUnixTime();
                    readCharacteristic(gatt, ServiceAllSensor.RESPONSE_DATA);
                } else if (flag.getUpdateFlag() == 0) {
                    // still preparing the page
                    readCharacteristic(gatt, ServiceAllSensor.RESPONSE_FLAG);
                } else {
                    // the sensor could not prepare the page: the read ends as failed
                    gatt.disconnect();
                }
            } else if (TextUtils.equals(uuid, ServiceAllSensor.RESPONSE_DATA)) {
                readRow(gatt, characteristic);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // A failed REQUEST_PAGE write ends the connection, which is reported as a failure.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                gatt.disconnect();
                return;
            }
            // REQUEST_PAGE accepted: wait for the sensor to prepare the page
            readCharacteristic(gatt, ServiceAllSensor.RESPONSE_FLAG);
        }
    };

    private void broadcastUpdate(String action, BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        BluetoothLeServiceResponseData data = new BluetoothLeServiceResponseData();
        data.tag = mTag;
        data.action = action;
        // Requires the gatt's address to be registered; connection events carry a null
        // characteristic.
        data.sensorId = getSensorInformation(gatt).sensorID;
        data.characteristic = characteristic;
        data.gatt = gatt;
        EventBus.getDefault().post(data);
    }

    private SensorInformation getSensorInformation(BluetoothGatt gatt) {
        // Returns null for an address never passed to addSensorInfo.
        return mSensorInfo.get(gatt.getDevice().getAddress());
    }

    private void readCharacteristic(BluetoothGatt gatt, String characteristicUuid) {
        // This assumes the sensor exposes ALL_SENSOR_SERVICE and the named characteristic.
        gatt.readCharacteristic(gatt.getService(UUID.fromString(ServiceAllSensor.ALL_SENSOR_SERVICE))
                .getCharacteristic(UUID.fromString(characteristicUuid)));
    }

    /**
     * Rows are counted from the last stored page and line (page 0, line -1 when none) to the
     * latest ones, across the wrap from the sensor's last page back to page 0.
     */
    private void startReadPages(BluetoothGatt gatt, OmronLatestPage latestPage) {
        SensorInformation info = getSensorInformation(gatt);
        // A device setting row must already exist for this sensor.
        DBDeviceSetting setting = getDB().getObject(DBDeviceSetting.class, DBDeviceSettingDao.Properties.SensorId.eq(info.sensorID));
        int page = 0;
        int line = -1;
        // Both values are needed; otherwise the read starts from page 0, line -1, just before the
        // first row.
        if (setting.getPageNumber() != null && setting.getPageLine() != null) {
            page = setting.getPageNumber();
            line = setting.getPageLine();
        }
        int total = latestPage.getLatestPage() * Constant.SENSOR_DEFAULT.MAXROW_IN_PAGE + latestPage.getLatestRow()
                - (page * Constant.SENSOR_DEFAULT.MAXROW_IN_PAGE + line);
        // A negative total means the sensor's ring wrapped past its end, so one full record
        // capacity is added.
        if (total < 0) {
            total += Constant.SENSOR_DEFAULT.MAX_RECORD_IN_SENSOR;
        }
        ShowLog.showLogDebug(TAG, "read from page " + page + " line " + line + " to " + latestPage.getInformation() + " total: " + total);
        mLatestPage = latestPage;
        info.mLineCount = 0;
        info.mTotalLines = total;
        // With nothing new, finishRead still runs: it stores the page and line again and retries
        // unsynced rows.
        if (total == 0) {
            finishRead(gatt);
            return;
        }
        mPage = page;
        mFirstRow = line + 1;
        // The stored line was the page's last row, so reading starts at row 0 of the next page.
        if (mFirstRow > Constant.SENSOR_DEFAULT.MAXROW_ARRAY) {
            mPage = nextPage(mPage);
            mFirstRow = 0;
        }
        requestPage(gatt);
    }

    /**
     * Pages 0 to MAXPAGE_IN_SENSOR - 1, then back to 0.
     */
    private static int nextPage(int page) {
        // For example, page MAXPAGE_IN_SENSOR - 1 is followed by page 0.
        return (page + 1) % Constant.SENSOR_DEFAULT.MAXPAGE_IN_SENSOR;
    }

    /**
     * Writes REQUEST_PAGE: UINT16 page, UINT8 last row wanted in it.
     */
    private void requestPage(BluetoothGatt gatt) {
        SensorInformation info = getSensorInformation(gatt);
        // The last row is the first row plus the rows still wanted minus one, capped at the page's
        // last row. For example, mFirstRow 3 with 4 rows left asks up to row 6.
        mLastRow = Math.min(Constant.SENSOR_DEFAULT.MAXROW_ARRAY, mFirstRow + info.mTotalLines - info.mLineCount - 1);
        info.mReadCurrentPage = mPage;
        BluetoothGattCharacteristic characteristic = gatt.getService(UUID.fromString(ServiceAllSensor.ALL_SENSOR_SERVICE))
                .getCharacteristic(UUID.fromString(ServiceAllSensor.REQUEST_PAGE));
        // This sizes the value at three bytes, so the UINT8 at offset 2 fits and no longer earlier
        // value remains.
        characteristic.setValue(new byte[3]);
        // Android writes the multi-byte formats little-endian.
        characteristic.setValue(mPage, BluetoothGattCharacteristic.FORMAT_UINT16, 0);
        characteristic.setValue(mLastRow, BluetoothGattCharacteristic.FORMAT_UINT8, 2);
        // Its success leads to onCharacteristicWrite, which starts polling RESPONSE_FLAG.
        gatt.writeCharacteristic(characteristic);
    }

    private void readRow(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        SensorInformation info = getSensorInformation(gatt);
        OmronResponseData data = new OmronResponseData(characteristic);
        data.setPageNumber(mPage);
        // Uses the base time that the RESPONSE_FLAG read stored for this page.
        data.setUnixTime(mPageTime + mLatestPage.getMeasurementInterval() * data.getLineNumber());
        mPageRows.add(data);
        info.mLineCount++;
        info.mMeasureDate = Utility.createStringGMT0(data.getUnixTime());
        broadcastUpdate("com.example.bluetooth.le.ACTION_DATA_AVAILABLE", gatt, characteristic);

        // For example, with first row 3 and last row 6, reads continue until the fourth row makes
        // the size 4, which exceeds 3.
        if (mPageRows.size() <= mLastRow - mFirstRow) {
            readCharacteristic(gatt, ServiceAllSensor.RESPONSE_DATA);
            return;
        }
        // SensorHelper.sortDistance reorders only this page's rows before they join mRows.
        SensorHelper.sortDistance(mPageRows);
        mRows.addAll(mPageRows);
        mPageRows.clear();
        if (info.mLineCount < info.mTotalLines) {
            // Further pages always start from row 0 and wrap through nextPage.
            mPage = nextPage(mPage);
            mFirstRow = 0;
            requestPage(gatt);
        } else {
            finishRead(gatt);
        }
    }

    /**
     * Stores the rows and the latest page and line, syncs, reports, then disconnects, off the
     * GATT thread.
     */
    private void finishRead(final BluetoothGatt gatt) {
        // Cleared before the thread runs, so the disconnect at its end does not make closeGatt
        // report a second, failed result.
        mIsReading = false;
        // These are captured because a later connect replaces the fields while the thread may
        // still be running.
        final String sensorId = getSensorInformation(gatt).sensorID;
        final OmronLatestPage latestPage = mLatestPage;
        final ArrayList<OmronResponseData> rows = mRows;
        new Thread() {
            @Override
            public void run() {
                boolean isSuccess = false;
                try {
                    DatabaseManager db = getDB();
                    if (!rows.isEmpty()) {
                        saveMeasureData(sensorId, rows);
                        db.syncSensorDataUser(sensorId, TypeSync.SYNC_READ_DATA);
                    }
                    // The new page and line are stored locally even if the cloud steps below fail,
                    // so the next read starts after these rows.
                    DBDeviceSetting setting = db.getObject(DBDeviceSetting.class, DBDeviceSettingDao.Properties.SensorId.eq(sensorId));
                    setting.setPageNumber(latestPage.getLatestPage());
                    setting.setPageLine(latestPage.getLatestRow());
                    db.update(setting);

                    // rows the sync pass left behind (e.g. a new day) are uploaded here
                    isSuccess = true;
                    // These are this sensor's records still marked unsynced, including those just
                    // written by saveMeasureData.
                    List<DBMeasureData> waiting = db.getListObject(DBMeasureData.class, db.and(DBMeasureData.class,
                            DBMeasureDataDao.Properties.SensorId.eq(sensorId), DBMeasureDataDao.Properties.SyncFlag.eq(0)));
                    for (DBMeasureData measure : waiting) {
                        // The second argument is true when the record has no cloud object id yet.
                        db.syncDataSensorLocalToCloud(measure, TextUtils.isEmpty(measure.getObjectId()), null);
                        // Success requires every record's sync flag to read 1 after its sync call.
                        isSuccess = isSuccess && measure.getSyncFlag() == 1;
                    }
                    NCMBObject threshold = NiftyCloudHelper.getSensorByIDThreshold(sensorId, (FindCallback<NCMBObject>) null);
                    // The position is saved in the cloud only when every record synced and the
                    // threshold object was found; otherwise the result is failure.
                    if (isSuccess && threshold != null) {
                        threshold.put("pageNumber", String.valueOf(latestPage.getLatestPage()));
                        threshold.put("pageLine", String.valueOf(latestPage.getLatestRow()));
                        threshold.save();
                    } else {
                        isSuccess = false;
                    }
                } catch (Exception e) {
                    ShowLog.showLogError(TAG, "finishRead: " + e);
                    isSuccess = false;
                }
                ShowLog.showLogDebug(TAG, "finishRead " + sensorId + " rows: " + rows.size() + " success: " + isSuccess);
                // The listener is told before the disconnect, and since mIsReading is already
                // false, closeGatt does not answer again.
                notifySyncDataListener(isSuccess);
                gatt.disconnect();
            }
        }.start();
    }

    /**
     * Merges the rows into each day's DBMeasureData (or a new one, not yet synced) and updates
     * that day's graph.
     */
    private void saveMeasureData(String sensorId, ArrayList<OmronResponseData> rows) throws Exception {
        DatabaseManager db = getDB();
        // A LinkedHashMap keeps the days in the order their first rows arrived.
        LinkedHashMap<String, ArrayList<OmronResponseData>> days = new LinkedHashMap<>();
        for (OmronResponseData data : rows) {
            String key = Utility.createStringGMT0Query(data.getUnixTime());
            if (!days.containsKey(key)) {
                days.put(key, new ArrayList<OmronResponseData>());
            }
            days.get(key).add(data);
        }
        for (String key : days.keySet()) {
            DBMeasureData measure = db.getObject(DBMeasureData.class, db.and(DBMeasureData.class,
                    DBMeasureDataDao.Properties.MeasureDateKey.eq(key), DBMeasureDataDao.Properties.SensorId.eq(sensorId)));
            // A new day's record is inserted rather than updated.
            boolean isNew = measure == null;
            if (isNew) {
                measure = new DBMeasureData();
                measure.setSensorId(sensorId);
                measure.setMeasureDateKey(key);
                measure.setCreateDate(new Date());
            }
            // The nine lists are parallel, so one index means one measurement in all of them; each
            // insert below uses the same index for every list.
            ArrayList<String> dates = Utility.convertStringToArray(measure.getMesureDate());
            ArrayList<String> temperatures = Utility.convertStringToArray(measure.getTemperature());
            ArrayList<String> humidities = Utility.convertStringToArray(measure.getHumidity());
            ArrayList<String> illuminances = Utility.convertStringToArray(measure.getIlluminance());
            ArrayList<String> uvs = Utility.convertStringToArray(measure.getUv());
            ArrayList<String> airPressures = Utility.convertStringToArray(measure.getAirPressure());
            ArrayList<String> noises = Utility.convertStringToArray(measure.getNoise());
            ArrayList<String> temperatureHumidities = Utility.convertStringToArray(measure.getTemperatureHumidity());
            ArrayList<String> heatStrokes = Utility.convertStringToArray(measure.getHeatStroke());
            for (OmronResponseData data : days.get(key)) {
                String date = Utility.createStringGMT0(data.getUnixTime());
                int index = SensorHelper.findIndexDateInsertWithMeasureTime(date, dates);
                // -1: already stored
                if (index == -1) {
                    continue;
                }
                dates.add(index, date);
                temperatures.add(index, data.getTemperature());
                humidities.add(index, data.getRelativeHumidity());
                illuminances.add(index, data.getIlluminance());
                uvs.add(index, data.getUV());
                airPressures.add(index, data.getAtmosphericPressure());
                noises.add(index, data.getNoise());
                temperatureHumidities.add(index, data.getDiscomfortIndex());
                heatStrokes.add(index, data.getHeatStrokeRisk());
                // After the loop, these hold the values of the last row actually inserted for the
                // day.
                measure.setBatteryVoltage(data.getBatteryVoltage());
                measure.setPageNumber(data.getPageNumber());
                measure.setPageLine(data.getLineNumber());
            }
            measure.setMesureDate(Utility.convertArrayToString(dates));
            measure.setTemperature(Utility.convertArrayToString(temperatures));
            measure.setHumidity(Utility.convertArrayToString(humidities));
            measure.setIlluminance(Utility.convertArrayToString(illuminances));
            measure.setUv(Utility.convertArrayToString(uvs));
            measure.setAirPressure(Utility.convertArrayToString(airPressures));
            measure.setNoise(Utility.convertArrayToString(noises));
            measure.setTemperatureHumidity(Utility.convertArrayToString(temperatureHumidities));
            measure.setHeatStroke(Utility.convertArrayToString(heatStrokes));
            measure.setUpdateDate(new Date());
            // Resetting the flag to 0 makes finishRead's unsynced query pick this record up.
            measure.setSyncFlag(0);
            if (isNew) {
                db.insert(measure);
            } else {
                db.update(measure);
            }
            // Graph data is recalculated from the merged record.
            db.calculatorGraphData(sensorId, measure);
        }
    }

    /**
     * The listener answers once: reads started later by other screens do not call it again.
     */
    private void notifySyncDataListener(final boolean isSuccess) {
        // The listener is read and cleared before posting, so when both finishRead and closeGatt
        // report, only the first reaches it.
        final SyncDataListener listener = mSyncDataListener;
        mSyncDataListener = null;
        if (listener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isSuccess) {
                    listener.onFinished();
                } else {
                    listener.onFail();
                }
            }
        });
    }

    /**
     * Closes the gatt and posts DISCONNECTED; a read cut short is reported as a failure.
     */
    private void closeGatt(BluetoothGatt gatt) {
        // close is called first; the broadcast below still works because it needs only the device
        // address.
        gatt.close();
        if (gatt == mBluetoothGatt) {
            mBluetoothGatt = null;
            mConnectionState = STATE_DISCONNECTED;
            // A read still in progress at disconnect is reported as a failure.
            if (mIsReading) {
                mIsReading = false;
                notifySyncDataListener(false);
            }
        }
        broadcastUpdate("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED", gatt, null);
    }

    private DatabaseManager getDB() {
        return DatabaseManager.getInstance(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        mTag = intent.getStringExtra("TAG");
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // the screens only unbind, so the connection is released here
        if (mBluetoothGatt != null) {
            // After close no further callbacks arrive, so closeGatt does not run and no
            // DISCONNECTED event follows.
            mBluetoothGatt.close();
            mBluetoothGatt = null;
            mConnectionState = STATE_DISCONNECTED;
        }
        return super.onUnbind(intent);
    }

    public boolean initialize() {
        // connect refuses to start until this has returned true.
        mBluetoothAdapter = new BluetoothUtils(this).getBluetoothAdapter();
        if (mBluetoothAdapter == null) {
            ShowLog.showLogError(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }
        return true;
    }

    /**
     * Connects to the sensor registered with addSensorInfo for this address and starts the read.
     * A connection still open to another sensor is closed first.
     */
    public boolean connect(String address) {
        if (mBluetoothAdapter == null || address == null) {
            ShowLog.showLogWarn(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
        if (mBluetoothGatt != null) {
            // Closing an unfinished read reports failure to the current listener before the new
            // read starts.
            closeGatt(mBluetoothGatt);
        }
        mLatestPage = null;
        mPageRows = new ArrayList<>();
        mRows = new ArrayList<>();
        // Set before connecting, so a disconnect at any later step counts as a failed read.
        mIsReading = true;
        // autoConnect false makes a direct connection attempt.
        mBluetoothGatt = mBluetoothAdapter.getRemoteDevice(address).connectGatt(this, false, mGattCallback);
        mConnectionState = STATE_CONNECTING;
        return true;
    }

    public void disconnect() {
        if (mBluetoothGatt == null) {
            return;
        }
        // The resulting state change reaches closeGatt through the callback.
        mBluetoothGatt.disconnect();
    }

    public boolean isConnected(String address) {
        // This is also true while the connection is still being made.
        return mBluetoothGatt != null && mConnectionState != STATE_DISCONNECTED
                && TextUtils.equals(mBluetoothGatt.getDevice().getAddress(), address);
    }

    public void addSensorInfo(SensorInformation info, String address) {
        mSensorInfo.put(address, info);
    }

    public HashMap<String, SensorInformation> getSensorInfo() {
        // Returns the live map, so changes made through it affect the lookups in the callbacks.
        return mSensorInfo;
    }

    public String getTag() {
        return mTag;
    }

    public void setSyncDataListener(SyncDataListener listener) {
        mSyncDataListener = listener;
    }
}
