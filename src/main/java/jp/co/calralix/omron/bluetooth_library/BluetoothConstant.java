/*
 * Holds the string UUIDs and codes that the Bluetooth LE code uses for services and
 * characteristics, with one nested class per service. Most values are built once, when their
 * nested class is first used, by putting four hex digits into one of two UUID templates. The
 * vendor template is used for the sensor services and the standard Bluetooth base UUID for device
 * information.
 */
package jp.co.calralix.omron.bluetooth_library;

public class BluetoothConstant {
	/**
	 * The %s takes four hex digits to fill the first group to eight; for example "3010" gives
	 * 0c4c3010-7700-46f4-aa96-d5e974e32a54.
	 */
	public static final String FORMAT_BLUETOOTH_ADDRESS = "0c4c%s-7700-46f4-aa96-d5e974e32a54";
	/**
	 * Standard Bluetooth base UUID, so a 16-bit number such as "180a" becomes
	 * 0000180a-0000-1000-8000-00805f9b34fb.
	 */
	public static final String FORMAT_DEVICE_INFO = "0000%s-0000-1000-8000-00805f9b34fb";

	public static class ServiceSetting {
		/**
		 * Service UUID for this group; the constants after it are its characteristics, numbered
		 * 3011 to 301a in the same template.
		 */
		public static final String SETTING_SERVICES = String.format(FORMAT_BLUETOOTH_ADDRESS, "3010");

		public static final String MEASUREMENT_INTERVAL = String.format(FORMAT_BLUETOOTH_ADDRESS, "3011");
		public static final String SAMPLING_ENABLE = String.format(FORMAT_BLUETOOTH_ADDRESS, "3012");
		public static final String TEMPERATURE = String.format(FORMAT_BLUETOOTH_ADDRESS, "3013");
		public static final String RELATIVE_HUMIDITY = String.format(FORMAT_BLUETOOTH_ADDRESS, "3014");
		public static final String AMBIENT_LIGHT = String.format(FORMAT_BLUETOOTH_ADDRESS, "3015");
		public static final String UV_INDEX = String.format(FORMAT_BLUETOOTH_ADDRESS, "3016");
		public static final String PRESSURE = String.format(FORMAT_BLUETOOTH_ADDRESS, "3017");
		public static final String SOUND_NOISE = String.format(FORMAT_BLUETOOTH_ADDRESS, "3018");
		public static final String DISCONFORT_INDEX = String.format(FORMAT_BLUETOOTH_ADDRESS, "3019");
		public static final String HEAT_STROKE = String.format(FORMAT_BLUETOOTH_ADDRESS, "301a");
	}

	public static class ServiceAllSensor {
		public static final String ALL_SENSOR_SERVICE = String.format(FORMAT_BLUETOOTH_ADDRESS, "3000");

		public static final String LATEST_DATA = String.format(FORMAT_BLUETOOTH_ADDRESS, "3001");
		public static final String LATEST_PAGE = String.format(FORMAT_BLUETOOTH_ADDRESS, "3002");
		public static final String REQUEST_PAGE = String.format(FORMAT_BLUETOOTH_ADDRESS, "3003");
		public static final String RESPONSE_FLAG = String.format(FORMAT_BLUETOOTH_ADDRESS, "3004");
		public static final String RESPONSE_DATA = String.format(FORMAT_BLUETOOTH_ADDRESS, "3005");
	}

	public static class ServiceControl {
		public static final String SERVICE_CONTROL = String.format(FORMAT_BLUETOOTH_ADDRESS, "3030");

		public static final String TIME_INFORMATION = String.format(FORMAT_BLUETOOTH_ADDRESS, "3031");
		public static final String LED = String.format(FORMAT_BLUETOOTH_ADDRESS, "3032");
		public static final String ERROR_STATUS = String.format(FORMAT_BLUETOOTH_ADDRESS, "3033");
		public static final String TRIGGER = String.format(FORMAT_BLUETOOTH_ADDRESS, "3034");
	}

	public static class ServiceUpdateFirmware {
		public static final String UPDATE_SERVICE = String.format(FORMAT_BLUETOOTH_ADDRESS, "3050");
		public static final String REVISION = String.format(FORMAT_BLUETOOTH_ADDRESS, "3053");
	}
	
	public static class ServiceAdministration{
		/**
		 * Kept as four bare hex digits and not passed through either template, so unlike its
		 * neighbours it is not a full 128-bit UUID string.
		 */
		public static final String ADMINSTRATION_SERVICE = "1c1e";
	}

	public static class ServiceDeviceInformation {
		public static final String DEVICE_INFO = String.format(FORMAT_DEVICE_INFO, "180a");
		public static final String MODEL_NUMBER = String.format(FORMAT_DEVICE_INFO, "2a24");
		public static final String SERIAL_NUMBER = String.format(FORMAT_DEVICE_INFO, "2a25");
		public static final String FIRMWARE_REVISION = String.format(FORMAT_DEVICE_INFO, "2a26");
		public static final String HARDWARE_REVISION = String.format(FORMAT_DEVICE_INFO, "2a27");
		public static final String MANUFACTURE_NUMBER = String.format(FORMAT_DEVICE_INFO, "2a29");
	}
	
	public static class ScanKey {
		/**
		 * Plain int codes rather than UUID strings.
		 */
		public static final int scanDataKey = 0xFF;
		public static final int scanDataName = 0x08;
		public static final int scanDataFlag = 0x06;

	}

}
