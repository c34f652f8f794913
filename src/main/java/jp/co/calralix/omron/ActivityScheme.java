/*
 * Handles a link that opens the app by reading the equipmentId query parameter from the incoming
 * URI and saving it under SHARE_SENSOR_ID in shared preferences. It then forwards to another
 * screen and finishes. With a logged-in user, gotoMainPage picks a screen from the stored device
 * settings and session; otherwise the splash screen opens.
 */
package jp.co.calralix.omron;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;

import jp.co.calralix.omron.dao.DBDeviceSetting;
import jp.co.calralix.omron.dao.DBUser;
import jp.co.calralix.omron.utils.CustomSharedPreferences;
import jp.co.calralix.omron.utils.ShowLog;

public class ActivityScheme extends AbstractActivity {


    private String mEquipmentId = "";

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        Uri uri = getIntent().getData();
        if (uri != null) {
            mEquipmentId = uri.getQueryParameter("equipmentId");
            ShowLog.showLogDebug("JohnD", "--------value : " + mEquipmentId);
        }
        // This is written even when no URI arrived, so a previously stored id is replaced by the
        // empty default.
        CustomSharedPreferences.setPreferences("SHARE_SENSOR_ID", mEquipmentId);
        if (getLoginUser() != null) {
            gotoMainPage();
            finish();
        } else {
            Intent intent = new Intent(this, SplashActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Passing 0 for both animations makes every screen started from here, including the splash
        // and login screens, appear without a transition.
        overridePendingTransition(0, 0);
    }

    public void gotoLoginPage() {
        boolean skipTutorial = CustomSharedPreferences.getPreferences("SKIP_TUTORIAL", false);
        // A skipped tutorial gives 0, otherwise 1; LoginActivity reads this value through the
        // type_login_screen extra.
        int typeLoginActivity = (skipTutorial) ? 0 : 1;
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("type_login_screen", typeLoginActivity);
        startActivity(intent);
        finish();
    }

    public void gotoMainPage() {
        List<DBDeviceSetting> list = getDB().getListObject(DBDeviceSetting.class, null);
        // With no saved device settings, the user is sent to register a sensor (type 1) instead of
        // to the main page.
        if (list.size() > 0) {
            // An empty or null session string on the stored user sends the user back to the login
            // screen.
            if (TextUtils.isEmpty(getDB().<DBUser>getObject(DBUser.class, null).getSessionInfo())) {
                gotoLoginPage();
            } else {
                Intent intent = new Intent(this, MainPageActivity.class);
                intent.putExtra("type_main_page_screen", 0);
                // NEW_TASK with CLEAR_TASK starts the main page in a fresh task, dropping this
                // activity and anything beneath it from the back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                finish();
                startActivity(intent);
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("type_main_page_screen", 1);
            Intent intent = new Intent(this, NewSensorActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.activity_blank;
    }
}
