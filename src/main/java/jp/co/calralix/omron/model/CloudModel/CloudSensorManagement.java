/*
 * Wraps one fetched sensor_management cloud record as plain fields: sensor and user ids, display
 * label, normal and alert image values, and the record's ACL object. Only the constructor reads
 * the cloud object. The accessors then work on the copied fields and never write back to the
 * cloud.
 */
package jp.co.calralix.omron.model.CloudModel;

import android.text.TextUtils;

import com.nifcloud.mbaas.core.NCMBAcl;
import com.nifcloud.mbaas.core.NCMBObject;

public class CloudSensorManagement {

    private String mObjectID, mSensorId;
    private String mSensorImageNormal, mSensorImageAlert, mSensorName;
    private String mUserCreate;
    private NCMBAcl mAcl;

    /**
     * Column keys of sensor_management; the constructor does not read OBJECT_ID, ACL or
     * MEASUREMENT_INTERVAL.
     */
    public static final String OBJECT_ID = "objectId";
    public static final String SENSOR_ID = "sensorId";
    public static final String SENSOR_NAME = "label";
    public static final String ACL = "acl";
    public static final String SENSOR_IMAGE = "sensorImage";
    public static final String ALERT_IMAGE = "alertImage";
    public static final String MEASUREMENT_INTERVAL = "measurementInterval";

    public static final String TABLE_SENSOR_MANAGEMENT = "sensor_management";
    public static final String USER_ID = "userId";


    /**
     * Only the image and label columns go through getNullVal, so sensorId and userId keep a stored
     * text "null".
     */
    public CloudSensorManagement(NCMBObject sensor) {
        mObjectID = sensor.getObjectId();
        mSensorImageNormal = getNullVal(sensor.getString(SENSOR_IMAGE));
        mSensorImageAlert = getNullVal(sensor.getString(ALERT_IMAGE));
        mSensorName = getNullVal(sensor.getString(SENSOR_NAME));
        mSensorId = sensor.getString(SENSOR_ID);
        mUserCreate = sensor.getString(USER_ID);
        // Keeps the NCMBAcl object itself, whereas CloudMeasureManagement and CloudThresholdData
        // keep a parsed string.
        mAcl = sensor.getAcl();
    }

    /**
     * Returns "" only for the exact text "null"; a Java null comes back as null.
     */
    public String getNullVal(String str){
        if(TextUtils.equals("null", str))
            return "";
        return str;
    }

    public String getUserCreate() {
        return mUserCreate;
    }

    public void setUserCreate(String mUserCreate) {
        this.mUserCreate = mUserCreate;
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

    public void setSensorId(String mDeviceId) {
        this.mSensorId = mDeviceId;
    }

    public String getSensorImageNormal() {
        return mSensorImageNormal;
    }

    public void setSensorImageNormal(String mSensorImageNormal) {
        this.mSensorImageNormal = mSensorImageNormal;
    }

    public String getSensorImageAlert() {
        return mSensorImageAlert;
    }

    public void setSensorImageAlert(String mSensorImageAlert) {
        this.mSensorImageAlert = mSensorImageAlert;
    }

    public String getSensorName() {
        return mSensorName;
    }

    public void setSensorName(String mSensorName) {
        this.mSensorName = mSensorName;
    }

    public NCMBAcl getAcl() {
        return mAcl;
    }

    public void setAcl(NCMBAcl acl) {
        this.mAcl = acl;
    }


}
