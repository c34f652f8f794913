/*
 * Launch screen that stores the display size, waits two seconds after each resume, then checks
 * Bluetooth LE support and the coarse location permission. Once these checks pass, or the
 * permission request returns, showBTDialog either continues at once when Bluetooth is on or offers
 * the Bluetooth settings; isGotoSetting resumes the flow on return. gotoNextScreen then auto-signs
 * in a stored user, syncs the user and their devices, and opens the main or new-sensor screen. Any
 * unmet condition or failure opens the login screen instead.
 */
package jp.co.calralix.omron;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.nifcloud.mbaas.core.DoneCallback;
import com.nifcloud.mbaas.core.NCMBException;
import com.nifcloud.mbaas.core.NCMBUser;

import java.util.List;

import jp.co.calralix.omron.commonlib.Constant;
import jp.co.calralix.omron.dao.DBDeviceSetting;
import jp.co.calralix.omron.dao.DBUser;
import jp.co.calralix.omron.handler.SyncDeviceHandler;
import jp.co.calralix.omron.main_fragments.AlertDialogFragment;
import jp.co.calralix.omron.manager.BluetoothHelper;
import jp.co.calralix.omron.manager.NiftyCloudHelper;
import jp.co.calralix.omron.utils.CustomSharedPreferences;
import jp.co.calralix.omron.utils.ShowLog;
import jp.co.calralix.omron.utils.Utility;

import org.altbeacon.beacon.BeaconManager;

/**
 * The type Splash activity.
 */
public class SplashActivity extends AbstractActivity implements AlertDialogFragment.OnSelectListener {
    /**
     * Delay in milliseconds before mSplashTask runs after a resume.
     */
    private final int SPLASH_DISPLAY_TIME = 2000;
    /**
     * Set when the user is sent to the Bluetooth settings; the next onResume calls gotoNextScreen
     * and clears it.
     */
    private boolean isGotoSetting = false;
    private final Handler mSplashHandler = new Handler();
    /**
     * Non-null only until it has run, which is what onResume checks before posting it.
     */
    private Runnable mSplashTask;

