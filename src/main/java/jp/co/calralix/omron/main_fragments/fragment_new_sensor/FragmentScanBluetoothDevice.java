/*
 * Shows the Bluetooth devices found by a scan as a list and lets the user start pairing with the
 * selected one. newInstance puts the scan results in the arguments under "key_bluetooth_sensor".
 * InitScreen loads them into the adapter of a vertical RecyclerView and attaches the click
 * handlers. The host activity does the pairing and scanning. While started, the fragment is
 * registered on the default EventBus, so UpdateStatusEvent posts enable or disable Connect.
 */
package jp.co.calralix.omron.main_fragments.fragment_new_sensor;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import jp.co.calralix.omron.NewSensorActivity;
import jp.co.calralix.omron.R;
import jp.co.calralix.omron.adapter.SearchDeviceIDListAdapter;
import jp.co.calralix.omron.bluetooth_library.BluetoothScanModel;
import jp.co.calralix.omron.utils.ShowLog;

public class FragmentScanBluetoothDevice extends AbstractNewSensor implements View.OnClickListener,
        SearchDeviceIDListAdapter.CallBackListener {
    private static final String ARGS_KEY_TYPE_ID = "ARGS_KEY_TYPE_ID";// type id sensor
    private static final String ARGS_KEY_INDEX = "ARGS_KEY_INDEX";
    private int mTypeScreen = 1; // default is 1
    @BindView(R.id.tvRescan)
    TextView mTvRescan;
    @BindView(R.id.btnNext)
    TextView mTvNext;
    @BindView(R.id.btnConnect)
    Button mBtnConnect;
    @BindView(R.id.tvCancel)
    TextView mTvCancel;
    @BindView(R.id.rvDeviceIDList)
    RecyclerView mRvdeviceIDList;
    SearchDeviceIDListAdapter mListIDAdapter;
    //data search
    private ArrayList<BluetoothScanModel> mLstData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered check keeps a repeated onStart from registering twice, and onStop
        // undoes it, so events arrive only between onStart and onStop.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.add_new_2, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * @param lstData bluetoothdevice
     */
    public static FragmentScanBluetoothDevice newInstance(ArrayList<BluetoothScanModel> lstData) {
        FragmentScanBluetoothDevice fragment = new FragmentScanBluetoothDevice();
        Bundle args = new Bundle();
        args.putParcelableArrayList("key_bluetooth_sensor", lstData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        InitScreen();

    }

    /**
     * init screen
     */
    public void InitScreen() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mLstData = bundle.getParcelableArrayList("key_bluetooth_sensor");
        }
        // Covers both missing arguments and a missing key, so the adapter always receives a
        // non-null list.
        if (mLstData == null) {
            mLstData = new ArrayList<>();
        }
        mListIDAdapter = new SearchDeviceIDListAdapter(mActivity, this);
        mListIDAdapter.setData(mLstData);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRvdeviceIDList.setLayoutManager(llm);
        mRvdeviceIDList.setAdapter(mListIDAdapter);
        mTvRescan.setOnClickListener(this);
        mTvNext.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        mBtnConnect.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNext:
                // Both pairing buttons act only when the activity reports Bluetooth on, and differ
                // only in the mode string sent with the adapter's selected device.
                if (mActivity.checkBluetoothIsOn())
                    getActivityCurrent().pairingWithBluetoothDevice("PARRING", mListIDAdapter.getSelectionDevice());
                break;
            case R.id.btnConnect:
                if (mActivity.checkBluetoothIsOn())
                    getActivityCurrent().pairingWithBluetoothDevice("CHECK_PAIRING", mListIDAdapter.getSelectionDevice());
                break;
            case R.id.tvCancel:
                backActivity();
                getActivityCurrent().previousIndexPage();
                break;
            // Rescan leaves this screen, starts a new scan through the activity and then steps the
            // page index back, in that order.
            case R.id.tvRescan:
                backActivity();
                getActivityCurrent().startScanBluetooth();
                getActivityCurrent().previousIndexPage();
                break;
        }
    }

    /**
     * Row taps take no action here; the selection is read from the adapter when Next or Connect is
     * pressed.
     */
    @Override
    public void onClick(BluetoothScanModel deviceID) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the shared FetchSensorThreadPool instance each time this fragment's view is
        // destroyed.
        FetchSensorThreadPool.getIntance().shutdown();
    }


    /**
     * Enables Connect when the posted event's isEnable is true and disables it otherwise.
     */
    public void onEvent(NewSensorActivity.UpdateStatusEvent event) {
        ShowLog.showLogDebug(TAG, "status: " + event.isEnable());
        // mBtnConnect is null until the views are bound, so an event arriving before then is
        // ignored.
        if (mBtnConnect == null)//if page didn't show
            return;
        mBtnConnect.setEnabled(event.isEnable());
    }
}
