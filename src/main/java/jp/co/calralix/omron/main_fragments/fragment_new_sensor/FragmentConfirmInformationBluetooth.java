/*
 * Shows the name and serial of the chosen sensor and, on Next, registers it in the cloud through a
 * chain of background calls, each starting the next only from its success callback. The chain
 * saves the sensor_management row, finds or creates a role named after the device id, and adds the
 * current user to that role. It then makes sure a ThresholdManagement row exists, runs a device
 * sync, registers a push channel and finally opens FragmentFinishRegister. A failure at any step
 * stops the chain and switches the loading dialog to a failure message, while Cancel steps back
 * one page instead.
 */
package jp.co.calralix.omron.main_fragments.fragment_new_sensor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nifcloud.mbaas.core.DoneCallback;
import com.nifcloud.mbaas.core.NCMBAcl;
import com.nifcloud.mbaas.core.NCMBException;
import com.nifcloud.mbaas.core.NCMBInstallation;
import com.nifcloud.mbaas.core.NCMBObject;
import com.nifcloud.mbaas.core.NCMBRole;
import com.nifcloud.mbaas.core.NCMBUser;

import java.util.Arrays;

import jp.co.calralix.omron.MainPageActivity;
import jp.co.calralix.omron.ProjectApplication;
import jp.co.calralix.omron.R;
import jp.co.calralix.omron.dialog.CustomProgressDialog;
import jp.co.calralix.omron.handler.SyncDeviceHandler;
import jp.co.calralix.omron.manager.NiftyCloudHelper;
import jp.co.calralix.omron.push_notification.PushNotificationHelper;
import jp.co.calralix.omron.utils.ShowLog;

public class FragmentConfirmInformationBluetooth extends AbstractNewSensor implements View.OnClickListener {

    private static final String ARGS_KEY_DEVICE_NAME = "ARGS_KEY_DEVICE_NAME";
    private static final String ARGS_KEY_DEVICE_ID = "ARGS_KEY_DEVICE_ID";
    private static final String ARGS_KEY_SERIAL_ID = "ARGS_KEY_SERIAL_ID";

    @BindView(R.id.tvDeviceName)
    TextView mTvDeviceName;
    @BindView(R.id.tvDeviceId)
    TextView mTvDeviceID;
    @BindView(R.id.tvCancel)
    Button mBtnCancel;
    @BindView(R.id.btnNext)
    Button mBtnNext;
    CustomProgressDialog mLoadingDialogCustom;

    private String mDeviceName = "";
    private String mSerialID = "";
    private String mDeviceID = "";
    // Kept across Next taps so a retry updates the row already saved instead of adding another.
    private NCMBObject mSensorManagement;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_new_5, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * The three values travel in the arguments bundle, so they survive re-creation of the
     * fragment; InitScreen reads them back with empty-string defaults.
     */
    public static FragmentConfirmInformationBluetooth newInstance(String deviceName, String devicdID, String serialID ) {
        Bundle args = new Bundle();
        args.putString(ARGS_KEY_DEVICE_NAME, deviceName);
        args.putString(ARGS_KEY_DEVICE_ID, devicdID);
        args.putString(ARGS_KEY_SERIAL_ID, serialID);
        FragmentConfirmInformationBluetooth fragment = new FragmentConfirmInformationBluetooth();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        InitScreen(); // init screen first
    }

