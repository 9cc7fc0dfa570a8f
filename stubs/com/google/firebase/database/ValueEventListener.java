package com.google.firebase.database;

/** Part of the in-memory Firebase Realtime Database replacement. */
public interface ValueEventListener {
    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
