// Local replacement of the NIFCLOUD mbaas SDK for this app: installations (class "installation") and this device's one.
package com.nifcloud.mbaas.core;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Objects;

public class NCMBInstallation extends NCMBObject {

    private static NCMBInstallation current;
    private static String currentToken;
    private boolean isCurrent;

    public NCMBInstallation() {
        super("installation");
    }

    NCMBInstallation(JSONObject data) {
        super("installation", data);
    }

    /** This device's installation: the stored one named in the store's device part, else a new one. */
    public static synchronized NCMBInstallation getCurrentInstallation() {
        try {
            String token = NCMBStore.deviceToken();
            String id = NCMBStore.device("installation");
            if (current == null || !token.equals(currentToken) || !Objects.equals(id, current.getObjectId())) {
                JSONObject rec = id == null ? null : NCMBStore.get("installation", id);
                current = rec == null ? new NCMBInstallation() : new NCMBInstallation(rec);
                current.isCurrent = true;
                currentToken = token;
            }
            return current;
        } catch (NCMBException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The device's push token for the current installation, else the stored deviceToken. */
    public void getDeviceTokenInBackground(final TokenCallback callback) {
        String token = null;
        NCMBException error = null;
        try {
            token = isCurrent ? NCMBStore.deviceToken() : getDeviceToken();
        } catch (NCMBException e) {
            error = e;
        }
        final String result = token;
        final NCMBException e = error;
        NCMB.post(() -> callback.done(result, e));
    }

    public String getDeviceToken() {
        return data.isNull("deviceToken") ? null : getString("deviceToken");
    }

    public void setDeviceToken(String deviceToken) {
        set("deviceToken", deviceToken);
    }

    public JSONArray getChannels() {
        return data.optJSONArray("channels");
    }

    public void setChannels(JSONArray channels) {
        set("channels", channels);
    }

    public void delete() throws NCMBException {
        NCMBStore.delete(className, getObjectId());
        data.remove("objectId");
    }

    /** A device token stored on another installation answers E409001 (in NCMBStore). */
    @Override
    void saved() throws NCMBException {
        if (isCurrent) {
            synchronized (NCMBInstallation.class) {
                NCMBStore.setDevice("installation", getObjectId());
                current = this;
            }
        }
    }
}
