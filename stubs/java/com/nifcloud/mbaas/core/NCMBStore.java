/*
 * Local replacement of the NIFCLOUD mbaas SDK for this app: the one local store behind every class here.
 *
 * The store is ONE JSON file: the path in the system property "ncmb.store", else
 * <filesDir of the context given to NCMB.initialize>/ncmb-store.json. It is read again when the file
 * changes and written after every change, so a test or a run can seed it first and read it afterwards.
 * One store serves every application key. Format (every part optional; no file = empty store):
 *
 * {
 *   "classes": {                                   objects by class name, in insertion order
 *     "<className>": [ {"objectId": "...", "createDate": "2024-01-31T12:00:00.000Z", "updateDate": "...",
 *                       "acl": {"*": {"read": true, "write": true}}, "<key>": <value>, ...} ],
 *     "user":         [ {..., "userName": "a@b.jp", "password": "<plain text>", "mailAddress": "a@b.jp"} ],
 *     "role":         [ {..., "roleName": "NAME", "belongUser": ["<user objectId>", ...]} ],
 *     "installation": [ {..., "deviceToken": "...", "userId": "...", "channels": ["..."]} ],
 *     "push":         [ {..., "title": "...", "message": "...", "searchCondition": <where>,
 *                        "target": ["<installation objectId>", ...]} ]      pushes sent (none is delivered)
 *   },
 *   "files": {"<fileName>": {"data": "<base64>", "acl": {...}, "createDate": "...", "updateDate": "..."}},
 *   "device": {"applicationKey": "...", "clientKey": "...",   the keys of the last NCMB.initialize
 *              "deviceToken": "...",                          this device's push token, made once
 *              "installation": "<objectId of the current installation>",
 *              "currentUser": "<user objectId>", "sessionToken": "..."},   the logged-in user
 *   "passwordResets": [{"mailAddress": "...", "createDate": "..."}]   reset mails asked for (none is sent)
 * }
 *
 * Read ACL: an object (or file) without "acl" (or with null) is readable by everyone; otherwise when its
 * acl gives read to "*", to the current user's objectId, or to "role:NAME" for a role whose belongUser
 * holds the user. Write access is not checked. Inserts without an acl get {"*":{"read":true,"write":true}}.
 * Unique: user userName and mailAddress, role roleName, installation deviceToken (E409001).
 * Queries without setLimit return at most DEFAULT_LIMIT (100) objects, the cloud's default page.
 * A where-clause is {"<key>": {"$eq"|"$gt"|"$gte"|"$lte": value, "$in": [values]}}; order keys are
 * "key" (ascending) or "-key" (descending); numbers compare as numbers, text as text. "$eq" on "acl"
 * matches an object whose acl gives at least the rights of the given one (the app asks for the
 * sensors shared with a user so).
 */
package com.nifcloud.mbaas.core;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

final class NCMBStore {

    static final int DEFAULT_LIMIT = 100;
    private static final String[][] UNIQUE = {{"user", "userName"}, {"user", "mailAddress"},
            {"role", "roleName"}, {"installation", "deviceToken"}};

    private static JSONObject root;
    private static String rootPath;
    private static long rootModified, rootLength;

    private NCMBStore() {
    }

    // ---- objects

