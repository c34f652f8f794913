package jp.co.calralix.omron;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import jp.co.calralix.omron.utils.CustomSharedPreferences;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Jobs of the account: a cloud holding users (and a sensor of the first, as the register screens
 * leave it, and a tenant's activation code), the app started from its launcher.
 */
public abstract class AccountJobTestBase extends JobTestBase {

    static final String SENSOR = "0D-00-4D-20";
    static final String MAIL = "owner@example.com";
    static final String OTHER_MAIL = "other@example.com";
    static final String PASSWORD = "pass1";
    static final String CODE = "TENANT01";
    private static final String DATE = "'createDate':'2026-01-01T00:00:00.000Z','updateDate':'2026-01-01T00:00:00.000Z'";

    /**
     * Seeds U1 (MAIL) with the sensor, U2 (OTHER_MAIL) without, and the tenant of CODE in
     * client_management (its NCMB application key is the clientsecret column).
     */
    protected void seedAccounts() throws Exception {
        seed(("{'classes':{'user':[" + user("U1", MAIL) + "," + user("U2", OTHER_MAIL) + "],"
                + "'role':[{'objectId':'R1'," + DATE + ",'roleName':'" + SENSOR + "','belongUser':['U1'],"
                + "'acl':{'*':{'read':true,'write':true}}}],"
                + "'sensor_management':[{'objectId':'M1'," + DATE + ",'label':'Office','sensorId':'" + SENSOR
                + "','userId':'U1','acl':{'*':{'read':true,'write':true},'U1':{'read':true,'write':true}}}],"
                + "'ThresholdManagement':[{'objectId':'T1'," + DATE + ",'label':'Office','sensorId':'" + SENSOR
                + "','measurementInterval':30,'userId':'U1','acl':{'role:" + SENSOR + "':{'read':true,'write':true}}}],"
                + "'client_management':[{'objectId':'C1'," + DATE + ",'activatecode':'" + CODE
                + "','clientkey':'tenant-client-key','clientsecret':'tenant-app-key','applicationId':'tenantApp',"
                + "'acl':{'*':{'read':true}}}]}}").replace('\'', '"'));
    }

    private static String user(String id, String mail) {
        return "{'objectId':'" + id + "'," + DATE + ",'userName':'" + mail + "','mailAddress':'" + mail
                + "','password':'" + PASSWORD + "','sensorId':'','acl':{'" + id + "':{'read':true,'write':true}}}";
    }

    /** Starts the app from its launcher (tutorial seen unless firstRun) and returns its login screen. */
    protected LoginActivity launch(boolean firstRun) {
        CustomSharedPreferences.setPreferences("SKIP_TUTORIAL", !firstRun);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(SplashActivity.class, intent).setup();
        idleFor(2500);
        LoginActivity login = next(LoginActivity.class);
        idle();
        return login;
    }

    /** Fills the login form (a null code leaves that field) and taps the button. */
    protected void submit(LoginActivity login, String code, String mail, String password, int button) {
        if (code != null) {
            type(login, R.id.edtActivationCode, code);
        }
        type(login, R.id.edtUsername, mail);
        type(login, R.id.edtPassword, password);
        login.findViewById(button).performClick();
        idleFor(3000);
    }

    /** Signs in from the launcher and returns the dashboard the user lands on. */
    protected MainPageActivity signIn(String mail, boolean autoLogin) {
        LoginActivity login = launch(false);
        if (autoLogin) {
            login.findViewById(R.id.txtAutoLogin).performClick();
        }
        submit(login, null, mail, PASSWORD, R.id.btnLeft);
        MainPageActivity main = next(MainPageActivity.class);
        idleFor(3000);
        return main;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The message of the dialog shown last. */
    static String dialog() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no dialog shown", dialog);
        return Shadows.shadowOf(dialog).getMessage().toString();
    }

    /** Taps a button of the dialog shown last. */
    static void answer(int which) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(which).performClick();
        idle();
    }
}
