// Local replacement of the NIFCLOUD mbaas SDK for this app: an object of a class, kept in NCMBStore.
package com.nifcloud.mbaas.core;

import org.json.JSONObject;

import java.text.ParseException;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class NCMBObject {

    final String className;
    JSONObject data;
    /** Keys put since the last save: an update sends only these (a partial merge). */
    final Set<String> changed = new HashSet<>();

    public NCMBObject(String className) {
        this(className, new JSONObject());
    }

    NCMBObject(String className, JSONObject data) {
        this.className = className;
        this.data = data;
    }

    /** A query result: users, roles and installations come back as their own types. */
    static NCMBObject of(String className, JSONObject data) {
        switch (className) {
            case "user":
                return new NCMBUser(data);
            case "role":
                return new NCMBRole(data);
            case "installation":
                return new NCMBInstallation(data);
            default:
                return new NCMBObject(className, data);
        }
    }

    public String getObjectId() {
        return data.isNull("objectId") ? null : data.optString("objectId");
    }

    public void setObjectId(String objectId) throws NCMBException {
        NCMBStore.put(data, "objectId", objectId);
    }

    /** As org.json: numbers as text, "null" for a JSON null, null for a missing key. */
    public String getString(String key) {
        Object value = data.opt(key);
        return value == null ? null : String.valueOf(value);
    }

    public int getInt(String key) {
        return data.optInt(key);
    }

    public void put(String key, Object value) throws NCMBException {
        set(key, value);
    }

    void set(String key, Object value) {
        NCMBStore.put(data, key, value == null ? JSONObject.NULL : value);
        changed.add(key);
    }

    public NCMBAcl getAcl() {
        NCMBAcl acl = new NCMBAcl();
        if (data.optJSONObject("acl") != null) {
            acl.read(data.optJSONObject("acl"));
        }
        return acl;
    }

    public void setAcl(NCMBAcl acl) throws NCMBException {
        set("acl", acl == null ? null : acl.json());
    }

    public Date getCreateDate() throws NCMBException {
        return date("createDate");
    }

    public Date getUpdateDate() throws NCMBException {
        return date("updateDate");
    }

    private Date date(String key) throws NCMBException {
        try {
            return data.isNull(key) ? null : NCMBStore.format().parse(data.optString(key));
        } catch (ParseException e) {
            throw new NCMBException("E400001", key + " is not a date: " + data.optString(key));
        }
    }

    /** Inserts the object (new objectId, createDate, updateDate) or merges the changed keys into it. */
    public void save() throws NCMBException {
        JSONObject stored;
        if (getObjectId() == null) {
            stored = NCMBStore.insert(className, data);
        } else {
            JSONObject fields = new JSONObject();
            for (String key : changed) {
                NCMBStore.put(fields, key, data.opt(key));
            }
            stored = NCMBStore.update(className, getObjectId(), fields);
        }
        data = stored;
        changed.clear();
        saved();
    }

    void saved() throws NCMBException {
    }

    /**
     * Runs save() on the calling thread and only posts the callback to the main looper. The SDK
     * sends its request on a background thread, so a call from the main thread blocks on file I/O
     * here. deleteObjectInBackground and the other InBackground methods here work the same way.
     */
    public void saveInBackground(DoneCallback callback) {
        NCMBException error = null;
        try {
            save();
        } catch (NCMBException e) {
            error = e;
        }
        done(callback, error);
    }

    public void deleteObjectInBackground(DoneCallback callback) {
        NCMBException error = null;
        try {
            NCMBStore.delete(className, getObjectId());
        } catch (NCMBException e) {
            error = e;
        }
        done(callback, error);
    }

    static void done(final DoneCallback callback, final NCMBException e) {
        if (callback != null) {
            NCMB.post(() -> callback.done(e));
        }
    }
}
