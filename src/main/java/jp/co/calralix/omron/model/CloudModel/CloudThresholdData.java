/*
 * Holds one fetched ThresholdManagement cloud record. It stores max and min values for
 * temperature, humidity, air pressure and temperature-humidity, and single values for illuminance,
 * noise, UV and heat stroke. It also keeps the label, user id, image values and measurement
 * interval. The constructor reads each column once and turns the text "null" into "" for the
 * threshold, image and interval columns. It derives the page and line position with its own
 * parseInteger. All values stay strings, and nothing here writes back to the cloud.
 */
package jp.co.calralix.omron.model.CloudModel;

import android.text.TextUtils;

import com.nifcloud.mbaas.core.NCMBException;
import com.nifcloud.mbaas.core.NCMBObject;

import java.util.Date;

import jp.co.calralix.omron.manager.NiftyCloudHelper;

public class CloudThresholdData {

    /**
     * mAcl is the string form from NiftyCloudHelper.parseAclToString.
     */
    private String mAcl, mObjectID, mSensorId;
    private String mDeviceName, mUserId;
    private Date mCreateDate, mUpdateDate;
    /**
     * mIlluminace, mNoise and mUVmax each hold a single value rather than a max/min pair.
     */
    private String mTemperatureMax, mTemperatureMin, mHumidityMax, mHumidityMin, mIlluminace;
    private String mNoise, mUVmax, mAirPressMax, mAirPressMin;
    private String mTemperHumidityMax, mTemperHumidityMin, mHeatStroke, mSensorAlert, mSensorNormal, mMeasureInterval;
    /**
     * Set by the constructor's page logic or by the setters.
     */
    private int mPageNumber, mLineNumber;

    /**
     * Column keys of ThresholdManagement; the constructor does not read HUMIDITY, TEMPERATURE,
     * AIR_PRESSURE, UV or SENSOR_VERSION.
     */
    public static final String SENSOR_ID = "sensorId";
    public static final String USER_ID = "userId";
    public static final String SENSOR_NAME = "label";

    public static final String TEMPERATURE_MAX = "temperatureMax";
    public static final String TEMPERATURE_MIN = "temperatureMin";
    public static final String MAX_HUMIDITY = "humidityMax";
    public static final String MIN_HUMIDITY = "humidityMin";
    public static final String ILLUMINACE = "illuminance";
    public static final String NOISE_MAX = "noiseMax";
    public static final String UV_MAX = "uvMax";
    public static final String AIR_PRESSURE_MAX = "airPressureMax";
    public static final String TEMPERATURE_HUMIDITY_MAX = "temperatureHumidityMax";
    public static final String TEMPERATURE_HUMIDITY_MIN = "temperatureHumidityMin";
    /**
     * Key of the heatstrokeLimit column, read into mHeatStroke.
     */
    public static final String HEART_STROKE = "heatstrokeLimit";

    public static final String SENSOR_IMAGE = "sensorImage";
    public static final String ALERT_IMAGE = "alertImage";
    public static final String TABLE_THRESHOLD = "ThresholdManagement";
    public static final String HUMIDITY = "humidity";
    public static final String TEMPERATURE = "temperature";
    public static final String AIR_PRESSURE = "airPressure";
    public static final String AIR_PRESSURE_MIN = "airPressureMin";
    public static final String MEASUREMENT_INTERVAL = "measurementInterval";
    public static final String UV = "uv";

    public static final String PAGE_NUMBER = "pageNumber";
    public static final String LINE_NUMBER = "pageLine";
    public static final String SENSOR_VERSION = "sensorVersion";

    /**
     * If the date getters throw, the exception is printed and the unread dates stay null, while
     * the remaining columns are still read. Label and user id skip getNullVal, so a text "null"
     * stays.
     */
    public CloudThresholdData(NCMBObject sensor) {
        mAcl = NiftyCloudHelper.parseAclToString(sensor.getAcl());
        mObjectID = sensor.getObjectId();
        mSensorId = sensor.getString(SENSOR_ID);
        mDeviceName = sensor.getString(SENSOR_NAME);
        mUserId = sensor.getString(USER_ID);
        try {
            mCreateDate = sensor.getCreateDate();
            mUpdateDate = sensor.getUpdateDate();
        } catch (NCMBException e) {
            e.printStackTrace();
        }
        mTemperatureMax = getNullVal(sensor.getString(TEMPERATURE_MAX));
        mTemperatureMin = getNullVal(sensor.getString(TEMPERATURE_MIN));
        mHumidityMax = getNullVal(sensor.getString(MAX_HUMIDITY));
        mHumidityMin = getNullVal(sensor.getString(MIN_HUMIDITY));
        mIlluminace = getNullVal(sensor.getString(ILLUMINACE));
        mNoise = getNullVal(sensor.getString(NOISE_MAX));
        mUVmax = getNullVal(sensor.getString(UV_MAX));
        mAirPressMax = getNullVal(sensor.getString(AIR_PRESSURE_MAX));
        mAirPressMin = getNullVal(sensor.getString(AIR_PRESSURE_MIN));
        mTemperHumidityMax = getNullVal(sensor.getString(TEMPERATURE_HUMIDITY_MAX));
        mTemperHumidityMin = getNullVal(sensor.getString(TEMPERATURE_HUMIDITY_MIN));
        mHeatStroke = getNullVal(sensor.getString(HEART_STROKE));
        mSensorAlert = getNullVal(sensor.getString(ALERT_IMAGE));
        mSensorNormal = getNullVal(sensor.getString(SENSOR_IMAGE));
        mMeasureInterval = getNullVal(sensor.getString(MEASUREMENT_INTERVAL));

        // No page number stored: start at page 0 with line -1
        mPageNumber = parseInteger(sensor.getString(PAGE_NUMBER), -999);
        if(mPageNumber == -999) {
            mLineNumber = -1;
            mPageNumber = 0;
        }else{
            mLineNumber = parseInteger(sensor.getString(LINE_NUMBER), 0);
        }
    }

