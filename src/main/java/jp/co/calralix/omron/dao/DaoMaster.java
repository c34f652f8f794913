/*
 * Builds the greenDAO schema for six entity tables. The static methods create or drop every table,
 * and the open helpers call them when SQLite opens a database at SCHEMA_VERSION. The constructor
 * registers the same six DAOs, and each newSession shares the resulting configuration map over one
 * database.
 */
package jp.co.calralix.omron.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/** 
 * Master of DAO (schema version 2): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /** Same as DatabaseManager's SCHEME_DATABSE_VERSION. */
    public static final int SCHEMA_VERSION = 2;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        DBUserDao.createTable(db, ifNotExists);
        DBDeviceSettingDao.createTable(db, ifNotExists);
        DBMeasureDataDao.createTable(db, ifNotExists);
        DBGraphDao.createTable(db, ifNotExists);
        DBEventManagementDao.createTable(db, ifNotExists);
        DBClientManagementDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        DBUserDao.dropTable(db, ifExists);
        DBDeviceSettingDao.dropTable(db, ifExists);
        DBMeasureDataDao.dropTable(db, ifExists);
        DBGraphDao.dropTable(db, ifExists);
        DBEventManagementDao.dropTable(db, ifExists);
        DBClientManagementDao.dropTable(db, ifExists);
    }
    
    /**
     * Passing SCHEMA_VERSION makes SQLiteOpenHelper call onUpgrade when a stored database has an
     * older version. Subclasses must supply onUpgrade.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        /**
         * DatabaseManager.dropDatabase keeps DBCLIENT_MANAGEMENT and calls this again, so existing
         * tables are skipped.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            createAllTables(db, true);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Every table, with all its rows, is dropped before being recreated. ifExists set to
            // true lets a table that was never created pass without an error.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // The DAO classes are registered in the same order that createAllTables uses. Every
        // session from newSession reads the daoConfigMap filled here.
        registerDaoClass(DBUserDao.class);
        registerDaoClass(DBDeviceSettingDao.class);
        registerDaoClass(DBMeasureDataDao.class);
        registerDaoClass(DBGraphDao.class);
        registerDaoClass(DBEventManagementDao.class);
        registerDaoClass(DBClientManagementDao.class);
    }
    
    public DaoSession newSession() {
        // With the Session scope, loading the same key twice within one session returns the same
        // cached entity object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
