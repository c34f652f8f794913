/*
 * Keeps a local greenDAO SQLite store of users, sensor settings, measure rows, event rows and
 * daily graph rows in step with NCMB cloud objects, and wraps the greenDAO calls the rest of the
 * app uses for queries and writes. Each insert, update, delete and list helper first rebuilds the
 * DaoMaster, DaoSession and AsyncSession over the helper's database, and clears the session
 * afterwards, so loaded entities are detached and no session state carries over between calls. The
 * sync paths fetch cloud pages and match them to local rows by measure day or object id. They
 * merge the parallel value lists packed into string fields, then insert, update or delete local
 * rows, and upload rows whose sync flag is 0, setting the flag to 1 after a successful save. The
 * methods marked synchronized lock the manager instance, so those sync and CRUD paths run one at a
 * time.
 */
package jp.co.calralix.omron.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.nifcloud.mbaas.core.DoneCallback;
import com.nifcloud.mbaas.core.FindCallback;
import com.nifcloud.mbaas.core.NCMBAcl;
import com.nifcloud.mbaas.core.NCMBException;
import com.nifcloud.mbaas.core.NCMBInstallation;
import com.nifcloud.mbaas.core.NCMBObject;
import com.nifcloud.mbaas.core.NCMBUser;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;
import de.greenrobot.dao.async.AsyncSession;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.calralix.omron.AbstractActivity;
import jp.co.calralix.omron.bluetooth_data.OmronScanResponseData;
import jp.co.calralix.omron.commonlib.Constant;
import jp.co.calralix.omron.dao.DBClientManagement;
import jp.co.calralix.omron.dao.DBClientManagementDao;
import jp.co.calralix.omron.dao.DBDeviceSetting;
import jp.co.calralix.omron.dao.DBDeviceSettingDao;
import jp.co.calralix.omron.dao.DBEventManagement;
import jp.co.calralix.omron.dao.DBEventManagementDao;
import jp.co.calralix.omron.dao.DBGraph;
import jp.co.calralix.omron.dao.DBGraphDao;
import jp.co.calralix.omron.dao.DBMeasureData;
import jp.co.calralix.omron.dao.DBMeasureDataDao;
import jp.co.calralix.omron.dao.DBUser;
import jp.co.calralix.omron.dao.DBUserDao;
import jp.co.calralix.omron.dao.DaoMaster;
import jp.co.calralix.omron.dao.DaoSession;
import jp.co.calralix.omron.model.CloudModel.CloudEventData;
import jp.co.calralix.omron.model.CloudModel.CloudGraphManagement;
import jp.co.calralix.omron.model.CloudModel.CloudMeasureManagement;
import jp.co.calralix.omron.model.CloudModel.CloudPushNotification;
import jp.co.calralix.omron.model.CloudModel.CloudSensorManagement;
import jp.co.calralix.omron.process.SyncAllDataLocalToCloud;
import jp.co.calralix.omron.process.SyncDataManager;
import jp.co.calralix.omron.process.SyncDataManager.TypeSync;
import jp.co.calralix.omron.push_notification.PushNotificationHelper;
import jp.co.calralix.omron.utils.ShowLog;
import jp.co.calralix.omron.utils.Utility;

/**
 * Singleton manager that is also the listener of every AsyncSession it opens, so each finished
 * async operation is appended to completedOperations.
 */
public class DatabaseManager implements IDatabaseManager, AsyncOperationListener {

    private static final String TAG = DatabaseManager.class.getCanonicalName();

    /**
     * The instance handed out by getInstance; closeDbConnections sets it back to null so the next
     * getInstance builds a new manager with a new open helper.
     */
    private static DatabaseManager instance = null;

    private int SCHEME_DATABSE_VERSION = 2;

    /**
     * File name passed to the open helper in the constructor; a different value makes the app open
     * a different SQLite file.
     */
    public static String DATABASE_NAME = "OmronDatabase";

    public static int mSyngGrap = 0;

    public static int mSyncDataSensor = 1;

    /**
     * Creates and opens the SQLite file. closeDbConnections closes it and sets it to null, so this
     * object must not be used for database work after that call; getInstance then supplies a new
     * manager.
     */
    private DaoMaster.DevOpenHelper mHelper;

    private DaoMaster daoMaster;

    /**
     * Rebuilt by every openReadableDb or openWritableDb call, so a reference kept from an earlier
     * call belongs to an older session with its own identity cache.
     */
    private DaoSession daoSession;

    private Context context;

    private SQLiteDatabase database;

    /**
     * Bound to the current daoSession and replaced together with it on every open call, so
     * operations queued on an older async session are not awaited by assertWaitForCompletion1Sec.
     */
    private AsyncSession asyncSession;

    /**
     * Written from the AsyncSession callback; a CopyOnWriteArrayList lets that callback add
     * entries while other threads read the list without extra locking.
     */
    private List<AsyncOperation> completedOperations;

    /**
     * Cached row of the logged-in user; filled lazily by getLoginUser, replaced by either
     * setLoginUser, and changed in memory and on disk by syncUser.
     */
    private DBUser mLoginUser;

    /**
     * Opens nothing yet: the database is first opened by an open method or by any helper that
     * calls one. The null cursor factory makes SQLite use its default cursor.
     */
    public DatabaseManager(Context context) {
        this.context = context;
        mHelper = new DaoMaster.DevOpenHelper(this.context, DATABASE_NAME, null);
        completedOperations = new CopyOnWriteArrayList<AsyncOperation>();
    }

    /**
     * Singleton implementation
     * @param context context
     */
    public static DatabaseManager getInstance(Context context) {
        // Only the context passed on the first call is kept; later calls return the existing
        // instance and ignore their context until closeDbConnections resets it.
        if (instance == null) {
            instance = new DatabaseManager(context);
        }
        return instance;
    }

    /**
     * Outcome codes chosen by the cloud-to-local merge loops: EXIST skips the cloud object, NEW
     * inserts it as a local row, UPDATE_DATA_NOT_SYNC_LOCAL writes the merged local row, and
     * UPDATE_DATA_NOT_SYNC_LOCAL_FLAG first copies the cloud object id into the local row and then
     * writes it.
     */
    public static class SYNC_TYPE {

        public final static int EXIST = 0;
        public final static int NEW = 1;
        public final static int DELETE = 3;
        public final static int DATA_OLD = 4;
        public final static int UPDATE_DATA_NOT_SYNC_LOCAL = 5;
        public final static int UPDATE_DATA_NOT_SYNC_LOCAL_FLAG = 6;
    }

