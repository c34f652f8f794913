/*
 * Converts sensor measurement records in both directions between the cloud sensor_data table and
 * the local DBMeasureData row. The constructor copies a fetched NCMBObject into fields. For the
 * reading columns it turns the text "null" into an empty string, and it parses battery, page and
 * line to ints. convertToDBMeasure then copies those fields into a new DBMeasureData and derives
 * its measure-date key. The static createSensorMeasureData goes the other way and fills an unsaved
 * NCMBObject from a local row. Both directions use the same column-name constants.
 */
package jp.co.calralix.omron.model.CloudModel;

import android.text.TextUtils;

import com.nifcloud.mbaas.core.NCMBAcl;
import com.nifcloud.mbaas.core.NCMBException;
import com.nifcloud.mbaas.core.NCMBObject;

import java.util.Date;

import jp.co.calralix.omron.dao.DBMeasureData;
import jp.co.calralix.omron.manager.NiftyCloudHelper;
import jp.co.calralix.omron.manager.SensorHelper;
import jp.co.calralix.omron.utils.Utility;

public class CloudMeasureManagement {

    /**
     * mAcl holds the ACL as the string NiftyCloudHelper.parseAclToString gives. mAclObject is
     * separate: the constructor leaves it null and only setAclObject fills it.
     */
    private String mAcl, mObjectID, mSensorId;
    private Date mCreateDate, mUpdateDate;
    /**
     * Readings stay as the strings the cloud object returns, except that the text "null" becomes
     * "".
     */
    private String mTemperature, mHumidity, mIlluminance;
    private String mNoise, mUV, mAirPress;
    private String mTemperHumidity, mHeatStroke, mMeasureDate;
    private NCMBAcl mAclObject;
    /**
     * These are parsed by SensorHelper.parseInteger, so their value for missing or bad text
     * depends on that helper.
     */
    private int mBattery, mPageNumber, mLineNumber;

    /**
     * Column keys of sensor_data, used both for reading in the constructor and for writing in
     * createSensorMeasureData.
     */
    public static final String UPDATE_DATE = "updateDate";
    public static final String CREATE_DATE = "createDate";
    public static final String MEASURE_DATE = "measureDate";
    public static final String BATTERY_VOLTAGE = "batteryVoltage";

    public static final String TABLE_SENSOR_DATA = "sensor_data";

    public static final String SENSOR_ID = "sensorId";
    public static final String TEMPERATURE = "temperature";
    public static final String HUMIDITY = "humidity";
    public static final String ILLUMINACE = "illuminance";
    public static final String UV = "uv";
    public static final String AIR_PRESSURE = "airPressure";
    public static final String TEMPERATURE_HUMIDITY = "temperatureHumidity";
    public static final String HEAT_STROKE = "heatStroke";
    public static final String NOISE = "noise";
    public static final String PAGE_NUMBER = "pageNumber";
    public static final String PAGE_LINE = "pageLine";

    /**
     * Sensor id skips getNullVal, so a stored text "null" stays as is. If getCreateDate throws,
     * neither date is set; if only getUpdateDate throws, the create date is kept. In both cases
     * the exception is only printed and the later columns are still read.
     */
    public CloudMeasureManagement(NCMBObject sensor) {

        mAcl = NiftyCloudHelper.parseAclToString(sensor.getAcl());
        mObjectID = sensor.getObjectId();
        mSensorId = sensor.getString(SENSOR_ID);
        try {
            mCreateDate = sensor.getCreateDate();
            mUpdateDate = sensor.getUpdateDate();
        } catch (NCMBException e) {
            e.printStackTrace();
        }
        // getNullVal maps only the text "null" to "", and a Java null passes through unchanged. A
        // missing reading can therefore arrive as either "" or null.
        mTemperature = getNullVal(sensor.getString(TEMPERATURE));
        mHumidity = getNullVal(sensor.getString(HUMIDITY));
        mIlluminance = getNullVal(sensor.getString(ILLUMINACE));
        mNoise = getNullVal(sensor.getString(NOISE));
        mUV = getNullVal(sensor.getString(UV));
        mAirPress = getNullVal(sensor.getString(AIR_PRESSURE));
        mTemperHumidity = getNullVal(sensor.getString(TEMPERATURE_HUMIDITY));
        mHeatStroke = getNullVal(sensor.getString(HEAT_STROKE));
        mMeasureDate = getNullVal(sensor.getString(MEASURE_DATE));
        mBattery = SensorHelper.parseInteger(sensor.getString(BATTERY_VOLTAGE));
        mPageNumber = SensorHelper.parseInteger(sensor.getString(PAGE_NUMBER));
        mLineNumber = SensorHelper.parseInteger(sensor.getString(PAGE_LINE));
    }

