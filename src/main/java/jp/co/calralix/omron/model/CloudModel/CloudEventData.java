package jp.co.calralix.omron.model.CloudModel;

import android.text.TextUtils;

import com.nifcloud.mbaas.core.NCMBAcl;
import com.nifcloud.mbaas.core.NCMBException;
import com.nifcloud.mbaas.core.NCMBObject;

import java.util.Date;

import jp.co.calralix.omron.dao.DBEventManagement;
import jp.co.calralix.omron.manager.NiftyCloudHelper;
import jp.co.calralix.omron.utils.Utility;

/**
 * CloudEventData class which map with cloud event management table.
 */
public class CloudEventData {
    /**
     * These strings are the cloud table and field keys used for both reading and writing. They
     * must match the cloud schema exactly.
     */
    public static final String TABLE_EVENT = "event_management";
    public static final String TEMPERATURE = "temperature";
    public static final String TEMPERATURE_HUMIDITY = "temperatureHumidity";
    public static final String HUMIDITY = "humidity";
    public static final String AIR_PRESSURE = "airPressure";
    public static final String UV = "uv";
    public static final String NOISE = "noise";
    public static final String HEAT_STROKE = "heatStroke";
    public static final String ILLUMINACE = "illuminance";
    public static final String SENSOR_ID = "sensorId";
    public static final String CREATE_DATE = "createDate";
    public static final String UPDATE_DATE = "updateDate";
    public static final String BATTERY_VOLTAGE = "batteryVoltage";
    public static final String PUSH_FLAG = "pushFlg";
    public static final String MEASURE_DATE = "measureDate";    
    private String mObjectID;
    private String mAcl;
    private Date mCreateDate;
    private Date mUpdateDate;
    private String mSensorId;    
    private String mIlluminace;
    private String mTemperature;
    private String mHumidity;
    private String mNoise;
    private String mTemperHumidity;
    private String mAirPress;
    private String mUV;
    private String mHeatStroke;
    private String mBattery;
    private String mMeasureDate;
    private String mPushFlag;

    /**
     * @param nfObj Nifty cloud eventManagement item
     */
    public CloudEventData(NCMBObject nfObj) {
        // The sensor id is stored exactly as read, without the "null" to "" mapping that the
        // measurement fields get below.
        mAcl = NiftyCloudHelper.parseAclToString(nfObj.getAcl());
        mObjectID = nfObj.getObjectId();
        mSensorId = nfObj.getString(SENSOR_ID);
        // A failure here leaves the create and/or update date null. Construction still continues
        // and reads the rest of the fields.
        try {
            mCreateDate = nfObj.getCreateDate();
            mUpdateDate = nfObj.getUpdateDate();            
        } catch (NCMBException e) {
            e.printStackTrace();
        }
        mTemperature = getNullVal(nfObj.getString(TEMPERATURE));
        mHumidity = getNullVal(nfObj.getString(HUMIDITY));
        mIlluminace = getNullVal(nfObj.getString(ILLUMINACE));
        mNoise = getNullVal(nfObj.getString(NOISE));
        mUV = getNullVal(nfObj.getString(UV));
        mHeatStroke = getNullVal(nfObj.getString(HEAT_STROKE));
        mAirPress = getNullVal(nfObj.getString(AIR_PRESSURE));
        mTemperHumidity = getNullVal(nfObj.getString(TEMPERATURE_HUMIDITY));
        mBattery = getNullVal(nfObj.getString(BATTERY_VOLTAGE));        
        mPushFlag = getNullVal(nfObj.getString(PUSH_FLAG));
        mMeasureDate = getNullVal(nfObj.getString(MEASURE_DATE));
    }

