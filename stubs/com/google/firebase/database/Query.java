/*
 * Part of the in-memory Firebase Realtime Database replacement: a path, optionally ordered by a
 * child's value (then by key), whose listeners are served from the process's tree.
 */
package com.google.firebase.database;

public class Query {
    final FirebaseDatabase database;
    final String path;
    private final String orderBy;

    Query(FirebaseDatabase database, String path, String orderBy) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
    }

    public Query orderByChild(String key) {
        return new Query(database, path, key);
    }

    /** Gets onChildAdded for each existing child in order, then an event for every later change. */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.addChildListener(path, orderBy, listener);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.addSingleValueListener(path, orderBy, listener);
    }

    /** Stops the listener's events at this path, whichever query of the path it was added through. */
    public void removeEventListener(ChildEventListener listener) {
        database.removeChildListener(path, listener);
    }
}
