/*
 * Shows the signed-in user's charging bookings from Firestore as a live list and lets them cancel
 * or reschedule each one. onCreate wires the toolbar, RecyclerView and adapter, then fetchBookings
 * registers a snapshot listener that rebuilds bookingsList and toggles between the list and a
 * message view on every change. The adapter's cancel callback goes through a confirmation dialog
 * to cancelBooking, which only writes the new status and leaves the refresh to that same listener.
 * The reschedule callback opens BookingActivity with the booking's details as extras. The listener
 * registration is kept in bookingsListener so onDestroy can detach it.
 */
package com.example.voltgoindia

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.voltgoindia.models.Booking
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Query
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.tasks.await

class MyBookingsActivity : AppCompatActivity() {

    private lateinit var auth: FirebaseAuth
    private lateinit var db: FirebaseFirestore
    private lateinit var bookingsRecyclerView: RecyclerView
    private lateinit var bookingAdapter: BookingAdapter
    private lateinit var noBookingsTextView: TextView
    /**
     * The same list object is handed to the adapter's constructor and to updateBookings. The
     * listener clears and refills it in place and never assigns a new list.
     */
    private val bookingsList = mutableListOf<Booking>()
    /** The live bookings listener, removed when the screen is destroyed. */
    private var bookingsListener: ListenerRegistration? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("MyBookingsActivity", "onCreate() called. Activity starting.")
        setContentView(R.layout.activity_my_bookings)

        auth = FirebaseAuth.getInstance()
        db = FirebaseFirestore.getInstance()

