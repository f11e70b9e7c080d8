// Stand-in for Firebase's DatabaseReference: reads the root of the local JSON tree.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class DatabaseReference {
    private final String file;

    DatabaseReference(String file) {
        this.file = file;
    }

    /** Reads the tree once and hands its root to the listener on the main thread. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Runnable result;
        try {
            DataSnapshot root = new DataSnapshot(new JSONObject(Files.readString(Paths.get(file))));
            result = () -> listener.onDataChange(root);
        } catch (IOException | JSONException e) {
            result = () -> listener.onCancelled(new DatabaseError());
        }
        new Handler(Looper.getMainLooper()).post(result);
        return listener;
    }
}
