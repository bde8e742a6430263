// Stand-in for FirebaseAuth's PhoneAuthProvider (not served by any registry here). No SMS can be sent from
// here, so verifyPhoneNumber reports onVerificationFailed on the main looper and never issues a verification id.
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseException;

import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {
    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks) {
        FirebaseException failure = new FirebaseException("No SMS service is available to send a code to " + phoneNumber);
        new Handler(Looper.getMainLooper()).post(() -> callbacks.onVerificationFailed(failure));
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException exception);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }

    public abstract static class ForceResendingToken {
    }
}
