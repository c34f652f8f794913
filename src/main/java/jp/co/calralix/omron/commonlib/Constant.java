/*
 * Holds app-wide settings and identifiers as static members of one holder class and its nested
 * groups, with no instance state. The final primitives and strings are compile-time constants that
 * other classes copy in when they are compiled. The non-final statics are single shared values
 * that any code can reassign at run time, and every reader then sees the latest write. The nested
 * classes group screen ids, key strings, request codes, sensor storage limits, graph sizes and
 * measurement-kind indices. The firmware URL reads its system property only once, when the class
 * is first initialized, so setting the property later has no effect.
 */
package jp.co.calralix.omron.commonlib;

import java.util.HashMap;

public class Constant {
    /**
     * As a compile-time constant, its value is copied into each class that reads it, so changing
     * it takes a rebuild of those classes. BUILD_DEBUG, which is not final, can instead be set at
     * run time.
     */
    public static final boolean DEBUG = true;

    public static String BLUETOOTH_NAME = "Env";
    public static String BLUETOOTH_NAME_OLD = "Qonn";

    //SOCKET
    public static final int ERROR_HTTP_PROTOCOL = -1;
    /**
     * Error codes are negative and distinct: -1 and -2 here, and -3 for
     * ERROR_CAN_NOT_CONNECT_TO_SERVER further down. A new code must avoid these values.
     */
    public static final int ERROR_SOCKET_TIME_OUT = -2;
    public static boolean BUILD_DEBUG = false;
    public static final boolean IS_TRUST_ALL_HOST = false;

    public static final int EMAIL_MAX_LENGHT = 256;

    public static int RETRY_COUNT = 5;
    public static String APP_CLD_ID = "YOUR_APP_ID";

    //TIME REQUEST
    public static int BLUETOOTH_TIME_SCAN = 5 * 1000;

    public static int DATE_MAXIMUM = 30;
    public static int MAXR_RECORD_DATABASE = 30;
    public static int DATABASE_LOCAL_PAGING = 5;
    public static final int ERROR_CAN_NOT_CONNECT_TO_SERVER = -3;
    public static int DATABASE_CLOUD_SENSOR_MANAGERMENT = 200;
    public static int DATABASE_CLOUD_SKIP = 3;
    public static int BEACON_RANGING_TIME = 30000;
    public static int VALUE_DEFAULT_SETTING = 99999;

    public static String LOADING_URL = "file:///android_asset/fading_circle.html";
    /**
     * As a float, -999999 is held exactly because it is below 2^24, so an equality test against it
     * is reliable; VALUE_ERROR_STRING carries the same digits as text.
     */
    public static float VALUE_ERROR = -999999;
    public static String VALUE_ERROR_STRING = "-999999";

    public static String FORTMAT_BYTE = "-";
    public static int SENSOR_OFFSET_SECOND = 30;
    public static final int TYPE_MAIN_ADD_NEW = 1;
    public static final int TYPE_MAIN_ADD_MORE = 2;
    public static final int TYPE_MAIN_ADD_SPLASH_ADD_NEW = 3;
    public static final String GOOGLE_SERVER_API_KEY = "YOUR_GOOGLE_SERVER_API_KEY";
    public static final String GOOGLE_PROJECT_NUMBER = "YOUR_GOOGLE_PROJECT_NUMBER";
    /**
     * The time part holds no pattern letters, so formatting with it writes the date followed by a
     * fixed 00:00:00 whatever the time of the input.
     */
    public static final String DATETIME_PATTERN_DAY_DB = "yyyy/MM/dd 00:00:00";
    public static final String DATETIME_PATTERN_SIMPLE = "yyyyMMdd";


    /**
     * Plain int ids 0 to 3, one per screen; they must stay distinct for a check by value to pick
     * out a single screen.
     */
    public static final class Screen {

        public static final int SCREEN_MAIN = 0;
        public static final int SCREEN_TUTORIAL = 1;
        public static final int SCREEN_LOGIN = 2;
        public static final int SCREEN_TUTORIAL_REVIEW = 3;
    }


    /**
     * The string value, not the field name, is what a matching lookup compares, so editing a value
     * breaks agreement with anything already stored under the old text.
     */
    public static final class IntentKey {
        public static final String IS_ENABLE_BUTTON_CLOSE_TERM_OF_USE = "is_enable_button_close_term_of_use";
        public static final String OBJECT_ID = "object_id";
        public static final String TAG = "TAG";
        public static final String TYPE_TUTORIAL_SCREEN = "type_main_page_screen";
        public static final String TYPE_MAIN_PAGE_SCREEN = "type_main_page_screen";
        public static final String TYPE_LOGIN_SCREEN = "type_login_screen";
        public static final String SENSOR_NAME = "sensor_name";
        public static final String SENSOR_ID = "sensor_id";
        public static final String KEY_MAC_ADDRESS = "key_mac_address";
        public static final String DIALOG_TYPE = "key_dialog_type";
        public static final String DIALOG_TITLE = "key_dialog_title";
        public static final String DIALOG_DATA_NAME = "key_dialog_data_name";
        public static final String DIALOG_DATA_ID = "key_dialog_data_id";
        public static final String DIALOG_SELECTED_ID = "key_dialog_selected_id";
        public static final String DIALOG_DATA = "key_dialog_data";
        public static final String MACADRESS = "key_macAdress";
        public static final String KEY_REMOVE_SENSOR = "key_remove_sensor";
        public static final String MEASURE_KEY = "measure_key";
        public static final String CONTAINER_ID = "container_id";
        public static final String KEY_SYNC_DEVICE = "key_sync_device";
        public static final String KEY_GOTO_SETTING = "key_goto_setting";
        public static final String KEY_SYNC_HISTORY = "key_sync_history";
        public static final String KEY_BLUETOOTH_SENSOR = "key_bluetooth_sensor";
        public static final String KEY_SETTING_DATA = "key_setting_data";
        public static final String KEY_SETTING_STATUS = "key_setting_status";
        public static final String KEY_SYNC_DATA = "key_syncdata";
        public static final String KEY_GRAPH_DATA = "key_graph_data";
        public static final String GRAPH_POS = "graph_pos";
    }

