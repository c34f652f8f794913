/*
 * Final page of the add-sensor flow. It shows the registered sensor's name and serial with a
 * completion text, hides the navigation buttons, and leaves the flow on its own after a fixed
 * delay. When the delay ends, it adds the selected Bluetooth device to the application's scan list
 * and clears the activity's scan data. Depending on the activity's screen type, it then either
 * restarts the main page on a cleared back stack or closes the activity and flags the dashboard
 * for reload. onDestroyView removes the pending post, so it never runs after the view is gone.
 */
package jp.co.calralix.omron.main_fragments.fragment_new_sensor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import jp.co.calralix.omron.MainPageActivity;
import jp.co.calralix.omron.ProjectApplication;
import jp.co.calralix.omron.R;
import jp.co.calralix.omron.commonlib.Constant;

public class FragmentFinishRegister extends AbstractNewSensor implements View.OnClickListener {

    private static final String ARGS_KEY_DEVICE_NAME = "ARGS_KEY_DEVICE_NAME";
    private static final String ARGS_KEY_DEVICE_ID = "ARGS_KEY_DEVICE_ID";
    private static final String ARGS_KEY_SERIAL_ID = "ARGS_KEY_SERIAL_ID";
    @BindView(R.id.tvDeviceName)
    TextView mTvDeviceName;
    @BindView(R.id.tvDeviceId)
    TextView mTvDeviceID;
    @BindView(R.id.txtAgreement)
    TextView mAgreementText;
    @BindView(R.id.tvCancel)
    Button mBtnCancel;
    @BindView(R.id.btnNext)
    Button mBtnNext;

    private int mTypeScreen = 1;
    private String mDeviceName = "";
    private String mDeviceID = "";
    private String mSerialID = "";
    /**
     * Created with the looper of the thread that builds the fragment, so the delayed exit step
     * runs on that thread.
     */
    private final Handler mHandler = new Handler();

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

    public static FragmentFinishRegister newInstance(String deviceName, String id, String serialID) {
        Bundle args = new Bundle();
        args.putString(ARGS_KEY_DEVICE_NAME, deviceName);
        args.putString(ARGS_KEY_DEVICE_ID, id);
        args.putString(ARGS_KEY_SERIAL_ID, serialID);
        FragmentFinishRegister fragment = new FragmentFinishRegister();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        InitScreen(); // init screen first
    }

    public void InitScreen() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Unlike the confirm page, no defaults are given, so a missing key leaves null in
            // these fields.
            mDeviceName = bundle.getString(ARGS_KEY_DEVICE_NAME);
            mDeviceID = bundle.getString(ARGS_KEY_DEVICE_ID);
            mSerialID = bundle.getString(ARGS_KEY_SERIAL_ID);
        }
        // Reuses the confirm page's layout, so the agreement text is replaced with the completion
        // description.
        mAgreementText.setText(getText(R.string.add_new_5_describe));
        mTvDeviceName.setText(mDeviceName);
        mTvDeviceID.setText(mSerialID);
        mTvDeviceName.setOnClickListener(this);
        mTvDeviceID.setOnClickListener(this);
        // hide button next and cancel
        mBtnCancel.setVisibility(View.GONE);
        mBtnNext.setVisibility(View.GONE);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ProjectApplication.mInstance.addDeviceScan(getActivityCurrent().getBluetoothSelected());
                getActivityCurrent().clearDataScan();
                int typeScreen = getActivityCurrent().getTypeScreen();
                // Types 1 and 3 start MainPageActivity on a cleared stack; any other type only
                // finishes this activity and sets the flag for the dashboard to reload.
                if (typeScreen == 1 || typeScreen == 3) {
                    // clear backstack
                    Intent intent = new Intent(mActivity, MainPageActivity.class);
                    // CLEAR_TOP removes any activities above an existing MainPageActivity instead
                    // of stacking a new one on top of them.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mActivity.finish();
                    startActivity(intent);
                } else {
                    ProjectApplication.isReloadDashboard = true;
                    mActivity.finishActivity();
                }
            }
        }, Constant.FINISH_ADD_NEW_TIME_DELAY);
    }

    @Override
    public void onDestroyView() {
        // Passing null removes every pending callback and message on this handler, including the
        // delayed exit step.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Clicks on the name and id views are received here but have no effect.
        v.getId();
    }
}
