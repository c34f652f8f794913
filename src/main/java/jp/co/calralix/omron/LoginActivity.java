/*
 * Hosts the entry screens in one container. The type_login_screen extra decides the first screen:
 * the login fragment or a tutorial fragment. The reset fragment is swapped in on request. After
 * login, the user goes to the main page if any device setting is stored, or to sensor registration
 * if none is. Back is intercepted on the tutorial to show the exit alert, and the database
 * connections are closed when the activity is destroyed.
 */
package jp.co.calralix.omron;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import jp.co.calralix.omron.dao.DBDeviceSetting;
import jp.co.calralix.omron.main_fragments.AbstractFragment;
import jp.co.calralix.omron.main_fragments.LoginFragment;
import jp.co.calralix.omron.main_fragments.ResetFragment;
import jp.co.calralix.omron.main_fragments.TutorialFragment;

/**
 * Login Screen.
 */
public class LoginActivity extends AbstractActivity {

    // Bind view layout
    @BindView(R.id.loginContainer)
    LinearLayout loginContainer;

    // show login screen or reset screen
    private int mTypeScreen = 0;
    // login fragment
    private AbstractFragment mLoginFragment = new LoginFragment();
    /**
     * One instance of each fragment lives as long as the activity, so every call to
     * gotoResetPassword reuses the same reset fragment.
     */
    private AbstractFragment mResetFragment = new ResetFragment();

    @Override
    protected int getViewLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView(Bundle mBundle) {
        super.initView(mBundle);
        // A missing extra gives 0, so a plain launch shows login. Values 0 and 2 both go to the
        // login fragment, which receives the value to tell them apart; any other value, such as 1,
        // shows the tutorial.
        mTypeScreen = getIntent().getIntExtra("type_login_screen", 0);
        AbstractFragment fragment;
        if (mTypeScreen == 0 || mTypeScreen == 2) {
            Bundle bundle = new Bundle();
            bundle.putInt("type_login_screen", mTypeScreen);
            mLoginFragment.setArguments(bundle);

            //Display Login screen or reset new password screen
            fragment = mLoginFragment;
        } else {
            fragment = new TutorialFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type_main_page_screen", 1);
            fragment.setArguments(bundle);
        }
        // The first fragment is recorded on the back stack under its class name, the same naming
        // that gotoResetPassword uses.
        getSupportFragmentManager().beginTransaction().add(R.id.loginContainer, fragment).addToBackStack(fragment.getClass().getName()).commit();
        ButterKnife.bind(this);
    }

    /**
     * Called when button LOGIN tapped
     */
    public void gotoMainPage() {
        getDB().check30daysStringExcute();
        // A null filter loads every stored device setting. At least one row sends the user to the
        // home page with type 0; none sends them to sensor registration with type 1.
        List<DBDeviceSetting> listDeviceUser = getDB().getListObject(DBDeviceSetting.class, null);
        if (listDeviceUser.size() > 0) {
            Intent intent = new Intent(this, MainPageActivity.class);
            //Send to home screen
            intent.putExtra("type_main_page_screen", 0);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            //Remove all activity to up stack
            finish();
            // Login is finished first, so together with CLEAR_TOP it does not stay under the home
            // page.
            startActivity(intent);
        } else {// Call screen setting Sensor
            Bundle mBundle = new Bundle();
            Intent intent = new Intent(this, NewSensorActivity.class);
            mBundle.putInt("type_main_page_screen", 1);
            intent.putExtras(mBundle);
            // Login stays open here. With type 1, NewSensorActivity itself opens the main page in
            // a cleared task once registration succeeds.
            startActivity(intent);
        }
    }

    /**
     * Called when user select forgot password text
     */
    public void gotoResetPassword() {
        //Animation when switch Login screen to Reset new password screen
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right)
                .replace(R.id.loginContainer, mResetFragment).addToBackStack(mResetFragment.getClass().getName()).commit();

    }

    /**
     * Back to Login screen
     */
    public void gotoLogin() {
        backActivity();
    }

    @Override
    public void backActivity() {
        // Only while the tutorial is the fragment in the container does back show the exit alert
        // instead of the base back handling.
        if (getSupportFragmentManager().findFragmentById(R.id.loginContainer) instanceof TutorialFragment) {
            showAlertExitApp();
        } else {
            super.backActivity();
        }
    }

    @Override
    protected void onDestroy() {
        // Skipped when no database is available.
        if (getDB() != null) {
            getDB().closeDbConnections();
        }
        super.onDestroy();
    }
}
