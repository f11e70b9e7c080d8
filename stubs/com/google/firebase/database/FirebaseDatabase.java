// Stand-in for Firebase Realtime Database: its tree is the JSON file stubs/firebase-database.json,
// or the file named by the system property firebase.database.file.
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(System.getProperty("firebase.database.file", "stubs/firebase-database.json"));
    }
}
