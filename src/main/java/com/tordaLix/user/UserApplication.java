package com.tordaLix.user;

import android.app.Application;
import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;

/** The app's Application: SimpleDraweeView needs Fresco initialised before any layout inflates it. */
public class UserApplication extends Application {
    private static UserApplication instance;

    /** The application context, for helpers that are reached without one (FusedLocationSingleton). */
    public static Context getAppContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Fresco.initialize(this);
    }
}
