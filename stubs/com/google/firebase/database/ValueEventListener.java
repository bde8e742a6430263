// Stand-in for the Firebase Realtime Database's ValueEventListener (not served by any registry here).
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
