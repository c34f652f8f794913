// Local replacement of the NIFCLOUD mbaas SDK for this app: roles (class "role") with their member list "belongUser".
package com.nifcloud.mbaas.core;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class NCMBRole extends NCMBObject {

    public NCMBRole() {
        super("role");
    }

    NCMBRole(JSONObject data) {
        super("role", data);
    }

    public String getRoleName() {
        return getString("roleName");
    }

    public void setRoleName(String roleName) {
        set("roleName", roleName);
    }

    /** A taken role name answers E409001. */
    public void createRoleInBackground(DoneCallback callback) {
        saveInBackground(callback);
    }

    public void addUserInBackground(List<NCMBUser> users, DoneCallback callback) {
        members(users, true, callback);
    }

    public void removeUserInBackground(List<NCMBUser> users, DoneCallback callback) {
        members(users, false, callback);
    }

    /**
     * Rewrites belongUser on the calling thread as a plain list of user objectIds, where the cloud
     * keeps a relation to the users.
     */
    private void members(List<NCMBUser> users, boolean add, DoneCallback callback) {
        NCMBException error = null;
        try {
            List<String> ids = new ArrayList<>();
            for (NCMBUser user : users) {
                ids.add(user.getObjectId());
            }
            data = NCMBStore.members(getObjectId(), ids, add);
        } catch (NCMBException e) {
            error = e;
        }
        done(callback, error);
    }
}
