/*
 * Holds one row of the DBGRAPH table as a mutable object with a getter and setter per column,
 * which DBGraphDao fills and reads. Its fields mirror the event table's sensor readings, but
 * battery voltage is an int here and there is an extra period field for the graph display type.
 */
package jp.co.calralix.omron.dao;

import java.util.Date;

/**
 * @file       DBGraph.java
 * @brief      グラフデータ管理テーブル定義
 */

public class DBGraph {

    /**
     * A null id leaves the key to SQLite on insert; DBGraphDao then writes the generated _id back
     * here.
     */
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
    /** グラフ表示タイプ */
    private int period;

    /**
     * Leaves every field at its default: null for references and 0 for batteryVoltage, syncFlag
     * and period.
     */
    public DBGraph() {
    }

    /**
     * Sets only the key; the NOT NULL text fields and both dates must still be set before
     * DBGraphDao.bindValues, which binds them without null checks.
     */
    public DBGraph(Long id) {
        this.id = id;
    }

    /**
     * Parameter order follows the DBGRAPH column order, with measureDateKey after createDate and
     * updateDate rather than after mesureDate; DBGraphDao.readEntity passes cursor values in
     * exactly this order, so the two must change together.
     */
    public DBGraph(Long id, String objectId, String sensorId, String temperature, String humidity, String illuminance, String uv, String airPressure, String noise, String temperatureHumidity, String heatStroke, int batteryVoltage, String mesureDate, Date createDate, Date updateDate, String measureDateKey, int syncFlag, int period) {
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
        // Battery voltage is an int stored in an INTEGER column here, whereas the event table
        // keeps it as text.
        this.batteryVoltage = batteryVoltage;
        this.mesureDate = mesureDate;
        this.createDate = createDate;
        this.updateDate = updateDate;
        this.measureDateKey = measureDateKey;
        this.syncFlag = syncFlag;
        // period is the graph display type, stored in the NOT NULL PERIOD column.
        this.period = period;
    }

    public Long getId() {
        return id;
    }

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
     * Returns 0 when never set, and that 0 is what gets stored, because an int cannot be null.
     */
    public int getBatteryVoltage() {
        return batteryVoltage;
    }

    public void setBatteryVoltage(int batteryVoltage) {
        this.batteryVoltage = batteryVoltage;
    }

    public String getMesureDate() {
        return mesureDate;
    }

    public void setMesureDate(String mesureDate) {
        this.mesureDate = mesureDate;
    }

    /**
     * Can return null on an object built by the no-arg or id-only constructor, and
     * DBGraphDao.bindValues calls getTime() on it without a check.
     */
    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

    public String getMeasureDateKey() {
        return measureDateKey;
    }

    public void setMeasureDateKey(String measureDateKey) {
        this.measureDateKey = measureDateKey;
    }

    public int getSyncFlag() {
        return syncFlag;
    }

    public void setSyncFlag(int syncFlag) {
        this.syncFlag = syncFlag;
    }

    /**
     * Returns 0 when never set, and bindValues stores that 0 in PERIOD.
     */
    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }
}
