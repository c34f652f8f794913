/*
 * Starts and stops Bluetooth LE scans and forwards each result to one BluetoothLeScannerCallback.
 * Below Lollipop it uses the adapter's older callback, and from Lollipop on it uses the
 * android.bluetooth.le scanner. scanLeDevice and scanProcess branch on the same SDK check as the
 * constructor, so each uses the callback that was created. mScanning is shared by scanLeDevice and
 * the delayed scanProcess, and scanProcess is the only place that reports onStop.
 */
package jp.co.calralix.omron.bluetooth_library;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Build;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
/**
 * Bluetooth Scan Class.
 */
public class BluetoothLeScanner {
	public class DURATION {
		/**
		 * A duration of NONE or less posts no timeout, so the scan runs until scanLeDevice is
		 * called with enable false.
		 */
		public static final int NONE = 0;
		// Stops scanning after 5 seconds.
		public static final int TIMEOUT = 5000;
	}

	private boolean mScanning;
	/**
	 * Created on the thread that builds the scanner, so that thread needs a Looper, and the
	 * timeout runs on it.
	 */
	private final Handler mHandler = new Handler();

	private final BluetoothAdapter.LeScanCallback mLeScanCallback;
	private final ScanCallback mScanCallBack;

	private final BluetoothUtils mBluetoothUtils;

	BluetoothLeScannerCallback mCallback;

	public BluetoothLeScanner(BluetoothLeScannerCallback callback, BluetoothUtils bluetoothUtils) {
		this.mBluetoothUtils = bluetoothUtils;
		this.mCallback = callback;
		// Only one of the two platform callbacks is created; the other field stays null for the
		// life of the object.
		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			mScanCallBack = null;
			mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
				@Override
				public void onLeScan(final BluetoothDevice device, int i, byte[] bytes) {
					if (mCallback != null) {
						mCallback.onScan(device, i, bytes);
					}
				}
			};
		} else {
			mLeScanCallback = null;
			mScanCallBack = new ScanCallback() {

				@Override
				public void onScanResult(int arg0, ScanResult result) {
					super.onScanResult(arg0, result);
					if (mCallback != null) {
						// On this path the int passed to onScan is the RSSI, the same value the
						// older onLeScan passes in that position.
						mCallback.onScan(result.getDevice(), result.getRssi(), result
								.getScanRecord().getBytes());
					}
				}
			};
		}
	}

	public boolean isScanning() {
		return mScanning;
	}

	public void scanLeDevice(final int duration, boolean enable) {
		// Start requests are dropped while Bluetooth is off; a stop only clears the scan state.
		if (!mBluetoothUtils.isBluetoothOn()) {
			if (!enable) {
				mScanning = false;
				mHandler.removeCallbacks(scanProcess);
			}
			return;
		}
		if (enable) {
			if (mScanning) {
				return;
			}
			// Stops scanning after a pre-defined scan period.
			if (duration > DURATION.NONE) {
				mHandler.postDelayed(scanProcess, duration);
			}
			mScanning = true;

			if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				mBluetoothUtils.getBluetoothAdapter().startLeScan(mLeScanCallback);
			} else {
				// An empty filter list matches every advertiser, and low latency mode returns
				// results faster at a cost in battery.
				List<ScanFilter> filters = new ArrayList<ScanFilter>();
				ScanSettings.Builder scanSettings = new ScanSettings.Builder();
				scanSettings.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
				ScanSettings setting = scanSettings.build();

				mBluetoothUtils.getBluetoothAdapter().getBluetoothLeScanner()
						.startScan(filters, setting, mScanCallBack);
			}
			// The callback is called directly here, so it must be non-null before a scan starts.
			mCallback.onStart();
		} else {
			// Stopping here does not call onStop; it removes a timeout already posted.
			mScanning = false;
			mHandler.removeCallbacks(scanProcess);
			if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				mBluetoothUtils.getBluetoothAdapter().stopLeScan(mLeScanCallback);
			} else {
				mBluetoothUtils.getBluetoothAdapter().getBluetoothLeScanner()
						.stopScan(mScanCallBack);
			}
		}
	}

	public void destroy() {
		scanLeDevice(DURATION.NONE, false);
		mHandler.removeCallbacks(scanProcess);
	}

	/**
	 * Posted with the scan duration. For example, TIMEOUT posts it 5000 ms after the start; it
	 * then clears mScanning, stops the scan and reports onStop.
	 */
	public Runnable scanProcess = new Runnable() {

		@Override
		public void run() {
			mScanning = false;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				mBluetoothUtils.getBluetoothAdapter().stopLeScan(mLeScanCallback);
			} else {
				// The platform returns a null scanner while Bluetooth is off, and in that case the
				// stop is skipped.
				android.bluetooth.le.BluetoothLeScanner scanner = mBluetoothUtils
						.getBluetoothAdapter().getBluetoothLeScanner();
				if (scanner != null) {
					scanner.stopScan(mScanCallBack);
				}
			}
			mCallback.onStop();
		}
	};

	public interface BluetoothLeScannerCallback {
		public void onStart();

		public void onScan(BluetoothDevice device, int scanRecord, byte[] data);

		public void onStop();
	}

}
