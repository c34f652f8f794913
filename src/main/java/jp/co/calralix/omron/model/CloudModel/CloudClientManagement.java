/*
 * Copies one cloud client-management record (an NCMBObject) into a local DBClientManagement. The
 * constructor reads the ACL, object id, timestamps and four string columns, and convertToDB copies
 * each field into a new database object. Nothing happens until a cloud object is passed in.
 */
package jp.co.calralix.omron.model.CloudModel;

import android.text.TextUtils;

import com.nifcloud.mbaas.core.NCMBException;
import com.nifcloud.mbaas.core.NCMBObject;

import java.util.Date;

import jp.co.calralix.omron.dao.DBClientManagement;
import jp.co.calralix.omron.manager.NiftyCloudHelper;

/**
 * CloudClientManagement class which map with cloud client management table.
 */
public class CloudClientManagement {
    /**
     * The key constants are the column names passed to getString in the constructor, so renaming
     * one changes which cloud column is read.
     */
    public static final String TABLE_NAME = "client_management";
    public static final String ACTIVATION_CODE = "activatecode";
    public static final String CLIENT_KEY = "clientkey";
    public static final String CLIENT_SECRET = "clientsecret";
    public static final String ACL = "acl";
    public static final String APPLICATION_ID = "applicationId";
    private String mObjectID;
    private String mApplicationID;
    private String mAcl;
    private Date mCreateDate;
    private Date mUpdateDate;
    private String mActivationCode;
    private String mClientKey;
    private String mClientSecret;

    public String getApplicationID() {
        return mApplicationID;
    }

    /**
     * set application id
     * @param mApplicationID The application Id
     */
    public void setApplicationID(String mApplicationID) {
        this.mApplicationID = mApplicationID;
    }

    /**
     * @param nfObject Nifty cloud clientManagement item
     */    public CloudClientManagement(NCMBObject nfObject) {
        mAcl = NiftyCloudHelper.parseAclToString(nfObject.getAcl());
        mObjectID = nfObject.getObjectId();
        // If either timestamp read throws, the error is only printed. Any date not yet read stays
        // null and is handed to convertToDB as null.
        try {
            mCreateDate = nfObject.getCreateDate();
            mUpdateDate = nfObject.getUpdateDate();            
        } catch (NCMBException e) {
            e.printStackTrace();
        }
        // getNullVal turns the literal text "null" into an empty string. A real null returned by
        // getString passes through unchanged.
        mActivationCode = getNullVal(nfObject.getString(ACTIVATION_CODE));
        mClientKey = getNullVal(nfObject.getString(CLIENT_KEY));
        mClientSecret = getNullVal(nfObject.getString(CLIENT_SECRET));
        mApplicationID = getNullVal(nfObject.getString(APPLICATION_ID));
    }

    /**
     * get db object from cloud
     * @return sqlite client management object
     */
    public DBClientManagement convertToDB() {
        DBClientManagement dbObj = new DBClientManagement();
        // Each field is copied as-is, so the ACL stays in the string form made by
        // parseAclToString.
        dbObj.setObjectId(mObjectID);        
        dbObj.setAcl(mAcl);
        dbObj.setActivatecode(mActivationCode);
        dbObj.setClientkey(mClientKey);
        dbObj.setClientsecret(mClientSecret);
        dbObj.setCreateDate(mCreateDate);
        dbObj.setUpdateDate(mUpdateDate);
        dbObj.setApplicationId(mApplicationID);
        return dbObj;
    }

    /**
     * get null value
     * @param s string source
     * @return if string is "null", return "", ELSE return source string.
     */
    public String getNullVal(String s) {
        // For example, "null" gives "", "abc" gives "abc", and null gives null, because
        // TextUtils.equals accepts null.
        return TextUtils.equals("null", s) ? "" : s;
    }
}
