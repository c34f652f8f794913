/*
 * Maps DBGraph objects to and from rows of the DBGRAPH SQLite table for the AbstractDao base
 * class, following the same pattern as the event-management DAO. createTable and dropTable manage
 * the schema, bindValues converts an entity into statement parameters, and readKey and the two
 * readEntity methods convert cursor rows back. The Properties ordinals, the createTable column
 * list, the bind indexes (ordinal plus one) and the cursor offsets (start offset plus ordinal)
 * must stay aligned. In this table batteryVoltage and period are integers, and MEASURE_DATE_KEY
 * comes after the two dates at position 15.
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
 * @file       DBGraphDao.java
 * @brief      グラフ　データ管理テーブル定義
 */
public class DBGraphDao extends AbstractDao<DBGraph, Long> {
    /**
     * Quoted table name used by both createTable and dropTable.
     */
    public static final String TABLENAME = "DBGRAPH";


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
        public final static Property BatteryVoltage = new Property(11, int.class, "batteryVoltage", false, "BATTERY_VOLTAGE");
        /** 測定日時 */
        public final static Property MesureDate = new Property(12, String.class, "mesureDate", false, "MESURE_DATE");
        /** 作成日時 */
        public final static Property CreateDate = new Property(13, Date.class, "createDate", false, "CREATE_DATE");
        /** 更新日時 */
        public final static Property UpdateDate = new Property(14, Date.class, "updateDate", false, "UPDATE_DATE");
        /** 測定日時 KEY */
        public final static Property MeasureDateKey = new Property(15, String.class, "measureDateKey", false, "MEASURE_DATE_KEY");
        /** 同期フラグ */
        public final static Property SyncFlag = new Property(16, int.class, "syncFlag", false, "SYNC_FLAG");
        /** グラフ表示タイプ */
        public final static Property Period = new Property(17, int.class, "period", false, "PERIOD");
    }


    /**
     * Builds the DAO from the config alone, passing no session to the base class.
     */
    public DBGraphDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Hands the session to the base class along with the config.
     */
    public DBGraphDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * DAOのテーブル作成処理
     *
     * @param db SQLiteDatabase
     * @param ifNotExists ifNotExists
     */
    public static void createTable(final SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS turns a repeated create on the same database into a no-op instead of an
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column positions must match the Properties ordinals at each line end. BATTERY_VOLTAGE is
        // INTEGER here, and PERIOD is the last column. Moving a column means changing bindValues,
        // both readEntity methods and the DBGraph constructor in step.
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
                "\"BATTERY_VOLTAGE\" INTEGER NOT NULL ," + // 11: batteryVoltage
                "\"MESURE_DATE\" TEXT NOT NULL ," + // 12: mesureDate
                "\"CREATE_DATE\" INTEGER NOT NULL ," + // 13: createDate
                "\"UPDATE_DATE\" INTEGER NOT NULL ," + // 14: updateDate
                "\"MEASURE_DATE_KEY\" TEXT NOT NULL ," + // 15: measureDateKey
                "\"SYNC_FLAG\" INTEGER NOT NULL ," + // 16: syncFlag
                "\"PERIOD\" INTEGER NOT NULL );"); // 17: period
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
     * @param entity グラフテーブル
     */
    @Override
    protected void bindValues(final SQLiteStatement stmt, final DBGraph entity) {
        // The statement is cleared first because it may be reused; otherwise a null id or objectId
        // would keep the previous entity's bound value instead of becoming NULL.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, so SQLite assigns the next _id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        
        // objectId is the only other nullable column, so it alone is skipped when null.
        String objectId = entity.getObjectId();
        if (objectId != null) {
            stmt.bindString(2, objectId);
        }
 
        // Each parameter index is the ordinal plus one: sensorId (ordinal 2) binds at 3 and
        // heatStroke (ordinal 10) at 11. These strings are bound unchecked, and Android's
        // bindString throws IllegalArgumentException on null, in line with the NOT NULL columns.
        stmt.bindString(3, entity.getSensorId());
        stmt.bindString(4, entity.getTemperature());
        stmt.bindString(5, entity.getHumidity());
        stmt.bindString(6, entity.getIlluminance());
        stmt.bindString(7, entity.getUv());
        stmt.bindString(8, entity.getAirPressure());
        stmt.bindString(9, entity.getNoise());
        stmt.bindString(10, entity.getTemperatureHumidity());
        stmt.bindString(11, entity.getHeatStroke());
        // The int battery voltage, and below it syncFlag and period, widen to long for bindLong;
        // as primitives they always bind a number, 0 if never set.
        stmt.bindLong(12, entity.getBatteryVoltage());
        stmt.bindString(13, entity.getMesureDate());
        // Dates are stored as epoch milliseconds, so a Date whose getTime() is 1500 is stored as
        // 1500; a null date throws NullPointerException here.
        stmt.bindLong(14, entity.getCreateDate().getTime());
        stmt.bindLong(15, entity.getUpdateDate().getTime());
        // measureDateKey binds at 16, after the dates, matching its position 15 in this table.
        stmt.bindString(16, entity.getMeasureDateKey());
        stmt.bindLong(17, entity.getSyncFlag());
        stmt.bindLong(18, entity.getPeriod());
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
     * @return DBGraph
     */
    @Override
    public DBGraph readEntity(final Cursor cursor, final int offset) {
        // Each column is read at offset plus its ordinal, so with offset 18 id comes from column
        // 18 and period from column 35. Columns 11, 16 and 17 are read with getInt to match the
        // int fields, and only id and objectId are null-checked. Argument order must match the
        // DBGraph constructor, which takes measureDateKey after the two dates.
        final DBGraph tempEntity = new DBGraph(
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
                cursor.getInt(offset + 11), // batteryVoltage
                cursor.getString(offset + 12), // mesureDate
                new Date(cursor.getLong(offset + 13)), // createDate
                new Date(cursor.getLong(offset + 14)), // updateDate
                cursor.getString(offset + 15), // measureDateKey
                cursor.getInt(offset + 16), // syncFlag
                cursor.getInt(offset + 17) // period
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
    public void readEntity(final Cursor cursor, final DBGraph entity, final int offset) {
        // Fills an existing instance from the same positions as the other readEntity, so the two
        // methods must change together.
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
        entity.setBatteryVoltage(cursor.getInt(offset + 11)); // batteryVoltage
        entity.setMesureDate(cursor.getString(offset + 12)); // mesureDate
        // Rebuilds the dates from the stored milliseconds, so a stored 1500 becomes new
        // Date(1500).
        entity.setCreateDate(new Date(cursor.getLong(offset + 13))); // createDate
        entity.setUpdateDate(new Date(cursor.getLong(offset + 14))); // updateDate
        entity.setMeasureDateKey(cursor.getString(offset + 15)); // measureDateKey
        entity.setSyncFlag(cursor.getInt(offset + 16)); // syncFlag
        entity.setPeriod(cursor.getInt(offset + 17)); // period
    }

    /** {@inheritDoc} */
    @Override
    protected Long updateKeyAfterInsert(final DBGraph entity, final long rowId) {
        // For an INTEGER PRIMARY KEY column the SQLite row id equals _id, so the entity gets the
        // key it was inserted under.
        entity.setId(rowId);
        return rowId;
    }

    /** {@inheritDoc} */
    @Override
    public Long getKey(final DBGraph entity) {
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
        // three-argument readEntity depend on DBGraph's setters.
        return true;
    }

}
