/*
 * Tests UserProfileActivity. The fields a user saves are written to their users document and
 * filled in again when the screen reopens. The screen closes itself when nobody is signed in.
 */
package com.example.voltgoindia

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserProfileActivityTest {

    /**
     * Maps each edit text id to the value typed into it, so filling and checking walk the same
     * pairs.
     */
    private val fields = mapOf(
        R.id.fullNameEditText to "Asha Rao",
        R.id.phoneEditText to "+91 98450 12345",
        R.id.carModelEditText to "Tata Nexon EV",
        R.id.licensePlateEditText to "KA 01 AB 1234"
    )

    private fun launch() = Robolectric.buildActivity(UserProfileActivity::class.java).setup().get()

    @Test
    fun savedFieldsAreStoredUnderTheUserAndShowAgainOnReopen() {
        val user = signInNewUser()
        val profile = launch()
        assertEquals(user.email, profile.findViewById<TextView>(R.id.userEmailTextView).text.toString())
        fields.forEach { (id, value) -> profile.findViewById<EditText>(id).setText(value) }

        profile.findViewById<Button>(R.id.saveProfileButton).performClick()
        // The profile is stored under users/<uid>, one document per account.
        val document = FirebaseFirestore.getInstance().collection("users").document(user.uid)
        // Saving is asynchronous, so the loop waits until the document exists before reading it.
        idleUntil { document.get().result.exists() }
        assertEquals("KA 01 AB 1234", document.get().result.getString("licensePlate"))
        // The email comes from the signed-in account, not from a form field, yet it is stored with
        // the profile.
        assertEquals(user.email, document.get().result.getString("email"))

        val reopened = launch()
        // A new activity loads the stored profile. The test waits for one field to fill, then
        // compares every field.
        idleUntil { reopened.fullNameEditText.text.toString() == "Asha Rao" }
        fields.forEach { (id, value) -> assertEquals(value, reopened.findViewById<EditText>(id).text.toString()) }
    }

    @Test
    fun theScreenClosesWhenNobodyIsSignedIn() {
        FirebaseAuth.getInstance().signOut()
        // With no user, the activity is already finishing by the end of setup.
        assertTrue(launch().isFinishing)
    }
}