    /**
     * Returns defaultVal for null or empty text and Integer.parseInt's value otherwise. For
     * example, "-7" gives -7, while " 12" and "3.5" give defaultVal because parseInt rejects them.
     */
    public static int parseInteger(String str, int defaultVal){

        int output;
        if(TextUtils.isEmpty(str)){

            output = defaultVal;

        }else{
            try {
                output =  Integer.parseInt(str);
            }catch (Exception e){
                output = defaultVal;
            }
        }

        return output;
    }

    /**
     * Only the exact text "null" becomes "", and a Java null is returned as null.
     */
    public String getNullVal(String str) {
        if (TextUtils.equals("null", str))
            return "";

        return str;
    }

    public String getAcl() {
        return mAcl;
    }

    public void setAcl(String mAcl) {
        this.mAcl = mAcl;
    }

    public String getObjectID() {
        return mObjectID;
    }

    public void setObjectID(String mObjectID) {
        this.mObjectID = mObjectID;
    }

    public String getSensorId() {
        return mSensorId;
    }

    public void setSensorId(String mSensorId) {
        this.mSensorId = mSensorId;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public void setDeviceName(String mDeviceName) {
        this.mDeviceName = mDeviceName;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public Date getCreateDate() {
        return mCreateDate;
    }

    public void setCreateDate(Date mCreateDate) {
        this.mCreateDate = mCreateDate;
    }

    public Date getUpdateDate() {
        return mUpdateDate;
    }

    public void setUpdateDate(Date mUpdateDate) {
        this.mUpdateDate = mUpdateDate;
    }

    public String getTemperatureMax() {
        return mTemperatureMax;
    }

    public void setTemperatureMax(String mTemperatureMax) {
        this.mTemperatureMax = mTemperatureMax;
    }


    public String getTemperatureMin() {
        return mTemperatureMin;
    }

    public void setTemperatureMin(String mTemperatureMin) {
        this.mTemperatureMin = mTemperatureMin;
    }


    public String getHumidityMax() {
        return mHumidityMax;
    }

    public void setHumidityMax(String mHumidityMax) {
        this.mHumidityMax = mHumidityMax;
    }



    public String getHumidityMin() {
        return mHumidityMin;
    }

    public void setHumidityMin(String mHumidityMin) {
        this.mHumidityMin = mHumidityMin;
    }

    public String getIlluminace() {
        return mIlluminace;
    }

    public void setIlluminace(String mIlluminace) {
        this.mIlluminace = mIlluminace;
    }


    public String getNoise() {
        return mNoise;
    }

    public void setmNoise(String mNoise) {
        this.mNoise = mNoise;
    }


    public String getUVmax() {
        return mUVmax;
    }

    public void setUVmax(String mUVmax) {
        this.mUVmax = mUVmax;
    }


    public String getAirPressMax() {
        return mAirPressMax;
    }

    public void setAirPressMax(String mAirPressMax) {
        this.mAirPressMax = mAirPressMax;
    }


    public String getAirPressMin() {
        return mAirPressMin;
    }

    public void setAirPressMin(String mAirPressMin) {
        this.mAirPressMin = mAirPressMin;
    }


    public String getTemperHumidityMax() {
        return mTemperHumidityMax;
    }

    public void setTemperHumidityMax(String mTemperHumidityMax) {
        this.mTemperHumidityMax = mTemperHumidityMax;
    }


    public String getHeatStroke() {
        return mHeatStroke;
    }

    public void setHeatStroke(String mHeatStroke) {
        this.mHeatStroke = mHeatStroke;
    }


    /**
     * The normal image value, read from the sensorImage column.
     */
    public String getSensorImageNormal() {
        return mSensorNormal;
    }

    public void setSensorImageNormal(String mSenNormal) {
        this.mSensorNormal = mSenNormal;
    }


    public String getSensorImageAlert() {
        return mSensorAlert;
    }

    public void setSensorImageAlert(String mSenAlert) {
        this.mSensorAlert = mSenAlert;
    }


    /**
     * Kept as text from measurementInterval; nothing here parses it to a number.
     */
    public String getMeasureInterval() {
        return mMeasureInterval;
    }

    public void setMesureInterval(String mMesureInterval) {
        this.mMeasureInterval = mMesureInterval;
    }


    public String getTemperHumidityMin() {
        return mTemperHumidityMin;
    }

    public void setTemperHumidityMin(String mTemperHumidityMax) {
        this.mTemperHumidityMin = mTemperHumidityMax;
    }


    /**
     * -1 when the record had no usable page number, otherwise the parsed pageLine or 0.
     */
    public int getLineNumber() {
        return mLineNumber;
    }

    public void setLineNumber(int lineNumberMax) {
        this.mLineNumber = lineNumberMax;
    }


    public int getPageNumber() {
        return mPageNumber;
    }

    public void setPageNumber(int pageNumberMax) {
        this.mPageNumber = pageNumberMax;
    }
}
