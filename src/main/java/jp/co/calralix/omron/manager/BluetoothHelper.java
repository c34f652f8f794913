/*
 * Bundles Bluetooth helpers: a lazily created shared instance, an intent filter for five GATT
 * broadcast actions, a local-time timestamp in seconds, a check that the default adapter is on,
 * and an alert saying Bluetooth is off. The instance holds no state.
 */
package jp.co.calralix.omron.manager;

import android.bluetooth.BluetoothAdapter;
import android.content.IntentFilter;

import java.util.Calendar;

import jp.co.calralix.omron.AbstractActivity;
import jp.co.calralix.omron.R;
import jp.co.calralix.omron.utils.ShowLog;
import jp.co.calralix.omron.utils.Utility;

public class BluetoothHelper {
    private static BluetoothHelper instance;

    public static BluetoothHelper getInstance() {
        if (instance == null) {
            instance = new BluetoothHelper();
        }
        return instance;
    }

    /**
     * A receiver registered with this filter gets only these five action strings, so senders must
     * broadcast exactly the same strings.
     */
    public static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_WRITE");
        return intentFilter;
    }

    public static int getCurrentIntegerTime() {
        final Calendar c = Calendar.getInstance();
        // The raw offset ignores daylight saving. At UTC+9, 1,600,000,000,000 ms becomes
        // (1,600,000,000,000 + 32,400,000) / 1000 = 1,600,032,400 seconds. The int cast wraps once
        // the result passes 2,147,483,647.
        return (int) ((c.getTimeInMillis() + c.getTimeZone().getRawOffset()) / 1000L);
    }

    public boolean isEnableBlueTooth() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (mBluetoothAdapter == null) {
            ShowLog.showLogDebug("isEnableBlueTooth", "Device does not support Bluetooth");
        } else if (mBluetoothAdapter.isEnabled() && mBluetoothAdapter.getState() != BluetoothAdapter.STATE_TURNING_OFF && mBluetoothAdapter.getState() != BluetoothAdapter.STATE_OFF) {
            ShowLog.showLogDebug("isEnableBlueTooth", "Bluetooth is enable");
            return true;
        } else {
            ShowLog.showLogDebug("isEnableBlueTooth", "Bluetooth is not enable");
        }
        return false;
    }

    public void showMessageBlueTooth(AbstractActivity mContext) {
        Utility.showAlertMessage(mContext, mContext.getString(R.string.bluetooth_is_off));
    }
}
