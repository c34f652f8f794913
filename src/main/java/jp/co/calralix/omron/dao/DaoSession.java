/*
 * Builds one greenDAO session over an open SQLiteDatabase that holds six DAOs, one per entity
 * table. The constructor copies each DAO's shared config from the map and gives the copy its own
 * identity scope. It then builds the DAO on that copy and registers it under its entity class, so
 * the base session's generic entity operations can find it. Callers get DAOs through the getters,
 * and clear() empties this session's entity caches.
 */
package jp.co.calralix.omron.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * GreenDAO
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the shared configs, each holding this session's identity scope;
     * clear() empties these scopes.
     */
    private final DaoConfig dBUserDaoConfig;
    private final DaoConfig dBDeviceSettingDaoConfig;
    private final DaoConfig dBMeasureDataDaoConfig;
    private final DaoConfig dBGraphDaoConfig;
    private final DaoConfig dBEventManagementDaoConfig;
    private final DaoConfig dBClientManagementDaoConfig;

    private final DBUserDao dBUserDao;
    private final DBDeviceSettingDao dBDeviceSettingDao;
    private final DBMeasureDataDao dBMeasureDataDao;
    private final DBGraphDao dBGraphDao;
    private final DBEventManagementDao dBEventManagementDao;
    private final DBClientManagementDao dBClientManagementDao;

    /**
     * The map must have an entry for each of the six DAO classes; if one is missing, get returns
     * null and the clone call throws. Cloning keeps the identity scope set up here from reaching
     * other sessions built from the same map.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        dBUserDaoConfig = daoConfigMap.get(DBUserDao.class).clone();
        dBUserDaoConfig.initIdentityScope(type);

        dBDeviceSettingDaoConfig = daoConfigMap.get(DBDeviceSettingDao.class).clone();
        dBDeviceSettingDaoConfig.initIdentityScope(type);

        dBMeasureDataDaoConfig = daoConfigMap.get(DBMeasureDataDao.class).clone();
        dBMeasureDataDaoConfig.initIdentityScope(type);

        dBGraphDaoConfig = daoConfigMap.get(DBGraphDao.class).clone();
        dBGraphDaoConfig.initIdentityScope(type);

        dBEventManagementDaoConfig = daoConfigMap.get(DBEventManagementDao.class).clone();
        dBEventManagementDaoConfig.initIdentityScope(type);

        dBClientManagementDaoConfig = daoConfigMap.get(DBClientManagementDao.class).clone();
        dBClientManagementDaoConfig.initIdentityScope(type);

        // The configs must be ready before this point, because each DAO reads its config when it
        // is built; passing this gives each DAO a link back to the session.
        dBUserDao = new DBUserDao(dBUserDaoConfig, this);
        dBDeviceSettingDao = new DBDeviceSettingDao(dBDeviceSettingDaoConfig, this);
        dBMeasureDataDao = new DBMeasureDataDao(dBMeasureDataDaoConfig, this);
        dBGraphDao = new DBGraphDao(dBGraphDaoConfig, this);
        dBEventManagementDao = new DBEventManagementDao(dBEventManagementDaoConfig, this);
        dBClientManagementDao = new DBClientManagementDao(dBClientManagementDaoConfig, this);

        // Each DAO is keyed by its entity class, so the base class's insert, load and delete calls
        // that take an entity pick the matching DAO.
        registerDao(DBUser.class, dBUserDao);
        registerDao(DBDeviceSetting.class, dBDeviceSettingDao);
        registerDao(DBMeasureData.class, dBMeasureDataDao);
        registerDao(DBGraph.class, dBGraphDao);
        registerDao(DBEventManagement.class, dBEventManagementDao);
        registerDao(DBClientManagement.class, dBClientManagementDao);
    }

    /**
     * Drops cached entities from all six identity scopes so later loads read fresh rows; the rows
     * in the database are not touched.
     */
    public void clear() {
        dBUserDaoConfig.getIdentityScope().clear();
        dBDeviceSettingDaoConfig.getIdentityScope().clear();
        dBMeasureDataDaoConfig.getIdentityScope().clear();
        dBGraphDaoConfig.getIdentityScope().clear();
        dBEventManagementDaoConfig.getIdentityScope().clear();
        dBClientManagementDaoConfig.getIdentityScope().clear();
    }

    public DBUserDao getDBUserDao() {
        return dBUserDao;
    }

    public DBDeviceSettingDao getDBDeviceSettingDao() {
        return dBDeviceSettingDao;
    }

    public DBMeasureDataDao getDBMeasureDataDao() {
        return dBMeasureDataDao;
    }

    public DBGraphDao getDBGraphDao() {
        return dBGraphDao;
    }

    public DBEventManagementDao getDBEventManagementDao() {
        return dBEventManagementDao;
    }

    public DBClientManagementDao getDBClientManagementDao() {
        return dBClientManagementDao;
    }
}
