// Local replacement of the NIFCLOUD mbaas SDK for this app: users (class "user"), sign-up, login and the current user.
package com.nifcloud.mbaas.core;

import org.json.JSONObject;

public class NCMBUser extends NCMBObject {

    private static NCMBUser current;
    private static String currentKey;

    public NCMBUser() {
        super("user");
    }

    NCMBUser(JSONObject data) {
        super("user", data);
    }

    /** The logged-in user (kept in the store), or an empty user when nobody is logged in. */
    public static synchronized NCMBUser getCurrentUser() {
        try {
            String id = NCMBStore.device("currentUser");
            if (id == null) {
                current = null;
                return new NCMBUser();
            }
            String key = id + "/" + NCMBStore.device("sessionToken");
            if (current == null || !key.equals(currentKey)) {
                JSONObject rec = NCMBStore.get("user", id);
                current = rec == null ? new NCMBUser() : new NCMBUser(rec);
                currentKey = key;
            }
            return current;
        } catch (NCMBException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getSessionToken() {
        try {
            return NCMBStore.device("sessionToken");
        } catch (NCMBException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A wrong name or password answers E401002. */
    public static void loginInBackground(String userName, String password, final LoginCallback callback)
            throws NCMBException {
        NCMBUser user = null;
        NCMBException error = null;
        try {
            user = new NCMBUser(NCMBStore.login(userName, password));
            becomeCurrent(user);
        } catch (NCMBException e) {
            error = e;
        }
        final NCMBUser result = user;
        final NCMBException e = error;
        NCMB.post(() -> callback.done(result, e));
    }

    public static synchronized void logout() throws NCMBException {
        NCMBStore.setDevice("currentUser", null, "sessionToken", null);
        current = null;
    }

    /** An unknown mail answers E404001; a known one is recorded in the store (no mail is sent). */
    public static void requestPasswordResetInBackground(String mailAddress, DoneCallback callback) {
        NCMBException error = null;
        try {
            NCMBStore.passwordReset(mailAddress);
        } catch (NCMBException e) {
            error = e;
        }
        done(callback, error);
    }

    /** Saves the new user (a taken user name answers E409001) and logs it in. */
    public void signUpInBackground(DoneCallback callback) {
        NCMBException error = null;
        try {
            save();
            NCMBStore.setDevice("currentUser", getObjectId(), "sessionToken", java.util.UUID.randomUUID().toString());
            becomeCurrent(this);
        } catch (NCMBException e) {
            error = e;
        }
        done(callback, error);
    }

    private static synchronized void becomeCurrent(NCMBUser user) throws NCMBException {
        current = user;
        currentKey = user.getObjectId() + "/" + NCMBStore.device("sessionToken");
    }

    public String getUserName() {
        return getString("userName");
    }

    public void setUserName(String userName) {
        set("userName", userName);
    }

    public void setPassword(String password) {
        set("password", password);
    }

    public String getMailAddress() {
        return getString("mailAddress");
    }

    public void setMailAddress(String mailAddress) {
        set("mailAddress", mailAddress);
    }
}