    /**
     * Some values differ from their field names, for example AUTO_LOGIN_ID holds AUTO_LOGIN;
     * renaming a field is harmless, but changing a value changes the key itself.
     */
    public static final class PREFERENCES_KEY {
        public static final String SHARE_SENSOR_ID = "SHARE_SENSOR_ID";
        public static final String SKIP_TUTORIAL = "SKIP_TUTORIAL";
        public static final String AUTO_LOGIN_ID = "AUTO_LOGIN";
        public static final String ALLOW_PUSH_NOTIFICATION = "PUSH_NOTIFICATION";
        public static final String ALLOW_GPS = "ALLOW_GPS";
        public static final String IMAGE_EFFECT_NORMAL = "IMAGE_EFFECT_NORMAL";
        public static final String IMAGE_EFFECT_ALERT = "IMAGE_EFFECT_ALERT";
        public static final String IS_ALLOW_PUSH = "IS_ALLOW_PUSH";
        public static final String FIRST_REQUEST_PERMISSION_LOCATION = "FIRST_REQUEST_PERMISSION_LOCATION";
    }

    /**
     * Codes 100 to 105, one per request and all distinct, so a returning result can be matched to
     * the request that started it.
     */
    public static final class RequestCode {
        public static final int GALLERY_NORMAL_PHOTO = 100;
        public static final int GALLERY_WARNING_PHOTO = 101;
        public static final int BLUETOOTH = 102;
        public static final int REQUEST_PERMISSION_REQ_CODE = 103;
        public static final int REQUEST_PERMISSION_REQ_READ_WRITE = 104;
        public static final int SETTING_ACTIVITY = 105;
    }

    public static String FORMT_SENSOR_IMAGE_FOLDER = "SensorImage";
    public static String FORMT_SENSOR_IMAGE_NORMAL = "_sensorImage.";
    public static String FORMT_SENSOR_IMAGE_ALERT = "_alertImage.";
    public static String BEACON_UUID = "0C4C3000-7700-46F4-AA96-D5E974E32A54";

    public static final class SENSOR_DEFAULT {
        public static final String DEFAULT_NAME = "sensor";
        public static final int MAXROW_ARRAY = 12;
        public static final int MAXROW_IN_PAGE = 13;
        public static final int MAXPAGE_IN_SENSOR = 2047;
        /**
         * Equals MAXPAGE_IN_SENSOR times MAXROW_IN_PAGE, 2047 × 13 = 26611, so changing either of
         * those means recomputing this value to keep the three consistent.
         */
        public static final int MAX_RECORD_IN_SENSOR = 26611;
        public static final int MEASURE_INTERVAL = 30;
    }

    public static final class Graph24Default {
        public static final int COLUME = 48;
        public static final int STEP = 30;
        public static final int TIME_SYNC_REALTIME = 10 * 1000;
        public static final int COLUME_DATE = 50;
    }

    /**
     * Indices 0 to 7, one per measurement kind, with SIZE equal to their count, so SIZE fits as
     * the length of an array indexed by them; a new kind needs the next index and a raised SIZE.
     */
    public static final class SENSOR_ATTITUDE {
        public static final int TEMPERATURE = 0;
        public static final int HUMIDITY = 1;
        public static final int ILLUMINANCE = 2;
        public static final int NOISE = 3;
        public static final int UV = 4;
        public static final int AIR_PRESSURE = 5;
        public static final int TEMPERATURE_HUMIDITY = 6;
        public static final int HEAT_STROKE = 7;
        public static final int SIZE = 8;

    }


    public static int TIME_DELAY = 500;
    public static final String APP_BROWSER_LINK = "";
    public static final String APP_LINK = "";
    public static int MAX_RECORE_LOADMORE = 20;
    public static int SCREEN_WIDTH = 720;
    public static int SCREEN_HEIGHT = 1280;
    public static int MAX_SENSOR = 5;
    public static int FINISH_ADD_NEW_TIME_DELAY = 5000;
    public static int TOTAL_PAGE_REGISTER = 6;

    /**
     * The %s must be filled before use, for example with String.format. The URL ends with a slash.
     * The system property download.firmware.url, when set, replaces it (e.g. a server on this machine).
     */
    public static String DOWNLOAD_FIRMWARE_URL = System.getProperty("download.firmware.url",
            "https://mbaas.api.nifcloud.com/2013-09-01/applications/%s/publicFiles/");
    public static final String NIFTY_PUSH_APP_KEY = "YOUR_NIFTY_PUSH_APP_KEY";
    public static final String NIFTY_PUSH_CLIENT_KEY = "YOUR_NIFTY_PUSH_CLIENT_KEY";

    public static final HashMap<String, Integer> mapTimeOut() {
        //data default
        HashMap<String, Integer> mapTimeOut = new HashMap<>();
        return mapTimeOut;
    }

}
