/*
 * Plain holder of eight values with no checks or conversion: each setter stores its argument as
 * given, null included, and the matching getter returns it.
 */
package jp.co.calralix.omron.dao;

/**
 * The app's client credentials for the cloud, keyed by objectId. DBClientManagementDao stores
 * every field in a NOT NULL column, so all of them must be set before insert.
 */
public class DBClientManagement {

    private String objectId;
    private String activatecode;
    private String clientkey;
    private String clientsecret;
    private java.util.Date createDate;
    private java.util.Date updateDate;
    private String acl;
    private String applicationId;

    /**
     * Leaves every field null; a caller building an object this way fills it field by field
     * through the setters.
     */
    public DBClientManagement() {
    }

    /**
     * Takes the fields in the order they are declared, objectId first and applicationId last;
     * swapping two String arguments compiles silently, so check the order at each call.
     */
    public DBClientManagement(String objectId, String activatecode, String clientkey, String clientsecret, java.util.Date createDate, java.util.Date updateDate, String acl, String applicationId) {
        this.objectId = objectId;
        this.activatecode = activatecode;
        this.clientkey = clientkey;
        this.clientsecret = clientsecret;
        this.createDate = createDate;
        this.updateDate = updateDate;
        this.acl = acl;
        this.applicationId = applicationId;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getActivatecode() {
        return activatecode;
    }

    public void setActivatecode(String activatecode) {
        this.activatecode = activatecode;
    }

    public String getClientkey() {
        return clientkey;
    }

    public void setClientkey(String clientkey) {
        this.clientkey = clientkey;
    }

    /**
     * clientkey and clientsecret are both plain Strings, so nothing here stops one from being
     * passed for the other.
     */
    public String getClientsecret() {
        return clientsecret;
    }

    public void setClientsecret(String clientsecret) {
        this.clientsecret = clientsecret;
    }

    /**
     * Returns null until a date is set through the constructor or setCreateDate.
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

    /**
     * acl is kept as an opaque String; nothing in this class parses or checks it.
     */
    public String getAcl() {
        return acl;
    }

    public void setAcl(String acl) {
        this.acl = acl;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }
}
