/*
 * Opens the new-sensor registration flow. Its Next button starts a Bluetooth scan, and its
 * main-page button either leaves the flow or, for screen type 3, goes to the login screen.
 * newInstance stores a type id and an index in the arguments, InitScreen reads the type into
 * mTypeScreen, and onClick branches on it. Starting a scan needs Bluetooth on, as the activity
 * checks, and location services on.
 */
package jp.co.calralix.omron.main_fragments.fragment_new_sensor;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import jp.co.calralix.omron.LoginActivity;
import jp.co.calralix.omron.R;
import jp.co.calralix.omron.utils.CustomSharedPreferences;
import jp.co.calralix.omron.utils.Utility;

public class FragmentStartRegister extends AbstractNewSensor implements View.OnClickListener {
    private static final String ARGS_KEY_TYPE_ID = "ARGS_KEY_TYPE_ID";// type id sensor
    private static final String ARGS_KEY_INDEX = "ARGS_KEY_INDEX";
    @BindView(R.id.btnNext)
    TextView mBtnNext;
    @BindView(R.id.btnMainPage)
    TextView mBtnCancel;
    /**
     * Screen type read in InitScreen; only the value 3 changes behaviour, sending the main-page
     * button to the login screen.
     */
    private int mTypeScreen = 1; // default is 1

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.add_new_1, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * @param mParam1 type screen
     * @param mParam2 index's screen
     */
    public static FragmentStartRegister newInstance(int mParam1, int mParam2) {
        FragmentStartRegister fragment = new FragmentStartRegister();
        Bundle args = new Bundle();
        args.putInt(ARGS_KEY_TYPE_ID, mParam1);
        args.putInt(ARGS_KEY_INDEX, mParam2);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        InitScreen();
    }

    /*
     * init screen
     */
    public void InitScreen() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Reads the type id key, then the key "type_main_page_screen", and defaults to 1 when both are absent.
            mTypeScreen = bundle.getInt(ARGS_KEY_TYPE_ID, bundle.getInt("type_main_page_screen", 1));
        }

        mBtnCancel.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);
    }

    /*
     * event click view
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNext:
                // With Bluetooth off nothing more happens here; with location off an alert is
                // shown and no scan starts.
                if (mActivity.checkBluetoothIsOn()) {
                    if (!Utility.checkOnLocation(mActivity)) {
                        Utility.showAlertMessage(FragmentStartRegister.this, getString(R.string.location_is_disable));
                        return;
                    }
                    getActivityCurrent().startScanBluetooth();
                }
                break;
            // For type 3, gotoLoginPage runs and the break skips backActivity; for any other type
            // the fragment just leaves.
            case R.id.btnMainPage:
                if (mTypeScreen == 3) {
                    gotoLoginPage();
                    break;
                }
                backActivity();
                break;
        }
    }

    /**
     * goto login screen
     */
    public void gotoLoginPage() {
        // A missing preference reads as false, so the login screen receives 1 unless SKIP_TUTORIAL
        // is stored as true, which gives 0.
        boolean isSkipTutorial = CustomSharedPreferences.getPreferences("SKIP_TUTORIAL", false);
        Intent toMix = new Intent(mActivity, LoginActivity.class);
        // Together these flags start LoginActivity in a fresh task and clear the existing
        // activities from it.
        toMix.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        toMix.putExtra("type_login_screen", isSkipTutorial ? 0 : 1);

        startActivity(toMix);
        // The host activity is finished only after the login screen has been started.
        mActivity.finishActivity();
    }


}