    @Override
    protected int getViewLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Only the root of the task goes on; any other instance closes itself.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        // The display size in pixels is written into Constant's static fields.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        Constant.SCREEN_HEIGHT = dm.heightPixels;
        Constant.SCREEN_WIDTH = dm.widthPixels;
        // check Bluetooth 2 seconds after the screen is shown; onResume posts it
        mSplashTask = new Runnable() {

            @Override
            public void run() {
                // Cleared first so a later onResume does not post the check again.
                mSplashTask = null;
                if (verifyBluetooth()) {
                    showBTDialog();
                }

            }
        };
    }

    /**
     * Returns true only when Bluetooth is available and, from Android 6.0, the coarse location
     * permission is already granted. If Bluetooth is unavailable it shows the Bluetooth dialog
     * itself and returns false. If the permission is missing it either requests it, and the flow
     * resumes in onRequestPermissionsResult, or shows a prompt offering the app settings.
     */
    public boolean verifyBluetooth() {
        try {
            if (!BeaconManager.getInstanceForApplication(this).checkAvailability()) {
                showBTDialog();
            } else {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        boolean isFirstRequest = CustomSharedPreferences.getPreferences("FIRST_REQUEST_PERMISSION_LOCATION", true);
                        // With no rationale to show, the first attempt, tracked by the preference,
                        // requests the permission. Later attempts offer to open the app settings
                        // instead. With a rationale, the request is made again.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                            if (isFirstRequest) {
                                CustomSharedPreferences.setPreferences("FIRST_REQUEST_PERMISSION_LOCATION", false);
                                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 103);
                            } else {
                                Utility.showAlertMessage(this, getString(R.string.message_denied_permission), "", getString(R.string.cancel), getString(R.string.allow), new AlertDialogFragment.OnSelectListener() {
                                    @Override
                                    public void onSelect(AlertDialogFragment dialog, int which) {
                                        dialog.dismiss();
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            goToSettings();
                                        }
                                    }
                                }, false);
                            }
                        } else {
                            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 103);
                        }
                        return false;
                    }
                }
                return true;
            }
        } catch (RuntimeException e) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Bluetooth LE not available");
            builder.setMessage("Sorry, this device does not support Bluetooth LE.");
            builder.setPositiveButton(android.R.string.ok, null);
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                    System.exit(0);
                }
            });
            builder.show();
        }

        return false;
    }

    private void gotoCheatScreen() {
        Intent intent = new Intent(this, ChartMainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("sensor_id", "0D-00-4D-20");
        bundle.putString("sensor_name", "0D");
        bundle.putInt("graph_pos", 0);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onPause() {
        // Removes the pending check so it never fires while the screen is hidden; onResume posts
        // it again with the full delay.
        mSplashHandler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mSplashTask != null) {
            mSplashHandler.postDelayed(mSplashTask, SPLASH_DISPLAY_TIME);
        }
        // Returning from the Bluetooth settings continues the flow whether or not Bluetooth was
        // switched on.
        if (isGotoSetting) {
            gotoNextScreen();
            isGotoSetting = false;
        }

    }

    SyncDeviceHandler mSyncHandler;

    /**
     * With Bluetooth already enabled, no dialog appears and the flow goes straight on. Otherwise a
     * non-cancelable dialog appears: the positive button continues anyway, while the negative one
     * opens the system Bluetooth settings and sets isGotoSetting.
     */
    private void showBTDialog() {
        AlertDialogFragment fragment = new AlertDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("AlertDialogFragment.MSG", getString(R.string.bluetooth_is_off));
        bundle.putString("AlertDialogFragment.POSITIVE", getString(R.string.text_ok));
        bundle.putString("AlertDialogFragment.NEGATIVE", getString(R.string.allow));
        fragment.setArguments(bundle);
        fragment.setCenterMessage();
        fragment.setCancelable(false);
        fragment.setOnSelectListener(new AlertDialogFragment.OnSelectListener() {
            @Override
            public void onSelect(AlertDialogFragment dialog, int which) {
                dialog.dismiss();
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    Intent enableBT = new Intent("android.settings.BLUETOOTH_SETTINGS");
                    startActivity(enableBT);
                    isGotoSetting = true;
                } else {
                    gotoNextScreen();
                }
            }
        });

        if (BluetoothHelper.getInstance().isEnableBlueTooth()) {
            gotoNextScreen();
        } else {
            fragment.show(getSupportFragmentManager(), "alert");
        }
    }

    private void gotoNextScreen() {
        // Auto sign-in needs a stored user with session info, a non-empty AUTO_LOGIN preference,
        // network access and Play services; failing any of these opens the login page. The steps
        // then run in a strict chain: sign in with the decoded stored password, store the NCMB
        // user, sync the user, then sync devices including their latest measurements, and only
        // then open the main page.
        DBUser loginUser = getDB().getObject(DBUser.class, null);
        if (loginUser != null && !TextUtils.isEmpty(loginUser.getSessionInfo())) {
            if (!TextUtils.isEmpty(CustomSharedPreferences.getPreferences("AUTO_LOGIN", ""))) {
                if (loginUser != null) {
                    showProcessDialog();
                    if (checkNetWork() && Utility.checkPlayServices(this)) {
                        NiftyCloudHelper.SignIn(loginUser.getUserName(), Utility.decodePassword(this, loginUser.getPassword()), new NiftyCloudHelper.SignInCallBack() {

                            @Override
                            public void onSuccess(NCMBUser user) {
                                getDB().setLoginUser(user);
                                getDB().syncUser(new DoneCallback() {
                                    @Override
                                    public void done(NCMBException e) {
                                        if (e == null) {
                                            // Held in a field until onDestroy clears it.
                                            mSyncHandler = new SyncDeviceHandler(SplashActivity.this, new SyncDeviceHandler.SyncDeviceCallBack() {

                                                @Override
                                                public void onSuccess() {
                                                    // The 30-day check runs and the progress dialog
                                                    // closes before leaving for the main page.
                                                    getDB().check30daysStringExcute();
                                                    hideProcessDialog();
                                                    gotoMainPage();
                                                }
                                            });
                                            mSyncHandler.setGetLatestMeasure(true);
                                            mSyncHandler.startSync();
                                        } else {
                                            gotoLoginPage();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onFail(NCMBException e) {
                                gotoLoginPage();
                                e.printStackTrace();
                            }
                        });
                    } else {
                        gotoLoginPage();
                    }
                } else {
                    gotoLoginPage();
                }
            } else {
                gotoLoginPage();
            }
        } else {
            gotoLoginPage();
        }
    }

    @Override
    protected void onDestroy() {
        mSyncHandler = null;
        super.onDestroy();
    }

    /**
     * With at least one stored device setting, opens the main page with screen type 0 and the
     * NEW_TASK and CLEAR_TOP flags; otherwise opens the new-sensor screen with type 3.
     */
    public void gotoMainPage() {
        List<DBDeviceSetting> listDeviceSetting = (List<DBDeviceSetting>) (List<?>) getDB().getListObject(DBDeviceSetting.class, null);
        if (listDeviceSetting.size() > 0) {
            Intent toMainpage = new Intent(this, MainPageActivity.class);
            toMainpage.putExtra("type_main_page_screen", 0);
            toMainpage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            finish();
            startActivity(toMainpage);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("type_main_page_screen", 3);
            Intent gotoNewSensor = new Intent(this, NewSensorActivity.class);
            gotoNewSensor.putExtras(bundle);
            startActivity(gotoNewSensor);
            finish();
        }
    }

    /**
     * Goto login page.
     */
    public void gotoLoginPage() {
        // type_login_screen is 1 to show the tutorial and 0 once it was skipped; without a
        // SKIP_TUTORIAL preference the default false gives 1.
        boolean isSkipedTutorial = CustomSharedPreferences.getPreferences("SKIP_TUTORIAL", false);
        int isShowTutorial = isSkipedTutorial ? 0 : 1;
        Intent gotoLoginActivity = new Intent(this, LoginActivity.class);
        gotoLoginActivity.putExtra("type_login_screen", isShowTutorial);
        startActivity(gotoLoginActivity);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Matches the location requests in verifyBluetooth. On denial the app goes on as well;
            // the main page asks again when it scans.
            case 103:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showBTDialog();
                } else {
                    // After a denial, no rationale means the user asked not to be prompted again;
                    // this case is only logged.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        ShowLog.showLogDebug("updateStatusPushNotification ", "block: ");
                    }
                    showBTDialog();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 105 the Bluetooth and permission check runs again and continues to the
        // Bluetooth dialog when it passes.
        switch (requestCode) {

            case 105:
                if(verifyBluetooth()) {
                    showBTDialog();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