    /**
     * create cloud nifty event object.
     * @param sensorEvent DBEventManagement object
     * @param isCreateNew true, if create new object for insert.
     * @return cloud nifty event object
     */
    public static NCMBObject createSensorEventData(DBEventManagement sensorEvent, boolean isCreateNew) {
        // The result is always a new object with the ACL from makeAclPublic, whatever ACL the
        // local record holds.
        NCMBAcl acl = NiftyCloudHelper.makeAclPublic();
        NCMBObject nfObj = new NCMBObject(CloudEventData.TABLE_EVENT);
        // Every field is written as a key on the new object, using the same keys that the
        // constructor reads back.
        try {
            nfObj.put(TEMPERATURE, sensorEvent.getTemperature());
            nfObj.put(HUMIDITY, sensorEvent.getHumidity());
            nfObj.put(ILLUMINACE, sensorEvent.getIlluminance());
            nfObj.put(UV, sensorEvent.getUv());
            nfObj.put(AIR_PRESSURE, sensorEvent.getAirPressure());
            nfObj.put(NOISE, sensorEvent.getNoise());
            nfObj.put(TEMPERATURE_HUMIDITY, sensorEvent.getTemperatureHumidity());
            nfObj.put(HEAT_STROKE, sensorEvent.getHeatStroke());
            nfObj.put(BATTERY_VOLTAGE, sensorEvent.getBatteryVoltage());
            nfObj.put(MEASURE_DATE, sensorEvent.getMesureDate());
            nfObj.put(SENSOR_ID, sensorEvent.getSensorId());
            nfObj.put(PUSH_FLAG, sensorEvent.getPushFlg());
            nfObj.setAcl(acl);
            // When isCreateNew is false, the local object id is copied so the object points at the
            // existing cloud record. When it is true, the id is left unset.
            if (!isCreateNew) {
                nfObj.setObjectId(sensorEvent.getObjectId());
            }
        } catch (NCMBException e) {            
            e.printStackTrace();
        }
        return nfObj;
    }

    /**
     * get db object from cloud event management
     * @return db object
     */
    public DBEventManagement convertToDBEventManagement() {
        // Only the first element of the split measure date feeds the date key. The split list must
        // therefore have at least one element, or get(0) throws.
        DBEventManagement dbObj = new DBEventManagement();
        dbObj.setObjectId(mObjectID);
        dbObj.setTemperature(mTemperature);
        dbObj.setSensorId(mSensorId);
        dbObj.setHumidity(mHumidity);
        dbObj.setIlluminance(mIlluminace);
        dbObj.setUv(mUV);
        dbObj.setAirPressure(mAirPress);
        dbObj.setNoise(mNoise);
        dbObj.setTemperatureHumidity(mTemperHumidity);
        dbObj.setHeatStroke(mHeatStroke);
        dbObj.setBatteryVoltage(mBattery);
        dbObj.setMesureDate(mMeasureDate);
        dbObj.setPushFlg(mPushFlag);
        // The date is read back from dbObj rather than the field, so this line must stay after
        // setMesureDate.
        final String newMeasureDate = Utility.convertStringToArray(dbObj.getMesureDate()).get(0);         
        dbObj.setMeasureDateKey(Utility.createDateMesureTimeQuery(newMeasureDate));        
        dbObj.setCreateDate(mCreateDate);
        dbObj.setUpdateDate(mUpdateDate);
        // Every record built from cloud data carries sync flag 1.
        dbObj.setSyncFlag(1);
        return dbObj;
    } 
    
    /**
     * get null value
     * @param src string source
     * @return if string is "null", return "", ELSE return source string.
     */
    public String getNullVal(String src) {
        // Null input is returned unchanged. Only the literal "null" becomes "", for example "null"
        // gives "" and "25.1" gives "25.1".
        return TextUtils.equals("null", src) ? "" : src;
    }

    /**
     * get Nifty Acl string
     * @return Nifty acl string
     */
    public String getAcl() {
        return mAcl;
    }

    /**
     * set Nifty acl string object
     * @param mAcl acl string
     */
    public void setAcl(final String mAcl) {
        this.mAcl = mAcl;
    }
    /**
     * get Nifty object id
     * @return Nifty object id
     */
    public String getObjectID() {
        return mObjectID;
    }

    /**
     * set Nifty object id
     * @param mObjectID object id
     */
    public void setObjectID(final String mObjectID) {
        this.mObjectID = mObjectID;
    }
    /**
     * get Nifty sensor id
     * @return sensor id
     */
    public String getSensorId() {
        return mSensorId;
    }

