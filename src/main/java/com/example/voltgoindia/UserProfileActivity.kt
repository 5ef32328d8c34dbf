/*
 * Shows and edits the signed-in user's profile, stored as one Firestore document per user in the
 * "users" collection and keyed by the auth uid. onCreate binds the views, shows the email and
 * starts a background read that fills the four text fields. The save button builds a UserProfile
 * from the trimmed field text and writes it to the same document. Reads and writes run on the IO
 * dispatcher and switch to the main thread for each view update and toast.
 */
package com.example.voltgoindia

import android.os.Bundle
import android.util.Log
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

class UserProfileActivity : AppCompatActivity() {

    val TAG = "UserProfileActivity"

    /**
     * Assigned in onCreate before either load or save runs, both of which depend on them.
     */
    private lateinit var auth: FirebaseAuth
    private lateinit var db: FirebaseFirestore

    private lateinit var profileToolbar: Toolbar
    private lateinit var userEmailTextView: TextView
    /**
     * These four fields receive the loaded values and are also the source for save, so what is on
     * screen is what gets written.
     */
    lateinit var fullNameEditText: TextInputEditText
    lateinit var phoneEditText: TextInputEditText
    lateinit var carModelEditText: TextInputEditText
    lateinit var licensePlateEditText: TextInputEditText
    private lateinit var saveProfileButton: MaterialButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_profile)

        auth = FirebaseAuth.getInstance()
        db = FirebaseFirestore.getInstance()

        profileToolbar = findViewById(R.id.profileToolbar)
        userEmailTextView = findViewById(R.id.userEmailTextView)
        fullNameEditText = findViewById(R.id.fullNameEditText)
        phoneEditText = findViewById(R.id.phoneEditText)
        carModelEditText = findViewById(R.id.carModelEditText)
        licensePlateEditText = findViewById(R.id.licensePlateEditText)
        saveProfileButton = findViewById(R.id.saveProfileButton)

        setSupportActionBar(profileToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "User Profile"

        val currentUser = auth.currentUser
        val userEmail = currentUser?.email

        // A user and an email are both required; a signed-in account with no email also takes the
        // else branch and the screen closes.
        if (currentUser != null && userEmail != null) {
            userEmailTextView.text = userEmail
            // The load is asynchronous, so onCreate returns before the fields are filled.
            loadUserProfile(userEmail)
        } else {
            userEmailTextView.text = "N/A"
            Toast.makeText(this, "User not logged in.", Toast.LENGTH_SHORT).show()
            finish()
        }

        saveProfileButton.setOnClickListener {
            saveUserProfile()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // Makes the toolbar's up arrow act like the back button; returning true marks the event as
        // handled.
        onBackPressedDispatcher.onBackPressed()
        return true
    }

    private fun loadUserProfile(userEmail: String) {
        // The document id is the uid, not the email; userEmail is used only in log text.
        val userId = auth.currentUser?.uid ?: return

        CoroutineScope(Dispatchers.IO).launch {
            try {
                // await suspends until the Firestore task finishes, and a failed read throws into
                // the catch below.
                val document = db.collection("users").document(userId).get().await()
                // With no document, the fields stay empty and nothing is written; a document only
                // appears once the user saves.
                if (document.exists()) {
                    val userProfile = document.toObject(UserProfile::class.java)
                    // View updates must happen on the main thread, not on the IO thread that ran
                    // the read.
                    withContext(Dispatchers.Main) {
                        fullNameEditText.setText(userProfile?.fullName)
                        phoneEditText.setText(userProfile?.phoneNumber)
                        carModelEditText.setText(userProfile?.carModel)
                        licensePlateEditText.setText(userProfile?.licensePlate)
                        Log.d(TAG, "User profile loaded successfully for $userEmail")
                    }
                } else {
                    Log.d(TAG, "No existing user profile found for $userEmail. Creating new.")
                }
            } catch (e: Exception) {
                Log.e(TAG, "Error loading user profile for $userEmail: ${e.message}", e)
                withContext(Dispatchers.Main) {
                    Toast.makeText(this@UserProfileActivity, "Error loading profile: ${e.localizedMessage}", Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    private fun saveUserProfile() {
        val userId = auth.currentUser?.uid
        val userEmail = auth.currentUser?.email

        // Sign-in is checked again at click time, since the session may have ended after onCreate.
        if (userId == null || userEmail == null) {
            Toast.makeText(this, "User not logged in. Cannot save profile.", Toast.LENGTH_SHORT).show()
            return
        }

        // Surrounding spaces are trimmed, and an empty field is saved as an empty string rather
        // than left out.
        val fullName = fullNameEditText.text.toString().trim()
        val phoneNumber = phoneEditText.text.toString().trim()
        val carModel = carModelEditText.text.toString().trim()
        val licensePlate = licensePlateEditText.text.toString().trim()

        // The email comes from the auth account, not from an editable field.
        val userProfile = UserProfile(
            email = userEmail,
            fullName = fullName,
            phoneNumber = phoneNumber,
            carModel = carModel,
            licensePlate = licensePlate
        )

        CoroutineScope(Dispatchers.IO).launch {
            try {
                // set without merge options replaces the whole document, so any field not in
                // UserProfile is dropped.
                db.collection("users").document(userId).set(userProfile).await()
                withContext(Dispatchers.Main) {
                    Toast.makeText(this@UserProfileActivity, "Profile saved successfully!", Toast.LENGTH_SHORT).show()
                    Log.d(TAG, "User profile saved for $userEmail")
                }
            } catch (e: Exception) {
                // Any exception is logged and shown as a long toast, and the fields keep what the
                // user typed.
                Log.e(TAG, "Error saving user profile for $userEmail: ${e.message}", e)
                withContext(Dispatchers.Main) {
                    Toast.makeText(this@UserProfileActivity, "Error saving profile: ${e.localizedMessage}", Toast.LENGTH_LONG).show()
                }
            }
        }
    }
}