    /**
     * Builds but does not save an object for sensor_data; the caller must save it. When createNew
     * is false, the local object id is copied in so the object refers to the existing cloud
     * record. If any put throws, the exception is printed and the later puts, the ACL and the id
     * step are skipped. The partly filled object is still returned.
     */
    public static NCMBObject createSensorMeasureData(DBMeasureData dbData, boolean createNew){

        NCMBAcl acl = NiftyCloudHelper.makeAclPublic();

        NCMBObject sensor=  new NCMBObject(TABLE_SENSOR_DATA);

        try {
            sensor.put(TEMPERATURE, dbData.getTemperature());
            sensor.put(HUMIDITY, dbData.getHumidity());
            sensor.put(ILLUMINACE, dbData.getIlluminance());
            sensor.put(UV, dbData.getUv());
            sensor.put(AIR_PRESSURE, dbData.getAirPressure());
            sensor.put(NOISE, dbData.getNoise());
            sensor.put(TEMPERATURE_HUMIDITY, dbData.getTemperatureHumidity());
            sensor.put(HEAT_STROKE, dbData.getHeatStroke());
            sensor.put(BATTERY_VOLTAGE, dbData.getBatteryVoltage());
            sensor.put(PAGE_NUMBER, dbData.getPageNumber());
            sensor.put(PAGE_LINE, dbData.getPageLine());
            sensor.put(MEASURE_DATE, dbData.getMesureDate());
            sensor.put(SENSOR_ID, dbData.getSensorId());
            sensor.setAcl(acl);
            if(!createNew)
                sensor.setObjectId(dbData.getObjectId());

        } catch (NCMBException e) {
            e.printStackTrace();
        }

        return sensor;
    }


    /**
     * Copies the field values into a fresh DBMeasureData; neither ACL field is carried over.
     */
    public DBMeasureData convertToDBMeasure() {
        DBMeasureData dbData = new DBMeasureData();
        dbData.setObjectId(mObjectID);
        dbData.setTemperature(mTemperature);
        dbData.setSensorId(mSensorId);
        dbData.setHumidity(mHumidity);
        dbData.setIlluminance(mIlluminance);
        dbData.setUv(mUV);
        dbData.setAirPressure(mAirPress);
        dbData.setNoise(mNoise);
        dbData.setTemperatureHumidity(mTemperHumidity);
        dbData.setHeatStroke(mHeatStroke);
        dbData.setBatteryVoltage(mBattery);
        dbData.setPageNumber(mPageNumber);
        dbData.setPageLine(mLineNumber);
        dbData.setMesureDate(mMeasureDate);

        // This must run after setMesureDate because it reads the date back from dbData. The first
        // element of Utility.convertStringToArray's list goes through
        // Utility.createDateMesureTimeQuery, and the result becomes the local measure-date key. If
        // that list is empty, get(0) throws.
        String cloudTime = Utility.convertStringToArray(dbData.getMesureDate()).get(0);
        String localKeyTime = Utility.createDateMesureTimeQuery(cloudTime);
        dbData.setMeasureDateKey(localKeyTime);

        dbData.setCreateDate(mCreateDate);
        dbData.setUpdateDate(mUpdateDate);
        // Rows built from a cloud object are stored with sync flag 1.
        dbData.setSyncFlag(1);
        return dbData;
    }

    /**
     * TextUtils.equals is null-safe, so null returns null, and "NULL" or " null" come back
     * unchanged.
     */
    public String getNullVal(String str) {
        if(TextUtils.equals("null", str))
            return "";

        return str;
    }

    public String getAcl() {
        return mAcl;
    }

    public void setAcl(String acl) {
        this.mAcl = acl;
    }

    public String getObjectID() {
        return mObjectID;
    }

    public void setObjectID(String objectID) {
        this.mObjectID = objectID;
    }

    public String getSensorId() {
        return mSensorId;
    }

    public void setSensorId(String sensorId) {
        this.mSensorId = sensorId;
    }

    public Date getCreateDate() {
        return mCreateDate;
    }

    public void setCreateDate(Date createDate) {
        this.mCreateDate = createDate;
    }

    public Date getUpdateDate() {
        return mUpdateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.mUpdateDate = updateDate;
    }

    public String getTemperature() {
        return mTemperature;
    }

    public void setTemperature(String temperature) {
        this.mTemperature = temperature;
    }

    public String getHumidity() {
        return mHumidity;
    }

    /**
     * Writes mHumidity, the value getHumidity returns.
     */
    public void setHumidityMax(String humidity) {
        this.mHumidity = humidity;
    }

    public String getIlluminace() {
        return mIlluminance;
    }

    public void setIlluminace(String illuminance) {
        this.mIlluminance = illuminance;
    }

    public String getNoise() {
        return mNoise;
    }

    public void setmNoise(String noise) {
        this.mNoise = noise;
    }

    public String getUV() {
        return mUV;
    }

    public void setUVmax(String UVmax) {
        this.mUV = UVmax;
    }

    public String getAirPress() {
        return mAirPress;
    }

    public void setAirPressMax(String airPressMax) {
        this.mAirPress = airPressMax;
    }


    public String getTemperHumidity() {
        return mTemperHumidity;
    }

    public void setTemperHumidity(String temperHumidityMax) {
        this.mTemperHumidity = temperHumidityMax;
    }

    public String getHeatStroke() {
        return mHeatStroke;
    }

    public void setHeatStroke(String heatStroke) {
        this.mHeatStroke = heatStroke;
    }

    public NCMBAcl getAclObject() {
        return mAclObject;
    }

    public void setAclObject(NCMBAcl aclObject) {
        this.mAclObject = aclObject;
    }

    public String getMeasureDate() {
        return mMeasureDate;
    }

    public void setMeasureDate(String mMeasureDate) {
        this.mMeasureDate = mMeasureDate;
    }

    public int getBattery() {
        return mBattery;
    }

    public void setBattery(int battery) {
        this.mBattery = battery;
    }

    /**
     * Page line and page number as parsed from pageLine and pageNumber.
     */
    public int getLineNumber() {
        return mLineNumber;
    }

    public void setLineNumber(int lineNumber) {
        this.mLineNumber = lineNumber;
    }

    public int getPageNumber() {
        return mPageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.mPageNumber = pageNumber;
    }

}
