// Stand-in for FirebaseAuth's FirebaseUser (not served by any registry here): the signed-in user of this process.
package com.google.firebase.auth;

public class FirebaseUser {
    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