        // Initialize views
        val toolbar: Toolbar = findViewById(R.id.myBookingsToolbar)
        bookingsRecyclerView = findViewById(R.id.bookingsRecyclerView)
        noBookingsTextView = findViewById(R.id.noBookingsTextView)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true) // For back button
        supportActionBar?.title = "My Bookings"

        // Setup RecyclerView Adapter with cancel and reschedule actions
        bookingAdapter = BookingAdapter(bookingsList,
            { booking -> showCancelConfirmationDialog(booking) },
            { booking -> handleRescheduleClick(booking) }
        )
        bookingsRecyclerView.layoutManager = LinearLayoutManager(this)
        bookingsRecyclerView.adapter = bookingAdapter

        // Must run last: the listener callback touches bookingAdapter, noBookingsTextView and
        // bookingsRecyclerView, and reading any of these lateinit fields before assignment would
        // throw UninitializedPropertyAccessException.
        fetchBookings()
    }

    override fun onDestroy() {
        // Detaching before super stops Firestore from delivering snapshots into a destroyed
        // activity's views and Toasts. If fetchBookings returned early for a signed-out user, the
        // field is still null and the safe call does nothing.
        bookingsListener?.remove()
        super.onDestroy()
    }

    override fun onSupportNavigateUp(): Boolean {
        Log.d("MyBookingsActivity", "Toolbar back button clicked. Finishing activity.")
        // Routes toolbar up through the back dispatcher so it behaves the same as system back.
        // Returning true marks the event as handled.
        onBackPressedDispatcher.onBackPressed()
        return true
    }

    private fun fetchBookings() {
        Log.d("MyBookingsActivity", "fetchBookings() called.")
        val currentUser = auth.currentUser
        // With no user, no listener is registered, so the screen keeps this message until the
        // activity is created again.
        if (currentUser == null) {
            Toast.makeText(this, "You are not logged in. Please log in to view your bookings.", Toast.LENGTH_LONG).show()
            noBookingsTextView.text = "Please log in to view your bookings."
            noBookingsTextView.visibility = View.VISIBLE
            bookingsRecyclerView.visibility = View.GONE
            Log.w("MyBookingsActivity", "Current user is null. Cannot fetch bookings.")
            return
        }

        Log.d("MyBookingsActivity", "Attempting to fetch bookings for user ID: ${currentUser.uid}")

        // The callback runs once with the initial results and again whenever a matching document
        // changes, including the status write made by cancelBooking. Each call rebuilds the whole
        // list, newest timestamp first.
        bookingsListener = db.collection("bookings")
            .whereEqualTo("userId", currentUser.uid) // Querying by userId
            .orderBy("timestamp", Query.Direction.DESCENDING) // Order by the 'timestamp' field
            .addSnapshotListener { snapshots, e ->
                if (e != null) {
                    Log.e("MyBookingsActivity", "Error loading bookings from Firestore: ${e.message}", e)
                    Toast.makeText(this, "Error loading bookings: ${e.localizedMessage}", Toast.LENGTH_LONG).show()
                    noBookingsTextView.text = "Failed to load bookings. Error: ${e.localizedMessage}"
                    noBookingsTextView.visibility = View.VISIBLE
                    bookingsRecyclerView.visibility = View.GONE
                    return@addSnapshotListener
                }

                // Either an error or a snapshot is expected. This branch covers the case where
                // neither arrives.
                if (snapshots == null) {
                    Log.e("MyBookingsActivity", "Snapshots object is null from Firestore listener. This might indicate a problem with the query or permissions.")
                    Toast.makeText(this, "No booking data available. Please try again.", Toast.LENGTH_SHORT).show()
                    noBookingsTextView.text = "No booking data available."
                    noBookingsTextView.visibility = View.VISIBLE
                    bookingsRecyclerView.visibility = View.GONE
                    return@addSnapshotListener
                }

                // Zero matching documents goes to the else branch, which empties the adapter and
                // shows "No bookings found.".
                if (!snapshots.isEmpty) {
                    val newBookings = mutableListOf<Booking>()
                    for (doc in snapshots.documents) {
                        try {
                            // Missing fields fall back to defaults: strings become "", status
                            // becomes "Unknown" and timestamp becomes 0.0. The timestamp is taken
                            // only if it is a Number, so a stored 42 becomes 42.0, while a value
                            // of any non-numeric type also becomes 0.0. An exception while
                            // building one booking skips only that document; the others are still
                            // added.
                            val booking = Booking(
                                id = doc.id,
                                userId = doc.getString("userId") ?: "",
                                stationName = doc.getString("stationName") ?: "",
                                bookingDate = doc.getString("bookingDate") ?: "",
                                timeSlot = doc.getString("timeSlot") ?: "",
                                timestamp = (doc.get("timestamp") as? Number)?.toDouble() ?: 0.0,
                                status = doc.getString("status") ?: "Unknown"
                            )
                            newBookings.add(booking)
                            Log.d("MyBookingsActivity", "Successfully parsed booking document: $booking")
                        } catch (ex: Exception) {
                            Log.e("MyBookingsActivity", "Error parsing booking document ${doc.id}: ${ex.message}", ex)
                            Toast.makeText(this, "Parsing error for a booking. Check Logcat.", Toast.LENGTH_SHORT).show()
                        }
                    }
                    // Parsing goes into newBookings first and is swapped in after the loop, so the
                    // adapter receives one complete update rather than a half-built list.
                    bookingsList.clear()
                    bookingsList.addAll(newBookings)
                    bookingAdapter.updateBookings(bookingsList) // Use updateBookings method
                    noBookingsTextView.visibility = View.GONE
                    bookingsRecyclerView.visibility = View.VISIBLE
                    Log.d("MyBookingsActivity", "Bookings loaded and displayed: ${bookingsList.size} items.")
                } else {
                    bookingsList.clear()
                    bookingAdapter.updateBookings(bookingsList) // Use updateBookings method
                    noBookingsTextView.text = "No bookings found."
                    noBookingsTextView.visibility = View.VISIBLE
                    bookingsRecyclerView.visibility = View.GONE
                    Log.d("MyBookingsActivity", "No bookings found for user ${currentUser.uid}.")
                }
            }
    }

    private fun showCancelConfirmationDialog(booking: Booking) {
        // cancelBooking runs only from the positive button. Dismissing the dialog or pressing "No"
        // leaves the booking untouched.
        AlertDialog.Builder(this)
            .setTitle("Cancel Booking")
            .setMessage("Are you sure you want to cancel the booking for '${booking.stationName}' on ${booking.bookingDate} at ${booking.timeSlot}?")
            .setPositiveButton("Yes, Cancel") { dialog, _ ->
                cancelBooking(booking)
                dialog.dismiss()
            }
            .setNegativeButton("No") { dialog, _ ->
                dialog.dismiss()
            }
            .show()
        // show() returns immediately, so this log is written before the user picks an answer.
        Log.d("MyBookingsActivity", "Showing cancel confirmation dialog for booking ID: ${booking.id}")
    }

    private fun cancelBooking(booking: Booking) {
        // Stops the call before an empty id reaches Firestore as a document path.
        if (booking.id.isEmpty()) {
            Toast.makeText(this, "Error: Booking ID not found.", Toast.LENGTH_SHORT).show()
            Log.e("MyBookingsActivity", "Cannot cancel booking: Booking ID is empty for booking: $booking")
            return
        }
        // The update runs on the IO dispatcher, and await suspends until the Firestore task
        // completes or throws. This scope is not tied to the activity's lifecycle, so the write
        // carries on even if the screen closes.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // Update the status field of the booking document in Firestore
                db.collection("bookings").document(booking.id)
                    .update("status", "Cancelled")
                    .await()
                // Toasts must be shown from the main thread, hence the switch. The local list is
                // not edited here; the row changes only when the snapshot listener delivers the
                // updated document.
                withContext(Dispatchers.Main) {
                    Toast.makeText(this@MyBookingsActivity, "Booking for ${booking.stationName} cancelled.", Toast.LENGTH_SHORT).show()
                    Log.d("MyBookingsActivity", "Booking ID ${booking.id} status updated to Cancelled in Firestore.")
                    // The snapshot listener on fetchBookings will automatically update the UI
                }
            } catch (e: Exception) {
                // Any exception from the update, such as a network or permission failure, lands
                // here. The booking keeps whatever status the listener last delivered.
                Log.e("MyBookingsActivity", "Error cancelling booking ID ${booking.id}: ${e.message}", e)
                withContext(Dispatchers.Main) {
                    Toast.makeText(this@MyBookingsActivity, "Failed to cancel booking: ${e.localizedMessage}", Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    private fun handleRescheduleClick(booking: Booking) {
        Log.d("MyBookingsActivity", "Reschedule button clicked for booking ID: ${booking.id}. Launching BookingActivity for reschedule.")
        // Passes the booking id, station name, current date and time slot under fixed string keys.
        // The receiving screen must read these exact keys.
        val intent = Intent(this, BookingActivity::class.java).apply {
            // Pass data indicating this is a reschedule action
            putExtra("booking_id_to_reschedule", booking.id)
            putExtra("station_name", booking.stationName)
            putExtra("current_booking_date", booking.bookingDate)
            putExtra("current_time_slot", booking.timeSlot)
        }
        // No result is requested. This screen only reflects a reschedule if the booking document
        // changes and the snapshot listener delivers it.
        startActivity(intent)
    }
}
