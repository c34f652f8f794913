package jp.co.calralix.omron.bluetooth_library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

/**
 * Gives the scanner and the Bluetooth services the adapter of the context that created it.
 */
public class BluetoothUtils {
	private final BluetoothAdapter mBluetoothAdapter;

	public BluetoothUtils(Context context) {
		BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		// A device without Bluetooth has no manager, and then no adapter.
		mBluetoothAdapter = (bluetoothManager == null) ? null : bluetoothManager.getAdapter();
	}

	public BluetoothAdapter getBluetoothAdapter() {
		return mBluetoothAdapter;
	}

	public boolean isBluetoothOn() {
		return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
	}
}
