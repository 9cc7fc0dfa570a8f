/*
 * Stand-in for Firebase Authentication's user: an anonymous user, which has a uid but no name or
 * photo.
 */
package com.google.firebase.auth;

import android.net.Uri;

public class FirebaseUser {
    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return null;
    }

    public Uri getPhotoUrl() {
        return null;
    }
}
