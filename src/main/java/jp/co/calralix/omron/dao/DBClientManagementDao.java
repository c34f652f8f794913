/*
 * greenDAO mapping between DBClientManagement objects and the DBCLIENT_MANAGEMENT table, keyed by
 * the string objectId. createTable and dropTable manage the schema. bindValues writes an entity
 * into a prepared statement and the readEntity methods read a cursor row back, both in one fixed
 * column order that the Properties ordinals also follow. Dates are kept as INTEGER milliseconds.
 */
package jp.co.calralix.omron.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "DBCLIENT_MANAGEMENT".
*/
public class DBClientManagementDao extends AbstractDao<DBClientManagement, String> {

    public static final String TABLENAME = "DBCLIENT_MANAGEMENT";

    /**
     * Properties of entity DBClientManagement.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal is the column position used by bindValues and readEntity, and true marks the
         * primary key; reordering means changing the SQL and every index below to match.
         */
        public final static Property ObjectId = new Property(0, String.class, "objectId", true, "OBJECT_ID");
        public final static Property Activatecode = new Property(1, String.class, "activatecode", false, "ACTIVATECODE");
        public final static Property Clientkey = new Property(2, String.class, "clientkey", false, "CLIENTKEY");
        public final static Property Clientsecret = new Property(3, String.class, "clientsecret", false, "CLIENTSECRET");
        public final static Property CreateDate = new Property(4, java.util.Date.class, "createDate", false, "CREATE_DATE");
        public final static Property UpdateDate = new Property(5, java.util.Date.class, "updateDate", false, "UPDATE_DATE");
        public final static Property Acl = new Property(6, String.class, "acl", false, "ACL");
        public final static Property ApplicationId = new Property(7, String.class, "applicationId", false, "APPLICATION_ID");
    };


    public DBClientManagementDao(DaoConfig config) {
        super(config);
    }
    
    public DBClientManagementDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS makes a call on an existing table do nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DBCLIENT_MANAGEMENT\" (" + //
                "\"OBJECT_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: objectId
                "\"ACTIVATECODE\" TEXT NOT NULL ," + // 1: activatecode
                "\"CLIENTKEY\" TEXT NOT NULL ," + // 2: clientkey
                "\"CLIENTSECRET\" TEXT NOT NULL ," + // 3: clientsecret
                "\"CREATE_DATE\" INTEGER NOT NULL ," + // 4: createDate
                "\"UPDATE_DATE\" INTEGER NOT NULL ," + // 5: updateDate
                "\"ACL\" TEXT NOT NULL ," + // 6: acl
                "\"APPLICATION_ID\" TEXT NOT NULL );"); // 7: applicationId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBCLIENT_MANAGEMENT\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DBClientManagement entity) {
        // Clears values left in a reused statement by the previous entity.
        stmt.clearBindings();

        // SQLite bind indexes start at 1, so ordinal n binds at n+1. Every column is NOT NULL and
        // bindString rejects null, so each getter must return a value; a null date fails on
        // getTime().
        stmt.bindString(1, entity.getObjectId());
        stmt.bindString(2, entity.getActivatecode());
        stmt.bindString(3, entity.getClientkey());
        stmt.bindString(4, entity.getClientsecret());
        // A Date of 1000 ms since the epoch binds as the long 1000.
        stmt.bindLong(5, entity.getCreateDate().getTime());
        stmt.bindLong(6, entity.getUpdateDate().getTime());
        stmt.bindString(7, entity.getAcl());
        stmt.bindString(8, entity.getApplicationId());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so a row can be read from
        // within a wider result; objectId comes first.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DBClientManagement readEntity(Cursor cursor, int offset) {
        // Column order must match createTable; the stored longs become Date objects again.
        DBClientManagement entity = new DBClientManagement( //
            cursor.getString(offset + 0), // objectId
            cursor.getString(offset + 1), // activatecode
            cursor.getString(offset + 2), // clientkey
            cursor.getString(offset + 3), // clientsecret
            new java.util.Date(cursor.getLong(offset + 4)), // createDate
            new java.util.Date(cursor.getLong(offset + 5)), // updateDate
            cursor.getString(offset + 6), // acl
            cursor.getString(offset + 7) // applicationId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DBClientManagement entity, int offset) {
        // Fills an existing entity in place instead of allocating a new one.
        entity.setObjectId(cursor.getString(offset + 0));
        entity.setActivatecode(cursor.getString(offset + 1));
        entity.setClientkey(cursor.getString(offset + 2));
        entity.setClientsecret(cursor.getString(offset + 3));
        entity.setCreateDate(new java.util.Date(cursor.getLong(offset + 4)));
        entity.setUpdateDate(new java.util.Date(cursor.getLong(offset + 5)));
        entity.setAcl(cursor.getString(offset + 6));
        entity.setApplicationId(cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(DBClientManagement entity, long rowId) {
        // The key is the entity's own objectId, not the SQLite rowId, because the primary key is
        // TEXT.
        return entity.getObjectId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(DBClientManagement entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getObjectId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override
    protected boolean isEntityUpdateable() {
        // Lets greenDAO run updates on this entity type.
        return true;
    }
    
}
