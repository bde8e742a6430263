// Stand-in for Firebase's FirebaseTooManyRequestsException (not served by any registry here; FirebaseException
// itself comes from play-services-basement).
package com.google.firebase;

public class FirebaseTooManyRequestsException extends FirebaseException {
    public FirebaseTooManyRequestsException(String message) {
        super(message);
    }
}
