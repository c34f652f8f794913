/*
 * Holds one stored row of DBMeasureDataDao: an id, two String ids, eight String readings, three
 * ints, two date strings, two Dates and an int sync flag, each mapped one-to-one onto a column.
 * The class only stores and returns values; every conversion between these fields and SQLite
 * happens in DBMeasureDataDao.
 */
package jp.co.calralix.omron.dao;

import java.util.Date;

/**
 * @file       DBMeasureData.java
 * @brief      測定データ管理テーブル定義
 */

public class DBMeasureData {

    /** Stays null until the row is inserted. DBMeasureDataDao then sets it to the row id. */
    private Long id;
    /** オブジェクトID */
    private String objectId;
    /** センサーID */
    private String sensorId;
    /** 気温 */
    private String temperature;
    /** 湿度 */
    private String humidity;
    /** 照度 */
    private String illuminance;
    /** UV */
    private String uv;
    /** 気圧 */
    private String airPressure;
    /** 騒音 */
    private String noise;
    /** 不快指数 */
    private String temperatureHumidity;
    /** 暑さ指数 */
    private String heatStroke;
    /** バッテリ残量 */
    private int batteryVoltage;
    /** ページ番号 */
    private int pageNumber;
    /** ページ行 */
    private int pageLine;
    /** 測定日時 */
    private String mesureDate;
    /** 測定日時 KEY*/
    private String measureDateKey;
    /** 作成日時 */
    private Date createDate;
    /** 更新日時 */
    private Date updateDate;
    /** 同期フラグ */
    private int syncFlag;

    /**
     * Leaves id null, which lets SQLite assign the key on insert, and leaves both Dates null,
     * which DBMeasureDataDao.bindValues cannot bind, so set createDate and updateDate before
     * inserting.
     */
    public DBMeasureData() {
    }

    /**
     * Argument order follows DBMeasureDataDao's column order, which DBMeasureDataDao.readEntity
     * passes in.
     */
    public DBMeasureData(Long id, String objectId, String sensorId, String temperature, String humidity, String illuminance, String uv, String airPressure, String noise, String temperatureHumidity, String heatStroke, int batteryVoltage, int pageNumber, int pageLine, String mesureDate, String measureDateKey, Date createDate, Date updateDate, int syncFlag) {
        this.id = id;
        this.objectId = objectId;
        this.sensorId = sensorId;
        this.temperature = temperature;
        this.humidity = humidity;
        this.illuminance = illuminance;
        this.uv = uv;
        this.airPressure = airPressure;
        this.noise = noise;
        this.temperatureHumidity = temperatureHumidity;
        this.heatStroke = heatStroke;
        this.batteryVoltage = batteryVoltage;
        this.pageNumber = pageNumber;
        this.pageLine = pageLine;
        this.mesureDate = mesureDate;
        this.measureDateKey = measureDateKey;
        this.createDate = createDate;
        this.updateDate = updateDate;
        this.syncFlag = syncFlag;
    }

    public Long getId() {
        return id;
    }

    /**
     * A non-null id is bound on insert; a plain SQL INSERT with an id already in the table fails
     * on the primary key.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getSensorId() {
        return sensorId;
    }

    public void setSensorId(String sensorId) {
        this.sensorId = sensorId;
    }

    /**
     * Readings are kept as text exactly as set; a null reading is stored as SQL NULL and read back
     * as null.
     */
    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getHumidity() {
        return humidity;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public String getIlluminance() {
        return illuminance;
    }

    public void setIlluminance(String illuminance) {
        this.illuminance = illuminance;
    }

    public String getUv() {
        return uv;
    }

    public void setUv(String uv) {
        this.uv = uv;
    }

    public String getAirPressure() {
        return airPressure;
    }

    public void setAirPressure(String airPressure) {
        this.airPressure = airPressure;
    }

    public String getNoise() {
        return noise;
    }

    public void setNoise(String noise) {
        this.noise = noise;
    }

    public String getTemperatureHumidity() {
        return temperatureHumidity;
    }

    public void setTemperatureHumidity(String temperatureHumidity) {
        this.temperatureHumidity = temperatureHumidity;
    }

    public String getHeatStroke() {
        return heatStroke;
    }

    public void setHeatStroke(String heatStroke) {
        this.heatStroke = heatStroke;
    }

    /**
     * Primitive, so an unset value is 0 rather than null; it is bound unconditionally into a NOT
     * NULL column.
     */
    public int getBatteryVoltage() {
        return batteryVoltage;
    }

    public void setBatteryVoltage(int batteryVoltage) {
        this.batteryVoltage = batteryVoltage;
    }

    /**
     * pageNumber and pageLine are ints in NOT NULL columns, like batteryVoltage.
     */
    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getPageLine() {
        return pageLine;
    }

    public void setPageLine(int pageLine) {
        this.pageLine = pageLine;
    }

    /**
     * mesureDate and measureDateKey are separate nullable text columns; nothing here keeps them
     * consistent with each other.
     */
    public String getMesureDate() {
        return mesureDate;
    }

    public void setMesureDate(String mesureDate) {
        this.mesureDate = mesureDate;
    }

    public String getMeasureDateKey() {
        return measureDateKey;
    }

    public void setMeasureDateKey(String measureDateKey) {
        this.measureDateKey = measureDateKey;
    }

    /**
     * Stored as epoch milliseconds; reading the row back yields a new Date with the same
     * millisecond value, for example 1500 in and 1500 out.
     */
    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    /**
     * Must be non-null whenever the entity is inserted or updated, since bindValues calls getTime
     * on it.
     */
    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

    /**
     * Primitive int bound into a NOT NULL column; 0 when never set.
     */
    public int getSyncFlag() {
        return syncFlag;
    }

    public void setSyncFlag(int syncFlag) {
        this.syncFlag = syncFlag;
    }
}