    /**
     * Looks up the local user row by the cloud user's object id and stores the current NCMB
     * session token in it. The row must already exist: getObject returns null when no row matches,
     * and the next line dereferences the result.
     */
    public void setLoginUser(NCMBUser user) {
        mLoginUser = getObject(DBUser.class, DBUserDao.Properties.ObjectId.eq(user.getObjectId()));
        mLoginUser.setSessionInfo(NCMBUser.getSessionToken());
        try {
            // A failed write is only printed; the cached mLoginUser keeps the new token in memory
            // either way.
            update(mLoginUser);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the cached row only; nothing is written to the database.
     */
    public void setLoginUser(DBUser user) {
        mLoginUser = user;
    }

    /**
     * Compares against the first row of the user table. An empty table returns false, so with no
     * stored user no switch is reported; TextUtils.equals also treats two nulls as equal.
     */
    public boolean isDifferenceUser(String userId) {
        DBUser dbUser = getObject(DBUser.class, null);
        if (dbUser == null) {
            return false;
        }
        return !TextUtils.equals(dbUser.getObjectId(), userId);
    }

    /**
     * While the user table is empty this stays null, and the lookup is tried again on the next
     * call.
     */
    public DBUser getLoginUser() {
        if (mLoginUser == null) {
            mLoginUser = getObject(DBUser.class, null);
        }
        return mLoginUser;
    }

    /**
     * Called by the async session when any queued operation finishes; it only records the
     * operation.
     */
    @Override
    public void onAsyncOperationCompleted(AsyncOperation operation) {
        completedOperations.add(operation);
    }

    /**
     * Blocks for at most 1000 ms while queued async operations run; the isCompleted result is
     * discarded, so the caller continues whether or not the queue drained.
     */
    private void assertWaitForCompletion1Sec() {
        asyncSession.waitForCompletion(1000);
        asyncSession.isCompleted();
    }

    /**
     * Opens the database connection
     *
     * @throws SQLiteException the sQ lite exception
     */
    public void openReadableDb() throws SQLiteException {
        // Every call makes a new DaoMaster, DaoSession and AsyncSession over the helper's database
        // and registers this manager as the async listener. The helper returns its cached database
        // object while it is open, so on repeat calls only the session objects are new.
        database = mHelper.getReadableDatabase();
        daoMaster = new DaoMaster(database);
        daoSession = daoMaster.newSession();
        asyncSession = daoSession.startAsyncSession();
        asyncSession.setListener(this);
    }

    /**
     * Opens the writable database connection
     *
     * @throws SQLiteException the sQ lite exception
     */
    public void openWritableDb() throws SQLiteException {
        // Same as openReadableDb, but asks the helper for a writable database, which raises
        // SQLiteException if the file cannot be opened for writing.
        database = mHelper.getWritableDatabase();
        daoMaster = new DaoMaster(database);
        daoSession = daoMaster.newSession();
        asyncSession = daoSession.startAsyncSession();
        asyncSession.setListener(this);
    }

    /**
     * Returns a raw cursor over the rows matching condition, or every row when condition is null,
     * and null when the class has no DAO. The caller owns the cursor and has to close it.
     */
    public Cursor getQuery(Class<?> clazz, WhereCondition condition) {
        openReadableDb();
        Cursor cursor = null;
        AbstractDao<?, ?> dao = getDao(clazz);
        if (dao != null) {
            openReadableDb();
            if (condition != null) {
                cursor = dao.queryBuilder().where(condition).buildCursor().query();
            } else {
                cursor = dao.queryBuilder().buildCursor().query();
            }
        }
        return cursor;
    }

    /**
     * Returns rows matching condition AND an OR over conditions, optionally ordered on
     * orderProperty. conditions needs at least two entries because the first two are read
     * directly. When conditions is null, condition and the order are both ignored and every row of
     * the table comes back.
     */
    public Cursor getQuery(final Class<?> clazz, final WhereCondition condition,
            final List<WhereCondition> conditions, final Property orderProperty, final boolean isDESC) {
        openReadableDb();
        Cursor cursor = null;
        AbstractDao<?, ?> dao = getDao(clazz);
        if (dao != null) {
            openReadableDb();
            if (conditions != null) {
                QueryBuilder<?> queryBuilder = dao.queryBuilder();
                // Each where call adds to the builder, and greenDAO joins separate where clauses
                // with AND.
                queryBuilder.where(condition);
                // The OR receives the first two conditions and then the whole list again as
                // varargs; repeating a term inside an OR does not change which rows match.
                queryBuilder.where(
                        queryBuilder.or(conditions.get(0), conditions.get(1),
                                conditions.toArray(new WhereCondition[conditions.size()])));

                if (orderProperty != null) {
                    if (isDESC) {
                        queryBuilder.orderDesc(orderProperty);
                    } else {
                        queryBuilder.orderAsc(orderProperty);
                    }
                }
                cursor = queryBuilder.buildCursor().query();
            } else {
                cursor = dao.queryBuilder().buildCursor().query();
            }
        }
        return cursor;
    }

    /**
     * Empties the current session's identity scope so later loads through it read from SQLite
     * again; it needs a session, so an open method must have run first.
     */
    public void clearDaoSession() {
        daoSession.clear();
    }

    @Override
    public synchronized void syncByUserId(String userId) throws SQLiteException {
        // Does the same work as openWritableDb under the instance lock; userId is not read here.
        database = mHelper.getWritableDatabase();
        daoMaster = new DaoMaster(database);
        daoSession = daoMaster.newSession();
        asyncSession = daoSession.startAsyncSession();
        asyncSession.setListener(this);
    }

    /**
     * Deletes every row of the entity's table while keeping the table itself. Errors, including a
     * null DAO for a class getDao does not map, are printed rather than thrown.
     */
    @Override
    public synchronized <T> void dropTable(Class<?> clazz) {
        try {
            openWritableDb();
            AbstractDao<T, Void> dao = getDao(clazz);
            dao.deleteAll();
            daoSession.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This function describes syncAllDataFromServer
     *
     * @param activity All activity
     * @param userID ID of user
     * @param listType info type sync
     * @param callback get info callback value
     * @param typeCickSync type click
     */
    public void syncAllDataFromServer(AbstractActivity activity, String userID,
            ArrayList<SyncAllDataLocalToCloud.TypeScreenSync> listType,
            SyncDataManager.CallBackSyncProcess callback, TypeSync typeCickSync) {
        // Delegates the whole download run to a new SyncDataManager per call; the callback is
        // attached before executeSync so it is in place when the run reports back.
        SyncDataManager syncDataManager = new SyncDataManager(activity, userID, listType, typeCickSync);
        syncDataManager.setCallback(callback);
        syncDataManager.executeSync();
    }

    /**
     * This function describes syncDeviceSetting
     *
     * @throws Exception if insert or update error
     */
    public synchronized void syncSensor() throws Exception {
        // log
        long mTime = System.currentTimeMillis();
        // syncSensor rebuilds the local sensor settings from the cloud, refreshes push channels,
        // removes the data of sensors the user no longer has, and saves the pruned sensor list and
        // ACL on the cloud user. The cloud reads here pass null callbacks and return their lists
        // directly, so the method blocks on the network.
        long mTimeWithWhile = 0;
        List<NCMBObject> listUserSensorId;
        // begin sync sensor
        List<DBDeviceSetting> listBackup = new ArrayList<DBDeviceSetting>();
        // Sensor settings of the current user on the cloud; the matching loop below converts each
        // of them into a local DBDeviceSetting.
        listUserSensorId = NiftyCloudHelper.getSensorSettingByUserID(null);
        ArrayList<String> listSensorIDExist = new ArrayList<String>();
        for (NCMBObject o : listUserSensorId) {
            listSensorIDExist.add(o.getString("sensorId"));
        }
        // Sensor management objects; their ACL decides whether the user may read a sensor and
        // whether the user owns it.
        List<NCMBObject> listSensorCloud = NiftyCloudHelper.getSensorManagementWithListSensor(null, null);
        // Snapshot taken before the table is emptied, used later to find sensors that disappeared
        // so their measure, event and graph rows can be removed.
        List<DBDeviceSetting> listSensorLocal = getListObject(DBDeviceSetting.class, null);

        // The settings table is wiped and then refilled only from cloud objects, so a local
        // setting absent from the cloud is gone after this line even if a later step fails.
        dropTable(DBDeviceSetting.class);
        // update sensorID to NCMBUser, re-edit acl
        NCMBUser curentUser = NCMBUser.getCurrentUser();
        // ACL for the cloud user object: read and write for the user, extended below with a
        // read-only role per kept sensor, and saved at the end.
        NCMBAcl aclUserAdd = NiftyCloudHelper.makeAcl(NCMBUser.getCurrentUser().getObjectId(), true, true);
        ArrayList<DBDeviceSetting> listParse = new ArrayList<DBDeviceSetting>();

        // For each cloud sensor, the first user setting with the same sensorId becomes the local
        // row; the break below allows at most one insert per cloud sensor.
        for (NCMBObject mobject : listSensorCloud) {
            CloudSensorManagement object = new CloudSensorManagement(mobject);

            for (NCMBObject temp : listUserSensorId) {
                DBDeviceSetting page = SensorHelper.convertCloudItemToDBDeviceSetting(temp);
                // Each user setting is converted again for every cloud sensor; the conversion
                // result is used only when the sensor ids match.
                if (!TextUtils.equals(object.getSensorId(), page.getSensorId())) {
                    continue;
                }
                // start check mUser is owner or not?
                String mUserId = NCMBUser.getCurrentUser().getObjectId();
                // A sensor the user cannot read on the cloud ACL is skipped and never inserted,
                // which also marks its old local data for deletion further down.
                boolean isReadAccess = object.getAcl().getReadAccess(mUserId);
                if (!isReadAccess) {
                    continue;
                }
                page.setDeviceName(object.getSensorName());
                page.setNormalTimeImage(object.getSensorImageNormal());
                page.setWarningTimeImage(object.getSensorImageAlert());
                // Without write access the sensor belongs to someone else, so its creator is
                // stored as parent user; with write access the parent is null, marking the user as
                // owner.
                boolean isWriteAccess = object.getAcl().getWriteAccess(mUserId);
                if (!isWriteAccess) {
                    page.setParentUser(object.getUserCreate());
                } else {
                    // this sensor created by this user
                    page.setParentUser(null);
                }

                // Grants read but not write to the role named after the sensor id, on the user
                // object ACL that is saved later.
                aclUserAdd.setRoleReadAccess(page.getSensorId(), true);
                aclUserAdd.setRoleWriteAccess(page.getSensorId(), false);
                try {
                    // An insert failure is printed and the setting is still added to listParse, so
                    // its data is kept and its push channel still handled.
                    insert(page);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Add data
                listParse.add(page);
                ShowLog.showLogDebug("KenjiS", "Insert new page OK: " + page.getObjectId());
                // Stops at the first matching user setting, so a sensorId repeated in the user's
                // settings yields only one local row.
                break;
            }
        }
        long mTimeStartSync3 = System.currentTimeMillis();
        mTimeWithWhile = System.currentTimeMillis() - mTime;
        ShowLog.showLogDebug("Time syncSensor 1: ", String.valueOf(mTimeWithWhile));
        // get push notification
        PushNotificationHelper.getInstance(context).clearChanel(null);
        // Push channels are cleared just above and rebuilt per kept sensor from this list. If the
        // list is null the method returns here, skipping the channel rebuild, the data cleanup and
        // the save of the cloud user.
        List<NCMBObject> listOfPushNotification = NiftyCloudHelper.getPushNotificationList(null,
                NCMBUser.getCurrentUser().getObjectId(), null);
        if (listOfPushNotification == null) {
            return;
        }
        // update status button for sensor exist
        for (int i = 0; i < listParse.size(); i++) {
            // For each kept sensor only the first push notification object with the same sensorId
            // is applied: an isOn value of 1 subscribes this installation to the sensor's channel,
            // and any other value unsubscribes it.
            DBDeviceSetting setting = listParse.get(i);
            int j = 0;
            for (j = 0; j < listOfPushNotification.size(); j++) {
                CloudPushNotification pushNotification = new CloudPushNotification(listOfPushNotification.get(j),
                        context);
                if (!TextUtils.equals(pushNotification.getSensorId(), setting.getSensorId())) {
                    continue;
                }
                // set push notification
                final String mUserId = NCMBUser.getCurrentUser().getObjectId();
                if (pushNotification.getIsOn() == 1) {
                    PushNotificationHelper.getInstance(context).addChanel(setting.getSensorId(), mUserId,
                            NCMBInstallation.getCurrentInstallation(), null);
                } else {
                    PushNotificationHelper.getInstance(context).removeChanel(setting.getSensorId(), mUserId,
                            NCMBInstallation.getCurrentInstallation(), false, null);
                }
                break;
            }
        }
        mTimeWithWhile = System.currentTimeMillis() - mTimeStartSync3;
        ShowLog.showLogDebug("Time syncSensor 2: ", String.valueOf(mTimeWithWhile));
        // Delete object not in cloud
        for (DBDeviceSetting setting : listSensorLocal) {
            // A previous local setting is stale when no kept setting shares its objectId; for
            // example, if the snapshot held objectIds A and B and only A was rebuilt, B is queued
            // for cleanup.
            boolean isExist = false;
            for (DBDeviceSetting s : listParse) {
                if (TextUtils.equals(setting.getObjectId(), s.getObjectId())) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                listBackup.add(setting);
            }
        }

        try {
            for (DBDeviceSetting setting : listBackup) {
                // Removes every measure, event and graph row of a stale sensor; delete(Class,
                // WhereCondition) prints its own errors, so one failure does not stop the others.
                delete(DBMeasureData.class, DBMeasureDataDao.Properties.SensorId.eq(setting.getSensorId()));
                delete(DBEventManagement.class, DBEventManagementDao.Properties.SensorId.eq(setting.getSensorId()));
                delete(DBGraph.class, DBGraphDao.Properties.SensorId.eq(setting.getSensorId()));
                ShowLog.showLogDebug("Log:", "---Delete trash data: ");
            }

            // update sensor id
            ArrayList<String> listSensorUser = Utility.convertStringToArray(curentUser.getString("sensorId"));
            // Walks backward so removing index i does not shift indexes still to be visited.
            // Example: stored ids a, b, c with only a and c kept; i=2 keeps c, i=1 removes b, i=0
            // keeps a, leaving a, c.
            for (int i = listSensorUser.size() - 1; i >= 0; i--) {
                boolean isExist = false;
                for (int j = 0; j < listParse.size(); j++) {
                    if (TextUtils.equals(listParse.get(j).getSensorId(), listSensorUser.get(i))) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    listSensorUser.remove(i);
                }
            }
            // The pruned list is written back as one string along with the new ACL and saved
            // synchronously; any cloud error in this block is only logged.
            curentUser.put("sensorId", Utility.convertArrayToString(listSensorUser));
            curentUser.setAcl(aclUserAdd);
            curentUser.save();
        } catch (Exception ex) {
            ShowLog.showLogDebug("Log:", "---Delete trash data ex: " + ex);
        }

        mTime = System.currentTimeMillis() - mTime;
        ShowLog.showLogDebug("Time sensor data end: ", String.valueOf(mTime));
    }

    /**
     * Inserts the cloud day's measure entries into the local row's parallel lists and reports
     * whether the row must be saved. Every cloud list needs at least as many entries as the cloud
     * date list, since each is read at the same index i.
     */
    public synchronized boolean mergeMeasureDataCloudToLocal(CloudMeasureManagement cloudObject, DBMeasureData leLocal,
            TypeSync cSync) {
        long mTime = System.currentTimeMillis();
        // Each field is a packed string split into a list; entry k of every list describes the
        // same measurement, so all lists must change at the same index together.
        ArrayList<String> arrMeasureCloud = Utility.convertStringToArray(cloudObject.getMeasureDate());
        ArrayList<String> arrMeasureLocal = Utility.convertStringToArray(leLocal.getMesureDate());
        // handle temperature
        ArrayList<String> arrTemCloud = Utility.convertStringToArray(cloudObject.getTemperature());
        ArrayList<String> arrTemLocal = Utility.convertStringToArray(leLocal.getTemperature());
        // handle humidity
        ArrayList<String> arrHumCloud = Utility.convertStringToArray(cloudObject.getHumidity());
        ArrayList<String> arrHumLocal = Utility.convertStringToArray(leLocal.getHumidity());
        // handle lightness
        ArrayList<String> arrIduCloud = Utility.convertStringToArray(cloudObject.getIlluminace());
        ArrayList<String> arrIduLocal = Utility.convertStringToArray(leLocal.getIlluminance());
        // handle uv
        ArrayList<String> arrUVCloud = Utility.convertStringToArray(cloudObject.getUV());
        ArrayList<String> arrUVLocal = Utility.convertStringToArray(leLocal.getUv());
        // handle pres
        ArrayList<String> arrPreCloud = Utility.convertStringToArray(cloudObject.getAirPress());
        ArrayList<String> arrPreLocal = Utility.convertStringToArray(leLocal.getAirPressure());
        // handle noise
        ArrayList<String> arrNoiCloud = Utility.convertStringToArray(cloudObject.getNoise());
        ArrayList<String> arrNoiLocal = Utility.convertStringToArray(leLocal.getNoise());
        // handle temperhumi flg
        ArrayList<String> arrTemHumFlgCloud = Utility.convertStringToArray(cloudObject.getTemperHumidity());
        ArrayList<String> arrTemHumFlgLocal = Utility.convertStringToArray(leLocal.getTemperatureHumidity());
        // handle heatstroke
        ArrayList<String> arrHeatStrokeCloud = Utility.convertStringToArray(cloudObject.getHeatStroke());
        ArrayList<String> arrHeatStrokeLocal = Utility.convertStringToArray(leLocal.getHeatStroke());
        ShowLog.showLogDebug("KenjiS", "Sync parse: " + String.valueOf(System.currentTimeMillis() - mTime));
        boolean isChange = false;
        // Start index for the insert search; it moves to each insert point, so later cloud dates
        // are searched from there on.
        int position = 0;
        for (int i = 0; i < arrMeasureCloud.size(); i++) {
            String date = arrMeasureCloud.get(i);
            // search continues from the last inserted position
            int index = SensorHelper.findIndexDateInsertWithMeasureTimeWithIndex(date, arrMeasureLocal, position);
            // -1 means the helper found no place to insert this cloud date, so nothing is added
            // for it.
            if (index == -1) {
                continue;
            }
            position = index;
            isChange = true;
            // The same index is used in all nine lists to keep them aligned. Example: with local
            // dates d1, d3 and a cloud date d2 for which the helper returns 1, the dates become
            // d1, d2, d3, and d2's temperature, humidity and other values also land at index 1.
            arrMeasureLocal.add(position, arrMeasureCloud.get(i));
            arrTemLocal.add(position, arrTemCloud.get(i));
            arrHumLocal.add(position, arrHumCloud.get(i));
            arrIduLocal.add(position, arrIduCloud.get(i));
            arrUVLocal.add(position, arrUVCloud.get(i));
            arrPreLocal.add(position, arrPreCloud.get(i));
            arrNoiLocal.add(position, arrNoiCloud.get(i));
            arrTemHumFlgLocal.add(position, arrTemHumFlgCloud.get(i));
            arrHeatStrokeLocal.add(position, arrHeatStrokeCloud.get(i));
        }
        ShowLog.showLogDebug("KenjiS",
                "Sync merge finish: " + String.valueOf(System.currentTimeMillis() - mTime) + " arrMeasureCloud size: "
                        + arrMeasureCloud.size() + " arrMeasureLocal size: " + arrMeasureLocal.size() + "date: "
                        + Utility.getDataFromFormatyyyyMMdd(leLocal.getMesureDate()));
        // The merged lists are written back into the entity only after at least one insert; the
        // row is not saved here, and the caller decides from the result.
        if (isChange) {
            // equate array with array cloud
            leLocal.setTemperature(Utility.convertArrayToString(arrTemLocal));
            leLocal.setHumidity(Utility.convertArrayToString(arrHumLocal));
            leLocal.setIlluminance(Utility.convertArrayToString(arrIduLocal));
            leLocal.setUv(Utility.convertArrayToString(arrUVLocal));
            leLocal.setAirPressure(Utility.convertArrayToString(arrPreLocal));
            leLocal.setNoise(Utility.convertArrayToString(arrNoiLocal));
            leLocal.setTemperatureHumidity(Utility.convertArrayToString(arrTemHumFlgLocal));
            leLocal.setHeatStroke(Utility.convertArrayToString(arrHeatStrokeLocal));
            // Battery is a single value taken from the cloud object, not a per-entry list.
            leLocal.setBatteryVoltage(cloudObject.getBattery());
            leLocal.setMesureDate(Utility.convertArrayToString(arrMeasureLocal));
        }
        ShowLog.showLogDebug("KenjiS", "Sync calculator time: " + String.valueOf(System.currentTimeMillis() - mTime));
        ShowLog.showLogDebug("KenjiS", "Sync calculator arrMeasureLocal: " + Utility.convertArrayToString(arrMeasureLocal));
        // force update on read-data sync when cloud and local sizes differ
        if (cSync == TypeSync.SYNC_READ_DATA && arrMeasureCloud.size() != arrMeasureLocal.size()) {
            // On a read-data sync a size difference between the cloud and local date lists also
            // asks the caller to save, even when no entry was inserted and the entity fields were
            // left unchanged.
            isChange = true;
        }
        return isChange;
    }

    /**
     * Same merge for event rows, with two extra per-entry lists, push flag and battery. The helper
     * result tells either where to insert a new cloud entry or where an equal entry already sits
     * locally.
     */
    public synchronized boolean mergeEventDataCloudToLocal(CloudEventData cloudObject, DBEventManagement leLocal) {
        // event measurement date
        ArrayList<String> arrMeasureCloud = Utility.convertStringToArray(cloudObject.getMeasureDate());
        ArrayList<String> arrMeasureLocal = Utility.convertStringToArray(leLocal.getMesureDate());
        // handle temperature
        ArrayList<String> arrTemCloud = Utility.convertStringToArray(cloudObject.getTemperature());
        ArrayList<String> arrTemLocal = Utility.convertStringToArray(leLocal.getTemperature());
        // handle humidity
        ArrayList<String> arrHumCloud = Utility.convertStringToArray(cloudObject.getHumidity());
        ArrayList<String> arrHumLocal = Utility.convertStringToArray(leLocal.getHumidity());
        // handle lightness
        ArrayList<String> arrIduCloud = Utility.convertStringToArray(cloudObject.getIlluminace());
        ArrayList<String> arrIduLocal = Utility.convertStringToArray(leLocal.getIlluminance());
        // handle uv
        ArrayList<String> arrUVCloud = Utility.convertStringToArray(cloudObject.getUV());
        ArrayList<String> arrUVLocal = Utility.convertStringToArray(leLocal.getUv());
        // handle pres
        ArrayList<String> arrPreCloud = Utility.convertStringToArray(cloudObject.getAirPress());
        ArrayList<String> arrPreLocal = Utility.convertStringToArray(leLocal.getAirPressure());
        // handle noise
        ArrayList<String> arrNoiCloud = Utility.convertStringToArray(cloudObject.getNoise());
        ArrayList<String> arrNoiLocal = Utility.convertStringToArray(leLocal.getNoise());
        // handle temperhumi flg
        ArrayList<String> arrTemHumFlgCloud = Utility.convertStringToArray(cloudObject.getTemperHumidity());
        ArrayList<String> arrTemHumFlgLocal = Utility.convertStringToArray(leLocal.getTemperatureHumidity());
        // handle heatstroke
        ArrayList<String> arrHeatStrokeCloud = Utility.convertStringToArray(cloudObject.getHeatStroke());
        ArrayList<String> arrHeatStrokeLocal = Utility.convertStringToArray(leLocal.getHeatStroke());
        // handle push flag
        ArrayList<String> arrPushFlagCloud = Utility.convertStringToArray(cloudObject.getPushFlag());
        ArrayList<String> arrPushFlagLocal = Utility.convertStringToArray(leLocal.getPushFlg());
        // battery
        ArrayList<String> arrBatteryCloud = Utility.convertStringToArray(cloudObject.getBattery());
        ArrayList<String> arrBatteryLocal = Utility.convertStringToArray(leLocal.getBatteryVoltage());
        boolean isChange = false;
        int position = 0;

        for (int i = 0; i < arrMeasureCloud.size(); i++) {
            // posInserted is the insert index for a cloud entry missing locally, or -1;
            // posDuplicated is the index of a matching local entry, or -1.
            SensorHelper.PositionScanResult result = SensorHelper.findIndexObjectInsertWithMeasureTime(arrMeasureCloud.get(i), arrMeasureLocal);
            int positionLocal = result.posInserted;
            if (positionLocal != -1) {
                position = positionLocal;

                arrMeasureLocal.add(position, arrMeasureCloud.get(i));
                arrTemLocal.add(position, arrTemCloud.get(i));
                arrHumLocal.add(position, arrHumCloud.get(i));
                arrIduLocal.add(position, arrIduCloud.get(i));
                arrUVLocal.add(position, arrUVCloud.get(i));
                arrPreLocal.add(position, arrPreCloud.get(i));
                arrNoiLocal.add(position, arrNoiCloud.get(i));
                arrTemHumFlgLocal.add(position, arrTemHumFlgCloud.get(i));
                arrHeatStrokeLocal.add(position, arrHeatStrokeCloud.get(i));
                arrPushFlagLocal.add(position, arrPushFlagCloud.get(i));
                arrBatteryLocal.add(position, arrBatteryCloud.get(i));

            } else {
                // Neither an insert point nor a duplicate: the cloud entry is skipped and does not
                // count as a change.
                if (result.posDuplicated == -1) {
                    continue;
                }
                // check push notification
                String flagLocal = arrPushFlagLocal.get(result.posDuplicated);
                String flagCloud = arrPushFlagCloud.get(i);
                // When the two push flags differ the local one becomes "1", whichever side held
                // it: local "0" with cloud "1" and local "1" with cloud "0" both end as "1". Equal
                // flags leave the entry unchanged.
                if (flagLocal.compareTo(flagCloud) != 0) {
                    // update local
                    arrPushFlagLocal.set(result.posDuplicated, "1");
                } else {
                    continue;
                }
            }
            // Reached only after an insert or a push flag change.
            isChange = true;
        }

        // More local entries than cloud entries after merging means the local row holds data the
        // cloud lacks, so the caller is asked to save it.
        if (arrMeasureLocal.size() > arrMeasureCloud.size()) {
            isChange = true;
        }

        if (isChange) {
            // equate array with array cloud
            leLocal.setTemperature(Utility.convertArrayToString(arrTemLocal));
            leLocal.setHumidity(Utility.convertArrayToString(arrHumLocal));
            leLocal.setIlluminance(Utility.convertArrayToString(arrIduLocal));
            leLocal.setUv(Utility.convertArrayToString(arrUVLocal));
            leLocal.setAirPressure(Utility.convertArrayToString(arrPreLocal));
            leLocal.setNoise(Utility.convertArrayToString(arrNoiLocal));
            leLocal.setTemperatureHumidity(Utility.convertArrayToString(arrTemHumFlgLocal));
            leLocal.setHeatStroke(Utility.convertArrayToString(arrHeatStrokeLocal));
            // Unlike the measure merge, battery here is a per-entry list kept aligned with the
            // dates.
            leLocal.setBatteryVoltage(Utility.convertArrayToString(arrBatteryLocal));
            leLocal.setMesureDate(Utility.convertArrayToString(arrMeasureLocal));
            leLocal.setPushFlg(Utility.convertArrayToString(arrPushFlagLocal));
        }
        return isChange;
    }

    /**
     * Merge local database and cloud database
     *
     * @param cloudObject object database on cloud
     * @param leLocal object database on local
     * @return true if must update event
     */
    public synchronized boolean mergeGraphDataCloudToLocal(CloudGraphManagement cloudObject, DBGraph leLocal) {
        // event measurement date
        ArrayList<String> arrMeasureCloud = Utility.convertStringToArray(cloudObject.getMeasureDate());
        // The graph merge works slot by slot rather than by date: merge2ArrayGraph fills local
        // gaps from the cloud for each value list, and the measure date list is written back
        // exactly as it was loaded.
        ArrayList<String> arrMeasureLocal = Utility.convertStringToArray(leLocal.getMesureDate());
        // handle temperature
        ArrayList<String> arrTemCloud = Utility.convertStringToArray(cloudObject.getTemperature());
        ArrayList<String> arrTemLocal = Utility.convertStringToArray(leLocal.getTemperature());
        // handle humidity
        ArrayList<String> arrHumCloud = Utility.convertStringToArray(cloudObject.getHumidity());
        ArrayList<String> arrHumLocal = Utility.convertStringToArray(leLocal.getHumidity());
        // handle lightness
        ArrayList<String> arrIduCloud = Utility.convertStringToArray(cloudObject.getIlluminace());
        ArrayList<String> arrIduLocal = Utility.convertStringToArray(leLocal.getIlluminance());
        // handle uv
        ArrayList<String> arrUVCloud = Utility.convertStringToArray(cloudObject.getUV());
        ArrayList<String> arrUVLocal = Utility.convertStringToArray(leLocal.getUv());
        // handle pres
        ArrayList<String> arrPreCloud = Utility.convertStringToArray(cloudObject.getAirPress());
        ArrayList<String> arrPreLocal = Utility.convertStringToArray(leLocal.getAirPressure());
        // handle noise
        ArrayList<String> arrNoiCloud = Utility.convertStringToArray(cloudObject.getNoise());
        ArrayList<String> arrNoiLocal = Utility.convertStringToArray(leLocal.getNoise());
        // handle temperhumi flg
        ArrayList<String> arrTemHumFlgCloud = Utility.convertStringToArray(cloudObject.getTemperatureHumidity());
        ArrayList<String> arrTemHumFlgLocal = Utility.convertStringToArray(leLocal.getTemperatureHumidity());
        // handle heatstroke
        ArrayList<String> arrHeatStrokeCloud = Utility.convertStringToArray(cloudObject.getHeatStroke());
        ArrayList<String> arrHeatStrokeLocal = Utility.convertStringToArray(leLocal.getHeatStroke());

        // merges every array and reports whether any of them changed
        boolean isChange = merge2ArrayGraph(arrTemCloud, arrTemLocal)
                | merge2ArrayGraph(arrHumCloud, arrHumLocal)
                | merge2ArrayGraph(arrIduCloud, arrIduLocal)
                | merge2ArrayGraph(arrUVCloud, arrUVLocal)
                | merge2ArrayGraph(arrPreCloud, arrPreLocal)
                | merge2ArrayGraph(arrNoiCloud, arrNoiLocal)
                | merge2ArrayGraph(arrTemHumFlgCloud, arrTemHumFlgLocal)
                | merge2ArrayGraph(arrHeatStrokeCloud, arrHeatStrokeLocal);

        // isChange is the OR of all eight merge results; the non-short-circuit | above makes every
        // list get padded and filled even after an earlier one has already reported a change.
        if (isChange) {
            // equate array with array cloud
            leLocal.setTemperature(Utility.convertArrayToString(arrTemLocal));
            leLocal.setHumidity(Utility.convertArrayToString(arrHumLocal));
            leLocal.setIlluminance(Utility.convertArrayToString(arrIduLocal));
            leLocal.setUv(Utility.convertArrayToString(arrUVLocal));
            leLocal.setAirPressure(Utility.convertArrayToString(arrPreLocal));
            leLocal.setNoise(Utility.convertArrayToString(arrNoiLocal));
            leLocal.setTemperatureHumidity(Utility.convertArrayToString(arrTemHumFlgLocal));
            leLocal.setHeatStroke(Utility.convertArrayToString(arrHeatStrokeLocal));
            // Battery and period are always taken from the cloud object when anything changed.
            leLocal.setBatteryVoltage(cloudObject.getBattery());
            leLocal.setMesureDate(Utility.convertArrayToString(arrMeasureLocal));
            leLocal.setPeriod(cloudObject.getPeriod());
        }
        return isChange;
    }

    /**
     * Builds a list of 48 slots, each holding the error marker that stands for an empty slot.
     */
    public ArrayList<String> createGrapDayDefault() {
        ArrayList<String> array = new ArrayList<String>();
        for (int i = 0; i < 48; i++) {
            array.add(Constant.VALUE_ERROR_STRING);
        }
        return array;
    }

    /**
     * Fills empty slots of the local list from the cloud list and returns true when the lists need
     * saving. Non-null lists are changed in place: each is padded to 48 slots with the error
     * marker, and any padding counts as a change.
     */
    public boolean merge2ArrayGraph(ArrayList<String> arrayCloud, ArrayList<String> arrayLocal) {
        boolean isNeedUpdate = false;
        // A null list is replaced only inside this method, so the caller's variable stays null and
        // does not see the filled defaults.
        if (arrayCloud == null) {
            isNeedUpdate = true;
            arrayCloud = createGrapDayDefault();
        }
        if (arrayLocal == null) {
            isNeedUpdate = true;
            arrayLocal = createGrapDayDefault();
        }

        // Pads from the current size up to 48; lists longer than 48 keep their length.
        if (arrayCloud.size() < 48) {
            isNeedUpdate = true;
            for (int i = arrayCloud.size(); i < 48; i++) {
                arrayCloud.add(Constant.VALUE_ERROR_STRING);
            }
        }

        if (arrayLocal.size() < 48) {
            isNeedUpdate = true;
            for (int i = arrayLocal.size(); i < 48; i++) {
                arrayLocal.add(Constant.VALUE_ERROR_STRING);
            }
        }

        // Walks the local list but only up to the cloud list's length, so extra local slots are
        // never compared.
        for (int i = 0; i < arrayLocal.size(); i++) {
            if (i < arrayCloud.size()) {
                String local = arrayLocal.get(i);
                String cloud = arrayCloud.get(i);
                // A local empty slot takes the cloud value when the cloud has one. Example: local
                // [E, 5] and cloud [3, E], E being the error marker, give local [3, 5] and a true
                // result.
                if (TextUtils.equals(local, Constant.VALUE_ERROR_STRING)) {
                    if (!TextUtils.equals(cloud, Constant.VALUE_ERROR_STRING)) {
                        arrayLocal.set(i, cloud);
                        isNeedUpdate = true;
                    }
                }
                // A cloud empty slot facing a local value keeps the local value and still reports
                // a change, so the caller saves the row with sync flag 0 and the upload pass can
                // send it.
                if (TextUtils.equals(cloud, Constant.VALUE_ERROR_STRING)) {
                    if (!TextUtils.equals(local, Constant.VALUE_ERROR_STRING)) {
                        isNeedUpdate = true;
                    }
                }
            }
        }

        return isNeedUpdate;
    }

    /**
     * Merge local graph data and cloud graph data
     *
     * @param sensorId sensor ID
     * @param listener status call sync
     * @throws Exception Exception
     */
    public void syncGraphDataUser(final String sensorId, final SyncCloudListener listener) throws Exception {
        // Fetches the user's graph objects with a callback; the merge and the listener calls run
        // inside onSuccess, after this method has returned.
        NiftyCloudHelper.getGraphDataByUserID(sensorId, new NiftyCloudHelper.GetListObjectCallBack() {

            @Override
            public void onSuccess(List<NCMBObject> listCloud) {
                // A null cloud list ends the callback without calling the listener at all.
                if (listCloud == null) {
                    return;
                }
                // With a sensor id only that sensor's period-0 rows are compared; a null sensor id
                // loads every graph row of any period.
                WhereCondition cond = sensorId == null ? null : and(DBGraph.class, DBGraphDao.Properties.SensorId.eq(sensorId),
                        DBGraphDao.Properties.Period.eq(0));
                List<DBGraph> listLocal = getListObject(DBGraph.class, cond);
                try {
                    // Any exception from the merge is reported as syncFail; syncSuccess comes only
                    // after the whole merge and upload pass has run.
                    syncGraphData(sensorId, listCloud, listLocal, listener);
                    if (listener != null) {
                        listener.syncSuccess();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (listener != null) {
                        listener.syncFail();
                    }
                }
            }

            // A failed fetch is reported to the listener through syncFail.
            @Override
            public void onFail(NCMBException e) {
                if (listener != null) {
                    listener.syncFail();
                }
            }
        });
    }

    /**
     * Check all data sync
     * @param listDataCloud data on cloud
     * @param listDataLocal data on app local
     * @return true if this sensor need update.
     */
    boolean checkDataUpdate(List<CloudGraphManagement> listDataCloud, List<DBGraph> listDataLocal) {
        // Decides whether the 10 second graph refresh has work: differing list sizes mean yes.
        // With equal sizes, only pairs with the same object id are compared, by the string form of
        // their update dates, so a cloud object with no local twin does not count.
        if (listDataCloud.size() != listDataLocal.size()) {
            return true;
        }
        boolean isUpdate = false;
        for (int i = 0; i < listDataCloud.size(); i++) {
            CloudGraphManagement cloudObject = listDataCloud.get(i);
            String cloudDate = cloudObject.getUpdateDate().toString();
            for (DBGraph localObject : listDataLocal) {
                String objectcloudId = cloudObject.getObjectID();
                String objectId = localObject.getObjectId();

                if (TextUtils.equals(objectcloudId, objectId)) {
                    String localdate = localObject.getUpdateDate().toString();
                    if (!cloudDate.equals(localdate)) {
                        isUpdate = true;
                    }
                }
            }
        }
        return isUpdate;
    }

    /**
     * Sync 10s database local and cloud database
     *
     * @param sensorId sensor ID
     * @param listener status call sync
     */
    public void syncGraph10s(final String sensorId, final SyncDataListener listener) {
        // Reports 0 progress before the fetch starts. The listener must not be null, because
        // syncSuccess and syncFail further down are called on it without a check.
        if (listener != null) {
            listener.syncUpdate(0);
        }

        NiftyCloudHelper.getGraphDataByUserID(sensorId, new NiftyCloudHelper.GetListObjectCallBack() {

            @Override
            public void onSuccess(List<NCMBObject> listCloud) {
                // A null cloud list ends the callback with no listener call.
                if (listCloud == null) {
                    return;
                }
                // Local rows are limited to the sensor's period-0 graphs, the same filter
                // syncGraphDataUser uses, so sizes are compared like with like.
                WhereCondition cond = sensorId == null ? null : and(DBGraph.class, DBGraphDao.Properties.SensorId.eq(sensorId),
                        DBGraphDao.Properties.Period.eq(0));
                List<DBGraph> listLocal = getListObject(DBGraph.class, cond);
                List<CloudGraphManagement> listDataCloud = new ArrayList<CloudGraphManagement>();
                for (int i = 0; i < listCloud.size(); i++) {
                    listDataCloud.add(new CloudGraphManagement(listCloud.get(i)));
                }
                // Nothing newer on either side: report no change and skip every write.
                if (!checkDataUpdate(listDataCloud, listLocal)) {
                    listener.syncSuccess(false);
                    return;
                }

                // Set only by updates of existing rows; inserting a cloud object that had no local
                // match leaves it false.
                boolean isChange = false;
                for (int i = 0; i < listDataCloud.size(); i++) {
                    boolean isExit = false;
                    CloudGraphManagement cloudObject = listDataCloud.get(i);
                    for (DBGraph localObject : listLocal) {
                        String objectcloudId = cloudObject.getObjectID();
                        String objectId = localObject.getObjectId();
                        if (TextUtils.equals(objectcloudId, objectId)) {
                            isExit = true;
                            // Pairs are matched by object id; when haveChangeCloudAndLocal reports
                            // a difference, the local row object is written back with update. The
                            // loop stops at the first matching id.
                            if (cloudObject.haveChangeCloudAndLocal(localObject)) {
                                ShowLog.showLogDebug("Graph", "has change true");
                                try {
                                    update(localObject);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                isChange = true;
                            }
                            break;
                        }
                    }

                    // A cloud object whose id matches no local row is converted and inserted;
                    // insert errors are printed and the loop goes on.
                    if (!isExit) {
                        DBGraph object = cloudObject.convertToDBGraph();
                        try {
                            insert(object);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // set process update
                    float step = (float) ((i + 1)) / listCloud.size();
                    // Update percent
                    if (listener != null) {
                        // Fraction of cloud objects handled so far; with 4 objects the values are
                        // 0.25, 0.5, 0.75 and 1.0.
                        listener.syncUpdate(step);
                    }
                }
                // The boolean tells the listener whether any existing graph row was updated.
                if (isChange) {
                    listener.syncSuccess(true);
                } else {
                    ShowLog.showLogDebug("Graph", "has not change");
                    listener.syncSuccess(false);
                }
            }

            @Override
            public void onFail(NCMBException e) {
                listener.syncFail();
            }
        });
    }

    /**
     * Merge graph data of cloud and local
     *
     * @throws Exception if insert or update error
     */
    public synchronized void syncGraphData(String sensorId,
            List<NCMBObject> listCloud,
            List<DBGraph> listLocal,
            SyncCloudListener listener) throws Exception {
        // A null cloud list is replaced by one empty graph_data object so the loop below still
        // runs once.
        if (listCloud == null) {
            NCMBObject temp = new NCMBObject("graph_data");
            listCloud = Arrays.asList(temp);
        }

        // Cloud-to-local pass: each cloud graph is matched to a local period-0 row of the same
        // day, and the chosen SYNC_TYPE decides whether to insert, update or skip.
        for (int i = 0; i < listCloud.size(); i++) {
            NCMBObject object = listCloud.get(i);
            CloudGraphManagement cloudObject = new CloudGraphManagement(object);
            int typeSync = SYNC_TYPE.NEW;
            DBGraph leLocal = null;
            // Without a local list every cloud object stays NEW and is inserted.
            if (listLocal != null) {
                for (int j = 0; j < listLocal.size(); j++) {
                    // merge graph
                    DBGraph local = listLocal.get(j);
                    // A null element ends the search for this cloud object, which then stays NEW.
                    if (local == null) {
                        break;
                    }
                    // Only period-0 rows take part in this pass.
                    if (local.getPeriod() != 0) {
                        continue;
                    }

                    // Days are compared in their yyyyMMdd form, so the first local row of the same
                    // day is the match.
                    String dateQR = Utility.getDataFromFormatyyyyMMdd(cloudObject.getMeasureDate());
                    String localDB = Utility.getDataFromFormatyyyyMMdd(local.getMesureDate());
                    if (dateQR.compareTo(localDB) == 0) {
                        // The merge edits the local row in place; its result decides the sync
                        // state below.
                        boolean isHaveSyncLocal = mergeGraphDataCloudToLocal(cloudObject, local);
                        if (isHaveSyncLocal) {
                            if (TextUtils.isEmpty(local.getObjectId())) {
                                local.setObjectId(cloudObject.getObjectID());
                            }
                            // Sync flag 0 marks the merged row as holding data still to be
                            // uploaded by the local-to-cloud pass at the end of this method.
                            local.setSyncFlag(0);
                            typeSync = SYNC_TYPE.UPDATE_DATA_NOT_SYNC_LOCAL;
                        } else if (local.getSyncFlag() == 1) {
                            // Nothing changed and the row is already synced, so it is skipped.
                            // local is cleared here, which leaves leLocal null; the EXIST case
                            // never reads it.
                            local = null;
                            typeSync = SYNC_TYPE.EXIST;
                        } else {
                            // Nothing changed but the row was not marked synced: mark it synced;
                            // the switch then gives it the cloud object id before saving.
                            local.setSyncFlag(1);
                            typeSync = SYNC_TYPE.UPDATE_DATA_NOT_SYNC_LOCAL_FLAG;
                        }
                        leLocal = local;
                        break;
                    }
                }
            }
            // Writes happen here, outside the search, so at most one local row is touched per
            // cloud object; insert and update errors propagate to the caller.
            switch (typeSync) {
                case SYNC_TYPE.EXIST:
                    break;
                case SYNC_TYPE.NEW:
                    DBGraph mGraph = cloudObject.convertToDBGraph();
                    insert(mGraph);
                    break;
                // Stores the merged lists together with the sync flag 0 set above.
                case SYNC_TYPE.UPDATE_DATA_NOT_SYNC_LOCAL:
                    update(leLocal);
                    break;
                // The row is saved carrying the cloud object's id and sync flag 1.
                case SYNC_TYPE.UPDATE_DATA_NOT_SYNC_LOCAL_FLAG:
                    leLocal.setObjectId(cloudObject.getObjectID());
                    update(leLocal);
                    break;
            }

            // set process update
            float step = (float) ((i + 1)) / listCloud.size();
            // Update percent
            if (listener != null) {
                listener.syncUpdate(step);
            }
        }
        // sync local to cloud
        WhereCondition condGraph = sensorId == null ? null : DBGraphDao.Properties.SensorId.eq(sensorId);
        // Local-to-cloud pass over all graph rows of the sensor, or of every sensor when sensorId
        // is null; rows with a period above 0 are skipped.
        List<DBGraph> listLocalSync = getListObject(DBGraph.class, condGraph);
        for (DBGraph objectDB : listLocalSync) {
            // get date
            if (objectDB.getPeriod() > 0) {
                continue;
            }

            // A row without an object id has never been saved to the cloud.
            boolean isHaveObjectId = true;
            if (TextUtils.isEmpty(objectDB.getObjectId())) {
                isHaveObjectId = false;
            }
            boolean isExit = false;
            // A row with an id counts as present only when some cloud object in this call's list
            // has the same id, compared ignoring case.
            if (isHaveObjectId) {
                // find object id in cloud
                for (NCMBObject cloudObject : listCloud) {
                    String objectIdLocal = objectDB.getObjectId();
                    String objectIdCloud = cloudObject.getObjectId();
                    if (objectIdLocal.compareToIgnoreCase(objectIdCloud) == 0) {
                        isExit = true;
                        break;
                    }
                }
            }
            // Rules for each period-0 row: flag 0 with no id is uploaded as new, flag 0 with an id
            // found on the cloud is uploaded as an update, flag 0 with an id missing from the
            // cloud is deleted, and any other flag is deleted when its id is missing from the
            // cloud.
            if (objectDB.getSyncFlag() == 0) {
                ShowLog.showLogDebug("KenjiS", "Sync LOCAL TO CLOUD " + objectDB.getObjectId());
                if (!isHaveObjectId || isExit) {
                    // Uploads blocking with a null callback, so the row gets its id and flag 1
                    // before the loop continues.
                    syncDataGraphLocalToCloud(objectDB, !isHaveObjectId, null);
                } else {
                    // delete in local
                    ShowLog.showLogDebug("KenjiS", "Delete Graph 0: " + objectDB.getObjectId());
                    delete(objectDB);
                }
            } else {
                if (!isExit) {
                    ShowLog.showLogDebug("KenjiS", "Delete Graph 1: " + objectDB.getObjectId());
                    delete(objectDB);
                }
            }
        }
    }

    /**
     * Sync event management with local database
     * @param sensorId sensor ID
     * @throws Exception Exception
     */
    public synchronized void syncEventManagementProcess(String sensorId) throws Exception {
        // Collects every cloud event object id seen across pages, so the final local-to-cloud pass
        // can tell which local rows still exist on the cloud.
        List<String> listObjectEventIdCloud = new ArrayList<String>();
        int stat = 0;
        // Pages through cloud events: stat is the skip offset, advanced by DATABASE_CLOUD_SKIP and
        // capped at MAXR_RECORD_DATABASE. With, for example, a skip of 100 and a cap of 250, the
        // offsets are 0, 100, 200 and 250, and the loop stops after the page at 250.
        while (stat <= Constant.MAXR_RECORD_DATABASE) {
            // Fetched synchronously because the callback is null.
            List<NCMBObject> listCloud = NiftyCloudHelper.getDataEventManagementByUser(sensorId, stat, null);
            // The local-to-cloud pass runs only when an empty page is reached; a run that stops at
            // the offset cap returns without it.
            if (listCloud == null || listCloud.size() == 0) {
                ShowLog.showLogDebug("==================syncEventManagementProcess==============finish get data with ", "size: "
                        + listObjectEventIdCloud.size() + " sensorId " + sensorId);
                mergeEventLocalToCloud(sensorId, listObjectEventIdCloud);
                break;
            }
            ArrayList<String> listKeyDate = new ArrayList<String>();
            // Each cloud event contributes a day key derived from its measureDate, used below to
            // select local rows whose MeasureDateKey matches.
            for (int i = 0; i < listCloud.size(); i++) {
                String keyQuery = Utility.removeABCLetter(Utility.getDataFromFormatyyyyMMdd(listCloud.get(i).getString(
                        "measureDate")));
                listKeyDate.add(keyQuery);
                listObjectEventIdCloud.add(listCloud.get(i).getObjectId());
                ShowLog.showLogDebug("==================syncEventManagementProcess==============", "measureKey: " + keyQuery);
            }
            // start sync date cloud
            WhereCondition cond = and(DBEventManagement.class, DBEventManagementDao.Properties.MeasureDateKey.in(listKeyDate),
                    DBEventManagementDao.Properties.SensorId.eq(sensorId));
            // Only local rows of this page's days and this sensor are loaded, newest key first,
            // which keeps each merge small.
            List<DBEventManagement> listLocal = getListObjectOderByDesc(DBEventManagement.class, cond,
                    DBEventManagementDao.Properties.MeasureDateKey);
            syncEventManagement(sensorId, listCloud, listLocal);
            // The page at the capped offset is the last one read.
            if (stat >= Constant.MAXR_RECORD_DATABASE) {
                break;
            }
            stat += Constant.DATABASE_CLOUD_SKIP;
            if (stat > Constant.MAXR_RECORD_DATABASE) {
                stat = Constant.MAXR_RECORD_DATABASE;
            }
        }
    }

    /**
     * Merge event data of cloud and local
     * @param sensorId sensor ID
     * @param listCloud list object get from cloud
     * @param listLocal list object local
     * @throws Exception if insert or update error
     */
    public synchronized void syncEventManagement(String sensorId, List<NCMBObject> listCloud, List<DBEventManagement> listLocal)
            throws Exception {
        // A null list is replaced by one empty event_management object so the loop still runs
        // once.
        List<NCMBObject> listCloudEvent = listCloud == null
                ? Arrays.asList(new NCMBObject("event_management")) : listCloud;
        // For each cloud event, the first local row of the same day decides between skipping,
        // inserting, saving the merged row, or adopting the cloud id.
        for (NCMBObject object : listCloudEvent) {
            CloudEventData cloudObject = new CloudEventData(object);

            int typeSync = SYNC_TYPE.NEW;
            DBEventManagement leLocal = null;
            if (listLocal != null) {
                for (DBEventManagement local : listLocal) {
                    if (local == null) {
                        break;
                    }
                    String dateQR = Utility.getDataFromFormatyyyyMMdd(cloudObject.getMeasureDate());
                    String localDB = Utility.getDataFromFormatyyyyMMdd(local.getMesureDate());
                    // Day match on the yyyyMMdd form; the full measure date strings are then
                    // compared to tell an identical row from one that needs merging.
                    if (dateQR.compareTo(localDB) == 0) {
                        String dateCloud = cloudObject.getMeasureDate();
                        String dateLocal = local.getMesureDate();
                        // Identical date lists: the row needs saving only when it has no cloud id
                        // yet, in which case it takes the cloud id with sync flag 1.
                        if (TextUtils.equals(dateCloud, dateLocal)) {
                            // check it exist
                            if (TextUtils.isEmpty(local.getObjectId())) {
                                local.setSyncFlag(1);
                                typeSync = SYNC_TYPE.UPDATE_DATA_NOT_SYNC_LOCAL_FLAG;
                                ShowLog.showLogDebug("KenjiS", "Event + UPDATE_DATA_NOT_SYNC_LOCAL: " + local.getObjectId());
                            } else {
                                typeSync = SYNC_TYPE.EXIST;
                            }
                        } else {
                            // Differing date lists: flag 0 is set before merging, so when the
                            // merge changes the row, the saved row is picked up for upload by
                            // mergeEventLocalToCloud.
                            local.setSyncFlag(0);
                            boolean isHaveSyncLocal = mergeEventDataCloudToLocal(cloudObject, local);
                            if (isHaveSyncLocal) {
                                if (TextUtils.isEmpty(local.getObjectId())) {
                                    local.setObjectId(object.getObjectId());
                                }
                                typeSync = SYNC_TYPE.UPDATE_DATA_NOT_SYNC_LOCAL;
                            } else {
                                // No change from the merge: the flag set above stays in memory
                                // only, since EXIST writes nothing.
                                typeSync = SYNC_TYPE.EXIST;
                            }
                        }
                        leLocal = local;
                        break;
                    }
                }
            }

            // EXIST continues to the next cloud object; insert and update errors propagate to the
            // caller.
            switch (typeSync) {
                case SYNC_TYPE.EXIST:
                    continue;
                case SYNC_TYPE.NEW:
                    insert(cloudObject.convertToDBEventManagement());
                    break;
                case SYNC_TYPE.UPDATE_DATA_NOT_SYNC_LOCAL:
                    update(leLocal);
                    break;
                case SYNC_TYPE.UPDATE_DATA_NOT_SYNC_LOCAL_FLAG:
                    leLocal.setObjectId(object.getObjectId());
                    update(leLocal);
                    break;
            }
        }
    }

    /**
     * sync local to cloud data event sensor
     * @param sensorId sensor ID
     * @param listObjectEventIdCloud list object id on cloud
     */
    public synchronized void mergeEventLocalToCloud(String sensorId, List<String> listObjectEventIdCloud) {
        // sync local to cloud
        WhereCondition condGraph = sensorId == null ? null : DBEventManagementDao.Properties.SensorId.eq(sensorId);
        // Loads every local event row of the sensor, or of all sensors when sensorId is null, and
        // applies the same upload or delete rules as the graph pass, judged against the ids
        // collected from all cloud pages.
        List<DBEventManagement> listLocalSync = getListObject(DBEventManagement.class, condGraph);
        for (DBEventManagement objectDB : listLocalSync) {
            boolean isHaveObjectId = true;
            if (TextUtils.isEmpty(objectDB.getObjectId())) {
                isHaveObjectId = false;
            }
            boolean isExit = false;
            if (isHaveObjectId) {
                // find object id in cloud
                for (String objectId : listObjectEventIdCloud) {
                    if (TextUtils.equals(objectDB.getObjectId(), objectId)) {
                        isExit = true;
                        break;
                    }
                }
            }
            // Flag 0 with no id, or with an id still on the cloud, is uploaded; flag 0 with an id
            // gone from the cloud is deleted; any other flag is deleted only when its id is gone
            // from the cloud.
            if (objectDB.getSyncFlag() == 0) {
                ShowLog.showLogDebug("KenjiS", "Event Sync LOCAL TO CLOUD " + objectDB.getObjectId());
                if (!isHaveObjectId || isExit) {
                    try {
                        // Each upload and each delete has its own try, so one failing row does not
                        // stop the rest.
                        syncDataEventSensorLocalToCloud(objectDB, !isHaveObjectId, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // delete in local
                    ShowLog.showLogDebug("KenjiS", "Event Delete Event " + objectDB.getObjectId());
                    try {
                        delete(objectDB);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (!isExit) {
                    ShowLog.showLogDebug("KenjiS", "Event Delete Event" + objectDB.getObjectId());
                    try {
                        delete(objectDB);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Sync the latest measure data of one sensor
     * @param sensorId sensor ID
     * @param isFirstSync is sync first sensor or not
     * @throws Exception if insert or update error
     */
    public synchronized void syncOneSensorDataUser(final String sensorId, TypeSync isFirstSync) throws Exception {
        // Only a start sync does anything; other types return at once.
        if (TypeSync.SYNC_START == isFirstSync) {
            NCMBObject object = NiftyCloudHelper.getDataMeasureLatest(sensorId, null);
            if (object != null) {
                // Builds the day key from the latest cloud measureDate to find the local row of
                // the same day and sensor.
                final String measureKey = Utility.createDateMesureTimeQuery(object.getString("measureDate"));
                WhereCondition cond = and(DBMeasureData.class, DBMeasureDataDao.Properties.MeasureDateKey.eq(measureKey),
                        DBMeasureDataDao.Properties.SensorId.eq(sensorId));
                DBMeasureData leLocal = getObject(DBMeasureData.class, cond);
                try {
                    // leLocal may be null; the singleton list then holds one null element, which
                    // ends the local search in syncSensorData, so the cloud object is inserted as
                    // new. Exceptions are ignored here.
                    syncSensorData(sensorId, Arrays.asList(object), Arrays.asList(leLocal), isFirstSync);
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Sync measure data of sensors with cloud
     *
     * @param sensorId sensor ID
     * @param isFirstSync is sync first sensor or not
     * @throws Exception if insert or update error
     */
    public synchronized void syncSensorDataUser(final String sensorId, TypeSync isFirstSync) throws Exception {
        long mTime = System.currentTimeMillis();
        // A start sync merges only the latest cloud measure of every locally known sensor and
        // ignores the sensorId argument; any other type pages through all cloud measures of
        // sensorId.
        if (TypeSync.SYNC_START == isFirstSync) {
            List<String> sensorListID = new ArrayList<>();
            WhereCondition cond = null;
            // No local sensor settings means there is nothing to merge.
            List<DBDeviceSetting> listObjectLocal = getListObject(DBDeviceSetting.class, cond);
            if (listObjectLocal == null || listObjectLocal.size() == 0) {
                return;
            }
            for (DBDeviceSetting curent : listObjectLocal) {
                sensorListID.add(curent.getSensorId());
            }
            for (int i = 0; i < sensorListID.size(); i++) {
                NCMBObject object = NiftyCloudHelper.getDataMeasureLatest(sensorListID.get(i), null);
                if (object != null) {
                    final String measureKey = Utility.createDateMesureTimeQuery(object
                            .getString("measureDate"));
                    WhereCondition cond2 = and(DBMeasureData.class, DBMeasureDataDao.Properties.MeasureDateKey.eq(measureKey),
                            DBMeasureDataDao.Properties.SensorId.eq(sensorListID.get(i)));
                    DBMeasureData leLocal = getObject(DBMeasureData.class, cond2);
                    // Each sensor has its own try, so one failed merge does not stop the rest.
                    try {
                        syncSensorData(sensorListID.get(i), Arrays.asList(object), Arrays.asList(leLocal), isFirstSync);
                        ShowLog.showLogDebug("==================Sync data sensor lastest date==============", "mesureLine: " + measureKey
                                + " sensorID: " + sensorListID.get(i));
                    } catch (Exception ex) {
                        ShowLog.showLogDebug("==================Sync data sensor ex==============", "Ex: " + ex);
                    }
                }
            }
            mTime = System.currentTimeMillis() - mTime;
            ShowLog.showLogDebug("==================Sync data sensor First==============", "End get data: " + String.valueOf(mTime));
        } else {
            int stat = 0;
            List<String> listObjectMeasureIdCloud = new ArrayList<String>();
            // Same offset paging as syncEventManagementProcess, with mergeMeasureLocalToCloud run
            // only when an empty page is reached before the cap.
            while (stat <= Constant.MAXR_RECORD_DATABASE) {
                ShowLog.showLogDebug("==================Start position==============", "statPosition: " + stat + " sensorId " + sensorId);
                // Blocking fetch, since the callback is null.
                List<NCMBObject> listCloud = NiftyCloudHelper.getDataMeasureSensorByUser(sensorId, null, stat);
                if (listCloud == null || listCloud.size() == 0) {
                    // sync local to cloud
                    ShowLog.showLogDebug("==================Sync data sensor size list cloud total==============",
                            "size: " + listObjectMeasureIdCloud.size() + " sensorId " + sensorId);
                    mergeMeasureLocalToCloud(sensorId, listObjectMeasureIdCloud);
                    break;
                }
                ArrayList<String> listKeyDateQuery = new ArrayList<String>();
                for (int i = 0; i < listCloud.size(); i++) {
                    String keyQuery = Utility.removeABCLetter(Utility.getDataFromFormatyyyyMMdd(listCloud.get(i).getString(
                            "measureDate")));
                    listKeyDateQuery.add(keyQuery);
                    // Every cloud id seen on any page is kept for the final local-to-cloud pass.
                    listObjectMeasureIdCloud.add(listCloud.get(i).getObjectId());
                    ShowLog.showLogDebug("==================Sync data sensor==============", "measureKey: " + keyQuery);
                }
                // start sync date cloud
                WhereCondition cond = and(DBMeasureData.class, DBMeasureDataDao.Properties.MeasureDateKey.in(listKeyDateQuery),
                        DBMeasureDataDao.Properties.SensorId.eq(sensorId));
                List<DBMeasureData> listObjectLocal = getListObjectOderByDesc(DBMeasureData.class, cond,
                        DBMeasureDataDao.Properties.MeasureDateKey);
                // Errors here are not caught, so they leave the loop and reach the caller.
                syncSensorData(sensorId, listCloud, listObjectLocal, isFirstSync);
                if (stat >= Constant.MAXR_RECORD_DATABASE) {
                    break;
                }
                stat += Constant.DATABASE_CLOUD_SKIP;
                if (stat > Constant.MAXR_RECORD_DATABASE) {
                    stat = Constant.MAXR_RECORD_DATABASE;
                }
            }
            // sync local to cloud end
            mTime = System.currentTimeMillis() - mTime;
            ShowLog.showLogDebug("==================Sync data sensor==============", "End get data: " + String.valueOf(mTime));
        }
    }

    /**
     * Merge measure data of cloud and local
     *
     * @param sensorId sensor ID
     * @param listCloud list data get form cloud
     * @param listLocal list data local
     * @param isFirstSync is sync first sensor or not
     * @throws Exception if insert or update error
     */
    public synchronized void syncSensorData(String sensorId,
            List<NCMBObject> listCloud,
            List<DBMeasureData> listLocal,
            TypeSync isFirstSync) throws Exception {
        ShowLog.showLogDebug("==================syncSensorDatar==============", "Start Merge: " + sensorId + " cloud size: " + listCloud.size()
                + " local size: " + listLocal.size());
        // start merge
        long mTime = System.currentTimeMillis();
        // A null cloud list is replaced by one empty sensor_data object so the loop still runs
        // once.
        if (listCloud == null) {
            ShowLog.showLogDebug("Cloud data null: ", listLocal.get(0).getMeasureDateKey());
            NCMBObject temp = new NCMBObject("sensor_data");
            listCloud = Arrays.asList(temp);
        }
        // Same day match and SYNC_TYPE choice as syncEventManagement, using the measure merge
        // instead.
        for (NCMBObject object : listCloud) {
            CloudMeasureManagement cloudObject = new CloudMeasureManagement(object);
            int typeSync = SYNC_TYPE.NEW;
            DBMeasureData leLocal = null;
            if (listLocal != null) {
                for (DBMeasureData local : listLocal) {
                    if (local == null) {
                        break;
                    }
                    String dateQR = Utility.getDataFromFormatyyyyMMdd(cloudObject.getMeasureDate());
                    String localDB = Utility.getDataFromFormatyyyyMMdd(local.getMesureDate());
                    if (dateQR.compareTo(localDB) == 0) {
                        String dateCloud = cloudObject.getMeasureDate();
                        String dateLocal = local.getMesureDate();
                        if (TextUtils.equals(dateCloud, dateLocal)) {
                            // check it exist
                            if (TextUtils.isEmpty(local.getObjectId())) {
                                local.setSyncFlag(1);
                                typeSync = SYNC_TYPE.UPDATE_DATA_NOT_SYNC_LOCAL_FLAG;
                                ShowLog.showLogDebug("KenjiS", "Flag = 0 + UPDATE_DATA_NOT_SYNC_LOCAL: " + local.getObjectId());
                            } else {
                                typeSync = SYNC_TYPE.EXIST;
                            }
                        } else {
                            // Flag 0 is set before the merge so that a row the merge changes is
                            // saved marked for upload.
                            local.setSyncFlag(0);
                            boolean isHaveSyncLocal = mergeMeasureDataCloudToLocal(cloudObject, local, isFirstSync);
                            if (isHaveSyncLocal) {
                                if (TextUtils.isEmpty(local.getObjectId())) {
                                    local.setObjectId(object.getObjectId());
                                }
                                typeSync = SYNC_TYPE.UPDATE_DATA_NOT_SYNC_LOCAL;
                            } else {
                                typeSync = SYNC_TYPE.EXIST;
                            }
                        }
                        leLocal = local;
                        break;
                    }
                }
            }
            ShowLog.showLogDebug("==================syncSensorDatar==============", "Midle 1 Merge: " + sensorId + " Time: "
                    + String.valueOf(System.currentTimeMillis() - mTime));

            // EXIST continues and NEW inserts; the flag case sets the cloud id and then falls
            // through into the update case, so both update cases save the row.
            switch (typeSync) {
                case SYNC_TYPE.EXIST:
                    continue;
                case SYNC_TYPE.NEW:
                    insert(cloudObject.convertToDBMeasure());
                    break;
                // There is no break here, so control continues into the update below.
                case SYNC_TYPE.UPDATE_DATA_NOT_SYNC_LOCAL_FLAG:
                    leLocal.setObjectId(object.getObjectId());
                case SYNC_TYPE.UPDATE_DATA_NOT_SYNC_LOCAL:
                    update(leLocal);
                    // On a read-data sync the saved row is uploaded at once as an update of an
                    // existing cloud object.
                    if (isFirstSync == TypeSync.SYNC_READ_DATA) {
                        syncDataSensorLocalToCloud(leLocal, false, null);
                    }
                    break;
            }
        }
        ShowLog.showLogDebug("==================syncSensorDatar==============", "Midle Merge: " + sensorId + " Time: "
                + String.valueOf(System.currentTimeMillis() - mTime));
        // sync local to cloud
        switch (isFirstSync) {
            // After a start sync, local rows dated later than the day of any non-null row in
            // listLocal for the same sensor are removed. Rows are gathered newest key first, in
            // pages, until an empty page comes back or at least MAXR_RECORD_DATABASE rows are
            // held.
            case SYNC_START:
                long mTime2 = System.currentTimeMillis();
                int offset = 0;
                List<DBMeasureData> listObjectLocalSync = new ArrayList<DBMeasureData>();
                while (listObjectLocalSync.size() < Constant.MAXR_RECORD_DATABASE) {
                    List<DBMeasureData> listLocalSync = getListObjectOderByDesc(
                            DBMeasureData.class,
                            DBMeasureDataDao.Properties.SensorId.eq(sensorId),
                            DBMeasureDataDao.Properties.MeasureDateKey, Constant.MAXR_RECORD_DATABASE, offset);
                    if (listLocalSync == null || listLocalSync.size() <= 0) {
                        break;
                    }
                    listObjectLocalSync.addAll(listLocalSync);
                    // The offset moves by DATABASE_LOCAL_PAGING each round, while each query asks
                    // for up to MAXR_RECORD_DATABASE rows.
                    offset += Constant.DATABASE_LOCAL_PAGING;
                }
                mTime2 = System.currentTimeMillis() - mTime2;

                ShowLog.showLogDebug("Showtime", "time: " + String.valueOf(mTime2) + " sensorId: " + sensorId);
                for (DBMeasureData objectDB : listObjectLocalSync) {
                    // get date
                    if (listCloud != null) {
                        // listLocal comes from the caller; null elements are skipped, and only
                        // rows of the same sensor are compared.
                        for (DBMeasureData ob : listLocal) {
                            if (ob == null) {
                                continue;
                            }

                            String dateQR2 = Utility.getDataFromFormatyyyyMMdd(ob.getMesureDate());
                            String localDB2 = Utility.getDataFromFormatyyyyMMdd(objectDB.getMesureDate());
                            if (TextUtils.equals(objectDB.getSensorId(), ob.getSensorId())) {
                                // String comparison of the yyyyMMdd forms: a gathered row whose
                                // day sorts after the reference row's day is deleted.
                                if (localDB2.compareTo(dateQR2) > 0) {
                                    delete(objectDB);
                                }
                            }
                        }
                    }
                }
                listObjectLocalSync.clear();
                break;
            default:
                ShowLog.showLogDebug("==================syncSensorDatar==============", "Finish get data: " + sensorId + " Time: "
                        + String.valueOf(System.currentTimeMillis() - mTime));
                break;
        }
    }

    /**
     * Sync local database to cloud database
     *
     * @param sensorId sensor ID
     * @param listObjectMeasureIdCloud list object id on cloud
     */
    public synchronized void mergeMeasureLocalToCloud(String sensorId, List<String> listObjectMeasureIdCloud) {
        // sync local to cloud
        List<DBMeasureData> listObjectLocalSync = new ArrayList<DBMeasureData>();
        long mTime = System.currentTimeMillis();
        // Gathers the sensor's local rows newest key first, DATABASE_LOCAL_PAGING rows per query
        // at offsets 0, P, 2P and so on while the offset stays within MAXR_RECORD_DATABASE,
        // stopping early at an empty page.
        for (int i = 0; i <= Constant.MAXR_RECORD_DATABASE; i += Constant.DATABASE_LOCAL_PAGING) {
            WhereCondition condDB = sensorId == null ? null : DBMeasureDataDao.Properties.SensorId.eq(sensorId);
            List<DBMeasureData> listLocalSync = getListObjectOderByDesc(DBMeasureData.class, condDB,
                    DBMeasureDataDao.Properties.MeasureDateKey, Constant.DATABASE_LOCAL_PAGING, i);
            if (listLocalSync == null || listLocalSync.size() == 0) {
                break;
            }
            listObjectLocalSync.addAll(listLocalSync);
        }

        ShowLog.showLogDebug("==================load data time==============: ", String.valueOf(System.currentTimeMillis() - mTime) + " : "
                + sensorId);
        // Same upload or delete rules as the event and graph passes; each upload and delete has
        // its own try.
        for (DBMeasureData objectDB : listObjectLocalSync) {
            boolean isHaveObjectId = true;
            if (TextUtils.isEmpty(objectDB.getObjectId())) {
                isHaveObjectId = false;
            }
            boolean isExit = false;
            if (isHaveObjectId) {
                // find object id in cloud
                for (String objectId : listObjectMeasureIdCloud) {
                    if (TextUtils.equals(objectDB.getObjectId(), objectId)) {
                        isExit = true;
                        break;
                    }
                }
            }

            if (objectDB.getSyncFlag() == 0) {
                ShowLog.showLogDebug("KenjiS", "Sync LOCAL TO CLOUD " + objectDB.getObjectId());
                if (!isHaveObjectId || isExit) {
                    try {
                        syncDataSensorLocalToCloud(objectDB, !isHaveObjectId, null);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    // delete in local
                    try {
                        delete(objectDB);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (!isExit) {
                    // delete in local
                    try {
                        delete(objectDB);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Uploads one measure row with a public ACL. With a callback the save runs in the background
     * and the local row is updated when it finishes; without one the save blocks.
     */
    public synchronized void syncDataSensorLocalToCloud(final DBMeasureData obj, final boolean isNew,
            final DoneCallback callback) throws Exception {
        NCMBAcl acl = NiftyCloudHelper.makeAclPublic();
        final NCMBObject mNCMBObject = CloudMeasureManagement.createSensorMeasureData(obj, isNew);
        mNCMBObject.setAcl(acl);
        // upload to cloud
        if (callback != null) {
            // On success the row takes the cloud id and create date when new, the update date
            // always, and flag 1 before being saved locally.
            mNCMBObject.saveInBackground(new DoneCallback() {

                @Override
                public void done(NCMBException e1) {
                    if (e1 == null) {
                        try {
                            if (isNew) {
                                obj.setObjectId(mNCMBObject.getObjectId());
                                obj.setCreateDate(mNCMBObject.getCreateDate());
                            }
                            obj.setUpdateDate(mNCMBObject.getUpdateDate());
                        } catch (NCMBException e) {
                            e.printStackTrace();
                        }

                        obj.setSyncFlag(1);
                        try {
                            update(obj);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Runs even when the save failed, in which case the local row was left
                    // untouched.
                    callback.done(e1);
                }
            });
        } else {
            try {
                // A cloud error is swallowed and the row keeps flag 0, so the next local-to-cloud
                // pass tries again; an error from the local update is thrown to the caller.
                mNCMBObject.save();
                if (isNew) {
                    obj.setObjectId(mNCMBObject.getObjectId());
                    obj.setCreateDate(mNCMBObject.getCreateDate());
                }

                obj.setUpdateDate(mNCMBObject.getUpdateDate());
                obj.setSyncFlag(1);
                update(obj);
            } catch (NCMBException e1) {
            }
        }
    }

    /**
     * Same upload flow for event rows, except that the fields are put on the object here, and
     * local update errors are printed in both paths rather than thrown.
     */
    public synchronized void syncDataEventSensorLocalToCloud(final DBEventManagement obj, final boolean isNew,
            final DoneCallback callback) {
        NCMBAcl acl = NiftyCloudHelper.makeAclPublic();
        final NCMBObject mNCMBObject = CloudEventData.createSensorEventData(obj, isNew);
        try {
            // Copies every packed list as stored, so the cloud object holds the same strings as
            // the local row.
            mNCMBObject.put("temperature", obj.getTemperature());
            mNCMBObject.put("humidity", obj.getHumidity());
            mNCMBObject.put("illuminance", obj.getIlluminance());
            mNCMBObject.put("uv", obj.getUv());
            mNCMBObject.put("airPressure", obj.getAirPressure());
            mNCMBObject.put("noise", obj.getNoise());
            mNCMBObject.put("temperatureHumidity", obj.getTemperatureHumidity());
            mNCMBObject.put("heatStroke", obj.getHeatStroke());
            mNCMBObject.put("batteryVoltage", obj.getBatteryVoltage());
            mNCMBObject.put("measureDate", obj.getMesureDate());
            mNCMBObject.put("sensorId", obj.getSensorId());
            mNCMBObject.put("pushFlg", obj.getPushFlg());
            // An existing row reuses its cloud id so the save targets that object instead of
            // creating another.
            if (!isNew) {
                mNCMBObject.setObjectId(obj.getObjectId());
            }
            mNCMBObject.setAcl(acl);
        } catch (NCMBException e) {
            e.printStackTrace();
        }
        // upload to cloud
        if (callback != null) {
            mNCMBObject.saveInBackground(new DoneCallback() {
                @Override
                public void done(NCMBException e1) {
                    if (e1 == null) {
                        try {
                            if (isNew) {
                                obj.setObjectId(mNCMBObject.getObjectId());
                                obj.setCreateDate(mNCMBObject.getCreateDate());
                            }
                            obj.setUpdateDate(mNCMBObject.getUpdateDate());
                            obj.setSyncFlag(1);
                            update(obj);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    // Always called, with null on success.
                    callback.done(e1);
                }
            });
        } else {
            try {
                // A cloud error leaves flag 0 so a later pass retries.
                mNCMBObject.save();
                try {
                    if (isNew) {
                        obj.setObjectId(mNCMBObject.getObjectId());
                        obj.setCreateDate(mNCMBObject.getCreateDate());
                    }
                    obj.setUpdateDate(mNCMBObject.getUpdateDate());
                    obj.setSyncFlag(1);
                    update(obj);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } catch (NCMBException e1) {
            }
        }
    }

    /**
     * Copies the sensorId field of the first user returned by the cloud into the logged-in user
     * row. The callback must not be null, since it is called unchecked with the fetch error or
     * null.
     */
    public synchronized void syncUser(final DoneCallback callback) {
        NiftyCloudHelper.getUserInfo(new FindCallback<NCMBUser>() {

            @Override
            public void done(List<NCMBUser> users, NCMBException e1) {
                if (e1 == null) {
                    // An empty result changes nothing but still reaches the callback.
                    if (users.size() != 0) {
                        NCMBUser nCMBUser = users.get(0);
                        DBUser object = DatabaseManager.this.getLoginUser();
                        object.setSensorId(nCMBUser.getString("sensorId"));
                        try {
                            DatabaseManager.this.update(object);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                callback.done(e1);
            }
        });
    }

    /**
     * Uploads one graph row with a public ACL, blocking or in the background like the measure
     * upload.
     */
    public synchronized void syncDataGraphLocalToCloud(final DBGraph obj, final boolean isNew,
            final DoneCallback hasCallback) throws Exception {
        NCMBAcl acl = NiftyCloudHelper.makeAclPublic();
        final NCMBObject mNCMBObject = CloudGraphManagement.createGraphData(obj, isNew);
        mNCMBObject.setAcl(acl);
        // upload to cloud
        if (hasCallback != null) {
            mNCMBObject.saveInBackground(new DoneCallback() {
                @Override
                public void done(NCMBException e1) {
                    if (e1 == null) {
                        try {
                            if (isNew) {
                                obj.setObjectId(mNCMBObject.getObjectId());
                                obj.setCreateDate(mNCMBObject.getCreateDate());
                                // A new row also gets its MeasureDateKey from the first entry of
                                // its date list, so that list must not be empty.
                                ArrayList<String> arrTem = Utility.convertStringToArray(obj.getMesureDate());
                                obj.setMeasureDateKey(Utility.createDateMesureTimeQuery(arrTem.get(0)));
                            }
                            obj.setUpdateDate(mNCMBObject.getUpdateDate());
                            obj.setSyncFlag(1);
                            update(obj);
                            // The callback runs on every path, whether or not the save and the
                            // local update succeeded.
                            hasCallback.done(e1);
                        } catch (Exception e) {
                            e.printStackTrace();
                            hasCallback.done(e1);
                        }
                    } else {
                        hasCallback.done(e1);
                    }
                }
            });
        } else {
            try {
                // Cloud errors are swallowed, leaving flag 0 for a retry; local update errors
                // propagate.
                mNCMBObject.save();
                if (isNew) {
                    obj.setObjectId(mNCMBObject.getObjectId());
                    obj.setCreateDate(mNCMBObject.getCreateDate());
                    ArrayList<String> arrTem = Utility.convertStringToArray(obj.getMesureDate());
                    obj.setMeasureDateKey(Utility.createDateMesureTimeQuery(arrTem.get(0)));
                }

                obj.setUpdateDate(mNCMBObject.getUpdateDate());
                obj.setSyncFlag(1);
                update(obj);
            } catch (NCMBException e1) {
            }
        }
    }

    /**
     * Saves one image string on the sensor's cloud object and, on success, on the local setting.
     * typeUpload 0 targets the normal image and any other value the alert image. mListener must
     * not be null.
     */
    public synchronized void syncImageSensorToCloud(final DBDeviceSetting object, NCMBObject cloudObject, final String imageStr,
            final int typeUpload, final SyncCloudListener mListener) throws Exception {
        // if type upload = 0 -> upload sensor image
        // if type upload = 1 -> upload alert image
        NCMBObject mCloudObject = new NCMBObject("sensor_management");

        // The new object carries only the existing id, the existing ACL and the one image key;
        // cloudObject is read for nothing else.
        mCloudObject.setObjectId(cloudObject.getObjectId());
        mCloudObject.setAcl(cloudObject.getAcl());

        String key = typeUpload == 0 ? "sensorImage" : "alertImage";
        mCloudObject.put(key, imageStr);

        mCloudObject.saveInBackground(new DoneCallback() {

            @Override
            public void done(NCMBException e) {
                // The local row changes only after the cloud save succeeds, so a failure leaves
                // the local setting as it was.
                if (e == null) {
                    try {
                        if (typeUpload == 0) {
                            object.setNormalTimeImage(imageStr);
                        } else {
                            object.setWarningTimeImage(imageStr);
                        }

                        DatabaseManager.this.update(object);
                        mListener.syncSuccess();
                    } catch (Exception ex) {
                        mListener.syncFail();
                        ex.printStackTrace();
                    }
                } else {
                    mListener.syncFail();
                }
            }
        });
    }

    /**
     * Releases the session, database and helper and clears the singleton. This object cannot open
     * the database again because mHelper becomes null, so callers must get a new instance through
     * getInstance.
     */
    @Override
    public void closeDbConnections() {
        if (daoSession != null) {
            daoSession.clear();
            daoSession = null;
        }

        if (database != null) {
            if (database.isOpen()) {
                database.close();
            }
        }
        if (mHelper != null) {
            mHelper.close();
            mHelper = null;
        }
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * Drops the five data tables but keeps DBClientManagement, then recreates tables through the
     * helper. The deleteAll calls are queued on the async session, and this method waits for them,
     * so that they cannot empty rows written after it returns.
     */
    @Override
    public synchronized void dropDatabase() {
        try {
            openWritableDb();
            // IF EXISTS avoids an error when a table is already missing; false keeps the client
            // management table.
            dropAllTables(database, true, false);
            // creates all tables
            mHelper.onCreate(database);
            // These deletes are queued on the async session made by openWritableDb above and run
            // on greenDAO's worker thread, not on this one.
            asyncSession.deleteAll(DBUser.class);
            asyncSession.deleteAll(DBDeviceSetting.class);
            asyncSession.deleteAll(DBEventManagement.class);
            asyncSession.deleteAll(DBMeasureData.class);
            asyncSession.deleteAll(DBGraph.class);
            // Waits up to one second for the queued deletes.
            assertWaitForCompletion1Sec();
            // Drops entities cached by the session, so none of the deleted rows are served from
            // memory.
            daoSession.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the five data tables in a fixed order, and the client management table only when
     * asked.
     */
    private void dropAllTables(SQLiteDatabase db, boolean ifExists, boolean dropClientManagement) {
        DBUserDao.dropTable(db, ifExists);
        DBDeviceSettingDao.dropTable(db, ifExists);
        DBMeasureDataDao.dropTable(db, ifExists);
        DBGraphDao.dropTable(db, ifExists);
        DBEventManagementDao.dropTable(db, ifExists);
        if (dropClientManagement) {
            DBClientManagementDao.dropTable(db, ifExists);
        }

    }

    /**
     * Maps an entity class to its DAO from the current session, or null for a class it does not
     * list. It needs daoSession set by an open method, and the unchecked cast means a wrong T
     * fails only where the DAO is used.
     */
    private synchronized <T> T getDao(Class<?> clazz) {
        T dao = null;
        if (clazz == DBUser.class) {
            dao = (T) daoSession.getDBUserDao();
        } else if (clazz == DBDeviceSetting.class) {
            dao = (T) daoSession.getDBDeviceSettingDao();
        } else if (clazz == DBMeasureData.class) {
            dao = (T) daoSession.getDBMeasureDataDao();
        } else if (clazz == DBGraph.class) {
            dao = (T) daoSession.getDBGraphDao();
        } else if (clazz == DBEventManagement.class) {
            dao = (T) daoSession.getDBEventManagementDao();
        } else if (clazz == DBClientManagement.class) {
            dao = (T) daoSession.getDBClientManagementDao();
        }
        return dao;
    }

    /**
     * First row of the unordered result, or null when no row matches or the query failed.
     */
    @Override
    public synchronized <T> T getObject(Class<?> clazz, WhereCondition condition) {
        List<T> result = getListObject(clazz, condition);
        return result.size() > 0 ? (T) result.get(0) : null;
    }

    /**
     * First row when ordered descending on orderBy, so the one with the largest value; with a null
     * condition rows are loaded unordered and the first is arbitrary.
     */
    @Override
    public <T> T getObjectOderBy(Class<?> clazz, WhereCondition condition, Property orderBy) {
        List<T> result = getListObjectOderBy(clazz, condition, orderBy);
        return result.size() > 0 ? (T) result.get(0) : null;
    }

    /**
     * Writes the entity through the session's DAO for its class; null is ignored.
     */
    @Override
    public synchronized <T> void update(T obj) throws Exception {
        if (obj != null) {
            openWritableDb();
            daoSession.update(obj);
            // Clearing drops the cached copy so later loads reread the row.
            daoSession.clear();
        }
    }

    /**
     * Inserts through the DAO for the object's class and returns the same object; null and
     * unmapped classes are skipped without error.
     */
    @Override
    public synchronized <T> T insert(T obj) throws Exception {
        if (obj != null) {
            openWritableDb();
            AbstractDao<T, Void> dao = (AbstractDao<T, Void>) getDao(obj.getClass());
            if (dao != null) {
                dao.insert(obj);
            }
            daoSession.clear();
        }
        return (T) obj;
    }

    /**
     * Deletes one entity; null and unmapped classes are skipped.
     */
    @Override
    public synchronized <T> void delete(T obj) throws Exception {
        if (obj != null) {
            openWritableDb();
            AbstractDao<T, Void> dao = (AbstractDao<T, Void>) getDao(obj.getClass());
            if (dao != null) {
                dao.delete(obj);
            }
            daoSession.clear();
        }
    }

    /**
     * Loads the rows matching condition and deletes them one by one. A null condition deletes
     * nothing, unlike dropTable; errors are printed and not thrown, despite the throws clause.
     */
    @Override
    public synchronized <T> void delete(Class<?> clazz, WhereCondition condition) throws Exception {
        try {
            openReadableDb();
            AbstractDao<T, Void> dao = (AbstractDao<T, Void>) getDao(clazz);
            if (dao != null) {
                if (condition != null) {
                    List<T> objList = dao.queryBuilder().where(condition).list();
                    for (T obj : objList) {
                        dao.delete(obj);
                    }
                }
            }
            daoSession.clear();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Never returns null: a missing DAO, a query error or no rows all give an empty list. A null
     * condition loads every row.
     */
    @Override
    public synchronized <T> List<T> getListObject(Class<?> clazz, WhereCondition condition) {
        List<T> listObjects = null;
        try {
            openReadableDb();
            AbstractDao<T, Void> dao = (AbstractDao<T, Void>) getDao(clazz);
            if (dao != null) {
                if (condition == null) {
                    listObjects = (List<T>) dao.loadAll();
                } else {
                    openReadableDb();
                    listObjects = dao.queryBuilder().where(condition).list();
                }
            }
            daoSession.clear();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (listObjects == null) {
            listObjects = new ArrayList<T>();
        }
        return listObjects;
    }

    /**
     * Ordering is applied only with a condition, and always descending; a null condition returns
     * all rows in load order.
     */
    @Override
    public synchronized <T> List<T> getListObjectOderBy(Class<?> clazz, WhereCondition condition, Property orderBy) {
        List<T> listObjects = null;
        try {
            openReadableDb();
            AbstractDao<T, Void> dao = (AbstractDao<T, Void>) getDao(clazz);
            if (dao != null) {
                if (condition == null) {
                    listObjects = (List<T>) dao.loadAll();
                } else {
                    openReadableDb();
                    listObjects = dao.queryBuilder().where(condition).orderDesc(orderBy).list();
                }
            }
            daoSession.clear();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (listObjects == null) {
            listObjects = new ArrayList<T>();
        }
        return listObjects;
    }

    /**
     * Same query as getListObjectOderBy under another name, used by the sync paths.
     */
    public synchronized <T> List<T> getListObjectOderByDesc(Class<?> clazz, WhereCondition condition, Property orderBy) {
        List<T> listObjects = null;
        try {
            openReadableDb();
            AbstractDao<T, Void> dao = (AbstractDao<T, Void>) getDao(clazz);
            if (dao != null) {
                if (condition == null) {
                    listObjects = (List<T>) dao.loadAll();
                } else {
                    openReadableDb();
                    listObjects = dao.queryBuilder().where(condition).orderDesc(orderBy).list();
                }
            }
            daoSession.clear();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (listObjects == null) {
            listObjects = new ArrayList<T>();
        }
        return listObjects;
    }

    /**
     * limit applies only when a condition is set; a null condition loads the whole table.
     */
    public synchronized <T> List<T> getListObjectOderByDesc(Class<?> clazz, WhereCondition condition, Property orderBy, int limit) {
        List<T> listObjects = null;
        try {
            openReadableDb();
            AbstractDao<T, Void> dao = (AbstractDao<T, Void>) getDao(clazz);
            if (dao != null) {
                if (condition == null) {
                    listObjects = (List<T>) dao.loadAll();
                } else {
                    openReadableDb();
                    listObjects = dao.queryBuilder().where(condition).orderDesc(orderBy).limit(limit).list();
                }
            }
            daoSession.clear();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (listObjects == null) {
            listObjects = new ArrayList<T>();
        }
        return listObjects;
    }

    /**
     * limit and offset apply only with a condition; a null condition loads the whole table on
     * every call, whatever the offset.
     */
    public synchronized <T> List<T> getListObjectOderByDesc(Class<?> clazz, WhereCondition condition, Property orderBy, int limit, int offset) {
        List<T> listObjects = null;
        try {
            openReadableDb();
            AbstractDao<T, Void> dao = (AbstractDao<T, Void>) getDao(clazz);
            if (dao != null) {
                if (condition == null) {
                    listObjects = (List<T>) dao.loadAll();
                } else {
                    openReadableDb();
                    listObjects = dao.queryBuilder().where(condition).orderDesc(orderBy).limit(limit).offset(offset).list();
                }
            }
            daoSession.clear();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (listObjects == null) {
            listObjects = new ArrayList<T>();
        }
        return listObjects;
    }

    /**
     * Runs a builder the caller made, which may come from an earlier session; a null builder loads
     * every row of the class.
     */
    @Override
    public synchronized <T> List<T> getListObjectWithBuilder(Class<?> clazz, QueryBuilder queryBuilder) {
        List<T> listObjects = null;
        try {
            openReadableDb();
            AbstractDao<T, ?> dao = (AbstractDao<T, ?>) getDao(clazz);
            if (dao != null) {
                if (queryBuilder == null) {
                    listObjects = (List<T>) dao.loadAll();
                } else {
                    openReadableDb();
                    listObjects = (List<T>) queryBuilder.list();
                }
            }
            daoSession.clear();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (listObjects == null) {
            listObjects = new ArrayList<T>();
        }
        return listObjects;
    }

    /**
     * Create and return a WhereCondition made by OR.
     *
     * @param clazz
     * @param cond1
     * @param cond2
     * @param condMore
     * @return WhereCondition
     */
    @Override
    public <T> WhereCondition or(Class<?> clazz, WhereCondition cond1, WhereCondition cond2, WhereCondition... condMore) {
        // Builds an OR condition from a fresh query builder without opening the database, so a
        // session must already exist; the class only picks the DAO that makes the builder.
        AbstractDao<T, ?> dao = (AbstractDao<T, ?>) getDao(clazz);
        QueryBuilder<T> query = (QueryBuilder<T>) dao.queryBuilder();
        return query.or(cond1, cond2, condMore);
    }

    /**
     * Create and return a WhereCondition made by AND.
     *
     * @param clazz
     * @param cond1
     * @param cond2
     * @param condMore
     * @return WhereCondition
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> WhereCondition and(Class<?> clazz, WhereCondition cond1, WhereCondition cond2, WhereCondition... condMore) {
        // Opens the database first so a session exists, then combines the conditions with AND; the
        // builder is discarded and only the condition is returned.
        openReadableDb();
        AbstractDao<T, ?> dao = (AbstractDao<T, ?>) getDao(clazz);
        QueryBuilder<T> query = (QueryBuilder<T>) dao.queryBuilder();
        daoSession.clear();
        return query.and(cond1, cond2, condMore);
    }

    /**
     * Create and return a WhereCondition made by OR.
     *
     * @param clazz
     * @param cons
     * @return WhereCondition
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> WhereCondition or(Class<?> clazz, WhereCondition[] cons) {
        // Null gives null and a single condition is returned as is. From three up, the first two
        // are passed directly and the varargs hold elements 1 to the end, so [a, b, c] becomes a
        // OR b OR b OR c, which matches the same rows as a OR b OR c.
        AbstractDao<T, ?> dao = (AbstractDao<T, ?>) getDao(clazz);
        QueryBuilder<T> query = (QueryBuilder<T>) dao.queryBuilder();
        if (cons == null) {
            return null;
        }
        if (cons.length == 1) {
            return cons[0];
        }
        if (cons.length == 2) {
            return query.or(cons[0], cons[1]);
        }
        WhereCondition con1 = cons[0];
        WhereCondition con2 = cons[1];
        WhereCondition[] arr = new WhereCondition[cons.length - 1];
        System.arraycopy(cons, 1, arr, 0, cons.length - 1);
        return query.or(con1, con2, arr);
    }

    /**
     * Create and return a WhereCondition made by AND.
     *
     * @param clazz
     * @param cons
     * @return WhereCondition
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> WhereCondition and(Class<?> clazz, WhereCondition[] cons) {
        // AND form of the array overload, with the same null, single and varargs handling; it
        // opens the database first so getDao has a session.
        openReadableDb();
        AbstractDao<T, ?> dao = (AbstractDao<T, ?>) getDao(clazz);
        QueryBuilder<T> query = (QueryBuilder<T>) dao.queryBuilder();
        if (cons == null) {
            return null;
        }
        if (cons.length == 1) {
            return cons[0];
        }
        if (cons.length == 2) {
            return query.and(cons[0], cons[1]);
        }
        WhereCondition con1 = cons[0];
        WhereCondition con2 = cons[1];
        WhereCondition[] arr = new WhereCondition[cons.length - 1];
        System.arraycopy(cons, 1, arr, 0, cons.length - 1);
        daoSession.clear();
        return query.and(con1, con2, arr);
    }

    /**
     * Query measure time format.
     *
     * @return format date
     */
    public static String queryMeasureTimeFormat() {
        // Wraps today's date in percent signs for SQL LIKE, matching any stored string that
        // contains that day's date.
        String keyMeasure = "%" + Utility.parseDateToString(Calendar.getInstance(), "yyyy/MM/dd")
                + "%";
        return (keyMeasure);
    }

    /**
     * Query measure time format.
     * @param date input date
     * @return format date
     */
    public static String queryMeasureTimeFormat(Calendar date) {
        // Same pattern for the given day.
        String keyMeasure = "%" + Utility.parseDateToString(date, "yyyy/MM/dd")
                + "%";
        return (keyMeasure);
    }

    /**
     * Query measure time format.
     * @return measure time
     */
    public static String queryGraphTimeFormat() {
        // Current time as a full date-time string.
        return Utility.parseDateToString(Calendar.getInstance(), "yyyy/MM/dd HH:mm:ss");
    }

    /**
     * Calculator graph
     * @param userId sensor ID of the graph
     * @param modelCur current sensor model
     * @throws Exception Exception
     */
    public synchronized void calculatorGraphData(String userId, DBMeasureData modelCur) throws Exception {
        // Adds one measure row's values to the sensor's daily graph row, creating that row for a
        // new day. A null row or an empty date list returns without any change.
        long mTime = System.currentTimeMillis();
        if (modelCur == null) {
            return;
        }
        ArrayList<String> arrmeasureCur = Utility.convertStringToArray(modelCur.getMesureDate());
        if (arrmeasureCur.size() == 0) {
            return;
        }
        DBGraph object = null;
        boolean isNew = true;
        // The day key of the first measure date selects the graph row of the same sensor and day.
        String dateGraph = Utility.createDateMesureTimeQuery(arrmeasureCur.get(0));

        WhereCondition cond = and(DBGraph.class, DBGraphDao.Properties.SensorId.eq(userId),
                DBGraphDao.Properties.MeasureDateKey.eq(dateGraph));
        object = getObject(DBGraph.class, cond);
        ArrayList<String> arrmeasureDay;
        if (object == null) {
            object = new DBGraph();
            // For a new day, the generated date list is stored as it is used for slot positions.
            ArrayList<String> arrMeasureDayDefault = SensorHelper.createListGraphMesureDateLong(arrmeasureCur.get(0), false);
            // The clone is serialized into the row, while the original list is used for slot
            // positions below.
            @SuppressWarnings("unchecked")
            ArrayList<String> item = (ArrayList<String>) arrMeasureDayDefault.clone();
            object.setMesureDate(Utility.convertArrayToString(item));
            arrmeasureDay = arrMeasureDayDefault;
            isNew = true;
        } else {
            arrmeasureDay = Utility.convertStringToArray(object.getMesureDate());
            isNew = false;
        }

        // getListPosGraph pairs measure entries with graph slots of the day's date list; every
        // value field is then recomputed from those positions, replacing its earlier content.
        ArrayList<SensorHelper.SumClass> listPos = SensorHelper.getListPosGraph(arrmeasureCur, arrmeasureDay);
        // start calculator
        object.setTemperature(SensorHelper.calculatorGraphFollowListPos(listPos, Utility.convertStringToArray(modelCur.getTemperature())));
        object.setHumidity(SensorHelper.calculatorGraphFollowListPos(listPos, Utility.convertStringToArray(modelCur.getHumidity())));
        object.setIlluminance(SensorHelper.calculatorGraphFollowListPos(listPos, Utility.convertStringToArray(modelCur.getIlluminance())));
        object.setUv(SensorHelper.calculatorGraphFollowListPos(listPos, Utility.convertStringToArray(modelCur.getUv())));
        object.setAirPressure(SensorHelper.calculatorGraphFollowListPos(listPos, Utility.convertStringToArray(modelCur.getAirPressure())));
        object.setNoise(SensorHelper.calculatorGraphFollowListPos(listPos, Utility.convertStringToArray(modelCur.getNoise())));
        object.setTemperatureHumidity(SensorHelper.calculatorGraphFollowListPos(listPos,
                Utility.convertStringToArray(modelCur.getTemperatureHumidity())));
        object.setHeatStroke(SensorHelper.calculatorGraphFollowListPos(listPos, Utility.convertStringToArray(modelCur.getHeatStroke())));
        object.setBatteryVoltage(modelCur.getBatteryVoltage());
        // sync
        object.setSyncFlag(0);
        // With sync flag 0 set just above, the row is uploaded by the next graph local-to-cloud
        // pass; period 0 keeps it in the set those passes handle.
        object.setPeriod(0);
        // Only a new row receives sensor id, dates and key; an existing row keeps its own.
        if (isNew) {
            object.setSensorId(userId);
            object.setCreateDate(Calendar.getInstance().getTime());
            object.setUpdateDate(Calendar.getInstance().getTime());
            object.setMeasureDateKey(dateGraph);
            insert(object);
        } else {
            update(object);
        }
        ShowLog.showLogDebug("KenjiS", "GRAPH: create pos finish end: " + String.valueOf(System.currentTimeMillis() - mTime));
    }

    /**
     * Create measure management status from omron response data saved on database.
     * @param scanModel scan model value
     * @param sensorId sensor id
     * @param isAlertEvent if true, also set measure date key, dates and sensor id
     * @return measure management
     */
    public synchronized DBEventManagement createEventFromScanResponse(
            OmronScanResponseData scanModel, String sensorId, boolean isAlertEvent) {
        // Builds a one-entry event from the latest scan response, stamped with the current time,
        // turning each value into a string with +"". Nothing is saved here.
        Calendar cal = Calendar.getInstance();
        DBEventManagement model = new DBEventManagement();
        model.setAirPressure(scanModel.getPressureEvent() + "");
        String dateString = Utility.createStringDateMesure(cal);

        model.setMesureDate(dateString);
        model.setTemperature(scanModel.getTemperatureEvent() + "");
        model.setHumidity(scanModel.getRelativeHumidityEvent() + "");
        model.setHeatStroke(scanModel.getHeatStrokeEvent() + "");
        model.setBatteryVoltage(scanModel.getMiscEvent() + "");
        model.setNoise(scanModel.getSoundNoiseEvent() + "");
        model.setIlluminance(scanModel.getAmbientLightEvent() + "");
        model.setUv(scanModel.getUVIndexEvent() + "");
        model.setTemperatureHumidity(scanModel.getDiscomfortIndexEvent() + "");
        // Starts with push flag "0" and sync flag 0, so the row counts as not yet uploaded.
        model.setPushFlg("0");
        model.setSyncFlag(0);
        // Without isAlertEvent the key, dates and sensor id stay unset and a caller must fill them
        // before storing the model as a row.
        if (isAlertEvent) {
            model.setMeasureDateKey(Utility.createDateMesureTimeQuery(cal));
            model.setCreateDate(Calendar.getInstance().getTime());
            model.setUpdateDate(Calendar.getInstance().getTime());
            model.setSensorId(sensorId);
        }
        return model;
    }

    /**
     * Create measure management status from omron response data saved on database.
     * @param defaultModel measure management
     * @return ArrayList measure management status.
     */
    public synchronized ArrayList<DBEventManagement> createListDBEventManager(DBEventManagement defaultModel) {
        // Splits a packed event row into one entity per measure date; every value list must hold
        // at least as many entries as the date list, or get(i) throws.
        ArrayList<DBEventManagement> list = new ArrayList<DBEventManagement>();

        ArrayList<String> arrTem = Utility.convertStringToArray(defaultModel.getTemperature());
        ArrayList<String> arrHum = Utility.convertStringToArray(defaultModel.getHumidity());
        ArrayList<String> arrHeat = Utility.convertStringToArray(defaultModel.getHeatStroke());
        ArrayList<String> arrBat = Utility.convertStringToArray(defaultModel.getBatteryVoltage());
        ArrayList<String> arrTemHumFlg = Utility.convertStringToArray(defaultModel.getTemperatureHumidity());
        ArrayList<String> arrNoi = Utility.convertStringToArray(defaultModel.getNoise());
        ArrayList<String> arrUv = Utility.convertStringToArray(defaultModel.getUv());
        ArrayList<String> arrPre = Utility.convertStringToArray(defaultModel.getAirPressure());
        ArrayList<String> arrIuluminance = Utility.convertStringToArray(defaultModel.getIlluminance());
        ArrayList<String> arrMeasureTime = Utility.convertStringToArray(defaultModel.getMesureDate());
        ArrayList<String> arrPushFlg = Utility.convertStringToArray(defaultModel.getPushFlg());
        for (int i = 0; i < arrMeasureTime.size(); i++) {
            DBEventManagement model = new DBEventManagement();
            model.setIlluminance(arrIuluminance.get(i));
            model.setTemperature(arrTem.get(i));
            model.setHumidity(arrHum.get(i));
            model.setHeatStroke(arrHeat.get(i));
            model.setBatteryVoltage(arrBat.get(i));
            model.setTemperatureHumidity(arrTemHumFlg.get(i));
            model.setNoise(arrNoi.get(i));
            model.setUv(arrUv.get(i));
            model.setAirPressure(arrPre.get(i));
            model.setPushFlg(arrPushFlg.get(i));
            model.setMesureDate(arrMeasureTime.get(i));
            // get other data
            model.setUpdateDate(defaultModel.getUpdateDate());
            model.setCreateDate(defaultModel.getCreateDate());
            model.setSensorId(defaultModel.getSensorId());
            model.setSyncFlag(defaultModel.getSyncFlag());
            // Every split entity carries the same object id, key, dates, sensor and sync flag as
            // the source row.
            model.setObjectId(defaultModel.getObjectId());
            model.setMeasureDateKey(defaultModel.getMeasureDateKey());
            list.add(model);
        }
        return list;
    }

    /**
     * Update list data in object
     * @param list data should update
     * @param size current size
     * @param value value insert if array not exist value at index
     */
    public void updateSizeArray(ArrayList<String> list, int size, String value) {
        // Appends value until the list holds size + 1 entries, since the loop includes size.
        // Example: 3 entries and size 5 add indexes 3, 4 and 5, giving 6.
        int count = list.size();
        for (int i = list.size(); i <= size; i++) {
            list.add(value);
        }
    }

    /**
     * Update measure time for measurement
     *
     * @param measureDate measurement
     * @param container menasure data
     * @return index insert into array exist measureDate.
     */
    public synchronized int updateEventManagement(DBEventManagement measureDate, DBEventManagement container) {
        // Inserts the single entry of container into measureDate's packed lists at the index found
        // by a search starting from 0 and returns that index, or -1 with measureDate unchanged.
        // The entity is not saved here.
        int position = -1;
        ArrayList<String> arrMeasure = Utility.convertStringToArray(measureDate.getMesureDate());
        // get position
        position = SensorHelper.findIndexDateInsertWithMeasureTimeWithIndex(container.getMesureDate(), arrMeasure, 0);
        if (position == -1) {
            return position;
        }
        ArrayList<String> arrTem = Utility.convertStringToArray(measureDate.getTemperature());
        ArrayList<String> arrHum = Utility.convertStringToArray(measureDate.getHumidity());
        ArrayList<String> arrHeat = Utility.convertStringToArray(measureDate.getHeatStroke());
        ArrayList<String> arrBat = Utility.convertStringToArray(measureDate.getBatteryVoltage());
        ArrayList<String> arrTemHumFlg = Utility.convertStringToArray(measureDate.getTemperatureHumidity());
        ArrayList<String> arrNoi = Utility.convertStringToArray(measureDate.getNoise());
        ArrayList<String> arrUv = Utility.convertStringToArray(measureDate.getUv());
        ArrayList<String> arrPre = Utility.convertStringToArray(measureDate.getAirPressure());
        ArrayList<String> arrIuluminance = Utility.convertStringToArray(measureDate.getIlluminance());
        ArrayList<String> arrPushFlg = Utility.convertStringToArray(measureDate.getPushFlg());
        // All eleven lists get the new entry at the same index so they stay aligned.
        arrMeasure.add(position, container.getMesureDate());
        arrTem.add(position, container.getTemperature());
        arrHum.add(position, container.getHumidity());
        arrIuluminance.add(position, container.getIlluminance());
        arrUv.add(position, container.getUv());
        arrPre.add(position, container.getAirPressure());
        arrNoi.add(position, container.getNoise());
        arrTemHumFlg.add(position, container.getTemperatureHumidity());
        arrHeat.add(position, container.getHeatStroke());
        arrBat.add(position, container.getBatteryVoltage());
        arrPushFlg.add(position, container.getPushFlg());
        // update measureDate
        measureDate.setMesureDate(Utility.convertArrayToString(arrMeasure));
        measureDate.setTemperature(Utility.convertArrayToString(arrTem));
        measureDate.setHumidity(Utility.convertArrayToString(arrHum));
        measureDate.setIlluminance(Utility.convertArrayToString(arrIuluminance));
        measureDate.setUv(Utility.convertArrayToString(arrUv));
        measureDate.setAirPressure(Utility.convertArrayToString(arrPre));
        measureDate.setTemperatureHumidity(Utility.convertArrayToString(arrTemHumFlg));
        measureDate.setHeatStroke(Utility.convertArrayToString(arrHeat));
        measureDate.setBatteryVoltage(Utility.convertArrayToString(arrBat));
        measureDate.setNoise(Utility.convertArrayToString(arrNoi));
        measureDate.setPushFlg(Utility.convertArrayToString(arrPushFlg));
        // update update time and create measurre time
        if (container.getCreateDate() != null) {
            measureDate.setCreateDate(container.getCreateDate());
        }
        if (container.getUpdateDate() != null) {
            measureDate.setUpdateDate(container.getUpdateDate());
        }
        return position;
    }

    /**
     * Delete measurement older than 30 days to save memmory.
     */
    public synchronized void check30daysStringExcute() {
        // Removes measure, event and graph rows whose day key is at or before the key of the day
        // 30 days ago, through raw SQL on the session's database.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -30);
        String date30Before = Utility.createDateMesureTimeQuery(cal);
        openReadableDb();
        // Table names are written out here and must match the greenDAO table names; the key goes
        // into the where clause as a literal.
        daoSession.getDatabase().delete("DBMEASURE_DATA",
                DBMeasureDataDao.Properties.MeasureDateKey.columnName + "<=" + date30Before, null);
        daoSession.getDatabase().delete("DBEVENT_MANAGEMENT",
                DBEventManagementDao.Properties.MeasureDateKey.columnName + "<=" + date30Before, null);
        daoSession.getDatabase().delete("DBGRAPH",
                DBGraphDao.Properties.MeasureDateKey.columnName + "<=" + date30Before, null);
        daoSession.clear();
    }

    /**
     * Callback for syncGraphDataUser and syncImageSensorToCloud; syncUpdate receives the fraction
     * of cloud objects handled, above 0 and up to 1.
     */
    public interface SyncCloudListener {

        public void syncSuccess();

        public void syncFail();

        public void syncUpdate(float percent);
    }

    /**
     * Callback for syncGraph10s; syncSuccess tells whether an existing graph row was updated, and
     * syncUpdate starts at 0 before the fetch.
     */
    public interface SyncDataListener {

        void syncSuccess(boolean isChange);

        void syncFail();

        void syncUpdate(float percent);
    }
}
