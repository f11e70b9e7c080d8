// Stand-in for Firebase's DatabaseError: the local JSON tree could not be read or parsed.
package com.google.firebase.database;

public class DatabaseError {
    DatabaseError() {
    }
}
