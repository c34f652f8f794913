/*
 * Wraps one scan result together with the sensor data decoded from its advertisement and the
 * notification state derived from that data. calculatorAllScanData runs two steps in the order
 * they need. calculatorScanData decodes the advertisement and sets the ids, and
 * calculatorNotificationEvent then uses the id to compare against the model already held for the
 * same sensor. Only the scan result and device id survive parceling.
 */
package jp.co.calralix.omron.bluetooth_library;

import android.os.Parcel;
import android.os.Parcelable;

import jp.co.calralix.omron.AbstractActivity;
import jp.co.calralix.omron.ProjectApplication;
import jp.co.calralix.omron.bluetooth_data.AdvertiseScanResponseObject;
import jp.co.calralix.omron.bluetooth_data.OmronScanResponseData;
import jp.co.calralix.omron.manager.NotificationMessagePush;
import jp.co.calralix.omron.utils.ShowLog;

import no.nordicsemi.android.support.v18.scanner.ScanResult;

public class BluetoothScanModel implements Parcelable {
	private ScanResult mBlueToothDevice;
	private String mDeviceId;
	private AbstractActivity mActivity;
	private NotificationMessagePush mMessagePush;
	private boolean isFound;
	private String mName;
	private boolean isRegistered = false;
	private OmronScanResponseData mScanData;
	private String mSerialId;
	private boolean mIsScanToReadData = false;

	/**
	 * No activity is stored on this path, so notification objects built later get a null activity.
	 */
	public BluetoothScanModel(ScanResult blueToothDevice, String deviceId) {
		mBlueToothDevice = blueToothDevice;
		mDeviceId = deviceId;
	}

	public BluetoothScanModel(ScanResult result, AbstractActivity activity) {
		mBlueToothDevice = result;
		mActivity = activity;
	}

	public void calculatorAllScanData() {
		calculatorScanData();
		calculatorNotificationEvent();
	}

	public void calculatorScanData() {
		AdvertiseScanResponseObject advertiseScanResponseObject = new AdvertiseScanResponseObject(
				mBlueToothDevice, true);
		// If no response data is decoded, mScanData becomes null and the ids keep their earlier
		// values.
		mScanData = advertiseScanResponseObject.getScanResponse();

		if (mScanData != null) {
			mDeviceId = mScanData.getUnitId();
			mSerialId = mScanData.getSerialId();
		}

	}

	public void calculatorNotificationEvent() {
		if (mScanData != null) {
			BluetoothScanModel item = ProjectApplication.mInstance
					.getDeviceBySensorId(mDeviceId);
			if (item != null) {
				ShowLog.showLogDebug("Update", "---------update status: 1-------- "
						+ item.mDeviceId);
				// A new notification object is built only when the page or row info has changed;
				// otherwise mMessagePush keeps what it held. The stored item needs both scan data
				// and a message push, because both are dereferenced.
				if (mScanData.getPageInfo() != item.getScanData().getPageInfo()
						|| mScanData.getRowInfo() != item.getScanData().getRowInfo()) {
					mMessagePush = new NotificationMessagePush(mActivity);

					// The earlier model's alert events are copied in before updateData applies the
					// new readings.
					mMessagePush.setListInformationAlertEvents(item.getMessagePush()
							.getListInformationAlertEvents());

					mMessagePush.updateData(mScanData);

					ShowLog.showLogDebug("Update", "---------update status:-------- "
							+ item.mDeviceId);

				}

			} else {
				// This id has not been seen before, so the notification object is built directly
				// from the current scan data.
				mMessagePush = new NotificationMessagePush(mActivity, mScanData);
			}
		}
	}

	public OmronScanResponseData getScanData() {
		return mScanData;
	}

	public void setScanData(OmronScanResponseData scanData) {
		this.mScanData = scanData;
	}

	public ScanResult getBlueToothDevice() {
		return mBlueToothDevice;
	}

	public void setBlueToothDevice(ScanResult blueToothDevice) {
		this.mBlueToothDevice = blueToothDevice;
	}

	public static final Parcelable.Creator<BluetoothScanModel> CREATOR = new Parcelable.Creator<BluetoothScanModel>() {
		public BluetoothScanModel createFromParcel(Parcel in) {
			return new BluetoothScanModel(in);
		}

		public BluetoothScanModel[] newArray(int size) {
			return new BluetoothScanModel[size];
		}
	};

	protected BluetoothScanModel(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// A presence flag is written before the scan result so that a null result can be
		// recognised on reading. readFromParcel must read back in the same order: flag, result,
		// id.
		if (mBlueToothDevice != null) {
			dest.writeInt(1);
			mBlueToothDevice.writeToParcel(dest, flags);
		} else {
			dest.writeInt(0);
		}
		dest.writeString(mDeviceId);
	}

	private void readFromParcel(Parcel in) {

		// A flag of 0 leaves mBlueToothDevice null. Scan data, name, activity and the boolean
		// flags are not in the parcel and come back as defaults.
		if (in.readInt() == 1) {
			mBlueToothDevice = ScanResult.CREATOR.createFromParcel(in);
		}

		mDeviceId = in.readString();
	}

	public String getSerialId() {
		return mSerialId;
	}

	public String getDeviceId() {
		return mDeviceId;
	}

	public void setDeviceId(String deviceId) {
		mDeviceId = deviceId;
	}

	public NotificationMessagePush getMessagePush() {
		return mMessagePush;
	}

	public void setMessagePush(NotificationMessagePush messagePush) {
		this.mMessagePush = messagePush;
	}

	public boolean isFound() {
		return isFound;
	}

	public void setFound(boolean isFound) {
		this.isFound = isFound;
	}

	public boolean isIsScanToReadData() {
		return mIsScanToReadData;
	}

	public void setIsScanToReadData(boolean mIsScanToReadData) {
		this.mIsScanToReadData = mIsScanToReadData;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}

	public boolean isRegistered() {
		return isRegistered;
	}

	public void setRegistered(boolean isRegistered) {
		this.isRegistered = isRegistered;
	}

}
