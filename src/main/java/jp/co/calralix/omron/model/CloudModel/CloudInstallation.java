package jp.co.calralix.omron.model.CloudModel;

/**
 * CloudInstallation class which map with cloud installation table.
 */
public class CloudInstallation {
    /**
     * Cloud installation table and field keys. They must match the cloud schema exactly.
     */
    public static final String TABLE_INSTALLATION = "installation";
    public static final String CHANNELS = "channels";
    public static final String USER_ID = "userId";
}
