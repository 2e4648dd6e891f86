// Stand-in for the Firebase Realtime Database client (com.google.firebase:firebase-database),
// which no reachable registry serves. The in-process tree has no rules or network, so no read is
// ever cancelled; the type is here for the listeners' onCancelled.
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
