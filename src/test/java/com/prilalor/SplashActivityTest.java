/*
 * Tests the splash: with no user it signs one in and copies that user to Common.currentUser, and
 * with a user it keeps that uid. Either way it starts MainActivity and finishes.
 */
package com.prilalor;

import android.content.Intent;

import com.facebook.FacebookSdk;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends AppFixture {

    @Test
    public void signsNobodyInAndOpensMain() {
        // Set up before the splash runs: the SDK is initialised, force update is off by default,
        // and preferences are ready.
        assertTrue(FacebookSdk.isInitialized());
        assertFalse(FirebaseRemoteConfig.getInstance().getBoolean("force_update_required"));
        assertNotNull(Common.prefs);

        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // idle lets the sign-in completion run before the next intent is read.
        idle();

        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(FirebaseAuth.getInstance().getCurrentUser(), Common.currentUser);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void keepsTheSignedInUser() {
        String uid = signIn();

        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        idle();

        // The same uid shows the splash did not sign in again.
        assertEquals(uid, FirebaseAuth.getInstance().getCurrentUser().getUid());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