    /**
     * Must run after ButterKnife.bind, because it writes to the bound views. The id view shows the
     * serial number, while mDeviceID is used only for the cloud rows and the role name. The
     * progress dialog is built here, so it exists before any click can reach showDialogLoading.
     */
    public void InitScreen() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mDeviceName = bundle.getString(ARGS_KEY_DEVICE_NAME, "");
            mDeviceID = bundle.getString(ARGS_KEY_DEVICE_ID, "");
            mSerialID = bundle.getString(ARGS_KEY_SERIAL_ID, "");
        }
        mTvDeviceName.setText(mDeviceName);
        mTvDeviceID.setText(mSerialID);
        mTvDeviceName.setOnClickListener(this);
        mTvDeviceID.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);
        mLoadingDialogCustom = new CustomProgressDialog(mActivity);
    }

    /**
     * set status loading (success or fail)
     * @param isSuccess fail or success
     */
    public void setStatusLoading(boolean isSuccess) {
        // Only the failure case changes the dialog; success needs no call, because the chain ends
        // by dismissing the dialog in goToNextAfterSync.
        if (!isSuccess) {
            mLoadingDialogCustom.setMessageFail(mActivity.getString(R.string.text_fail));
            mLoadingDialogCustom.setResult(false);
        }
    }

    /**
     * Show dialog loading
     */
    public void showDialogLoading() {
        // The same dialog instance is reused across attempts and may have been marked failed
        // earlier, so it is reset before being shown.
        mLoadingDialogCustom.resetDialog();
        mLoadingDialogCustom.show();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNext:
                // Nothing is started when checkNetWork returns false.
                if(mActivity.checkNetWork()) {
                    showDialogLoading();
                    updateInformationToCloud();
                }
                break;
            case R.id.tvCancel:
                // Cancel both goes back and moves the activity's page index back by one.
                backActivity();
                getActivityCurrent().previousIndexPage();
                break;
        }
    }

    /** This method is used for update information to cloud
     * on Btnnext click method
     */
    public void updateInformationToCloud() {
        // Requires a logged-in user, whose object id is used for the ACL, the userId column and,
        // later, the role membership.
        final NCMBUser user = NCMBUser.getCurrentUser();
        NCMBAcl acl = NiftyCloudHelper.makeAclRegistSensor(user.getObjectId(), true, true);
        if (mSensorManagement == null) {
            mSensorManagement = new NCMBObject("sensor_management");
        }
        NCMBObject sensor_management = mSensorManagement;

        try {
            // On a retry, these puts overwrite the fields of the kept object; a failed put is only
            // printed, and the save still runs.
            sensor_management.put("label", mDeviceName);
            sensor_management.put("sensorId", mDeviceID);
            sensor_management.put("userId", user.getObjectId());
            sensor_management.setAcl(acl);
        } catch (NCMBException ex) {
            ex.printStackTrace();
        }
        sensor_management.saveInBackground(new DoneCallback() {
            @Override
            public void done(NCMBException e) {
                if (e == null) {
                    // The role is looked up by device id, so every user who registers the same
                    // sensor joins one shared role.
                    NiftyCloudHelper.getRole(mDeviceID, new NiftyCloudHelper.GetRoleIDCallBack() {
                        @Override
                        public void onSuccess(NCMBRole roleValue) {
                            if (roleValue != null) {
                                addUserToRole(roleValue, user);
                            } else {
                                // No role exists yet, so one is created with the device id as its
                                // name and a public ACL, and the registering user is recorded as
                                // parentUser.
                                final NCMBRole role = new NCMBRole();
                                role.setRoleName(mDeviceID);
                                NCMBAcl acl = NiftyCloudHelper.makeAclPublic();
                                ShowLog.showLogDebug(TAG, "Parent User" + user.getObjectId());
                                try {
                                    role.setAcl(acl);
                                    role.put("parentUser", user.getObjectId());
                                } catch (NCMBException ex) {
                                    ex.printStackTrace();
                                }
                                role.createRoleInBackground(new DoneCallback() {
                                    @Override
                                    public void done(NCMBException e) {
                                        if (e == null) {
                                            ShowLog.showLogDebug(TAG, "Register role ok");
                                            role.setRoleName(mDeviceID);
                                            addUserToRole(role, user);
                                        } else {
                                            ShowLog.showLogDebug(TAG, "Register role fail");
                                            setStatusLoading(false);
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFail(NCMBException ex) {
                            // A failed role lookup is handled like a failed save: the dialog shows
                            // the failure message and the chain stops.
                            setStatusLoading(false);
                        }
                    });
                } else {
                    ShowLog.showLogDebug(TAG, "Register sensor management fail");
                    setStatusLoading(false);
                }
            }
        });
    }

    /**
     * Adds the user to the role through a bare NCMBUser carrying only the object id, and moves on
     * to the threshold table only on success.
     */
    public void addUserToRole(final NCMBRole role, final NCMBUser user) {
        NCMBUser member = new NCMBUser();
        try {
            member.setObjectId(user.getObjectId());
        } catch (NCMBException e) {
            e.printStackTrace();
        }
        role.addUserInBackground(Arrays.asList(member), new DoneCallback() {
            @Override
            public void done(NCMBException e) {
                if (e == null) {
                    addNewDeviceToThreshHoldTable(user, role);
                } else {
                    ShowLog.showLogDebug(TAG, "add sensor to group fail:" + e);
                    setStatusLoading(false);
                }
            }
        });
    }

    /**
     * The new threshold row gets an ACL built from the role name and starts with a
     * measurementInterval of 30; a successful save continues to the sync.
     */
    public void createThreshHold(final NCMBUser user, final NCMBRole roleValue) {
        NCMBAcl aclThreshHold = NiftyCloudHelper.makeAclRole(roleValue.getRoleName());
        NCMBObject Threshhold = new NCMBObject("ThresholdManagement");
        try {
            Threshhold.put("label", mDeviceName);
            Threshhold.put("sensorId", mDeviceID);
            Threshhold.put("measurementInterval", 30);
            Threshhold.put("userId", user.getObjectId());
            Threshhold.setAcl(aclThreshHold);
        } catch (NCMBException e) {
            e.printStackTrace();
        }
        Threshhold.saveInBackground(new DoneCallback() {
            @Override
            public void done(NCMBException e) {
                if (e == null) {
                    gotoDashboard();
                } else {
                    setStatusLoading(false);
                }
            }
        });
    }

    public void addNewDeviceToThreshHoldTable(final NCMBUser user, final NCMBRole roleValue) {

        // An existing threshold row for this sensor is left unchanged, so registering a sensor
        // already known to the role skips straight to the sync.
        NiftyCloudHelper.getSensorByIDThreshold(mDeviceID, new NiftyCloudHelper.GetSensorIDCallBack() {
            @Override
            public void onSuccess(NCMBObject object) {
                if (object != null) {
                    gotoDashboard();
                } else {
                    createThreshHold(user, roleValue);
                }
            }

            @Override
            public void onFail(NCMBException e) {
                    setStatusLoading(false);
            }
        });
    }

    // Register the push notification (this phone's channel and push_management), then move to the finish page
    private void goToNextAfterSync() {
        // The done callback proceeds whatever e holds, so an error in push registration does not
        // block the move to the finish page.
        PushNotificationHelper.getInstance(mActivity).addChanel(mDeviceID, NCMBUser.getCurrentUser().getObjectId(),
                NCMBInstallation.getCurrentInstallation(), new DoneCallback() {
            @Override
            public void done(NCMBException e) {
                hideProcess();
                getActivityCurrent().nextIndexPage();
                // reset the sync status of the new device
                ProjectApplication.mInstance.updateSyncStatus(mDeviceID, MainPageActivity.StatusSyncData.NONE);
                addToBackStack(R.id.fmContent, FragmentFinishRegister.newInstance(mDeviceName, mDeviceID, mSerialID));
            }
        });
    }

    /**
     * Checks isShowing first, so a dialog that is not showing is not dismissed again.
     */
    public void hideProcess() {
        if (mLoadingDialogCustom.isShowing())
            mLoadingDialogCustom.dismiss();
    }

    /**
     * Starts a device sync; the flow continues to goToNextAfterSync only from the sync's onSuccess
     * callback.
     */
    public void gotoDashboard() {
        SyncDeviceHandler handler = new SyncDeviceHandler(mActivity, new SyncDeviceHandler.SyncDeviceCallBack() {
            @Override
            public void onSuccess() {
                goToNextAfterSync();
            }
        });
        handler.startSync();
    }
}
