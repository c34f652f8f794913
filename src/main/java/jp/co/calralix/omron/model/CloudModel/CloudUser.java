/*
 * Maps one record from the cloud user table onto plain fields so the rest of the app can read it
 * without the backend SDK. The constructor reads the ACL (turned into a string by the helper),
 * object id, sensor id, timestamps and the mail, password and session text. The text columns go
 * through getNullVal, so a stored literal "null" reads as empty. The accessors only read and
 * overwrite these fields; nothing here writes back to the cloud.
 */
package jp.co.calralix.omron.model.CloudModel;

import android.text.TextUtils;

import com.nifcloud.mbaas.core.NCMBAcl;
import com.nifcloud.mbaas.core.NCMBException;
import com.nifcloud.mbaas.core.NCMBObject;

import java.util.Date;

import jp.co.calralix.omron.manager.NiftyCloudHelper;

public class CloudUser{

    /**
     * Column names for the user record; the constructor reads SENSOR_ID, MAIL, PASSWORD and
     * SESSION_INFO through them.
     */
    public static final String TABLE_USER = "user";
    public static final String USER_NAME = "userName";
    public static final String MAIL = "mailAddress";
    public static final String PASSWORD = "password";
    public static final String SESSION_INFO = "sessionInfo";
    public static final String SENSOR_ID = "sensorId";
    public static final String OBJECT_ID = "objectId ";
    private NCMBAcl mAclObject;

    private String mObjectID;
    private String mUserName;
    private String mEmail;
    private String mSesionInfo;
    private Date mCreateDate;
    private Date mUpdateDate;

    private String mSensorId;
    private String mAuthData;
    private String mAcl;
    private String mPassword;
    private String mEmalConfirm;
    private String mStartFlag;

    /**
     * Reads the record's values once into fields. Both dates are read in one try block, so if
     * reading the create date throws, the update date also stays null. The user name is not read
     * here and stays null until setUserName is called.
     */
    public CloudUser(NCMBObject user){
        String aclString = NiftyCloudHelper.parseAclToString(user.getAcl());
        mAcl = aclString;
        mObjectID = user.getObjectId();
        mSensorId = user.getString(SENSOR_ID);
        try {
            mCreateDate = user.getCreateDate();
            mUpdateDate = user.getUpdateDate();
        } catch (NCMBException e) {
            e.printStackTrace();
        }
        mEmail = getNullVal(user.getString(MAIL));
        mPassword = getNullVal(user.getString(PASSWORD));
        mSesionInfo = getNullVal(user.getString(SESSION_INFO));
    }

    /**
     * Maps the literal text "null" to an empty string and returns anything else as is, so a null
     * argument comes back null: "null" gives "", "abc" gives "abc".
     */
    public String getNullVal(String text) {
        if (TextUtils.equals("null", text)) {
            return "";
        }
        return text;
    }

    public String getObjectID() {
        return mObjectID;
    }

    public void setObjectID(String mObjectID) {
        this.mObjectID = mObjectID;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String mUserName) {
        this.mUserName = mUserName;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String mEmail) {
        this.mEmail = mEmail;
    }

    public String getSesionInfo() {
        return mSesionInfo;
    }

    public void setSesionInfo(String mSesionInfo) {
        this.mSesionInfo = mSesionInfo;
    }

    public String getSensorId() {
        return mSensorId;
    }

    public void setSensorId(String mSensorId) {
        this.mSensorId = mSensorId;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String mPassword) {
        this.mPassword = mPassword;
    }
}
