/*
 * Runs a device sync as a chain of handler messages, where each step posts the next step key
 * through createMessage once its own work or cloud callback finishes. It reads the user's sensor
 * settings and management records from the cloud and rebuilds the local device table from the
 * pairs this user may read. It then rewrites the user's sensorId list and ACL, sets push channels
 * for sensors whose notification is on, and deletes local measure, event and graph rows of devices
 * that were not synced. It can also fetch the latest cloud measurement for each local device
 * before calling onSuccess. Lists filled by one step are read by later steps, so within one run
 * the steps must follow the key order.
 */
package jp.co.calralix.omron.handler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.nifcloud.mbaas.core.DoneCallback;
import com.nifcloud.mbaas.core.FindCallback;
import com.nifcloud.mbaas.core.NCMBAcl;
import com.nifcloud.mbaas.core.NCMBException;
import com.nifcloud.mbaas.core.NCMBInstallation;
import com.nifcloud.mbaas.core.NCMBObject;
import com.nifcloud.mbaas.core.NCMBUser;

import java.util.ArrayList;
import java.util.List;

import jp.co.calralix.omron.AbstractActivity;
import jp.co.calralix.omron.ProjectApplication;
import jp.co.calralix.omron.dao.DBDeviceSetting;
import jp.co.calralix.omron.dao.DBEventManagement;
import jp.co.calralix.omron.dao.DBEventManagementDao;
import jp.co.calralix.omron.dao.DBGraph;
import jp.co.calralix.omron.dao.DBGraphDao;
import jp.co.calralix.omron.dao.DBMeasureData;
import jp.co.calralix.omron.dao.DBMeasureDataDao;
import jp.co.calralix.omron.manager.DatabaseManager;
import jp.co.calralix.omron.manager.NiftyCloudHelper;
import jp.co.calralix.omron.manager.SensorHelper;
import jp.co.calralix.omron.model.CloudModel.CloudMeasureManagement;
import jp.co.calralix.omron.model.CloudModel.CloudPushNotification;
import jp.co.calralix.omron.model.CloudModel.CloudSensorManagement;
import jp.co.calralix.omron.push_notification.PushNotificationHelper;
import jp.co.calralix.omron.utils.ShowLog;
import jp.co.calralix.omron.utils.Utility;

import org.json.JSONArray;

/**
 * Uses Handler's no-argument constructor, so handleMessage runs on the looper of the thread that
 * built the handler; cloud callbacks re-enter the sequence only by posting messages, so every
 * step's database work runs there.
 */
public class SyncDeviceHandler extends Handler {

    /**
     * Step keys stored under "key_sync_device"; KEY_SYNC_START is 0, which is also what
     * Bundle.getInt returns when the key is absent.
     */
    final int KEY_SYNC_START = 0;
    final int KEY_SYNC_GET_CLOUD_SENSOR_DATA_MANAGEMENT = 1;
    final int KEY_SYNC_SYNC_DEVICE_INFORMATION = 2;
    final int KEY_SYNC_GET_CLOUD_PUSH_NOTIFICATION = 3;
    final int KEY_SYNC_DEVICE_PUSH_NOTIFICATION = 4;
    final int KEY_SYNC_DELETE_TRASH_LOCAL = 5;
    final int KEY_SYNC_SUCCESS = 6;
    final int KEY_SYNC_LATEST_MEASURE = 7;

    AbstractActivity mActivity;
    private SyncDeviceCallBack mCallBack;
    /**
     * mCloudDataThreshold holds the sensor settings from the start step and mCloudDataManagement
     * the management records from the next step; the device step pairs them by sensor id.
     */
    List<NCMBObject> mCloudDataThreshold, mCloudDataManagement;
    /**
     * Local devices that the trash step found missing from this run's synced devices; their
     * measure, event and graph rows get deleted.
     */
    List<DBDeviceSetting> mListDeviceRemove;
    /**
     * Snapshot of the local device table taken just before it is dropped; the latest-measure step
     * later reuses the field for the rebuilt table.
     */
    List<DBDeviceSetting> mLocalDeviceData;
    List<NCMBObject> mCloudPushNotification;
    /**
     * Devices inserted during this run; it drives the user's sensorId list, the push channels and
     * the trash check.
     */
    ArrayList<DBDeviceSetting> mListCloudDeviceOfThisUser;
    /**
     * Chooses whether the run ends through the latest-measure loop or goes straight to success.
     */
    private boolean mIsGetLatestMeasure = false;
    /**
     * Index into mLocalDeviceData for the latest-measure loop, advanced once per cloud reply.
     */
    private int mCurrentSyncPostDevice = 0;
    /**
     * True until the first management step runs, so a handler's first run continues even with no
     * sensor settings; clearInformation does not reset it, so later runs with an empty list end
     * early.
     */
    boolean isSt = true;

