/*
 * Maps DBUser to the DBUSER table through greenDAO's AbstractDao, keyed by the String objectId
 * instead of a generated row id. bindValues writes the nine fields into 1-based statement
 * parameters and both readEntity methods read them back from 0-based cursor columns, so position n
 * in bindValues is cursor column n-1. Because the key is supplied by the caller,
 * updateKeyAfterInsert writes nothing back.
 */
package jp.co.calralix.omron.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "DBUSER".
*/
public class DBUserDao extends AbstractDao<DBUser, String> {

    /**
     * createTable and dropTable spell out DBUSER themselves instead of using this constant, so a
     * rename has to change all three.
     */
    public static final String TABLENAME = "DBUSER";

    /**
     * Properties of entity DBUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The true flag marks the primary key; each ordinal matches the column's position in
         * createTable and its cursor offset in readEntity.
         */
        public final static Property ObjectId = new Property(0, String.class, "objectId", true, "OBJECT_ID");
        public final static Property UserName = new Property(1, String.class, "userName", false, "USER_NAME");
        public final static Property MailAddress = new Property(2, String.class, "mailAddress", false, "MAIL_ADDRESS");
        public final static Property Password = new Property(3, String.class, "password", false, "PASSWORD");
        public final static Property SessionInfo = new Property(4, String.class, "sessionInfo", false, "SESSION_INFO");
        public final static Property SensorId = new Property(5, String.class, "sensorId", false, "SENSOR_ID");
        /**
         * The two Date properties are stored as INTEGER epoch milliseconds.
         */
        public final static Property CreateDate = new Property(6, java.util.Date.class, "createDate", false, "CREATE_DATE");
        public final static Property UpdateDate = new Property(7, java.util.Date.class, "updateDate", false, "UPDATE_DATE");
        public final static Property Acl = new Property(8, String.class, "acl", false, "ACL");
    }


    public DBUserDao(DaoConfig config) {
        super(config);
    }
    
    public DBUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists, running this on a database that already has DBUSER does nothing
        // instead of throwing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SESSION_INFO and SENSOR_ID are still null on the first insert, and logout sets
        // SESSION_INFO back to null.
        db.execSQL("CREATE TABLE " + constraint + "\"DBUSER\" (" + //
                "\"OBJECT_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: objectId
                "\"USER_NAME\" TEXT," + // 1: userName
                "\"MAIL_ADDRESS\" TEXT," + // 2: mailAddress
                "\"PASSWORD\" TEXT," + // 3: password
                "\"SESSION_INFO\" TEXT," + // 4: sessionInfo
                "\"SENSOR_ID\" TEXT," + // 5: sensorId
                "\"CREATE_DATE\" INTEGER NOT NULL ," + // 6: createDate
                "\"UPDATE_DATE\" INTEGER NOT NULL ," + // 7: updateDate
                "\"ACL\" TEXT);"); // 8: acl
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a missing table throws an SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBUSER\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DBUser entity) {
        // The statement is reused and null fields are skipped below, so clearing first leaves them
        // NULL rather than holding the previous user's values.
        stmt.clearBindings();
        // Bound without a null check: SQLiteStatement.bindString throws IllegalArgumentException
        // on null, so objectId must be set before any insert or update.
        stmt.bindString(1, entity.getObjectId());
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }
 
        String mailAddress = entity.getMailAddress();
        if (mailAddress != null) {
            stmt.bindString(3, mailAddress);
        }
 
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(4, password);
        }
 
        String sessionInfo = entity.getSessionInfo();
        if (sessionInfo != null) {
            stmt.bindString(5, sessionInfo);
        }
 
        String sensorId = entity.getSensorId();
        if (sensorId != null) {
            stmt.bindString(6, sensorId);
        }
        // Dates become epoch milliseconds, Date(1500) as 1500; a null date throws a
        // NullPointerException, so both must be set.
        stmt.bindLong(7, entity.getCreateDate().getTime());
        stmt.bindLong(8, entity.getUpdateDate().getTime());
 
        // acl, column 8, comes after the dates and binds last, at 9.
        String acl = entity.getAcl();
        if (acl != null) {
            stmt.bindString(9, acl);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // No isNull check, because OBJECT_ID is NOT NULL; offset is where this table's columns
        // start in the cursor.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DBUser readEntity(Cursor cursor, int offset) {
        // Column 0 is read directly as the non-null key; the nullable text columns map SQL NULL to
        // null.
        DBUser entity = new DBUser( //
            cursor.getString(offset + 0), // objectId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mailAddress
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // password
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // sessionInfo
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // sensorId
            new java.util.Date(cursor.getLong(offset + 6)), // createDate
            new java.util.Date(cursor.getLong(offset + 7)), // updateDate
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // acl
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DBUser entity, int offset) {
        // Overwrites every field of the given entity, the key included, with the same mapping as
        // the other readEntity.
        entity.setObjectId(cursor.getString(offset + 0));
        entity.setUserName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMailAddress(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPassword(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSessionInfo(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSensorId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCreateDate(new java.util.Date(cursor.getLong(offset + 6)));
        entity.setUpdateDate(new java.util.Date(cursor.getLong(offset + 7)));
        entity.setAcl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(DBUser entity, long rowId) {
        // rowId is SQLite's internal row number, not the key; the objectId the caller set is
        // already the key, so it is returned unchanged.
        return entity.getObjectId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(DBUser entity) {
        // A null entity yields a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getObjectId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true has AbstractDao call updateKeyAfterInsert after an insert, which here
        // changes nothing.
        return true;
    }
    
}
