/*
 * Reads and writes the per-sensor, per-user notification switch in the push_management cloud
 * table. Lookups go through NiftyCloudHelper.getPushNotificationList and act on the first record
 * returned. An existing record gets its notification column rewritten as 1 or 0, and when none
 * exists a new record is inserted with notification 1. Calls either block and return the outcome,
 * or run in the background and report it only through the callback.
 */
package jp.co.calralix.omron.model.CloudModel;

import android.content.Context;

import com.nifcloud.mbaas.core.DoneCallback;
import com.nifcloud.mbaas.core.FindCallback;
import com.nifcloud.mbaas.core.NCMBAcl;
import com.nifcloud.mbaas.core.NCMBException;
import com.nifcloud.mbaas.core.NCMBObject;

import java.util.List;

import jp.co.calralix.omron.manager.NiftyCloudHelper;
import jp.co.calralix.omron.manager.SensorHelper;

public class CloudPushNotification {
    Context mContext;
    private String mUserId, mSensorId;
    /**
     * Parsed from the notification column; the write paths store 1 for on and 0 for off.
     */
    private int isOn;

    public static final String TABLE_PUSHNOTIFICATION = "push_management";

    public static final String SENSOR_ID = "sensorId";
    public static final String USER_ID = "userId";
    public static final String NOTIFICATION = "notification";

    public CloudPushNotification(Context mContext){
        this.mContext = mContext;
    }

    public CloudPushNotification(NCMBObject sensor, Context mContext){
        this.mContext = mContext;
        mUserId = sensor.getString(USER_ID);
        mSensorId = sensor.getString(SENSOR_ID);
        isOn = SensorHelper.parseInteger(sensor.getString(NOTIFICATION));
    }

    /**
     * Creates a record with notification 1 and the ACL from makeAclPublic. With a null callback it
     * saves on the calling thread and returns false only if the save throws. With a callback it
     * starts a background save and returns true at once, so the real outcome is only in the
     * callback.
     */
    public boolean insertNewCloudNotification(String sensorId, String userId, final DoneCallback callback){
        NCMBAcl acl = NiftyCloudHelper.makeAclPublic();
        NCMBObject pushNotification;
        pushNotification = new NCMBObject(TABLE_PUSHNOTIFICATION);
        try {
            pushNotification.setAcl(acl);
            pushNotification.put(SENSOR_ID, sensorId);
            pushNotification.put(USER_ID, userId);
            pushNotification.put(NOTIFICATION, 1);


        } catch (NCMBException e) {
            e.printStackTrace();
        }
        //insert cloud
        if(callback == null){
            try {
                pushNotification.save();
            } catch (NCMBException e) {
                e.printStackTrace();
                return false;
            }

        }else{
            pushNotification.saveInBackground(callback);
        }

        return true;
    }

    /**
     * With a null callback it blocks and returns the first match, or null for an empty or null
     * list. With a callback it always returns null, and the result arrives through the callback.
     */
    public NCMBObject getPushManagement(String deviceId, String userId, final FindCallback<NCMBObject> callback){
        if(callback == null){
            List<NCMBObject> list = NiftyCloudHelper.getPushNotificationList(deviceId, userId, null);
            if(list!= null && list.size()>0){
                return list.get(0);
            }
        }else{
            NiftyCloudHelper.getPushNotificationList(deviceId, userId, callback);
        }
        return null;
    }

    /**
     * Blocking version that returns false if the save throws. When no record matches, it falls
     * back to insertNewCloudNotification, which writes notification 1 whatever isOn is.
     */
    public boolean updatePushNotification(String deviceId, String userId, boolean isOn){
        List<NCMBObject> list = NiftyCloudHelper.getPushNotificationList(deviceId, userId, null);
        if(list!= null && list.size()>0){
            NCMBObject pushNtification = list.get(0);
            try {
                pushNtification.put(NOTIFICATION, isOn ? 1 : 0);
            } catch (NCMBException e) {
                e.printStackTrace();
            }
            try {
                pushNtification.save();
            } catch (NCMBException e) {
                e.printStackTrace();
                return false;
            }

            return true;

        }else{

           return insertNewCloudNotification(deviceId, userId, null);
        }


    }

    /**
     * Background version in which callback is called directly on a lookup error, so it must not be
     * null. On a match the first record is saved with callback; otherwise callback receives the
     * insert's save result.
     */
    public void updatePushNotification(final String deviceId, final String userId, final boolean isOn, final DoneCallback callback){

        NiftyCloudHelper.getPushNotificationList(deviceId, userId, new FindCallback<NCMBObject>() {
            @Override
            public void done(List<NCMBObject> list, NCMBException e) {
                if (e != null) {
                    callback.done(e);
                } else if (list != null && list.size() > 0) {
                    NCMBObject pushNtification = list.get(0);
                    try {
                        pushNtification.put(NOTIFICATION, isOn ? 1 : 0);
                    } catch (NCMBException e1) {
                        e1.printStackTrace();
                    }
                    pushNtification.saveInBackground(callback);
                }else{
                    insertNewCloudNotification(deviceId, userId, callback);
                }

            }
        });

    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public String getSensorId() {
        return mSensorId;
    }

    public void setSensorId(String mDeviceId) {
        this.mSensorId = mDeviceId;
    }

    public int getIsOn() {
        return isOn;
    }

    public void setIsOn(int isOn) {
        this.isOn = isOn;
    }
}
