package jp.co.calralix.omron.model.CloudModel;

/**
 * CloudFirmwareManagement class which map with cloud firmwareManagement.
 */
public class CloudFirmwareManagement {
    /**
     * Cloud firmware table and field keys. Unlike the other tables, this table name starts with a
     * capital letter.
     */
    public static final String TABLE_NAME = "Firmware_management";
    public static final String FIRMWARE_VERSION = "firmwareVersion";
    public static final String FIRMWARE_FILE = "firmwareFile";
}
