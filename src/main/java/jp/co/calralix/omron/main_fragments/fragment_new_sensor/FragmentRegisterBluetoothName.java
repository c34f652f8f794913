/*
 * Collects a user-entered name for a Bluetooth device during new-sensor registration and passes it
 * on to the confirmation step. Each of the two factories stores its own mix of device id, serial
 * id, device name and a parent flag in the arguments. InitScreen, run from onViewCreated, reads
 * them back and keeps Next enabled only while the name field holds text. Pressing Next with a name
 * of at most ten characters pushes FragmentConfirmInformationBluetooth with the name, device id
 * and serial id, then advances the host's page index. Cancel steps the index back and calls
 * backActivity.
 */
package jp.co.calralix.omron.main_fragments.fragment_new_sensor;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import jp.co.calralix.omron.R;
import jp.co.calralix.omron.utils.Utility;

public class FragmentRegisterBluetoothName extends AbstractNewSensor implements View.OnClickListener {

    /**
     * Argument keys; the factories and InitScreen must use the same strings, or the values read
     * back are null or false.
     */
    private static final String ARGS_KEY_DEVICE_ID = "ARGS_KEY_DEVICE_ID";
    private static final String ARGS_KEY_DEVICE_NAME = "ARGS_KEY_DEVICE_NAME";
    private static final String ARGS_KEY_SERIAL_ID = "ARGS_KEY_SERIAL_ID";
    private static final String ARGS_KEY_PARENT = "ARGS_KEY_PARENT";

    @BindView(R.id.btnNext)
    TextView mBtnNext;
    @BindView(R.id.addName)
    EditText mBtnEditName;
    @BindView(R.id.tvCancel)
    TextView mBtnCancel;
    /**
     * Stays null unless the arguments contain the device-name key, which only newInstance sets.
     */
    private String mDeviceName = null;
    private String mSerialID;
    private boolean mIsParentUser = false;
    private String mDeviceID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.add_new_4, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * @return A new instance of fragment
     */
    public static FragmentRegisterBluetoothName newInstanceNewUser(String devideID, String serialID) {
        FragmentRegisterBluetoothName fragment = new FragmentRegisterBluetoothName();
        Bundle args = new Bundle();
        args.putString(ARGS_KEY_DEVICE_ID, devideID);
        args.putBoolean(ARGS_KEY_PARENT, true);
        args.putString(ARGS_KEY_SERIAL_ID, serialID);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the device name, the device id and a false parent flag; no serial id is stored, so
     * mSerialID reads back as null.
     */
    public static FragmentRegisterBluetoothName newInstance(String devideName,
                                                            String devideID) {
        FragmentRegisterBluetoothName fragment = new FragmentRegisterBluetoothName();
        Bundle args = new Bundle();
        args.putString(ARGS_KEY_DEVICE_NAME, devideName);
        args.putString(ARGS_KEY_DEVICE_ID, devideID);
        args.putBoolean(ARGS_KEY_PARENT, false);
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
            mDeviceID = bundle.getString(ARGS_KEY_DEVICE_ID);
            mSerialID = bundle.getString(ARGS_KEY_SERIAL_ID);
            mIsParentUser = bundle.getBoolean(ARGS_KEY_PARENT);
            if (bundle.containsKey(ARGS_KEY_DEVICE_NAME)) {
                mDeviceName = bundle.getString(ARGS_KEY_DEVICE_NAME);
            }
        }
        mBtnNext.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        TextWatcher fieldValidatorTextWatcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    mBtnNext.setEnabled(false);
                } else {
                    mBtnNext.setEnabled(true);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };
        mBtnEditName.addTextChangedListener(fieldValidatorTextWatcher);
        // The watcher fires only on later edits, so the starting enabled state is set here from
        // the text the field already holds.
        if (!TextUtils.isEmpty(mBtnEditName.getText())) {
            mBtnNext.setEnabled(true);
        } else {
            mBtnNext.setEnabled(false);
        }
    }

    /*
     * event click view
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNext:
                // The limit counts characters: a 10-character name goes on, while an 11-character
                // one shows the over-10 alert and stays here.
                if (mBtnEditName.getText().length() <= 10) {
                    // mSerialID is null here when the fragment was built by newInstance.
                    addToBackStack(R.id.fmContent, FragmentConfirmInformationBluetooth.newInstance(mBtnEditName.getText().toString(),
                            mDeviceID, mSerialID));
                    getActivityCurrent().nextIndexPage();
                } else {
                    Utility.showAlertMessage(mActivity, mActivity.getString(R.string.text_message_name_over_10));
                }
                break;
            case R.id.tvCancel:
                getActivityCurrent().previousIndexPage();
                backActivity();
                break;

        }

    }

}
