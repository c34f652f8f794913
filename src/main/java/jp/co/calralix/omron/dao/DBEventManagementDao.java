/*
 * Maps DBEventManagement objects to and from rows of the DBEVENT_MANAGEMENT SQLite table for the
 * greenDAO AbstractDao base class. The static createTable and dropTable build and remove the
 * schema. bindValues turns an entity into prepared-statement parameters, and readKey and the two
 * readEntity methods turn cursor rows back into entities. Four orders must line up: the Properties
 * ordinals, the column list in createTable, the 1-based bind indexes (ordinal plus one) and the
 * cursor offsets (start offset plus ordinal). Only _id and OBJECT_ID may be NULL; bindValues
 * writes every other column without a null check. Sensor readings, battery voltage included, are
 * kept as text, while both dates are stored as epoch milliseconds.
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
 * @file       DBEventManagementDao.java
 * @brief      イベント管理テーブル定義
 */
public class DBEventManagementDao extends AbstractDao<DBEventManagement, Long> {

    /**
     * Quoted table name shared by createTable and dropTable; renaming it would leave existing
     * databases with rows under the old name.
     */
    public static final String TABLENAME = "DBEVENT_MANAGEMENT";

    /**
     * テーブルをプロパティとして公開する
     */
    public static class Properties {
        /** システムID */
    	public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /** オブジェクトID */
    	public final static Property ObjectId = new Property(1, String.class, "objectId", false, "OBJECT_ID");
        /** センサーID */
        public final static Property SensorId = new Property(2, String.class, "sensorId", false, "SENSOR_ID");
        /** 気温 */
        public final static Property Temperature = new Property(3, String.class, "temperature", false, "TEMPERATURE");
        /** 湿度 */
        public final static Property Humidity = new Property(4, String.class, "humidity", false, "HUMIDITY");
        /** 照度 */
        public final static Property Illuminance = new Property(5, String.class, "illuminance", false, "ILLUMINANCE");
        /** UV */
        public final static Property Uv = new Property(6, String.class, "uv", false, "UV");
        /** 気圧 */
        public final static Property AirPressure = new Property(7, String.class, "airPressure", false, "AIR_PRESSURE");
        /** 騒音 */
        public final static Property Noise = new Property(8, String.class, "noise", false, "NOISE");
        /** 不快指数 */
        public final static Property TemperatureHumidity = new Property(9, String.class, "temperatureHumidity", false, "TEMPERATURE_HUMIDITY");
        /** 暑さ指数 */
        public final static Property HeatStroke = new Property(10, String.class, "heatStroke", false, "HEAT_STROKE");
        /** バッテリ残量 */
        public final static Property BatteryVoltage = new Property(11, String.class, "batteryVoltage", false, "BATTERY_VOLTAGE");
        /** 測定日時 */
        public final static Property MesureDate = new Property(12, String.class, "mesureDate", false, "MESURE_DATE");
        /** 測定日時 KEY */
        public final static Property MeasureDateKey = new Property(13, String.class, "measureDateKey", false, "MEASURE_DATE_KEY");
        /** 作成日時 */
        public final static Property CreateDate = new Property(14, Date.class, "createDate", false, "CREATE_DATE");
        /** 更新日時 */
        public final static Property UpdateDate = new Property(15, Date.class, "updateDate", false, "UPDATE_DATE");
        /** 同期フラグ */
        public final static Property SyncFlag = new Property(16, int.class, "syncFlag", false, "SYNC_FLAG");
        /** ＰＵＳＨフラグ */
        public final static Property PushFlg = new Property(17, String.class, "pushFlg", false, "PUSH_FLG");
    }


