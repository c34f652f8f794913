package jp.co.calralix.omron.model.CloudModel;

import android.text.TextUtils;

import com.nifcloud.mbaas.core.NCMBAcl;
import com.nifcloud.mbaas.core.NCMBException;
import com.nifcloud.mbaas.core.NCMBObject;

import java.util.Date;

import jp.co.calralix.omron.dao.DBGraph;
import jp.co.calralix.omron.manager.NiftyCloudHelper;
import jp.co.calralix.omron.manager.SensorHelper;
import jp.co.calralix.omron.utils.Utility;

/**
 * CloudGraphManagement class which map with cloud graphManagement.
 */
public class CloudGraphManagement {
    private String mObjectID;
    private String mAcl;
    private String mSensorId;
    private String mMeasureDate;
    private String mTemperature;
    private String mHumidity;
    private String mAirPress;
    private String mIlluminance;
    private String mNoise;
    private String mUV;
    private String mTemperHumidity;
    private String mHeatStroke;
    private int mBattery;
    private int mPeriod;
    private NCMBAcl mAclObject;
    private Date mCreateDate;
    private Date mUpdateDate;
    /**
     * Cloud table and field keys, used both when reading in the constructor and when writing in
     * createGraphData.
     */
    public static final String TABLE_GRAPH = "graph_data";
    public static final String TEMPERATURE = "temperature";
    public static final String TEMPERATURE_HUMIDITY = "temperatureHumidity";
    public static final String HUMIDITY = "humidity";
    public static final String AIR_PRESSURE = "airPressure";
    public static final String UV = "uv";
    public static final String NOISE = "noise";
    public static final String HEAT_STROKE = "heatStroke";
    public static final String ILLUMINACE = "illuminance";
    public static final String BATTERY_VOLTAGE = "batteryVoltage";
    public static final String MEASURE_DATE = "measureDate";
    public static final String SENSOR_ID = "sensorId";
    public static final String PERIOD = "period";  
    private int mSyncFlag;

    /**
     * @param nfObj * Nifty cloud Graph item
     */    public CloudGraphManagement(NCMBObject nfObj) {
        // The sensor id is kept exactly as read. Period and battery are parsed to int by
        // SensorHelper.parseInteger, and the other measurements map "null" to "".
        mAcl = NiftyCloudHelper.parseAclToString(nfObj.getAcl());
        mObjectID = nfObj.getObjectId();
        mSensorId = nfObj.getString(SENSOR_ID);
        // If reading a date throws, the trace is printed and that date stays null. The rest of the
        // fields are still read.
        try {
            mCreateDate = nfObj.getCreateDate();
            mUpdateDate = nfObj.getUpdateDate();            
        } catch (NCMBException e) {
            e.printStackTrace();
        }
        mTemperature = getNullVal(nfObj.getString(TEMPERATURE));
        mHumidity = getNullVal(nfObj.getString(HUMIDITY));
        mIlluminance = getNullVal(nfObj.getString(ILLUMINACE));
        mNoise = getNullVal(nfObj.getString(NOISE));
        mUV = getNullVal(nfObj.getString(UV));        
        mAirPress = getNullVal(nfObj.getString(AIR_PRESSURE));
        mTemperHumidity = getNullVal(nfObj.getString(TEMPERATURE_HUMIDITY));
        mHeatStroke = getNullVal(nfObj.getString(HEAT_STROKE));
        mMeasureDate = getNullVal(nfObj.getString(MEASURE_DATE));    
        // Unlike the string fields, period and battery become ints here, so createGraphData writes
        // them back as numbers.
        mPeriod = SensorHelper.parseInteger(nfObj.getString(PERIOD));
        mBattery = SensorHelper.parseInteger(nfObj.getString(BATTERY_VOLTAGE));
    }

