/*
 * Tests LoginActivity's three outcomes under Robolectric: registering, a rejected sign-in and the
 * empty-field check. Each test types into the form and clicks the button. It then checks
 * FirebaseAuth's current user, the next started intent and the latest toast. launch signs out
 * before every test so each starts with nobody signed in. Accounts use random emails so they never
 * clash.
 */
package com.example.voltgoindia

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    private val auth = FirebaseAuth.getInstance()
    private lateinit var login: LoginActivity

    @Before
    fun launch() {
        // Sign-in state persists from one test to the next, so it is cleared before the activity
        // is built.
        auth.signOut()
        login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    }

    private fun submit(email: String, password: String) {
        login.findViewById<EditText>(R.id.emailEditText).setText(email)
        login.findViewById<EditText>(R.id.passwordEditText).setText(password)
        login.findViewById<Button>(R.id.loginButton).performClick()
        // Idling lets the Auth task's main-thread listeners run before the test makes its checks.
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun registeringANewAccountLandsOnHomeSignedIn() {
        val email = "${UUID.randomUUID()}@example.com"
        // Clicking the register toggle switches the activity to register mode, and the button
        // label confirms the switch.
        login.findViewById<Button>(R.id.registerToggleButton).performClick()
        assertEquals("Register", login.findViewById<Button>(R.id.loginButton).text.toString())

        submit(email, "secret123")

        assertEquals(email, auth.currentUser?.email)
        assertEquals(HomeActivity::class.java.name, shadowOf(login).nextStartedActivity.component?.className)
        assertTrue(login.isFinishing)
    }

    @Test
    fun wrongPasswordStaysAndShowsTheError() {
        val email = "${UUID.randomUUID()}@example.com"
        // Creating the account signs it in, so it is signed out next and the form's sign-in starts
        // with nobody signed in.
        auth.createUserWithEmailAndPassword(email, "right-password")
        auth.signOut()

        submit(email, "wrong-password")

        assertNull(auth.currentUser)
        assertNull(shadowOf(login).nextStartedActivity)
        assertFalse(login.isFinishing)
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Authentication failed: "))
        // After a failure the progress bar must be hidden again.
        assertEquals(View.GONE, login.findViewById<ProgressBar>(R.id.progressBar).visibility)

        // The same activity accepts a second attempt, so a failure neither finishes nor blocks the
        // form.
        submit(email, "right-password")
        assertEquals(email, auth.currentUser?.email)
    }

    @Test
    fun anEmptyFieldShowsAToastAndCallsNothing() {
        // The password is empty, so the click stops at validation and no Auth call is made.
        submit("someone@example.com", "")

        assertEquals("Please enter email and password.", ShadowToast.getTextOfLatestToast())
        assertNull(auth.currentUser)
        assertNull(shadowOf(login).nextStartedActivity)
    }
}
