/*
 * Acts as a splash screen that seeds default currency preferences, stores the messaging
 * registration token, and after a fixed delay routes to MainActivity or HomeActivity. The stored
 * user ID decides the branch: with none, HomeActivity opens; with one, a single read of the
 * database's users node checks that the ID still exists there. A found user goes to MainActivity,
 * carrying a Notify extra of Offers or Announcements when a launch extra holds that text. A
 * missing user or a cancelled read goes to HomeActivity, and onStart signs in anonymously when no
 * authenticated user is present.
 */
package com.tordaLix.user.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.tordaLix.user.Helpers.NetworkManager.Tovuti;
import com.tordaLix.user.Helpers.Utils;
import com.tordaLix.user.R;

public class LaunchActivity extends AppCompatActivity {
    /**
     * UserId is read once in onCreate from the main preferences and stays null when no ID was
     * saved, which sends the launch straight to HomeActivity.
     */
    String TAG = "LaunchActivity", UserId;
    SharedPreferences getStatePref, spCurrency;
    SharedPreferences.Editor putState, putSpCurrency;
    RelativeLayout rlLowInternet;
    private Tovuti tovuti;


    private FirebaseAuth mAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);

        putState = getSharedPreferences(Utils.MY_PREFS_NAME, MODE_PRIVATE).edit();
        getStatePref = getSharedPreferences(Utils.MY_PREFS_NAME, MODE_PRIVATE);
        spCurrency = getSharedPreferences(Utils.PREFS_NAME_CURRENCY, MODE_PRIVATE);
        putSpCurrency = getSharedPreferences(Utils.PREFS_NAME_CURRENCY, MODE_PRIVATE).edit();

        UserId = getStatePref.getString(Utils.SP_USERID, null);
        String currency = spCurrency.getString(Utils.SP_CURRENCY, null);
        // Defaults are written only when no currency is stored yet, so a currency chosen earlier
        // is left untouched on later launches.
        if (currency == null) {
            putSpCurrency.putString(Utils.SP_CURRENCY, "LKR");
            putSpCurrency.putString(Utils.SP_CURRENCY_SYMBOL, "Rs ");
            putSpCurrency.apply();
        }
        // The token arrives asynchronously and is saved under the device ID key in a separate
        // preferences file; a failed fetch only logs a warning and leaves any earlier stored value
        // in place.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                if (!task.isSuccessful()) {
                    Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                    return;
                } else {
                    // Get new FCM registration token
                    String refreshedToken = task.getResult();
                    System.out.println("refreshedToken =token=>" + refreshedToken);
                    SharedPreferences stored_id_prefs = getApplicationContext().getSharedPreferences(Utils.GLOBAL_STORED_ID, MODE_PRIVATE);
                    SharedPreferences.Editor store_regId_ed = stored_id_prefs.edit();
                    store_regId_ed.putString(Utils.SP_DEVICE_ID, refreshedToken);
                    store_regId_ed.apply();
                }
            }
        });

        // onStart runs after onCreate and reads this field to decide whether anonymous sign-in is
        // needed.
        mAuth = FirebaseAuth.getInstance();
        callApp();

    }

    private void callApp() {

        // The Handler is created on the main thread during onCreate, so after
        // Utils.SPLASH_DISPLAY_LENGTH the Runnable and every activity start it triggers run on
        // that thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {

                // This method will be executed once the timer is over
                if (UserId != null) {

                    Log.e("USERId~~Splash~~~.", UserId);
                    // Reads the whole users node once instead of only this user's child, then
                    // looks for the child inside the returned snapshot.
                    FirebaseDatabase.getInstance().getReference().child("users").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // A null value means no record exists under this ID, so the user is
                            // treated as signed out and sent to HomeActivity.
                            if (dataSnapshot.child(UserId).getValue() != null) {
                                Log.e("if USERId~~Splash~~~~~~~~.", UserId);

                                try {
                                    Bundle extras = getIntent().getExtras();
                                    if (extras != null) {
                                        // Iterate over all the extras and print them to adb logcat
                                        String type = "1";
                                        for (String key : extras.keySet()) {
                                            Object value = getIntent().getExtras().get(key);
                                            Log.d(TAG, "Key: " + key + " Value: " + value);
                                            if (value.toString().equals("Offers")) {
                                                Log.e(TAG, "onCreate: Inside offers~~~");
                                                type = "2";
                                            } else if (value.toString().equals("Announcements")) {
                                                Log.e(TAG, "onCreate: Inside Announcements~~~");
                                                type = "3";
                                            }
                                        }

                                        if (type.equals("2")) {
                                            Intent intent = new Intent(LaunchActivity.this, MainActivity.class);
                                            intent.putExtra("Notify", "Offers");
                                            // NEW_TASK together with CLEAR_TOP starts MainActivity
                                            // with the Notify extra naming the section; these two
                                            // paths skip the slide animation used by the others.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            finish();
                                        } else if (type.equals("3")) {
                                            Intent intent = new Intent(LaunchActivity.this, MainActivity.class);
                                            intent.putExtra("Notify", "Announcements");
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            finish();
                                        } else {
                                            // Extras with no matching value open MainActivity with
                                            // no Notify extra and with the slide transition, the
                                            // same as a launch without extras.
                                            Intent intentnext = new Intent(getApplicationContext(), MainActivity.class);
                                            startActivity(intentnext);
                                            overridePendingTransition(R.anim.slide_left, R.anim.slide_out_left);
                                            finish();
                                        }
                                    } else {
                                        Intent intentnext = new Intent(getApplicationContext(), MainActivity.class);
                                        startActivity(intentnext);
                                        overridePendingTransition(R.anim.slide_left, R.anim.slide_out_left);
                                        finish();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.e(TAG, "onDataChange: ~~~~~~~~~" + e.toString());

                                }
                            } else {
                                Log.e("else~~", "USERId~~~~~~~~~~.");
                                Intent intentnext = new Intent(getApplicationContext(), HomeActivity.class);
                                startActivity(intentnext);
                                overridePendingTransition(R.anim.slide_left, R.anim.slide_out_left);
                                finish();
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError error) {
                            Log.i(TAG, "onCancelled: -->" + error);
                            Intent intentnext = new Intent(getApplicationContext(), HomeActivity.class);
                            startActivity(intentnext);
                            overridePendingTransition(R.anim.slide_left, R.anim.slide_out_left);
                            finish();
                        }
                    });


                } else {
                    Intent intentnext = new Intent(getApplicationContext(), HomeActivity.class);
                    startActivity(intentnext);
                    overridePendingTransition(R.anim.slide_left, R.anim.slide_out_left);
                    finish();
                }

            }
        }, Utils.SPLASH_DISPLAY_LENGTH);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Utils.CURRENT_TAG = null;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start; an existing user is left as it is, otherwise an anonymous sign-in
        // is requested and only its outcome is logged.
        if (mAuth != null) {
            if (mAuth.getCurrentUser() != null) {
                System.out.println("-----not null----");
            } else {
                mAuth.signInAnonymously()
                        .addOnCompleteListener(LaunchActivity.this, new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(@NonNull Task<AuthResult> task) {
                                if (task.isSuccessful()) {
                                    Log.d(TAG, "signInAnonymously:success");
                                    mAuth.getCurrentUser();
                                } else {
                                    Log.w(TAG, "signInAnonymously:failure", task.getException());

                                }
                            }
                        });
            }

        }


    }
}
