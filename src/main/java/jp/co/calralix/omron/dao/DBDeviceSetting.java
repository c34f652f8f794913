/*
 * Plain mutable holder for one record: an object id, sensor and user references, a name, max and
 * min values for several measures, timestamps, an access-control string, a notification switch, a
 * measurement interval, two image references and paging values. Nothing here validates or
 * converts. Each setter stores what it is given and each getter returns the stored reference.
 */
package jp.co.calralix.omron.dao;

public class DBDeviceSetting {

    /**
     * Set by both constructors that take arguments; the one-argument form fills nothing else.
     */
    private String objectId;
    private String sensorId;
    private String deviceName;
    private String userId;
    /**
     * Values are kept as text, so callers must parse them before comparing; an empty or
     * non-numeric string is stored as is.
     */
    private String temperatureMax;
    private String temperatureMin;
    private String humidityMax;
    private String humidityMin;
    /**
     * illuminance, noise and heatStroke hold one value each and uv only a max, while temperature,
     * humidity, air pressure and temperature-humidity hold a max and a min.
     */
    private String illuminance;
    private String uvMax;
    private String airPressureMax;
    private String airPressureMin;
    private String noise;
    private String temperatureHumidityMax;
    private String temperatureHumidityMin;
    private String heatStroke;
    /**
     * Date is mutable and neither the constructor nor the accessors copy it, so changing a
     * returned Date changes this object.
     */
    private java.util.Date createDate;
    private java.util.Date updateDate;
    private String acl;
    /**
     * Primitive, so it defaults to false and, unlike every other field, can never be null.
     */
    private boolean eventNotification;
    /**
     * Also text, so an interval must be parsed by the caller.
     */
    private String measurementInterval;
    private String normalTimeImage;
    private String warningTimeImage;
    private String parentUser;
    /**
     * Boxed Integer, so null means unset; unboxing a null into an int throws NullPointerException.
     */
    private java.lang.Integer pageNumber;
    private java.lang.Integer pageLine;

    /**
     * Leaves all references null and eventNotification false, for example so that setters can fill
     * the fields afterwards.
     */
    public DBDeviceSetting() {
    }

    /**
     * Gives an instance carrying only its key, with every other field at its default.
     */
    public DBDeviceSetting(String objectId) {
        this.objectId = objectId;
    }

