// Local replacement of the NIFCLOUD mbaas SDK for this app: access rights as {"*"|userId|"role:NAME": {"read","write"}}.
package com.nifcloud.mbaas.core;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class NCMBAcl {

    public static class Permission {
        public boolean readable;
        public boolean writable;
    }

    private final Map<String, Permission> entries = new LinkedHashMap<>();

    public NCMBAcl() {
    }

    public void setPublicReadAccess(boolean allowed) {
        entry("*").readable = allowed;
    }

    public void setPublicWriteAccess(boolean allowed) {
        entry("*").writable = allowed;
    }

    public void setReadAccess(String userId, boolean allowed) {
        entry(userId).readable = allowed;
    }

    public void setWriteAccess(String userId, boolean allowed) {
        entry(userId).writable = allowed;
    }

    public void setRoleReadAccess(String roleName, boolean allowed) {
        entry("role:" + roleName).readable = allowed;
    }

    public void setRoleWriteAccess(String roleName, boolean allowed) {
        entry("role:" + roleName).writable = allowed;
    }

    public boolean getReadAccess(String userId) {
        return entries.containsKey(userId) && entries.get(userId).readable;
    }

    public boolean getWriteAccess(String userId) {
        return entries.containsKey(userId) && entries.get(userId).writable;
    }

    public Permission getRoleAccess(String roleName) {
        Permission p = entries.get("role:" + roleName);
        return p != null ? p : new Permission();
    }

    public void removePermission(String userId) {
        entries.remove(userId);
    }

    /** Only granted rights appear, so a right set to false gives the same JSON as one never set. */
    public JSONObject toJson() throws JSONException {
        return json();
    }

    public void parse(JSONObject json) throws JSONException {
        read(json);
    }

    JSONObject json() {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Permission> e : entries.entrySet()) {
            JSONObject p = new JSONObject();
            if (e.getValue().readable) {
                NCMBStore.put(p, "read", true);
            }
            if (e.getValue().writable) {
                NCMBStore.put(p, "write", true);
            }
            if (p.length() > 0 && e.getKey() != null) {
                NCMBStore.put(json, e.getKey(), p);
            }
        }
        return json;
    }

    void read(JSONObject json) {
        entries.clear();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String key = it.next();
            JSONObject p = json.optJSONObject(key);
            if (p != null) {
                entry(key).readable = p.optBoolean("read");
                entry(key).writable = p.optBoolean("write");
            }
        }
    }

    private Permission entry(String key) {
        Permission p = entries.get(key);
        if (p == null) {
            entries.put(key, p = new Permission());
        }
        return p;
    }
}
