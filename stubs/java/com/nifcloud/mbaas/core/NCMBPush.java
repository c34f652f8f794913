// Local replacement of the NIFCLOUD mbaas SDK for this app: a push, recorded in the store (class "push"), not delivered.
package com.nifcloud.mbaas.core;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;

public class NCMBPush extends NCMBObject {

    private NCMBQuery<NCMBInstallation> condition;

    public NCMBPush() {
        super("push");
    }

    public void setTitle(String title) {
        set("title", title);
    }

    public void setMessage(String message) {
        set("message", message);
    }

    /** The installations to deliver to; null = all. */
    public void setSearchCondition(NCMBQuery<NCMBInstallation> query) {
        condition = query;
    }

    /** Records title, message, the where-clause ("searchCondition") and the matched installations ("target"). */
    public void sendInBackground(DoneCallback callback) {
        NCMBException error = null;
        try {
            JSONObject where = condition == null ? new JSONObject() : NCMBStore.copy(condition.where);
            JSONArray target = new JSONArray();
            for (JSONObject installation : NCMBStore.find("installation", where,
                    Collections.<String>emptyList(), Integer.MAX_VALUE, 0, false)) {
                target.put(installation.optString("objectId"));
            }
            set("searchCondition", where);
            set("target", target);
            save();
        } catch (NCMBException e) {
            error = e;
        }
        done(callback, error);
    }
}
