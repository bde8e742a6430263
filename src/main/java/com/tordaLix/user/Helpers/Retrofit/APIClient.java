package com.tordaLix.user.Helpers.Retrofit;

import android.os.Handler;
import android.os.Looper;

import com.tordaLix.user.Helpers.Utils;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client for the app's backend.
 */
public class APIClient {

    /**
     * A new client on the current Utils.BASE_URL, so a changed base URL takes effect at the next
     * call.
     */
    public static Retrofit getClient() {
        return new Retrofit.Builder()
                .baseUrl(Utils.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                // Callbacks touch views, so they must run on the main thread (Retrofit only picks it
                // itself on a Dalvik VM).
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }
}
