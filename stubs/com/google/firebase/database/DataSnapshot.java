// Stand-in for Firebase's DataSnapshot over a node of the local JSON tree.
package com.google.firebase.database;

import org.json.JSONObject;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value == JSONObject.NULL ? null : value;
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(value instanceof JSONObject ? ((JSONObject) value).opt(path) : null);
    }

    /** As Firebase gives it: Long for a whole number, Double, String, Boolean; null when missing. */
    public Object getValue() {
        return value instanceof Integer ? Long.valueOf((Integer) value) : value;
    }
}
