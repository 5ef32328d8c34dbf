/*
 * Holds a user's contact and vehicle details, every field defaulting to empty.
 */
package com.example.voltgoindia

data class UserProfile(
    val email: String = "",
    val fullName: String = "",
    val phoneNumber: String = "",
    val carModel: String = "",
    val licensePlate: String = ""
)
