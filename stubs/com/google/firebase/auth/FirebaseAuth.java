// Stand-in for FirebaseAuth (not served by any registry here): one process-wide auth state; anonymous sign-in
// succeeds, phone credentials never do (no verification id is ever issued, see PhoneAuthProvider).
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized Task<AuthResult> signInAnonymously() {
        if (currentUser == null) currentUser = new FirebaseUser(UUID.randomUUID().toString().replace("-", ""));
        FirebaseUser user = currentUser;
        return Tasks.forResult(() -> user);
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_ID",
                "The verification ID " + credential.verificationId + " was never issued, so code "
                        + credential.smsCode + " cannot be checked."));
    }
}