    /**
     * create db graph from cloud graph
     * @return real db graph 
     */
    public DBGraph convertToDBGraph() {
        // Period is copied into the DB object here. The sync flag is always 1 for data that
        // came from the cloud.
        DBGraph dbObj = new DBGraph();
        dbObj.setObjectId(mObjectID);
        dbObj.setTemperature(mTemperature);
        dbObj.setSensorId(mSensorId);
        dbObj.setHumidity(mHumidity);
        dbObj.setIlluminance(mIlluminance);
        dbObj.setUv(mUV);
        dbObj.setAirPressure(mAirPress);    
        dbObj.setNoise(mNoise);
        dbObj.setTemperatureHumidity(mTemperHumidity);
        dbObj.setHeatStroke(mHeatStroke);
        dbObj.setBatteryVoltage(mBattery);
        dbObj.setPeriod(mPeriod);
        dbObj.setMesureDate(mMeasureDate);
        dbObj.setCreateDate(mCreateDate);
        dbObj.setUpdateDate(mUpdateDate);
        dbObj.setSyncFlag(1);
        // This reads the measure date back from dbObj, so it must follow setMesureDate. The split
        // list needs at least one element for get(0).
        final String newMeasureDate = Utility.convertStringToArray(dbObj.getMesureDate()).get(0);         
        dbObj.setMeasureDateKey(Utility.createDateMesureTimeQuery(newMeasureDate));            
        return dbObj;
    } 

    /**
     * check has change data between cloud and local.
     * @param srcDb local db object
     * @return true, has changed between two object, else return false.
     */
    public boolean haveChangeCloudAndLocal(DBGraph srcDb) {        
        // The local object is changed in place when the dates differ, so callers holding srcDb see
        // the cloud values afterwards.
        boolean haveChange = false;
        
        // Precondition: srcDb must have a non-null update date. Only the update dates are
        // compared, so measurement edits with an equal date count as no change.
        if (!srcDb.getUpdateDate().equals(mUpdateDate)) {
            haveChange = true;
            // Only the update date and the measurement strings are copied. Battery, period, sensor
            // id and measure date keep their local values.
            srcDb.setUpdateDate(mUpdateDate);          
            srcDb.setTemperature(mTemperature);
            srcDb.setHumidity(mHumidity);
            srcDb.setIlluminance(mIlluminance);
            srcDb.setUv(mUV);
            srcDb.setAirPressure(mAirPress);
            srcDb.setNoise(mNoise);

            srcDb.setTemperatureHumidity(mTemperHumidity);
            srcDb.setHeatStroke(mHeatStroke);            
        }        
        return haveChange;
    }

    /**
     * create graph data for cloud database
     * @param graphData db graph data
     * @param isNewCreated true, if create new object for insert.
     * @return nifty object 
     */
    public static NCMBObject createGraphData(DBGraph graphData, boolean isNewCreated) {
        // A new object is always built with the ACL from makeAclPublic. Any ACL held on this
        // instance, including mAclObject, is not used.
        NCMBAcl acl = NiftyCloudHelper.makeAclPublic();
        NCMBObject nfObj = new NCMBObject(CloudGraphManagement.TABLE_GRAPH);
        try {
            nfObj.put(TEMPERATURE, graphData.getTemperature());
            nfObj.put(HUMIDITY, graphData.getHumidity());
            nfObj.put(ILLUMINACE, graphData.getIlluminance());
            nfObj.put(UV, graphData.getUv());
            nfObj.put(AIR_PRESSURE, graphData.getAirPressure());
            nfObj.put(NOISE, graphData.getNoise());
            nfObj.put(TEMPERATURE_HUMIDITY, graphData.getTemperatureHumidity());
            nfObj.put(HEAT_STROKE, graphData.getHeatStroke());
            nfObj.put(BATTERY_VOLTAGE, graphData.getBatteryVoltage());
            nfObj.put(MEASURE_DATE, graphData.getMesureDate());
            nfObj.put(SENSOR_ID, graphData.getSensorId());
            // Period is written from the local DBGraph, which convertToDBGraph fills from the cloud
            // instance's period.
            nfObj.put(PERIOD, graphData.getPeriod());
            nfObj.setAcl(acl);
            // When isNewCreated is false, the local object id makes this object refer to the
            // existing cloud record. When it is true, the id is left unset.
            if (!isNewCreated) {
                nfObj.setObjectId(graphData.getObjectId());
            }
        } catch (NCMBException e) {            
            e.printStackTrace();
        }          
        return nfObj;
    }
    