    /**
     * mCloudPushNotification stays null here and is only set by the push-notification fetch step.
     */
    public SyncDeviceHandler(AbstractActivity mActivity, SyncDeviceCallBack mCallBack) {
        this.mActivity = mActivity;
        this.mCloudDataThreshold = new ArrayList<NCMBObject>();
        this.mCloudDataManagement = new ArrayList<NCMBObject>();
        this.mListDeviceRemove = new ArrayList<DBDeviceSetting>();
        this.mLocalDeviceData = new ArrayList<DBDeviceSetting>();
        this.mListCloudDeviceOfThisUser = new ArrayList<>();
        this.mCallBack = mCallBack;
    }

    /**
     * Starts the sync sequence.
     */
    public void startSync() {
        createMessage(KEY_SYNC_START);
    }

    /**
     * Queues the step rather than running it inline, so the step runs on a later pass of the
     * looper; the int can be put after setData because the message keeps the same bundle object.
     */
    public void createMessage(int step) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        msg.setData(bundle);
        bundle.putInt("key_sync_device", step);
        sendMessage(msg);
    }

    /**
     * Replaces the per-run lists with new empty ones and resets the device index; isSt and
     * mIsGetLatestMeasure are left as they are.
     */
    private void clearInformation() {
        this.mCloudDataThreshold = new ArrayList<NCMBObject>();
        this.mCloudDataManagement = new ArrayList<NCMBObject>();
        this.mListDeviceRemove = new ArrayList<DBDeviceSetting>();
        this.mLocalDeviceData = new ArrayList<DBDeviceSetting>();
        this.mCloudPushNotification = null;
        this.mListCloudDeviceOfThisUser = new ArrayList<>();
        mCurrentSyncPostDevice = 0;
    }

    /**
     * Skips the device, push and trash steps; takes the same branch as the end of the trash step,
     * clearing the cached latest values before the measurement loop.
     */
    private void endSyncEarly() {
        if (mIsGetLatestMeasure) {
            ProjectApplication.mInstance.mListLatestValueOfSensor.clear();
            createMessage(KEY_SYNC_LATEST_MEASURE);
        } else {
            createMessage(KEY_SYNC_SUCCESS);
        }
    }

    public DatabaseManager getDB() {
        return DatabaseManager.getInstance(mActivity);
    }

    public boolean isGetLatestMeasure() {
        return mIsGetLatestMeasure;
    }

    /**
     * Read when the run reaches endSyncEarly or the end of the trash step, so setting it any time
     * before then takes effect.
     */
    public void setGetLatestMeasure(boolean mIsGetLatestMeasure) {
        this.mIsGetLatestMeasure = mIsGetLatestMeasure;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Bundle bundle = msg.getData();
        if (bundle == null) {
            return;
        }
        // A message with no step key reads as 0 and so starts a new sync.
        int key = bundle.getInt("key_sync_device");
        switch (key) {
            // Get sensor data from NIFTY Cloud
            case KEY_SYNC_START:
                // Stores the settings list exactly as the callback gives it; the next step calls
                // size() on it.
                NiftyCloudHelper.getSensorSettingByUserID(new NiftyCloudHelper.GetSensorUserIDCallBack() {
                    @Override
                    public void onSuccess(List<NCMBObject> cloudObjectList) {
                        // callback success...
                        mCloudDataThreshold = cloudObjectList;
                        createMessage(KEY_SYNC_GET_CLOUD_SENSOR_DATA_MANAGEMENT);
                    }

                    // On failure the sync ends without changing local or cloud device data.
                    @Override
                    public void onFail(NCMBException e) {
                        // callback fail...
                        endSyncEarly();

                    }
                });
                ShowLog.showLogDebug("SyncLog", "KEY_SYNC_START END");
                break;

            // Get Sensor data management from NIFTY Cloud
            case KEY_SYNC_GET_CLOUD_SENSOR_DATA_MANAGEMENT:
                // Example: a handler's first run with zero settings passes through and sets isSt
                // to false; a second run with zero settings ends early here.
                if (mCloudDataThreshold.size() == 0 && !isSt) {
                    endSyncEarly();
                    return;
                } else {
                    isSt = false;
                }
                NiftyCloudHelper.getSensorManagementWithListSensor(new NiftyCloudHelper.GetSensorUserIDCallBack() {
                    @Override
                    public void onSuccess(List<NCMBObject> objectList) {
                        // callback success...
                        if (objectList != null) {
                            // A null or empty reply keeps the previous list, which is empty after
                            // construction or clearInformation, so the device step then inserts
                            // nothing.
                            if (objectList.size() > 0)
                                mCloudDataManagement = objectList;
                        }
                        createMessage(KEY_SYNC_SYNC_DEVICE_INFORMATION);
                    }

                    @Override
                    public void onFail(NCMBException e) {
                        // callback fail...
                        endSyncEarly();
                    }
                }, null);
                ShowLog.showLogDebug("SyncLog", "KEY_SYNC_GET_CLOUD_SENSOR_DATA_MANAGEMENT END");
                break;

            // Sync all sensor from Cloud
            case KEY_SYNC_SYNC_DEVICE_INFORMATION:
                // Get data local
                mLocalDeviceData = getDB().getListObject(DBDeviceSetting.class, null);

                //check to avoid conflict data
                getDB().dropTable(DBDeviceSetting.class);

                // The device table was dropped just above, so from here it holds only devices
                // inserted in this step.
                NCMBUser mCurrentUser = NCMBUser.getCurrentUser();
                NCMBAcl mAcl = NiftyCloudHelper.makeAcl(mCurrentUser.getObjectId(), true, true);

                // Synchronize Device information from server
                for (NCMBObject cloudObject : mCloudDataManagement) {
                    // Each management record scans the settings for one with the same sensor id
                    // that the user can read; the break below stops after the first one inserted,
                    // and a matching but unreadable setting lets the scan continue.
                    CloudSensorManagement cloudSensorManagement = new CloudSensorManagement(cloudObject);
                    for (NCMBObject sensor : mCloudDataThreshold) {
                        DBDeviceSetting dbDeviceSetting = SensorHelper.convertCloudItemToDBDeviceSetting(sensor);
                        if (TextUtils.equals(cloudSensorManagement.getSensorId(), dbDeviceSetting.getSensorId())) {
                            String objectID = mCurrentUser.getObjectId();
                            // Check acl
                            if (cloudSensorManagement.getAcl().getReadAccess(objectID)) {
                                dbDeviceSetting.setDeviceName(cloudSensorManagement.getSensorName());
                                dbDeviceSetting.setNormalTimeImage(cloudSensorManagement.getSensorImageNormal());
                                dbDeviceSetting.setWarningTimeImage(cloudSensorManagement.getSensorImageAlert());

                                // Without write access the device is treated as shared and records
                                // its creator as parent user; with write access the parent user is
                                // cleared.
                                if (!cloudSensorManagement.getAcl().getWriteAccess(objectID)) {
                                    dbDeviceSetting.setParentUser(cloudSensorManagement.getUserCreate());
                                } else {
                                    dbDeviceSetting.setParentUser(null);
                                }
                                // Adds a role named by the sensor id to the user's ACL, with read
                                // granted and write denied; the ACL is saved with the user below.
                                mAcl.setRoleReadAccess(dbDeviceSetting.getSensorId(), true);
                                mAcl.setRoleWriteAccess(dbDeviceSetting.getSensorId(), false);

                                // An insert failure is only printed; the device is still added to
                                // the synced list below, so later steps treat it as synced.
                                try {
                                    // Save the information into local database.
                                    getDB().insert(dbDeviceSetting);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                mListCloudDeviceOfThisUser.add(dbDeviceSetting);
                                ShowLog.showLogDebug("SyncLog", "Insert new page OK: " + dbDeviceSetting.getObjectId());
                                break;
                            }
                        }
                    }
                }

                // Rebuild the user's sensor id list from the synced devices
                ArrayList<String> listIDCloudTmp = Utility.convertStringToArray(mCurrentUser.getString("sensorId"));
                // Walks backwards so that remove(i) does not shift unvisited entries; it keeps
                // only stored ids that were synced in this run.
                for (int i = listIDCloudTmp.size() - 1; i >= 0; i--) {
                    boolean isExist = false;
                    for (int y = 0; y < mListCloudDeviceOfThisUser.size(); y++) {
                        if (TextUtils.equals(mListCloudDeviceOfThisUser.get(y).getSensorId(), listIDCloudTmp.get(i))) {
                            isExist = true;
                            break;
                        }
                    }
                    if (!isExist) {
                        listIDCloudTmp.remove(i);
                    }
                }
                // Appends synced ids that were not stored, keeping the original order. Example:
                // stored [A, B, C], synced [C, D] gives [C] after pruning and [C, D] after
                // appending.
                for (int i = 0; i < mListCloudDeviceOfThisUser.size(); i++) {
                    String id = mListCloudDeviceOfThisUser.get(i).getSensorId();
                    if (!listIDCloudTmp.contains(id)) {
                        listIDCloudTmp.add(id);
                    }
                }
                // Synchronize User data
                try {
                    // A failure here is only printed, and the save below still runs with whatever
                    // was set.
                    mCurrentUser.put("sensorId", Utility.convertArrayToString(listIDCloudTmp));
                    mCurrentUser.setAcl(mAcl);
                } catch (NCMBException e) {
                    e.printStackTrace();
                }
                // Moves on whether or not the save failed.
                mCurrentUser.saveInBackground(new DoneCallback() {
                    @Override
                    public void done(NCMBException e) {
                        createMessage(KEY_SYNC_GET_CLOUD_PUSH_NOTIFICATION);
                    }
                });
                ShowLog.showLogDebug("SyncLog", "KEY_SYNC_SYNC_DEVICE_INFORMATION END");
                break;

            // Get Push Notification from Cloud
            case KEY_SYNC_GET_CLOUD_PUSH_NOTIFICATION:
                // The list is used only when there is no error; an error or an empty list skips
                // the channel step and goes straight to trash deletion.
                NiftyCloudHelper.getPushNotificationList(null, NCMBUser.getCurrentUser().getObjectId(), new FindCallback<NCMBObject>() {
                    @Override
                    public void done(List<NCMBObject> objectList, NCMBException e) {
                        if (e == null) {
                            if (objectList.size() != 0) {
                                mCloudPushNotification = objectList;
                                createMessage(KEY_SYNC_DEVICE_PUSH_NOTIFICATION);
                                return;
                            }
                        }
                        createMessage(KEY_SYNC_DELETE_TRASH_LOCAL);
                    }
                });
                ShowLog.showLogDebug("SyncLog", "KEY_SYNC_GET_CLOUD_PUSH_NOTIFICATION END");
                break;

            case KEY_SYNC_DEVICE_PUSH_NOTIFICATION:
                // The error from clearing channels is ignored; channels are then rebuilt from this
                // run's synced devices only.
                PushNotificationHelper.getInstance(mActivity).clearChanel(new DoneCallback() {
                    @Override
                    public void done(NCMBException e1) {
                        JSONArray mChannelListPushNotification = new JSONArray();

                        for (DBDeviceSetting dbDeviceSetting : mListCloudDeviceOfThisUser) {

                            // For each device, the first notification record with the same sensor
                            // id decides: its sensor id becomes a channel only when isOn is 1, and
                            // later records for that sensor are ignored.
                            for (NCMBObject ncmbObject : mCloudPushNotification) {
                                CloudPushNotification cloudPushNotification = new CloudPushNotification(ncmbObject, mActivity);
                                if (TextUtils.equals(cloudPushNotification.getSensorId(), dbDeviceSetting.getSensorId())) {
                                    if (cloudPushNotification.getIsOn() == 1) {
                                        // Mount channel for device push notification
                                        mChannelListPushNotification.put(dbDeviceSetting.getSensorId());
                                    }
                                    break;
                                }
                            }

                        }
                        // Save channel push notification to installation
                        if (mChannelListPushNotification.length() > 0) {
                            // The installation is saved only when at least one channel qualifies;
                            // with none, the step moves on without saving it.
                            NCMBInstallation mInstallation = NCMBInstallation.getCurrentInstallation();
                            mInstallation.setChannels(mChannelListPushNotification);
                            mInstallation.saveInBackground(new DoneCallback() {
                                @Override
                                public void done(NCMBException e) {
                                    // Moves on whether or not the installation save failed.
                                    createMessage(KEY_SYNC_DELETE_TRASH_LOCAL);
                                }
                            });
                        } else {
                            createMessage(KEY_SYNC_DELETE_TRASH_LOCAL);
                        }
                    }
                });
                break;

            // Delete local data of devices that no longer belong to this user.
            case KEY_SYNC_DELETE_TRASH_LOCAL:
                ShowLog.showLogDebug("SyncLog", "KEY_SYNC_DELETE_TRASH_LOCAL START");
                // Check device local
                for (DBDeviceSetting dBDeviceSetting : mLocalDeviceData) {
                    // Matches by object id rather than sensor id, so a local device counts as kept
                    // only if a setting with the same object id was inserted in this run.
                    boolean isExist = false;
                    for (DBDeviceSetting cloudDevice : mListCloudDeviceOfThisUser) {
                        if (TextUtils.equals(dBDeviceSetting.getObjectId(), cloudDevice.getObjectId())) {
                            isExist = true;
                            break;
                        }
                    }
                    if (!isExist) {
                        mListDeviceRemove.add(dBDeviceSetting);
                    }
                }

                // Delete redundant information in local
                try {
                    // One try wraps the whole loop, so the first failed delete stops the deletes
                    // for the remaining devices.
                    for (DBDeviceSetting dBDeviceSetting : mListDeviceRemove) {
                        getDB().delete(DBMeasureData.class, DBMeasureDataDao.Properties.SensorId
                                .eq(dBDeviceSetting.getSensorId()));
                        getDB().delete(DBEventManagement.class, DBEventManagementDao.Properties.SensorId
                                .eq(dBDeviceSetting.getSensorId()));
                        getDB().delete(DBGraph.class, DBGraphDao.Properties.SensorId
                                .eq(dBDeviceSetting.getSensorId()));
                        ShowLog.showLogDebug("Log:", "---Delete trash data : ");
                    }
                } catch (Exception e) {
                    ShowLog.showLogDebug("Log:", "Delete trash data ex: " + e);
                }

                // Same branch as endSyncEarly; the cached latest values are cleared before the
                // loop refills them.
                if (mIsGetLatestMeasure) {
                    ProjectApplication.mInstance.mListLatestValueOfSensor.clear();
                    createMessage(KEY_SYNC_LATEST_MEASURE);
                } else {
                    createMessage(KEY_SYNC_SUCCESS);
                }
                break;

            // Callback sync data
            case KEY_SYNC_SUCCESS:
                // With no callback set, the run ends here and the lists are not cleared.
                if (mCallBack != null) {
                    // Empties the run's lists and resets the device index to 0 before the caller
                    // hears of success.
                    clearInformation();
                    mCallBack.onSuccess();
                }
                break;

            case KEY_SYNC_LATEST_MEASURE:
                // Re-reads the table on each pass and stops when the index reaches its size.
                // Example: three devices fetch at indexes 0, 1 and 2, and then 3 equals the size
                // and success follows; an empty table succeeds at once.
                mLocalDeviceData = getDB().getListObject(DBDeviceSetting.class, null);

                // Check to get list sensorLocal finished
                if (mCurrentSyncPostDevice == mLocalDeviceData.size()) {
                    createMessage(KEY_SYNC_SUCCESS);
                    return;

                }
                if (mCurrentSyncPostDevice == 0) {
                    mLocalDeviceData = getDB().getListObject(DBDeviceSetting.class, null);
                }

                if (mLocalDeviceData == null || mLocalDeviceData.size() == 0) {
                    return;
                }

                // Get data monitoring last
                NiftyCloudHelper.getDataMeasureLatest(mLocalDeviceData.get(mCurrentSyncPostDevice).getSensorId(), new FindCallback<NCMBObject>() {
                    @Override
                    public void done(List<NCMBObject> objects, NCMBException e) {
                        if (e == null && objects != null && objects.size() > 0) {
                            // Takes the first returned object as the latest measurement, converts
                            // it to a local measure row and hands it to the application with the
                            // device's sensor id.
                            DBMeasureData cloudMeasureManagement = new CloudMeasureManagement(objects.get(0)).convertToDBMeasure();
                            ProjectApplication.mInstance.getListLatestValueOfSensor(mLocalDeviceData.get(mCurrentSyncPostDevice).getSensorId(),
                                    cloudMeasureManagement);
                        }
                        // Errors and empty replies also advance the index, so a device without
                        // data is skipped instead of retried; the next pass starts only after this
                        // callback posts it.
                        mCurrentSyncPostDevice++;
                        createMessage(KEY_SYNC_LATEST_MEASURE);
                    }

                });
                break;
        }
    }

    /**
     * Only success is reported; the cloud failure paths also go through endSyncEarly and so finish
     * in onSuccess.
     */
    public interface SyncDeviceCallBack {
        void onSuccess();
    }

}
