package com.example.voltgoindia

import com.google.firebase.firestore.GeoPoint

// Data class for FirestoreChargingStation to match Firestore document fields
data class FirestoreChargingStation(
    val name: String = "",
    val location: GeoPoint? = null,
    val address: String = "",
    val type: String = "",
    val availableSlots: Int = 0,
    val totalSlots: Int = 0,
    val status: String = ""
) {
    /**
     * Computed on device, not read from the document. MAX_VALUE until measured would place such
     * stations last in an ascending sort.
     */
    @Transient
    var distance: Float = Float.MAX_VALUE
}
