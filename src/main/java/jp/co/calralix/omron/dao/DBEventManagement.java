/*
 * Holds one event record as plain mutable fields: a nullable Long id, string object and sensor
 * ids, sensor readings kept as strings, a measurement date and its key, create and update dates,
 * an int sync flag and a string push flag. There is no validation, parsing or derived state.
 * Values pass through the constructors and setters unchanged.
 */
package jp.co.calralix.omron.dao;

import java.util.Date;

public class DBEventManagement {

    /**
     * A Long rather than a long, so a record can exist with no id (null) until one is set.
     */
    private Long id;
    private String objectId;
    private String sensorId;
    /**
     * Readings are kept as strings, and this class never converts or checks them. Callers decide
     * the format.
     */
    private String temperature;
    private String humidity;
    private String illuminance;
    private String uv;
    private String airPressure;
    private String noise;
    private String temperatureHumidity;
    private String heatStroke;
    private String batteryVoltage;
    private String mesureDate;
    private String measureDateKey;
    private Date createDate;
    private Date updateDate;
    /**
     * As a primitive, syncFlag is 0 when not set, whereas every other field defaults to null.
     */
    private int syncFlag;
    private String pushFlg;


    /**
     * Leaves every field null except syncFlag, which is 0.
     */
    public DBEventManagement() {
    }

    /**
     * Sets only the id. All other fields stay at their defaults.
     */
    public DBEventManagement(Long id) {
        this.id = id;
    }

    /**
     * The parameters follow the field declaration order. Any code that calls this constructor
     * positionally breaks if that order changes.
     */
    public DBEventManagement(Long id, String objectId, String sensorId, String temperature, String humidity, String illuminance, String uv, String airPressure, String noise, String temperatureHumidity, String heatStroke, String batteryVoltage, String mesureDate, String measureDateKey, Date createDate, Date updateDate, int syncFlag, String pushFlg) {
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
        this.mesureDate = mesureDate;
        this.measureDateKey = measureDateKey;
        this.createDate = createDate;
        this.updateDate = updateDate;
        this.syncFlag = syncFlag;
        this.pushFlg = pushFlg;
    }

    public Long getId() {
        return id;
    }

    /**
     * No check is made here, so passing null clears the id.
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

    public String getBatteryVoltage() {
        return batteryVoltage;
    }

    public void setBatteryVoltage(String batteryVoltage) {
        this.batteryVoltage = batteryVoltage;
    }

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

    public int getSyncFlag() {
        return syncFlag;
    }

    public void setSyncFlag(int syncFlag) {
        this.syncFlag = syncFlag;
    }

    public String getPushFlg() {
        return pushFlg;
    }

    public void setPushFlg(String pushFlg) {
        this.pushFlg = pushFlg;
    }

}
