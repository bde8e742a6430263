// Stand-in for FirebaseAuth's AuthResult (not served by any registry here).
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
