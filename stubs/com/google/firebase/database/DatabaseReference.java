// Stand-in for Firebase Realtime Database's DatabaseReference (a server that can't be had here): a path whose
// setValue keeps the value in its FirebaseDatabase.
package com.google.firebase.database;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(database, path + "/" + name);
    }

    public void setValue(Object value) {
        database.values.put(path, value);
    }
}
