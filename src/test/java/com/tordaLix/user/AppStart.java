package com.tordaLix.user;

import android.app.Activity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import backend.BackendServer;

/**
 * The start: runs the app as its host does (README). Not a test: surefire runs it only when named (-Dtest=AppStart).
 * Starts the backend replacement, builds LaunchActivity, lets the splash pass, follows the screen the app opens,
 * prints its class and visible texts, and writes target/start/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        BackendServer server = AppHarness.startBackend();
        try {
            Activity screen = AppHarness.launch();
            Activity next;
            while ((next = AppHarness.follow(screen)) != null) {
                screen = next;
                AppHarness.settle(1500);
            }
            System.out.println("Screen: " + screen.getClass().getName());
            for (String text : AppHarness.visibleTexts(screen.getWindow().getDecorView())) {
                System.out.println("  " + text);
            }
            File png = new File("target/start/screen.png");
            AppHarness.screenshot(screen, png);
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
