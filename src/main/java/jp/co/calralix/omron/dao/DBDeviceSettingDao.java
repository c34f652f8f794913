/*
 * Maps DBDeviceSetting entities to and from rows of a SQLite table through greenDAO's AbstractDao.
 * Properties gives each column an ordinal and a name, createTable and dropTable manage the schema,
 * bindValues writes an entity into a prepared statement, and readKey and both readEntity methods
 * read rows back from a cursor. Each column sits at the same position everywhere: its Property
 * ordinal is its cursor offset, and its statement bind index is that ordinal plus one. Reordering
 * or adding a column means changing all four places together. The key is the caller-supplied
 * string objectId, not an SQLite row id.
 */
package jp.co.calralix.omron.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/** 
 * DAO for table "DBDEVICE_SETTING".
*/
public class DBDeviceSettingDao extends AbstractDao<DBDeviceSetting, String> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "DBDEVICE_SETTING";

    /**
     * Properties of entity DBDeviceSetting.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The true flag marks objectId as the primary key, matching OBJECT_ID TEXT PRIMARY KEY in
         * createTable.
         */
        public final static Property ObjectId = new Property(0, String.class, "objectId", true, "OBJECT_ID");
        public final static Property SensorId = new Property(1, String.class, "sensorId", false, "SENSOR_ID");
        public final static Property DeviceName = new Property(2, String.class, "deviceName", false, "DEVICE_NAME");
        public final static Property UserId = new Property(3, String.class, "userId", false, "USER_ID");
        public final static Property TemperatureMax = new Property(4, String.class, "temperatureMax", false, "TEMPERATURE_MAX");
        public final static Property TemperatureMin = new Property(5, String.class, "temperatureMin", false, "TEMPERATURE_MIN");
        public final static Property HumidityMax = new Property(6, String.class, "humidityMax", false, "HUMIDITY_MAX");
        public final static Property HumidityMin = new Property(7, String.class, "humidityMin", false, "HUMIDITY_MIN");
        public final static Property Illuminance = new Property(8, String.class, "illuminance", false, "ILLUMINANCE");
        public final static Property UvMax = new Property(9, String.class, "uvMax", false, "UV_MAX");
        public final static Property AirPressureMax = new Property(10, String.class, "airPressureMax", false, "AIR_PRESSURE_MAX");
        public final static Property AirPressureMin = new Property(11, String.class, "airPressureMin", false, "AIR_PRESSURE_MIN");
        public final static Property Noise = new Property(12, String.class, "noise", false, "NOISE");
        public final static Property TemperatureHumidityMax = new Property(13, String.class, "temperatureHumidityMax", false, "TEMPERATURE_HUMIDITY_MAX");
        public final static Property TemperatureHumidityMin = new Property(14, String.class, "temperatureHumidityMin", false, "TEMPERATURE_HUMIDITY_MIN");
        public final static Property HeatStroke = new Property(15, String.class, "heatStroke", false, "HEAT_STROKE");
        /**
         * Dates are held as INTEGER milliseconds in the table, not as text.
         */
        public final static Property CreateDate = new Property(16, java.util.Date.class, "createDate", false, "CREATE_DATE");
        public final static Property UpdateDate = new Property(17, java.util.Date.class, "updateDate", false, "UPDATE_DATE");
        public final static Property Acl = new Property(18, String.class, "acl", false, "ACL");
        /**
         * Stored as INTEGER 0 or 1, since SQLite has no boolean column type.
         */
        public final static Property EventNotification = new Property(19, boolean.class, "eventNotification", false, "EVENT_NOTIFICATION");
        public final static Property MeasurementInterval = new Property(20, String.class, "measurementInterval", false, "MEASUREMENT_INTERVAL");
        public final static Property NormalTimeImage = new Property(21, String.class, "normalTimeImage", false, "NORMAL_TIME_IMAGE");
        public final static Property WarningTimeImage = new Property(22, String.class, "warningTimeImage", false, "WARNING_TIME_IMAGE");
        public final static Property ParentUser = new Property(23, String.class, "parentUser", false, "PARENT_USER");
        /**
         * Integer rather than int, so a NULL column can come back as null instead of 0.
         */
        public final static Property PageNumber = new Property(24, Integer.class, "pageNumber", false, "PAGE_NUMBER");
        public final static Property PageLine = new Property(25, Integer.class, "pageLine", false, "PAGE_LINE");
    }


    public DBDeviceSettingDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the session to AbstractDao along with the config that holds the table metadata.
     */
    public DBDeviceSettingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // on an existing table does not throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The NOT NULL columns (OBJECT_ID, SENSOR_ID, CREATE_DATE, UPDATE_DATE,
        // EVENT_NOTIFICATION) are exactly the ones bindValues binds without a null check. The
        // nullable ones are skipped when null.
        db.execSQL("CREATE TABLE " + constraint + "\"DBDEVICE_SETTING\" (" +
                "\"OBJECT_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: objectId
                "\"SENSOR_ID\" TEXT NOT NULL ," + // 1: sensorId
                "\"DEVICE_NAME\" TEXT," + // 2: deviceName
                "\"USER_ID\" TEXT," + // 3: userId
                "\"TEMPERATURE_MAX\" TEXT," + // 4: temperatureMax
                "\"TEMPERATURE_MIN\" TEXT," + // 5: temperatureMin
                "\"HUMIDITY_MAX\" TEXT," + // 6: humidityMax
                "\"HUMIDITY_MIN\" TEXT," + // 7: humidityMin
                "\"ILLUMINANCE\" TEXT," + // 8: illuminance
                "\"UV_MAX\" TEXT," + // 9: uvMax
                "\"AIR_PRESSURE_MAX\" TEXT," + // 10: airPressureMax
                "\"AIR_PRESSURE_MIN\" TEXT," + // 11: airPressureMin
                "\"NOISE\" TEXT," + // 12: noise
                "\"TEMPERATURE_HUMIDITY_MAX\" TEXT," + // 13: temperatureHumidityMax
                "\"TEMPERATURE_HUMIDITY_MIN\" TEXT," + // 14: temperatureHumidityMin
                "\"HEAT_STROKE\" TEXT," + // 15: heatStroke
                "\"CREATE_DATE\" INTEGER NOT NULL ," + // 16: createDate
                "\"UPDATE_DATE\" INTEGER NOT NULL ," + // 17: updateDate
                "\"ACL\" TEXT," + // 18: acl
                "\"EVENT_NOTIFICATION\" INTEGER NOT NULL ," + // 19: eventNotification
                "\"MEASUREMENT_INTERVAL\" TEXT," + // 20: measurementInterval
                "\"NORMAL_TIME_IMAGE\" TEXT," + // 21: normalTimeImage
                "\"WARNING_TIME_IMAGE\" TEXT," + // 22: warningTimeImage
                "\"PARENT_USER\" TEXT," + // 23: parentUser
                "\"PAGE_NUMBER\" INTEGER," + // 24: pageNumber
                "\"PAGE_LINE\" INTEGER);"); // 25: pageLine
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table throws an SQLiteException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBDEVICE_SETTING\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DBDeviceSetting entity) {
        // Clearing first matters because nullable fields are skipped when null, and an unbound
        // parameter is NULL. A statement reused for another entity would otherwise keep the
        // previous entity's values in those slots.
        stmt.clearBindings();
 
        // objectId and sensorId are bound unconditionally, so both must be non-null. Android's
        // bindString rejects a null value with IllegalArgumentException.
        stmt.bindString(1, entity.getObjectId());
        stmt.bindString(2, entity.getSensorId());
 
        // For each nullable column, leaving the slot unbound stores NULL, which readEntity maps
        // back to null.
        String deviceName = entity.getDeviceName();
        if (deviceName != null) {
            stmt.bindString(3, deviceName);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }
 
        String temperatureMax = entity.getTemperatureMax();
        if (temperatureMax != null) {
            stmt.bindString(5, temperatureMax);
        }
 
        String temperatureMin = entity.getTemperatureMin();
        if (temperatureMin != null) {
            stmt.bindString(6, temperatureMin);
        }
 
        String humidityMax = entity.getHumidityMax();
        if (humidityMax != null) {
            stmt.bindString(7, humidityMax);
        }
 
        String humidityMin = entity.getHumidityMin();
        if (humidityMin != null) {
            stmt.bindString(8, humidityMin);
        }
 
        String illuminance = entity.getIlluminance();
        if (illuminance != null) {
            stmt.bindString(9, illuminance);
        }
 
        String uvMax = entity.getUvMax();
        if (uvMax != null) {
            stmt.bindString(10, uvMax);
        }
 
        String airPressureMax = entity.getAirPressureMax();
        if (airPressureMax != null) {
            stmt.bindString(11, airPressureMax);
        }
 
        String airPressureMin = entity.getAirPressureMin();
        if (airPressureMin != null) {
            stmt.bindString(12, airPressureMin);
        }
 
        String noise = entity.getNoise();
        if (noise != null) {
            stmt.bindString(13, noise);
        }
 
        String temperatureHumidityMax = entity.getTemperatureHumidityMax();
        if (temperatureHumidityMax != null) {
            stmt.bindString(14, temperatureHumidityMax);
        }
 
        String temperatureHumidityMin = entity.getTemperatureHumidityMin();
        if (temperatureHumidityMin != null) {
            stmt.bindString(15, temperatureHumidityMin);
        }
 
        String heatStroke = entity.getHeatStroke();
        if (heatStroke != null) {
            stmt.bindString(16, heatStroke);
        }
        // Dates become epoch milliseconds. For example, a Date one second after the epoch binds as
        // 1000. A null createDate or updateDate throws NullPointerException here.
        stmt.bindLong(17, entity.getCreateDate().getTime());
        stmt.bindLong(18, entity.getUpdateDate().getTime());
 
        String acl = entity.getAcl();
        if (acl != null) {
            stmt.bindString(19, acl);
        }
        // true binds 1 and false binds 0. readEntity treats any non-zero value as true.
        stmt.bindLong(20, entity.getEventNotification() ? 1L: 0L);
 
        String measurementInterval = entity.getMeasurementInterval();
        if (measurementInterval != null) {
            stmt.bindString(21, measurementInterval);
        }
 
        String normalTimeImage = entity.getNormalTimeImage();
        if (normalTimeImage != null) {
            stmt.bindString(22, normalTimeImage);
        }
 
        String warningTimeImage = entity.getWarningTimeImage();
        if (warningTimeImage != null) {
            stmt.bindString(23, warningTimeImage);
        }
 
        String parentUser = entity.getParentUser();
        if (parentUser != null) {
            stmt.bindString(24, parentUser);
        }
 
        // The Integer is unboxed to a long only after the null check. Unboxing a null would throw.
        Integer pageNumber = entity.getPageNumber();
        if (pageNumber != null) {
            stmt.bindLong(25, pageNumber);
        }
 
        Integer pageLine = entity.getPageLine();
        if (pageLine != null) {
            stmt.bindLong(26, pageLine);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the objectId column at offset + 0. The offset lets this entity's columns
        // start after other columns in a wider query.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DBDeviceSetting readEntity(Cursor cursor, int offset) {
        // Column offsets follow the Property ordinals. Nullable columns are checked with isNull
        // first because getInt returns 0 and getString may return null for NULL. For example, a
        // NULL PAGE_NUMBER yields null rather than 0.
        DBDeviceSetting entity = new DBDeviceSetting( //
            cursor.getString(offset + 0), // objectId
            cursor.getString(offset + 1), // sensorId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // temperatureMax
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // temperatureMin
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // humidityMax
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // humidityMin
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // illuminance
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // uvMax
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // airPressureMax
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // airPressureMin
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // noise
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // temperatureHumidityMax
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // temperatureHumidityMin
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // heatStroke
            new java.util.Date(cursor.getLong(offset + 16)), // createDate
            new java.util.Date(cursor.getLong(offset + 17)), // updateDate
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // acl
            cursor.getShort(offset + 19) != 0, // eventNotification
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // measurementInterval
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // normalTimeImage
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // warningTimeImage
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // parentUser
            cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24), // pageNumber
            cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25) // pageLine
        );
        // Returns a new instance. The three-argument readEntity overload instead fills an existing
        // object.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DBDeviceSetting entity, int offset) {
        // Overwrites every field of an existing entity from the same offsets as the constructor
        // path, so the two must change together.
        entity.setObjectId(cursor.getString(offset + 0));
        entity.setSensorId(cursor.getString(offset + 1));
        entity.setDeviceName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTemperatureMax(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTemperatureMin(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setHumidityMax(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setHumidityMin(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIlluminance(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUvMax(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAirPressureMax(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setAirPressureMin(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setNoise(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setTemperatureHumidityMax(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setTemperatureHumidityMin(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setHeatStroke(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        // Rebuilds the Date from milliseconds. A stored 1000 becomes one second after the epoch.
        entity.setCreateDate(new java.util.Date(cursor.getLong(offset + 16)));
        entity.setUpdateDate(new java.util.Date(cursor.getLong(offset + 17)));
        entity.setAcl(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        // Any non-zero stored value reads as true, not only 1.
        entity.setEventNotification(cursor.getShort(offset + 19) != 0);
        entity.setMeasurementInterval(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setNormalTimeImage(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setWarningTimeImage(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setParentUser(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        // The isNull check keeps a NULL page value as null, where getInt alone would give 0.
        entity.setPageNumber(cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24));
        entity.setPageLine(cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(DBDeviceSetting entity, long rowId) {
        // The SQLite rowId is ignored because the key is the caller-supplied objectId, not an
        // auto-assigned id.
        return entity.getObjectId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(DBDeviceSetting entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getObjectId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // true allows entities of this type to be updated and refreshed in place, which the
        // three-argument readEntity supports.
        return true;
    }
    
}