    /**
     * get null value
     * @param src string source
     * @return if string is "null", return "", ELSE return source string.
     */
    public String getNullVal(String src) {
        // Null passes through as null, because TextUtils.equals handles null. Only the exact text
        // "null" becomes "".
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
     */    public void setAcl(final String mAcl) {
        this.mAcl = mAcl;
    }
    /**
     * get Nifty object id
     * @return Nifty object id
     */    public String getObjectID() {
        return mObjectID;
    }
    
    /**
     * set Nifty object id
     * @param mObjectID object id
     */    public void setObjectID(final String mObjectID) {
        this.mObjectID = mObjectID;
    }
    /**
     * get Nifty sensor id
     * @return sensor id
     */    public String getSensorId() {
        return mSensorId;
    }
    
    /**
     * set Nifty sensor id
     * @param mSensorId sensor id
     */   public void setSensorId(final String mSensorId) {
        this.mSensorId = mSensorId;
    }
   
    /**
     * get Nifty create date
     * @return create date value
     */    public Date getCreateDate() {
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
     * get Nifty temperature value
     * @return temperature value
     */    public String getTemperature() {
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
     */    public String getHumidity() {
        return mHumidity;
    }
    
    /**
     * set Nifty humidity value
     * @param mHumidity humidity value
     */
    public void setHumidityMax(final String mHumidity) {
        this.mHumidity = mHumidity;
    }
    /**
     * get Nifty illumination value
     * @return illumination value
     */
    public String getIlluminace() {
        return mIlluminance;
    }
    /**
     * set Nifty illumination value
     * @param mIlluminace illuminance
     */
    public void setIlluminace(final String mIlluminace) {
        this.mIlluminance = mIlluminace;
    }
    /**
     * get Nifty noise value
     * @return noise value
     */
    public String getNoise() {
        return mNoise;
    }
    /**     * set Nifty noise value
     * @param mNoise noise value
     */
    public void setmNoise(final String mNoise) {
        this.mNoise = mNoise;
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
    public void setUVmax(final String mUV) {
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
    public void setAirPressMax(final String mAirPress) {
        this.mAirPress = mAirPress;
    }
    /**
     * get Nifty temperature humidity value
     * @return temperature humidity value
     */
    public String getTemperatureHumidity() {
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
     * get Nifty mHeatStroke value
     * @return heat stroke value
     */
    public String getHeatStroke() {
        return mHeatStroke;
    }
    /**     * set Nifty heat stroke value
     * @param mHeatStroke heat stroke 
     */
    public void setHeatStroke(final String mHeatStroke) {
        this.mHeatStroke = mHeatStroke;
    }
    /**
     * get Nifty acl object
     * @return acl object
     */
    public NCMBAcl getAclObject() {
        return mAclObject;
    }
    
    /**
     * set Nifty acl object
     * @param mAclObject acl object instance
     */
    public void setAclObject(final NCMBAcl mAclObject) {
        this.mAclObject = mAclObject;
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
     * get Nifty flag period
     * @return period
     */
    public int getPeriod() {
        return mPeriod;
    }

    /**
     * set Nifty flag period
     * @param mPeriod period
     */
    public void setPeriod(int mPeriod) {
        this.mPeriod = mPeriod;
    }

    /**
     * get sync flag
     * @return sync flag
     */
    public int getSyncFlag() {
        return mSyncFlag;
    }

    /**
     * set sync flg
     * @param mSyncFlag flag sync
     */
    public void setSyncFlag(int mSyncFlag) {
        this.mSyncFlag = mSyncFlag;
    }

    /**
     * get Nifty battery value
     * @return battery value
     */
    public int getBattery() {
        return mBattery;
    }

    /**
     * set Nifty battery value
     * @param mBattery battery
     */
    public void setBattery(int mBattery) {
        this.mBattery = mBattery;
    }
}