    /**
     * Builds the DAO from the config alone, passing no session to the base class.
     */
    public DBEventManagementDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Hands the session to the base class along with the config.
     */
    public DBEventManagementDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * DAOのテーブル作成処理
     *
     * @param db SQLiteDatabase
     * @param ifNotExists ifNotExists
     */
    public static void createTable(final SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS
        // "DBEVENT_MANAGEMENT", so a second call on the same database does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals noted at each line end, because
        // bindValues and readEntity address columns by position; MEASURE_DATE_KEY sits at 13,
        // before the two dates, unlike the graph table. AUTOINCREMENT on _id keeps SQLite from
        // reusing the ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"" + TABLENAME + "\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"OBJECT_ID\" TEXT," + // 1: objectId
                "\"SENSOR_ID\" TEXT NOT NULL ," + // 2: sensorId
                "\"TEMPERATURE\" TEXT NOT NULL ," + // 3: temperature
                "\"HUMIDITY\" TEXT NOT NULL ," + // 4: humidity
                "\"ILLUMINANCE\" TEXT NOT NULL ," + // 5: illuminance
                "\"UV\" TEXT NOT NULL ," + // 6: uv
                "\"AIR_PRESSURE\" TEXT NOT NULL ," + // 7: airPressure
                "\"NOISE\" TEXT NOT NULL ," + // 8: noise
                "\"TEMPERATURE_HUMIDITY\" TEXT NOT NULL ," + // 9: temperatureHumidity
                "\"HEAT_STROKE\" TEXT NOT NULL ," + // 10: heatStroke
                "\"BATTERY_VOLTAGE\" TEXT NOT NULL ," + // 11: batteryVoltage
                "\"MESURE_DATE\" TEXT NOT NULL ," + // 12: mesureDate
                "\"MEASURE_DATE_KEY\" TEXT NOT NULL ," + // 13: measureDateKey
                "\"CREATE_DATE\" INTEGER NOT NULL ," + // 14: createDate
                "\"UPDATE_DATE\" INTEGER NOT NULL ," + // 15: updateDate
                "\"SYNC_FLAG\" INTEGER NOT NULL ," + // 16: syncFlag
                "\"PUSH_FLG\" TEXT NOT NULL );"); // 17: pushFlg
    }

    /**
     * DAOのテーブル削除処理
     *
     * @param db SQLiteDatabase
     * @param ifExists ifExists
     */
    public static void dropTable(final SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw an
        // SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"";
        db.execSQL(sql);
    }

    /**
     * プリペアドステートメントの詳細を設定する
     *
     * @param stmt SQLiteStatement
     * @param entity イベント管理テーブル
     */
    @Override
    protected void bindValues(final SQLiteStatement stmt, final DBEventManagement entity) {
        // The statement is cleared first because it may be reused; without this, a null id or
        // objectId would keep the value bound for the previous entity instead of becoming NULL.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, so SQLite assigns the next _id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    	
        // OBJECT_ID is the only other nullable column, so it is the only other value skipped when
        // null.
        String objectId = entity.getObjectId();
        if (objectId != null) {
            stmt.bindString(2, objectId);
        }
 
        // Each parameter index is the ordinal plus one: sensorId (ordinal 2) binds at 3 and
        // measureDateKey (ordinal 13) at 14. These values are bound without a null check;
        // Android's bindString throws IllegalArgumentException on null, in line with the NOT NULL
        // columns.
        stmt.bindString(3, entity.getSensorId());
        stmt.bindString(4, entity.getTemperature());
        stmt.bindString(5, entity.getHumidity());
        stmt.bindString(6, entity.getIlluminance());
        stmt.bindString(7, entity.getUv());
        stmt.bindString(8, entity.getAirPressure());
        stmt.bindString(9, entity.getNoise());
        stmt.bindString(10, entity.getTemperatureHumidity());
        stmt.bindString(11, entity.getHeatStroke());
        stmt.bindString(12, entity.getBatteryVoltage());
        stmt.bindString(13, entity.getMesureDate());
        stmt.bindString(14, entity.getMeasureDateKey());
        // Dates are stored as milliseconds since the epoch, so a Date whose getTime() is 1500 is
        // stored as 1500; a null createDate or updateDate throws NullPointerException here.
        stmt.bindLong(15, entity.getCreateDate().getTime());
        stmt.bindLong(16, entity.getUpdateDate().getTime());
        // The int sync flag widens to long for bindLong, so it always stores a number, 0 if never
        // set.
        stmt.bindLong(17, entity.getSyncFlag());
        stmt.bindString(18, entity.getPushFlg());
    }

    /** {@inheritDoc} */
    @Override
    public Long readKey(final Cursor cursor, final int offset) {
        // Reads only the _id column at the start offset and returns null for a NULL value rather
        // than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * データをセットする
     *
     * @param cursor Cursor
     * @param offset オフセット
     * @return DBEventManagement
     */
    @Override
    public DBEventManagement readEntity(final Cursor cursor, final int offset) {
        // Each column sits at offset plus its ordinal, so the same code can read a row whose
        // entity columns start partway along; with offset 18, id comes from column 18 and pushFlg
        // from column 35. Argument order follows the column order, with measureDateKey before
        // createDate, and must stay aligned with the constructor parameters. Only id and objectId
        // are null-checked; the rest follow the NOT NULL schema.
        final DBEventManagement tempEntity = new DBEventManagement(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // objectId
                cursor.getString(offset + 2), // sensorId
                cursor.getString(offset + 3), // temperature
                cursor.getString(offset + 4), // humidity
                cursor.getString(offset + 5), // illuminance
                cursor.getString(offset + 6), // uv
                cursor.getString(offset + 7), // airPressure
                cursor.getString(offset + 8), // noise
                cursor.getString(offset + 9), // temperatureHumidity
                cursor.getString(offset + 10), // heatStroke
                cursor.getString(offset + 11), // batteryVoltage
                cursor.getString(offset + 12), // mesureDate
                cursor.getString(offset + 13), // measureDateKey
                new Date(cursor.getLong(offset + 14)), // createDate
                new Date(cursor.getLong(offset + 15)), // updateDate
                cursor.getInt(offset + 16), // syncFlag
                cursor.getString(offset + 17) // pushFlg
        );
        return tempEntity;
    }

    /**
     * Entityクラスへデータをセットする
     *
     * @param cursor Cursor
     * @param entity Entityクラス
     * @param offset オフセット
     */
    @Override
    public void readEntity(final Cursor cursor, final DBEventManagement entity, final int offset) {
        // Fills an existing instance from the same positions as the other readEntity, so both
        // methods must change together when a column is added or moved.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0)); // id
        entity.setObjectId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1)); // objectId
        entity.setSensorId(cursor.getString(offset + 2)); // sensorId
        entity.setTemperature(cursor.getString(offset + 3)); // temperature
        entity.setHumidity(cursor.getString(offset + 4)); // humidity
        entity.setIlluminance(cursor.getString(offset + 5)); // illuminance
        entity.setUv(cursor.getString(offset + 6)); // uv
        entity.setAirPressure(cursor.getString(offset + 7)); // airPressure
        entity.setNoise(cursor.getString(offset + 8)); // noise
        entity.setTemperatureHumidity(cursor.getString(offset + 9)); // temperatureHumidity
        entity.setHeatStroke(cursor.getString(offset + 10)); // heatStroke
        entity.setBatteryVoltage(cursor.getString(offset + 11)); // batteryVoltage
        entity.setMesureDate(cursor.getString(offset + 12)); // mesureDate
        entity.setMeasureDateKey(cursor.getString(offset + 13)); // measureDateKey
        // Rebuilds the dates from the stored milliseconds, so a stored 1500 becomes new
        // Date(1500).
        entity.setCreateDate(new Date(cursor.getLong(offset + 14))); // createDate
        entity.setUpdateDate(new Date(cursor.getLong(offset + 15))); // updateDate
        entity.setSyncFlag(cursor.getInt(offset + 16)); // syncFlag
        entity.setPushFlg(cursor.getString(offset + 17)); // pushFlg
    }

    /** {@inheritDoc} */
    @Override
    protected Long updateKeyAfterInsert(final DBEventManagement entity, final long rowId) {
        // For an INTEGER PRIMARY KEY column the SQLite row id is the _id value, so writing it back
        // gives the entity the key it was inserted under.
        entity.setId(rowId);
        return rowId;
    }

    /** {@inheritDoc} */
    @Override
    public Long getKey(final DBEventManagement entity) {
        // A null entity yields a null key instead of throwing, and so does an entity that was
        // never inserted and has no id.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @return true / false
     */
    @Override
    protected boolean isEntityUpdateable() {
        // Declares these entities mutable to the base class; updateKeyAfterInsert and the
        // three-argument readEntity both depend on their setters.
        return true;
    }

}
