// Stand-in for the Firebase Realtime Database client (com.google.firebase:firebase-database),
// which no reachable registry serves: the listener told of a location's value.
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