    static synchronized JSONObject insert(String className, JSONObject fields) throws NCMBException {
        JSONObject rec = copy(fields);
        String now = now();
        put(rec, "objectId", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        put(rec, "createDate", now);
        put(rec, "updateDate", now);
        if (!rec.has("acl")) {
            put(rec, "acl", parse("{\"*\":{\"read\":true,\"write\":true}}"));
        }
        checkUnique(className, rec);
        table(className).put(rec);
        write();
        return out(className, rec);
    }

    /** Merges the given keys into the stored object. */
    static synchronized JSONObject update(String className, String objectId, JSONObject fields) throws NCMBException {
        int i = indexOf(className, objectId);
        JSONObject rec = copy(table(className).optJSONObject(i));
        for (Iterator<String> it = fields.keys(); it.hasNext(); ) {
            String key = it.next();
            if (!key.equals("objectId") && !key.equals("createDate") && !key.equals("updateDate")) {
                put(rec, key, fields.opt(key));
            }
        }
        put(rec, "updateDate", now());
        checkUnique(className, rec);
        try {
            table(className).put(i, rec);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        write();
        return out(className, rec);
    }

    static synchronized void delete(String className, String objectId) throws NCMBException {
        table(className).remove(indexOf(className, objectId));
        JSONObject device = root().optJSONObject("device");
        if (className.equals("installation") && device != null && objectId.equals(device.optString("installation"))) {
            device.remove("installation");
        }
        write();
    }

    static synchronized JSONObject get(String className, String objectId) throws NCMBException {
        JSONArray table = table(className);
        for (int i = 0; i < table.length(); i++) {
            if (table.optJSONObject(i).optString("objectId").equals(objectId)) {
                return out(className, table.optJSONObject(i));
            }
        }
        return null;
    }

    static synchronized List<JSONObject> find(String className, JSONObject where, final List<String> order,
                                              int limit, int skip, boolean checkAcl) throws NCMBException {
        JSONArray table = table(className);
        String user = device("currentUser");
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < table.length(); i++) {
            JSONObject rec = table.optJSONObject(i);
            if ((!checkAcl || readable(rec.opt("acl"), user)) && matches(rec, where)) {
                found.add(rec);
            }
        }
        Collections.sort(found, (a, b) -> {
            for (String key : order) {
                boolean desc = key.startsWith("-");
                String k = desc ? key.substring(1) : key;
                int c = order(a.opt(k), b.opt(k));
                if (c != 0) {
                    return desc ? -c : c;
                }
            }
            return 0;
        });
        List<JSONObject> result = new ArrayList<>();
        for (int i = skip; i < found.size() && i - skip < limit; i++) {
            result.add(out(className, found.get(i)));
        }
        return result;
    }

    /** Adds or removes users in a role's belongUser list. */
    static synchronized JSONObject members(String roleId, List<String> userIds, boolean add) throws NCMBException {
        JSONArray old = table("role").optJSONObject(indexOf("role", roleId)).optJSONArray("belongUser");
        Set<String> ids = new LinkedHashSet<>();
        for (int i = 0; old != null && i < old.length(); i++) {
            ids.add(old.optString(i));
        }
        if (add) {
            ids.addAll(userIds);
        } else {
            ids.removeAll(userIds);
        }
        return update("role", roleId, put(new JSONObject(), "belongUser", new JSONArray(ids)));
    }

    // ---- users and the device

    static synchronized JSONObject login(String userName, String password) throws NCMBException {
        JSONArray users = table("user");
        for (int i = 0; i < users.length(); i++) {
            JSONObject rec = users.optJSONObject(i);
            if (rec.optString("userName").equals(userName) && rec.optString("password").equals(password)
                    && userName != null && password != null) {
                setDevice("currentUser", rec.optString("objectId"), "sessionToken", UUID.randomUUID().toString());
                return out("user", rec);
            }
        }
        throw new NCMBException("E401002", "Authentication error with ID/PASS incorrect.");
    }

    static synchronized void passwordReset(String mail) throws NCMBException {
        JSONArray users = table("user");
        for (int i = 0; i < users.length(); i++) {
            if (users.optJSONObject(i).optString("mailAddress").equals(mail)) {
                JSONArray resets = root().optJSONArray("passwordResets");
                if (resets == null) {
                    put(root(), "passwordResets", resets = new JSONArray());
                }
                resets.put(put(put(new JSONObject(), "mailAddress", mail), "createDate", now()));
                write();
                return;
            }
        }
        throw new NCMBException("E404001", "No data available.");
    }

    static synchronized String device(String key) throws NCMBException {
        JSONObject device = root().optJSONObject("device");
        return device == null || device.isNull(key) ? null : device.optString(key);
    }

    /** Sets device values given as key, value pairs; a null value removes the key. */
    static synchronized void setDevice(String... pairs) throws NCMBException {
        JSONObject device = child(root(), "device");
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] == null) {
                device.remove(pairs[i]);
            } else {
                put(device, pairs[i], pairs[i + 1]);
            }
        }
        write();
    }

    /** This device's push token: made once, then kept in the store. */
    static synchronized String deviceToken() throws NCMBException {
        String token = device("deviceToken");
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            setDevice("deviceToken", token);
        }
        return token;
    }

    // ---- files

    static synchronized void saveFile(String name, byte[] data, JSONObject acl) throws NCMBException {
        JSONObject files = child(root(), "files");
        JSONObject old = files.optJSONObject(name);
        String now = now();
        JSONObject file = put(put(new JSONObject(), "data", Base64.encodeToString(data, Base64.NO_WRAP)), "acl", acl);
        put(put(file, "createDate", old == null ? now : old.optString("createDate")), "updateDate", now);
        put(files, name, file);
        write();
    }

    static synchronized byte[] fetchFile(String name) throws NCMBException {
        JSONObject file = file(name);
        if (!readable(file.opt("acl"), device("currentUser"))) {
            throw new NCMBException("E403001", "No access with ACL.");
        }
        return Base64.decode(file.optString("data"), Base64.DEFAULT);
    }

    static synchronized void deleteFile(String name) throws NCMBException {
        file(name);
        root().optJSONObject("files").remove(name);
        write();
    }

    private static JSONObject file(String name) throws NCMBException {
        JSONObject files = root().optJSONObject("files");
        if (files == null || files.optJSONObject(name) == null) {
            throw new NCMBException("E404001", "No such file: " + name);
        }
        return files.optJSONObject(name);
    }

    // ---- rules

    private static boolean readable(Object acl, String userId) throws NCMBException {
        if (!(acl instanceof JSONObject)) {
            return true;
        }
        JSONObject a = (JSONObject) acl;
        if (canRead(a, "*") || userId != null && canRead(a, userId)) {
            return true;
        }
        for (Iterator<String> it = a.keys(); userId != null && it.hasNext(); ) {
            String key = it.next();
            if (key.startsWith("role:") && canRead(a, key) && inRole(key.substring(5), userId)) {
                return true;
            }
        }
        return false;
    }

    private static boolean canRead(JSONObject acl, String key) {
        JSONObject p = acl.optJSONObject(key);
        return p != null && p.optBoolean("read");
    }

    /**
     * Only users listed directly in a role count here. Roles inside roles are not followed,
     * although the cloud lets a role belong to another role.
     */
    private static boolean inRole(String roleName, String userId) throws NCMBException {
        JSONArray roles = table("role");
        for (int i = 0; i < roles.length(); i++) {
            JSONObject role = roles.optJSONObject(i);
            JSONArray users = role.optJSONArray("belongUser");
            for (int j = 0; users != null && j < users.length() && roleName.equals(role.optString("roleName")); j++) {
                if (userId.equals(users.optString(j))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean matches(JSONObject rec, JSONObject where) {
        for (Iterator<String> keys = where.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = rec.opt(key);
            JSONObject ops = where.optJSONObject(key);
            for (Iterator<String> it = ops.keys(); it.hasNext(); ) {
                String op = it.next();
                Object arg = ops.opt(op);
                Integer c = compare(value, arg);
                boolean ok;
                switch (op) {
                    case "$eq":
                        ok = key.equals("acl") ? grants(value, arg) : same(value, arg);
                        break;
                    case "$gt":
                        ok = c != null && c > 0;
                        break;
                    case "$gte":
                        ok = c != null && c >= 0;
                        break;
                    case "$lte":
                        ok = c != null && c <= 0;
                        break;
                    case "$in":
                        ok = false;
                        JSONArray args = (JSONArray) arg;
                        JSONArray values = value instanceof JSONArray ? (JSONArray) value : new JSONArray().put(value);
                        for (int i = 0; i < args.length() && !ok; i++) {
                            for (int j = 0; j < values.length() && !ok; j++) {
                                ok = same(values.opt(j), args.opt(i));
                            }
                        }
                        break;
                    // Only these five operators are evaluated. The cloud also accepts others, such
                    // as $ne and $lt, and these throw here.
                    default:
                        throw new IllegalArgumentException(op);
                }
                if (!ok) {
                    return false;
                }
            }
        }
        return true;
    }

    /** The stored acl gives every right that the asked one gives (others may have more). */
    private static boolean grants(Object stored, Object asked) {
        if (!(stored instanceof JSONObject) || !(asked instanceof JSONObject)) {
            return same(stored, asked);
        }
        JSONObject a = (JSONObject) asked;
        for (Iterator<String> it = a.keys(); it.hasNext(); ) {
            String key = it.next();
            JSONObject want = a.optJSONObject(key);
            JSONObject have = ((JSONObject) stored).optJSONObject(key);
            for (String right : new String[]{"read", "write"}) {
                if (want != null && want.optBoolean(right) && (have == null || !have.optBoolean(right))) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Structural equality of JSON values (key order does not matter; numbers by value). */
    static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        if (a instanceof JSONObject && b instanceof JSONObject) {
            JSONObject x = (JSONObject) a, y = (JSONObject) b;
            for (Iterator<String> it = x.keys(); it.hasNext(); ) {
                String key = it.next();
                if (!y.has(key) || !same(x.opt(key), y.opt(key))) {
                    return false;
                }
            }
            return x.length() == y.length();
        }
        if (a instanceof JSONArray && b instanceof JSONArray) {
            JSONArray x = (JSONArray) a, y = (JSONArray) b;
            for (int i = 0; i < x.length(); i++) {
                if (i >= y.length() || !same(x.opt(i), y.opt(i))) {
                    return false;
                }
            }
            return x.length() == y.length();
        }
        return a != null && a.equals(b);
    }

    /**
     * Only a number with a number, or text with text, is ordered here. Any other pair makes $gt,
     * $gte and $lte fail, including a date in the cloud's {"__type":"Date"} form, which the cloud
     * itself compares as a date.
     */
    private static Integer compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String && b instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return null;
    }

    /** Sort order: missing or null first, then numbers, then text. */
    private static int order(Object a, Object b) {
        Integer c = compare(a, b);
        return c != null ? c : Integer.compare(rank(a), rank(b));
    }

    private static int rank(Object v) {
        return v == null || v == JSONObject.NULL ? 0 : v instanceof Number ? 1 : 2;
    }

    private static void checkUnique(String className, JSONObject rec) throws NCMBException {
        JSONArray table = table(className);
        for (String[] unique : UNIQUE) {
            Object value = rec.opt(unique[1]);
            for (int i = 0; unique[0].equals(className) && value != null && value != JSONObject.NULL
                    && i < table.length(); i++) {
                JSONObject other = table.optJSONObject(i);
                if (!other.optString("objectId").equals(rec.optString("objectId")) && same(value, other.opt(unique[1]))) {
                    throw new NCMBException("E409001", unique[1] + " is duplication.");
                }
            }
        }
    }

    // ---- file and JSON plumbing

    private static JSONObject root() throws NCMBException {
        String path = System.getProperty("ncmb.store");
        File f;
        if (path != null) {
            f = new File(path);
        } else if (NCMB.context != null) {
            f = new File(NCMB.context.getFilesDir(), "ncmb-store.json");
        } else {
            throw new IllegalStateException("NCMB.initialize was not called and ncmb.store is not set");
        }
        if (root == null || !f.getPath().equals(rootPath) || f.lastModified() != rootModified
                || f.length() != rootLength) {
            try {
                root = f.exists() ? new JSONObject(read(f)) : new JSONObject();
            } catch (IOException | JSONException e) {
                throw new NCMBException("E500001", "Cannot read the store " + f + ": " + e);
            }
            rootPath = f.getPath();
            rootModified = f.lastModified();
            rootLength = f.length();
        }
        return root;
    }

    private static void write() throws NCMBException {
        File f = new File(rootPath), tmp = new File(rootPath + ".tmp");
        try {
            if (f.getParentFile() != null) {
                f.getParentFile().mkdirs();
            }
            try (OutputStream out = new FileOutputStream(tmp)) {
                out.write(root.toString().getBytes("UTF-8"));
            }
            if (!tmp.renameTo(f)) {
                throw new IOException("cannot rename " + tmp);
            }
        } catch (IOException e) {
            root = null;
            throw new NCMBException("E500001", "Cannot write the store " + f + ": " + e);
        }
        rootModified = f.lastModified();
        rootLength = f.length();
    }

    private static String read(File f) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(f)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        }
        return bytes.toString("UTF-8");
    }

    private static JSONArray table(String className) throws NCMBException {
        JSONObject classes = child(root(), "classes");
        JSONArray table = classes.optJSONArray(className);
        if (table == null) {
            put(classes, className, table = new JSONArray());
        }
        return table;
    }

    private static int indexOf(String className, String objectId) throws NCMBException {
        JSONArray table = table(className);
        for (int i = 0; objectId != null && i < table.length(); i++) {
            if (objectId.equals(table.optJSONObject(i).optString("objectId"))) {
                return i;
            }
        }
        throw new NCMBException("E404001", "No data available.");
    }

    /** A copy for the caller; a user's password never leaves the store. */
    private static JSONObject out(String className, JSONObject rec) {
        JSONObject copy = copy(rec);
        if (className.equals("user")) {
            copy.remove("password");
        }
        return copy;
    }

    private static JSONObject child(JSONObject parent, String key) {
        JSONObject child = parent.optJSONObject(key);
        if (child == null) {
            put(parent, key, child = new JSONObject());
        }
        return child;
    }

    static JSONObject put(JSONObject o, String key, Object value) {
        try {
            return o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static JSONObject copy(JSONObject o) {
        return parse(o.toString());
    }

    private static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static String now() {
        return format().format(new Date());
    }

    static SimpleDateFormat format() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }
}
