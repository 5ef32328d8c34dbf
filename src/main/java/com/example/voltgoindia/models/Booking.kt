/*
 * Holds one booking's details as plain immutable values.
 */
package com.example.voltgoindia.models

/**
 * Every field has a default, allowing no-argument construction; status defaults to Confirmed.
 */
data class Booking(
    val id: String = "",
    val userId: String = "",
    val stationName: String = "",
    val bookingDate: String = "",
    val timeSlot: String = "",
    val timestamp: Double = 0.0,
    val status: String = "Confirmed"
)
