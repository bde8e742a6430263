package com.tordaLix.user;

import static org.junit.Assert.assertTrue;

import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserApplicationTest {
    @Test
    public void applicationFromTheManifestInitialisesFresco() {
        assertTrue(Fresco.hasBeenInitialized());
    }
}
