package com.example.voltgoindia

import android.os.Looper
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.UUID

/** Registers and signs in a fresh account, since the Auth stand-in keeps its state for the whole run. */
fun signInNewUser(): FirebaseUser {
    val auth = FirebaseAuth.getInstance()
    auth.createUserWithEmailAndPassword("${UUID.randomUUID()}@example.com", "secret123")
    return auth.currentUser!!
}

/** Runs the main looper until [done] holds, for work that comes back from Dispatchers.IO. */
fun idleUntil(done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10000
    while (!done()) {
        if (System.currentTimeMillis() > deadline) fail("timed out waiting")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        Thread.sleep(10)
    }
}
