/*
 * Maps DBMeasureData to the DBMEASURE_DATA table through greenDAO's AbstractDao with a Long key.
 * createTable and dropTable build the schema, bindValues writes an entity into the insert or
 * update statement by 1-based parameter, and the two readEntity methods rebuild one from a cursor
 * by 0-based column. The column order in createTable, the Properties ordinals, the bind positions
 * and the cursor offsets must all agree: bind position n carries cursor column n-1. After an
 * insert, updateKeyAfterInsert puts the SQLite row id back into the entity.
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
 * @file       DBMeasureDataDao.java
 * @brief      測定データ管理テーブル定義
 */
public class DBMeasureDataDao extends AbstractDao<DBMeasureData, Long> {
    /**
     * Also named in the raw delete of DatabaseManager.check30daysStringExcute.
     */
    public static final String TABLENAME = "DBMEASURE_DATA";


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
        /** ページ番号 */
        public final static Property PageNumber = new Property(12, int.class, "pageNumber", false, "PAGE_NUMBER");
        /** ページ行 */
        public final static Property PageLine = new Property(13, int.class, "pageLine", false, "PAGE_LINE");
        /** 測定日時 */
        public final static Property MesureDate = new Property(14, String.class, "mesureDate", false, "MESURE_DATE");
        /** 測定日時 KEY */
        public final static Property MeasureDateKey = new Property(15, String.class, "measureDateKey", false, "MEASURE_DATE_KEY");
        /** 作成日時 */
        public final static Property CreateDate = new Property(16, Date.class, "createDate", false, "CREATE_DATE");
        /** 更新日時 */
        public final static Property UpdateDate = new Property(17, Date.class, "updateDate", false, "UPDATE_DATE");
        /** 同期フラグ */
        public final static Property SyncFlag = new Property(18, int.class, "syncFlag", false, "SYNC_FLAG");
    }


    public DBMeasureDataDao(DaoConfig config) {
        super(config);
    }
    
    public DBMeasureDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * DAOのテーブル作成処理
     *
     * @param db SQLiteDatabase
     * @param ifNotExists ifNotExists
     */
    public static void createTable(final SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing on a database that already has the table
        // instead of throwing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ExportCSVProcess reads its query cursor by index: the eight value lists at 3 to 10 and
        // MESURE_DATE at 14. Keep this order. The String columns accept NULL, because a cloud
        // record may lack a field.
        db.execSQL("CREATE TABLE " + constraint + "\"" + TABLENAME + "\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"OBJECT_ID\" TEXT," + // 1: objectId
                "\"SENSOR_ID\" TEXT," + // 2: sensorId
                "\"TEMPERATURE\" TEXT," + // 3: temperature
                "\"HUMIDITY\" TEXT," + // 4: humidity
                "\"ILLUMINANCE\" TEXT," + // 5: illuminance
                "\"UV\" TEXT," + // 6: uv
                "\"AIR_PRESSURE\" TEXT," + // 7: airPressure
                "\"NOISE\" TEXT," + // 8: noise
                "\"TEMPERATURE_HUMIDITY\" TEXT," + // 9: temperatureHumidity
                "\"HEAT_STROKE\" TEXT," + // 10: heatStroke
                "\"BATTERY_VOLTAGE\" INTEGER NOT NULL ," + // 11: batteryVoltage
                "\"PAGE_NUMBER\" INTEGER NOT NULL ," + // 12: pageNumber
                "\"PAGE_LINE\" INTEGER NOT NULL ," + // 13: pageLine
                "\"MESURE_DATE\" TEXT," + // 14: mesureDate
                "\"MEASURE_DATE_KEY\" TEXT," + // 15: measureDateKey
                "\"CREATE_DATE\" INTEGER NOT NULL ," + // 16: createDate
                "\"UPDATE_DATE\" INTEGER NOT NULL ," + // 17: updateDate
                "\"SYNC_FLAG\" INTEGER NOT NULL );"); // 18: syncFlag
    }

    /**
     * DAOのテーブル削除処理
     *
     * @param db SQLiteDatabase
     * @param ifExists ifExists
     */
    public static void dropTable(final SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a table that is not there throws an SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"";
        db.execSQL(sql);
    }

    /**
     * プリペアドステートメントの詳細を設定する
     *
     * @param stmt SQLiteStatement
     * @param entity 測定データテーブル
     */
    @Override
    protected void bindValues(final SQLiteStatement stmt, final DBMeasureData entity) {
        // The statement is reused for many rows and null fields below are skipped, not bound;
        // clearing first makes every skipped position NULL instead of the previous row's value.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, so the AUTOINCREMENT key takes the next value above
        // the largest id ever used in the table, for example 42 after 41.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        
        // Parameter positions start at 1 and cursor columns at 0, so objectId, column 1, binds at
        // 2.
        String objectId = entity.getObjectId();
        if (objectId != null) {
            stmt.bindString(2, objectId);
        }

        String sensorId = entity.getSensorId();
        if (sensorId != null) {
            stmt.bindString(3, sensorId);
        }

        // Measurement values go in as the text they hold, with no parsing or conversion.
        String temperature = entity.getTemperature();
        if (temperature != null) {
            stmt.bindString(4, temperature);
        }

        String humidity = entity.getHumidity();
        if (humidity != null) {
            stmt.bindString(5, humidity);
        }

        String illuminance = entity.getIlluminance();
        if (illuminance != null) {
            stmt.bindString(6, illuminance);
        }

        String uv = entity.getUv();
        if (uv != null) {
            stmt.bindString(7, uv);
        }

        String airPressure = entity.getAirPressure();
        if (airPressure != null) {
            stmt.bindString(8, airPressure);
        }

        String noise = entity.getNoise();
        if (noise != null) {
            stmt.bindString(9, noise);
        }

        String temperatureHumidity = entity.getTemperatureHumidity();
        if (temperatureHumidity != null) {
            stmt.bindString(10, temperatureHumidity);
        }

        String heatStroke = entity.getHeatStroke();
        if (heatStroke != null) {
            stmt.bindString(11, heatStroke);
        }
        // The three ints are primitives and never null, so they bind unconditionally into their
        // NOT NULL columns.
        stmt.bindLong(12, entity.getBatteryVoltage());
        stmt.bindLong(13, entity.getPageNumber());
        stmt.bindLong(14, entity.getPageLine());

        // mesureDate is column 14 and binds at 15; both date strings stay NULL when unset.
        String mesureDate = entity.getMesureDate();
        if (mesureDate != null) {
            stmt.bindString(15, mesureDate);
        }

        String measureDateKey = entity.getMeasureDateKey();
        if (measureDateKey != null) {
            stmt.bindString(16, measureDateKey);
        }
        // Both Dates become epoch milliseconds, Date(1500) binding as 1500; a null date throws a
        // NullPointerException here, so the insert or update fails before it runs.
        stmt.bindLong(17, entity.getCreateDate().getTime());
        // Nothing in this DAO fills either date, so callers must set both before every insert or
        // update.
        stmt.bindLong(18, entity.getUpdateDate().getTime());
        // syncFlag, column 18, is the nineteenth and last parameter, matching the nineteen columns
        // of createTable.
        stmt.bindLong(19, entity.getSyncFlag());
    }

    /** {@inheritDoc} */
    @Override
    public Long readKey(final Cursor cursor, final int offset) {
        // Reads only the _id column; offset is where this table's columns start in the cursor, so
        // offset 3 reads column 3. getLong cannot return null, so a NULL _id is checked first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * データをセットする
     *
     * @param cursor Cursor
     * @param offset オフセット
     * @return DBMeasureData
     */
    @Override
    public DBMeasureData readEntity(final Cursor cursor, final int offset) {
        // Builds a fresh entity from the nineteen columns starting at offset; the isNull checks
        // turn SQL NULL into null, and the int and date columns skip them because they are NOT
        // NULL.
        final DBMeasureData tempEntity = new DBMeasureData(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // objectId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // sensorId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // temperature
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // humidity
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // illuminance
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // uv
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // airPressure
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // noise
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // temperatureHumidity
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // heatStroke
                cursor.getInt(offset + 11), // batteryVoltage
                cursor.getInt(offset + 12), // pageNumber
                cursor.getInt(offset + 13), // pageLine
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // mesureDate
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // measureDateKey
                new Date(cursor.getLong(offset + 16)), // createDate
                new Date(cursor.getLong(offset + 17)), // updateDate
                cursor.getInt(offset + 18) // syncFlag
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
    public void readEntity(final Cursor cursor, final DBMeasureData entity, final int offset) {
        // Overwrites every field of an existing entity with the same mapping as the other
        // readEntity; a new column must be added to both, to bindValues and to createTable.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0)); // id
        entity.setObjectId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1)); // objectId
        entity.setSensorId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2)); // sensorId
        entity.setTemperature(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3)); // temperature
        entity.setHumidity(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4)); // humidity
        entity.setIlluminance(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5)); // illuminance
        entity.setUv(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6)); // uv
        entity.setAirPressure(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7)); // airPressure
        entity.setNoise(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8)); // noise
        entity.setTemperatureHumidity(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9)); // temperatureHumidity
        entity.setHeatStroke(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10)); // heatStroke
        // No isNull check: these columns are NOT NULL, so getInt always has a value to read.
        entity.setBatteryVoltage(cursor.getInt(offset + 11)); // batteryVoltage
        entity.setPageNumber(cursor.getInt(offset + 12)); // pageNumber
        entity.setPageLine(cursor.getInt(offset + 13)); // pageLine
        entity.setMesureDate(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14)); // mesureDate
        entity.setMeasureDateKey(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15)); // measureDateKey
        // Each read makes new Date objects from the stored milliseconds rather than reusing the
        // entity's old ones.
        entity.setCreateDate(new Date(cursor.getLong(offset + 16))); // createDate
        entity.setUpdateDate(new Date(cursor.getLong(offset + 17))); // updateDate
        entity.setSyncFlag(cursor.getInt(offset + 18)); // syncFlag
    }

    /** {@inheritDoc} */
    @Override
    protected Long updateKeyAfterInsert(final DBMeasureData entity, final long rowId) {
        // For an INTEGER PRIMARY KEY column SQLite's row id is the _id value itself, so writing it
        // into the entity gives it the key it was stored under, for example 42.
        entity.setId(rowId);
        return rowId;
    }

    /** {@inheritDoc} */
    @Override
    public Long getKey(final DBMeasureData entity) {
        // A null entity yields a null key instead of a NullPointerException.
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
        // Returning true has AbstractDao call updateKeyAfterInsert after an insert, so the entity
        // gets its _id.
        return true;
    }

}
