package com.example.voltgoindia

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth

/**
 * The lint check expects the platform splash screen API; this activity draws its own layout and
 * routes on its own timer instead.
 */
@SuppressLint("CustomSplashScreen")
class SplashActivity : AppCompatActivity() {

    private lateinit var auth: FirebaseAuth

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        try {
            // Initialize Firebase
            FirebaseApp.initializeApp(this)
            auth = FirebaseAuth.getInstance()
            Log.d("SplashActivity", "Firebase initialized successfully.")
        } catch (e: Exception) {
            Log.e("SplashActivity", "Firebase initialization failed: ${e.message}", e)
            // Leave before the delayed navigation is posted, because that block reads auth and a
            // lateinit property that was never assigned would throw.
            finish()
            return
        }

        // Use a Handler to delay the splash screen, then navigate
        Handler(Looper.getMainLooper()).postDelayed({
            // Read the signed-in user only after the 2000 ms delay, so the choice reflects the
            // state at navigation time.
            val currentUser = auth.currentUser
            if (currentUser != null) {
                // User is already signed in, go to HomeActivity
                startActivity(Intent(this, HomeActivity::class.java))
            } else {
                // No user signed in, go to LoginActivity
                startActivity(Intent(this, LoginActivity::class.java))
            }
            // Finishing stops Back from returning to the splash screen.
            finish() // Close splash screen activity
        }, 2000) // Splash screen duration in milliseconds (2 seconds)
    }
}
