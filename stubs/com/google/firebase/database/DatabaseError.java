/*
 * Part of the in-memory Firebase Realtime Database replacement. The tree is in memory, so no read
 * is ever cancelled and nothing creates one; it exists for the listeners' signatures.
 */
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public Exception toException() {
        return new Exception(message);
    }
}
