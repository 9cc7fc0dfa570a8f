/*
 * Part of the in-memory Firebase Realtime Database replacement: a location in the tree.
 */
package com.google.firebase.database;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path, null);
    }

    public DatabaseReference child(String pathString) {
        // Keys go unchecked here; Firebase rejects invalid ones.
        return new DatabaseReference(database, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    /** Writes the value (null removes it) and tells the listeners under and above this path. */
    public void setValue(Object value) {
        database.set(path, value);
    }

    /** The tree lives in memory, so every path is always in sync; nothing to do. */
    public void keepSynced(boolean keepSynced) {
    }

    @Override
    public String toString() {
        return "memory:/" + path;
    }
}
