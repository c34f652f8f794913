// Local replacement of the NIFCLOUD mbaas SDK for this app: queries on NCMBStore, read ACL applied.
package com.nifcloud.mbaas.core;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class NCMBQuery<T extends NCMBObject> {

    final String className;
    /** {"key": {"$eq"|"$gt"|"$gte"|"$lte"|"$in": value}} */
    final JSONObject where = new JSONObject();
    private final List<String> order = new ArrayList<>();
    private int limit = NCMBStore.DEFAULT_LIMIT;
    private int skip;

    public NCMBQuery(String className) {
        this.className = className;
    }

    public void whereEqualTo(String key, Object value) {
        where(key, "$eq", value);
    }

    public void whereGreaterThan(String key, Object value) {
        where(key, "$gt", value);
    }

    public void whereGreaterThanOrEqualTo(String key, Object value) {
        where(key, "$gte", value);
    }

    public void whereLessThanOrEqualTo(String key, Object value) {
        where(key, "$lte", value);
    }

    /** The stored value is in values, or for an array value, any of its elements is. */
    public void whereContainedIn(String key, Collection<?> values) {
        where(key, "$in", new JSONArray(values));
    }

    private void where(String key, String op, Object value) {
        JSONObject ops = where.optJSONObject(key);
        if (ops == null) {
            NCMBStore.put(where, key, ops = new JSONObject());
        }
        NCMBStore.put(ops, op, value == null ? JSONObject.NULL : value);
    }

    public void addOrderByAscending(String key) {
        order.add(key);
    }

    public void addOrderByDescending(String key) {
        order.add("-" + key);
    }

    /**
     * No bound is applied. A limit above 1000 is honoured here, although the cloud accepts only 1
     * to 1000, and zero or a negative value returns no objects.
     */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setSkip(int skip) {
        this.skip = skip;
    }

    @SuppressWarnings("unchecked")
    public List<T> find() throws NCMBException {
        List<T> result = new ArrayList<>();
        for (JSONObject rec : NCMBStore.find(className, where, order, limit, skip, true)) {
            result.add((T) NCMBObject.of(className, rec));
        }
        return result;
    }

    /**
     * The query runs on the calling thread; only the callback is posted.
     */
    public void findInBackground(final FindCallback<T> callback) {
        List<T> result = null;
        NCMBException error = null;
        try {
            result = find();
        } catch (NCMBException e) {
            error = e;
        }
        final List<T> found = result;
        final NCMBException e = error;
        NCMB.post(() -> callback.done(found, e));
    }
}