    /**
     * Takes all 26 fields in declaration order; the compiler cannot tell apart arguments of equal
     * type, so swapping two String values compiles and stores them in the wrong fields.
     */
    public DBDeviceSetting(String objectId, String sensorId, String deviceName, String userId, String temperatureMax, String temperatureMin, String humidityMax, String humidityMin, String illuminance, String uvMax, String airPressureMax, String airPressureMin, String noise, String temperatureHumidityMax, String temperatureHumidityMin, String heatStroke, java.util.Date createDate, java.util.Date updateDate, String acl, boolean eventNotification, String measurementInterval, String normalTimeImage, String warningTimeImage, String parentUser, java.lang.Integer pageNumber, java.lang.Integer pageLine) {
        this.objectId = objectId;
        this.sensorId = sensorId;
        this.deviceName = deviceName;
        this.userId = userId;
        this.temperatureMax = temperatureMax;
        this.temperatureMin = temperatureMin;
        this.humidityMax = humidityMax;
        this.humidityMin = humidityMin;
        this.illuminance = illuminance;
        this.uvMax = uvMax;
        this.airPressureMax = airPressureMax;
        this.airPressureMin = airPressureMin;
        this.noise = noise;
        this.temperatureHumidityMax = temperatureHumidityMax;
        this.temperatureHumidityMin = temperatureHumidityMin;
        this.heatStroke = heatStroke;
        this.createDate = createDate;
        this.updateDate = updateDate;
        this.acl = acl;
        this.eventNotification = eventNotification;
        this.measurementInterval = measurementInterval;
        this.normalTimeImage = normalTimeImage;
        this.warningTimeImage = warningTimeImage;
        this.parentUser = parentUser;
        this.pageNumber = pageNumber;
        this.pageLine = pageLine;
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

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTemperatureMax() {
        return temperatureMax;
    }

    /**
     * No check against temperatureMin, so a max below the min is kept as given.
     */
    public void setTemperatureMax(String temperatureMax) {
        this.temperatureMax = temperatureMax;
    }

    public String getTemperatureMin() {
        return temperatureMin;
    }

    public void setTemperatureMin(String temperatureMin) {
        this.temperatureMin = temperatureMin;
    }

    public String getHumidityMax() {
        return humidityMax;
    }

    public void setHumidityMax(String humidityMax) {
        this.humidityMax = humidityMax;
    }

    public String getHumidityMin() {
        return humidityMin;
    }

    public void setHumidityMin(String humidityMin) {
        this.humidityMin = humidityMin;
    }

    public String getIlluminance() {
        return illuminance;
    }

    public void setIlluminance(String illuminance) {
        this.illuminance = illuminance;
    }

    public String getUvMax() {
        return uvMax;
    }

    public void setUvMax(String uvMax) {
        this.uvMax = uvMax;
    }

    public String getAirPressureMax() {
        return airPressureMax;
    }

    public void setAirPressureMax(String airPressureMax) {
        this.airPressureMax = airPressureMax;
    }

    public String getAirPressureMin() {
        return airPressureMin;
    }

    public void setAirPressureMin(String airPressureMin) {
        this.airPressureMin = airPressureMin;
    }

    public String getNoise() {
        return noise;
    }

    public void setNoise(String noise) {
        this.noise = noise;
    }

    public String getTemperatureHumidityMax() {
        return temperatureHumidityMax;
    }

    public void setTemperatureHumidityMax(String temperatureHumidityMax) {
        this.temperatureHumidityMax = temperatureHumidityMax;
    }

    public String getTemperatureHumidityMin() {
        return temperatureHumidityMin;
    }

    public void setTemperatureHumidityMin(String temperatureHumidityMin) {
        this.temperatureHumidityMin = temperatureHumidityMin;
    }

    public String getHeatStroke() {
        return heatStroke;
    }

    public void setHeatStroke(String heatStroke) {
        this.heatStroke = heatStroke;
    }

    public java.util.Date getCreateDate() {
        return createDate;
    }

    /**
     * Stores the reference itself, so later edits to the caller's Date show up here.
     */
    public void setCreateDate(java.util.Date createDate) {
        this.createDate = createDate;
    }

    public java.util.Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(java.util.Date updateDate) {
        this.updateDate = updateDate;
    }

    public String getAcl() {
        return acl;
    }

    public void setAcl(String acl) {
        this.acl = acl;
    }

    /**
     * Boolean read with a get prefix, which JavaBeans introspection also accepts for a primitive
     * boolean.
     */
    public boolean getEventNotification() {
        return eventNotification;
    }

    public void setEventNotification(boolean eventNotification) {
        this.eventNotification = eventNotification;
    }

    public String getMeasurementInterval() {
        return measurementInterval;
    }

    public void setMeasurementInterval(String measurementInterval) {
        this.measurementInterval = measurementInterval;
    }

    public String getNormalTimeImage() {
        return normalTimeImage;
    }

    public void setNormalTimeImage(String normalTimeImage) {
        this.normalTimeImage = normalTimeImage;
    }

    public String getWarningTimeImage() {
        return warningTimeImage;
    }

    public void setWarningTimeImage(String warningTimeImage) {
        this.warningTimeImage = warningTimeImage;
    }

    public String getParentUser() {
        return parentUser;
    }

    public void setParentUser(String parentUser) {
        this.parentUser = parentUser;
    }

    public java.lang.Integer getPageNumber() {
        return pageNumber;
    }

    /**
     * Accepts null, which clears the page number.
     */
    public void setPageNumber(java.lang.Integer pageNumber) {
        this.pageNumber = pageNumber;
    }

    public java.lang.Integer getPageLine() {
        return pageLine;
    }

    /**
     * Accepts null like setPageNumber; no range is checked, so zero or negative values are stored.
     */
    public void setPageLine(java.lang.Integer pageLine) {
        this.pageLine = pageLine;
    }

}
