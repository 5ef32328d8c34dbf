// Stand-in for the Firebase Authentication sign-in service, which no registry here serves: accounts
// live in this process's memory, and every result is a completed play-services Task.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseException
import java.util.UUID

class FirebaseAuth private constructor() {

    /** Registered accounts by email: the password and the user it signs in. */
    private val accounts = mutableMapOf<String, Pair<String, FirebaseUser>>()

    @Volatile
    var currentUser: FirebaseUser? = null
        private set

    fun signOut() {
        currentUser = null
    }

    @Synchronized
    fun createUserWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        if (accounts.containsKey(email)) {
            return Tasks.forException(FirebaseException("The email address is already in use by another account."))
        }
        val user = FirebaseUser(UUID.randomUUID().toString().replace("-", ""), email)
        accounts[email] = password to user
        return signIn(user)
    }

    @Synchronized
    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        val account = accounts[email]
            ?: return Tasks.forException(FirebaseException("There is no user record corresponding to this identifier."))
        if (account.first != password) {
            return Tasks.forException(FirebaseException("The password is invalid or the user does not have a password."))
        }
        return signIn(account.second)
    }

    private fun signIn(user: FirebaseUser): Task<AuthResult> {
        currentUser = user
        return Tasks.forResult(AuthResult(user))
    }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}

class FirebaseUser(val uid: String, val email: String?)

class AuthResult(val user: FirebaseUser?)
