/*
 * Holds one user's nine values as plain fields with no checks: DBUserDao maps them one-to-one onto
 * the DBUSER columns, binding them in bindValues and rebuilding the object through the
 * nine-argument constructor in readEntity.
 */
package jp.co.calralix.omron.dao;

/**
 * The logged-in user, keyed by its cloud objectId. sessionInfo and sensorId stay null until the
 * user logs in again over an existing row.
 */
public class DBUser {

    private String objectId;
    private String userName;
    private String mailAddress;
    private String password;
    private String sessionInfo;
    private String sensorId;
    private java.util.Date createDate;
    private java.util.Date updateDate;
    private String acl;

    /**
     * Leaves every field null, including objectId and both dates, which DBUserDao.bindValues needs
     * set before an insert or update.
     */
    public DBUser() {
    }

    /**
     * Arguments follow DBUserDao's column order, objectId at 0 through acl at 8, which is the
     * order readEntity passes them in.
     */
    public DBUser(String objectId, String userName, String mailAddress, String password, String sessionInfo, String sensorId, java.util.Date createDate, java.util.Date updateDate, String acl) {
        this.objectId = objectId;
        this.userName = userName;
        this.mailAddress = mailAddress;
        this.password = password;
        this.sessionInfo = sessionInfo;
        this.sensorId = sensorId;
        this.createDate = createDate;
        this.updateDate = updateDate;
        this.acl = acl;
    }

    /**
     * objectId is the DBUSER primary key, so two users with the same objectId cannot both be
     * inserted.
     */
    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMailAddress() {
        return mailAddress;
    }

    public void setMailAddress(String mailAddress) {
        this.mailAddress = mailAddress;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSessionInfo() {
        return sessionInfo;
    }

    public void setSessionInfo(String sessionInfo) {
        this.sessionInfo = sessionInfo;
    }

    public String getSensorId() {
        return sensorId;
    }

    public void setSensorId(String sensorId) {
        this.sensorId = sensorId;
    }

    /**
     * Stored as epoch milliseconds in a NOT NULL column; bindValues calls getTime on it, so a null
     * date fails the insert with a NullPointerException.
     */
    public java.util.Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(java.util.Date createDate) {
        this.createDate = createDate;
    }

    public java.util.Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(java.util.Date updateDate) {
        this.updateDate = updateDate;
    }

    public String getAcl() {
        return acl;
    }

    public void setAcl(String acl) {
        this.acl = acl;
    }
}
