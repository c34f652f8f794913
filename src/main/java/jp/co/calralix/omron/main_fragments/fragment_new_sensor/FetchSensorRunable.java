/*
 * Checks in the background whether a scanned device already has a row in the cloud
 * sensor_management table. run reads the device id from the model, and processCommand queries for
 * rows whose sensorId matches it. The callback marks the model as registered when at least one row
 * is returned, then notifies the listener. The model is held only through a weak reference.
 */
package jp.co.calralix.omron.main_fragments.fragment_new_sensor;

import com.nifcloud.mbaas.core.FindCallback;
import com.nifcloud.mbaas.core.NCMBException;
import com.nifcloud.mbaas.core.NCMBObject;
import com.nifcloud.mbaas.core.NCMBQuery;

import java.lang.ref.WeakReference;
import java.util.List;

import jp.co.calralix.omron.bluetooth_library.BluetoothScanModel;
import jp.co.calralix.omron.utils.ShowLog;

public class FetchSensorRunable implements Runnable {
    private static String TAG = FetchSensorRunable.class.getSimpleName();
    private WeakReference<BluetoothScanModel> mFetchSensorWeakRef;
    private OnRegisterListener mOnRegisterListener;

    public FetchSensorRunable(BluetoothScanModel mFetchSensor, OnRegisterListener listener) {
        this.mOnRegisterListener = listener;
        mFetchSensorWeakRef = new WeakReference<>(mFetchSensor);
    }

    @Override
    public void run() {
        ShowLog.showLogDebug(TAG, "thread name: " + Thread.currentThread().getName() + "start " + mFetchSensorWeakRef.get().getDeviceId());
        processCommand(mFetchSensorWeakRef.get().getDeviceId());
    }

    private void processCommand(String bleDeviceId) {
        NCMBQuery<NCMBObject> query = new NCMBQuery<>("sensor_management");
        query.whereEqualTo("sensorId", bleDeviceId);
        query.findInBackground(new FindCallback<NCMBObject>() {
            @Override
            public void done(List<NCMBObject> list, NCMBException e) {
                boolean isRegister = false;
                // A null list and an empty list both count as not registered; the exception itself
                // is never inspected.
                if (list != null && list.size() > 0) isRegister = true;
                handleResult(isRegister);
            }
        });
    }

    private void handleResult(boolean isRegistered) {
        ShowLog.showLogDebug(TAG, "isRegistered: " + isRegistered);
        mFetchSensorWeakRef.get().setRegistered(isRegistered);
        if (mOnRegisterListener != null) {
            // onSuccess fires for both outcomes, registered or not, so it signals that the check
            // has finished rather than that the device was found.
            mOnRegisterListener.onSuccess();
        }
    }

    public interface OnRegisterListener {
        void onSuccess();
    }
}
