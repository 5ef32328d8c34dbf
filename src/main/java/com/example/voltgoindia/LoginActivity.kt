/*
 * Shows an email and password form whose one button either signs in or creates an account with
 * FirebaseAuth, depending on which toggle is checked. The toggle listener keeps isLoginMode and
 * the button label in step. The click handler rejects empty fields and passes the trimmed values
 * to authenticate, which reads isLoginMode at call time to choose the Auth call. authenticate
 * shows the progress bar and hides it again in both the success and the failure listener. On
 * success it starts HomeActivity and finishes itself, so Back does not return to the form.
 */
package com.example.voltgoindia

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.button.MaterialButton
import com.google.android.material.button.MaterialButtonToggleGroup
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.auth.FirebaseAuth

/**
 * Signs an existing user in or registers a new account, as picked by the toggle group, then opens
 * HomeActivity.
 */
class LoginActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate. The listeners and authenticate only run after that, so these lateinit
     * fields are set before any use.
     */
    private lateinit var auth: FirebaseAuth
    private lateinit var buttonToggleGroup: MaterialButtonToggleGroup
    private lateinit var emailEditText: TextInputEditText
    private lateinit var passwordEditText: TextInputEditText
    private lateinit var loginButton: MaterialButton
    private lateinit var progressBar: ProgressBar

    /** The layout checks the Login toggle at start. */
    private var isLoginMode = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        auth = FirebaseAuth.getInstance()

        buttonToggleGroup = findViewById(R.id.buttonToggleGroup)
        emailEditText = findViewById(R.id.emailEditText)
        passwordEditText = findViewById(R.id.passwordEditText)
        loginButton = findViewById(R.id.loginButton)
        progressBar = findViewById(R.id.progressBar)

        // The group reports both the unchecked button and the newly checked one, and only the
        // checked event is acted on. Any checked id other than the login toggle, such as the
        // register toggle, means register mode.
        buttonToggleGroup.addOnButtonCheckedListener { _, checkedId, isChecked ->
            if (isChecked) {
                isLoginMode = checkedId == R.id.loginToggleButton
                loginButton.text = if (isLoginMode) "Login" else "Register"
                Log.d("LoginActivity", "Mode switched to ${loginButton.text}.")
            }
        }

        loginButton.setOnClickListener {
            val email = emailEditText.text.toString().trim()
            // The password is trimmed too, so surrounding spaces are never sent and a password of
            // only spaces counts as empty.
            val password = passwordEditText.text.toString().trim()
            if (email.isEmpty() || password.isEmpty()) {
                Toast.makeText(this, "Please enter email and password.", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            authenticate(email, password)
        }
    }

    private fun authenticate(email: String, password: String) {
        progressBar.visibility = View.VISIBLE
        // isLoginMode is read here to pick the call. The success log reads it again later, so
        // switching the toggle while a call is pending changes only the logged word.
        val task = if (isLoginMode) {
            auth.signInWithEmailAndPassword(email, password)
        } else {
            auth.createUserWithEmailAndPassword(email, password)
        }
        // Both listeners are added without an executor, so they run on the main thread and can
        // touch views directly.
        task
            .addOnSuccessListener {
                progressBar.visibility = View.GONE
                Log.d("LoginActivity", "${if (isLoginMode) "Login" else "Registration"} successful for $email.")
                Toast.makeText(this, "Welcome, $email!", Toast.LENGTH_SHORT).show()
                startActivity(Intent(this, HomeActivity::class.java))
                finish()
            }
            .addOnFailureListener { e ->
                progressBar.visibility = View.GONE
                Log.e("LoginActivity", "Authentication failed for $email: ${e.message}", e)
                Toast.makeText(this, "Authentication failed: ${e.message}", Toast.LENGTH_LONG).show()
            }
    }
}
