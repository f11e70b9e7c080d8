// Stand-in for Firebase's DatabaseReference: reads the root of the local JSON tree.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DatabaseReference {
    private static final Set<ValueEventListener> LISTENING = ConcurrentHashMap.newKeySet();
    private final String file;

    DatabaseReference(String file) {
        this.file = file;
    }

    /** Reads the tree once and hands its root to the listener on the main thread, unless it was removed. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Runnable result;
        try {
            DataSnapshot root = new DataSnapshot(new JSONObject(Files.readString(Paths.get(file))));
            result = () -> listener.onDataChange(root);
        } catch (IOException | JSONException e) {
            result = () -> listener.onCancelled(new DatabaseError());
        }
        LISTENING.add(listener);
        Runnable deliver = result;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (LISTENING.contains(listener)) deliver.run();
        });
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        LISTENING.remove(listener);
    }
}