    /**
     * set Nifty sensor id
     * @param mSensorId sensor id
     */
    public void setSensorId(final String mSensorId) {
        this.mSensorId = mSensorId;
    }
    /**
     * get Nifty create date
     * @return create date value
     */
    public Date getCreateDate() {
        return mCreateDate;
    }

    /**
     * set Nifty create date
     * @param mCreateDate create date
     */
    public void setCreateDate(final Date mCreateDate) {
        this.mCreateDate = mCreateDate;
    }

    /**
     * get Nifty update date
     * @return update date value
     */
    public Date getUpdateDate() {
        return mUpdateDate;
    }

    /**
     * set Nifty update date
     * @param mUpdateDate update date
     */
    public void setUpdateDate(final Date mUpdateDate) {
        this.mUpdateDate = mUpdateDate;
    }

    /**
     * get Nifty illumination
     * @return illumination value
     */
    public String getIlluminace() {
        return mIlluminace;
    }

    /**
     * set Nifty illumination value
     * @param mIlluminace illuminance
     */
    public void setIlluminace(final String mIlluminace) {
        this.mIlluminace = mIlluminace;
    }

    /**
     * get Nifty noise value
     * @return noise value
     */
    public String getNoise() {
        return mNoise;
    }

    /**
     * set Nifty noise value
     * @param mNoise noise value
     */
    public void setmNoise(final String mNoise) {
        this.mNoise = mNoise;
    }

    /**
     * get Nifty temperature humidity value
     * @return temperature humidity value
     */
    public String getTemperHumidity() {
        return mTemperHumidity;
    }

    /**
     * set Nifty temperature humidity value
     * @param mTemperHumidity temperature humidity
     */
    public void setTemperHumidity(final String mTemperHumidity) {
        this.mTemperHumidity = mTemperHumidity;
    }

    /**
     * get Nifty heat stoke value
     * @return heat stoke value
     */
    public String getHeatStroke() {
        return mHeatStroke;
    }

    /**
     * set Nifty heat stoke value
     * @param mHeatStroke heat stoke 
     */
    public void setHeatStroke(final String mHeatStroke) {
        this.mHeatStroke = mHeatStroke;
    }

    /**
     * get Nifty measure day
     * @return measure day
     */
    public String getMeasureDate() {
        return mMeasureDate;
    }

    /**
     * set Nifty measure day
     * @param mMeasureDate measure day
     */
    public void setMeasureDate(final String mMeasureDate) {
        this.mMeasureDate = mMeasureDate;
    }

    /**
     * get Nifty temperature value
     * @return temperature value
     */
    public String getTemperature() {
        return mTemperature;
    }

    /**
     * set Nifty temperature value
     * @param mTemperature temperature value
     */
    public void setTemperature(final String mTemperature) {
        this.mTemperature = mTemperature;
    }
    /**
     * get Nifty humidity value
     * @return humidity value
     */
    public String getHumidity() {
        return mHumidity;
    }

    /**
     * set Nifty humidity value
     * @param mHumidity humidity value
     */
    public void setHumidity(final String mHumidity) {
        this.mHumidity = mHumidity;
    }
    /**
     * get Nifty UV value
     * @return UV value
     */
    public String getUV() {
        return mUV;
    }

    /**
     * set Nifty UV value
     * @param mUV UV value
     */
    public void setUV(final String mUV) {
        this.mUV = mUV;
    }
    /**
     * get Nifty air pressure value
     * @return air pressure value
     */
    public String getAirPress() {
        return mAirPress;
    }

    /**
     * set Nifty air pressure value
     * @param mAirPress air pressure
     */
    public void setAirPress(final String mAirPress) {
        this.mAirPress = mAirPress;
    }
    /**
     * get Nifty battery value
     * @return battery value
     */
    public String getBattery() {
        return mBattery;
    }

    /**
     * set Nifty battery value
     * @param mBattery battery
     */
    public void setBattery(final String mBattery) {
        this.mBattery = mBattery;
    }
    /**
     * get Nifty push flag value
     * @return push flag value
     */
    public String getPushFlag() {
        return mPushFlag;
    }

    /**
     * set Nifty push flag value
     * @param mPushFlag push flag
     */
    public void setPushFlag(final String mPushFlag) {
        this.mPushFlag = mPushFlag;
    }
}
