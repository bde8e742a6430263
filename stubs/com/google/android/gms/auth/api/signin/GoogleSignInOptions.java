// Stand-in for Play services' GoogleSignInOptions (play-services-auth, not served here): the app only declares a
// field of this type.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    private GoogleSignInOptions() {
    }
}
