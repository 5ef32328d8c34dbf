/*
 * Checks where SplashActivity sends the user and when. After about two seconds it opens
 * LoginActivity when signed out and HomeActivity when signed in, finishing itself either way.
 * launchAndWait moves the paused main looper's clock forward in two steps to pin down the timing.
 */
package com.example.voltgoindia

import android.os.Looper
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    private fun launchAndWait(): Pair<SplashActivity, String?> {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // At 1900 ms nothing may have started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900))
        assertNull("no navigation before 2 s", shadowOf(splash).nextStartedActivity)
        // Another 200 ms takes the clock to 2100 ms, so the delay must be over 1.9 and at most 2.1
        // seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        return splash to shadowOf(splash).nextStartedActivity?.component?.className
    }

    @Test
    fun signedOutUserLandsOnLoginAfterTwoSeconds() {
        // Signed out explicitly, since sign-in state carries over between tests.
        FirebaseAuth.getInstance().signOut()
        val (splash, next) = launchAndWait()
        assertEquals(LoginActivity::class.java.name, next)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun signedInUserLandsOnHome() {
        signInNewUser()
        val (splash, next) = launchAndWait()
        assertEquals(HomeActivity::class.java.name, next)
        assertTrue(splash.isFinishing)
    }
}
