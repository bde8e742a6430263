package com.tordaLix.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.Manifest;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.database.FirebaseDatabase;
import com.tordaLix.user.Activities.LaunchActivity;
import com.tordaLix.user.Helpers.MapsTools.Geo.Api.NetworkClient;
import com.tordaLix.user.Helpers.Utils;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** The host's part, shared by the start and the tests: the backend replacement, the looper and the screens. */
public final class AppHarness {
    private AppHarness() {
    }

    /** Starts a fresh backend replacement on 127.0.0.1 and points the app's settings at it. */
    public static BackendServer startBackend() {
        BackendServer server = new BackendServer();
        server.start();
        String url = server.getUrl();
        Utils.BASE_URL = url;
        Utils.BASE_URL_CATEGORY_IMAGE = url + "uploads/";
        Utils.BASE_URL_IMAGE_UPLOADS = url + "uploads/";
        Utils.BASE_URL_BANNER_IMAGE = url + "uploads/";
        Utils.AUTO_COMPLETE_URL = url + "maps/api/place/autocomplete/";
        NetworkClient.GEOCODE_URL = url + "maps/api/geocode/";
        Utils.CURRENT_TAG = null;
        FirebaseDatabase.reset();
        return server;
    }

    /** The user's start: LaunchActivity, the splash delay, then the screen the app opens (built and settled). */
    public static Activity launch() {
        Activity screen = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        settle(200);
        advance(Utils.SPLASH_DISPLAY_LENGTH + 100);
        settle(300);
        Activity next = follow(screen);
        if (next == null) {
            return screen;
        }
        settle(1500);
        return next;
    }

    /** From the start, signs in on the welcome screen's Sign in form (location permission granted) and returns MainActivity. */
    public static Activity signIn(String login, String password) {
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity home = launch();
        home.findViewById(R.id.btn_signin).performClick();
        settle(300);
        ((EditText) home.findViewById(R.id.edt_email)).setText(login);
        ((EditText) home.findViewById(R.id.edt_password)).setText(password);
        home.findViewById(R.id.btn_confirmsignin).performClick();
        settle(1500);
        Activity main = follow(home);
        if (main == null) {
            throw new IllegalStateException("sign-in did not open the next screen");
        }
        settle(2000);
        return main;
    }

    /** Signs in as the backend replacement's seeded customer. */
    public static Activity signInAsCustomer() {
        return signIn("nimal@example.com", "Passw0rd!");
    }

    /**
     * Runs the main looper for the given real time, so that network answers and posted work arrive, and runs the
     * intent services the app started, as the device would (Robolectric does not run them itself).
     */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            runStartedServices();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private static void runStartedServices() {
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<?> type = Class.forName(started.getComponent().getClassName());
                if (IntentService.class.isAssignableFrom(type)) {
                    Robolectric.buildIntentService((Class<? extends IntentService>) type, started).create().handleIntent();
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Advances the main looper's clock (delayed posts such as the splash run). */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Builds the activity that the given one started last, as the system would, or returns null. */
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            next = shadowOf(from).getNextStartedActivity();   // an outside app (SMS, share, settings): not ours to build
        }
        if (next == null) {
            return null;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts of the visible TextViews under a view, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
