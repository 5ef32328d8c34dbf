/*
 * Lets a signed-in user pick a date and a half-hour slot at a station, then either creates a
 * document in the Firestore "bookings" collection or, when a booking id arrives in the intent,
 * rewrites that document's date, slot, timestamp and status. onCreate reads the intent extras and,
 * in reschedule mode, moves the date picker to the original date before building the slot chips.
 * The date listener and chip listener keep selectedDate and selectedTimeSlot in step with the
 * screen. The confirm button reads those two fields and the reschedule id to choose between
 * addBooking and updateBooking. generateTimeSlots must run after the reschedule fields are set,
 * because it reads them to pre-check the original slot.
 */
package com.example.voltgoindia

import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.DatePicker
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class BookingActivity : AppCompatActivity() {

    private lateinit var auth: FirebaseAuth
    private lateinit var db: FirebaseFirestore
    private lateinit var bookingStationNameTextView: TextView
    private lateinit var datePicker: DatePicker
    private lateinit var timeChipGroup: ChipGroup
    private lateinit var confirmBookingButton: Button

    private var selectedStationName: String? = null
    /**
     * Null until a chip is checked, and set back to null when the date changes or every chip is
     * unchecked, so both save paths stop with a toast until a slot is chosen.
     */
    private var selectedTimeSlot: String? = null
    /**
     * Only the year, month and day are ever used, through yyyy-MM-dd formatting, so the time of
     * day this Calendar carries has no effect.
     */
    private var selectedDate: Calendar = Calendar.getInstance() // Initialize with current date

    // Variables for rescheduling mode
    private var bookingToRescheduleId: String? = null
    private var originalBookingDate: String? = null // YYYY-MM-DD
    /**
     * Matched as plain text against the generated chip labels, so it pre-selects a chip only when
     * it equals a label such as 09:30 exactly.
     */
    private var originalTimeSlot: String? = null // HH:mm

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_booking)

        auth = FirebaseAuth.getInstance()
        db = FirebaseFirestore.getInstance()

        val toolbar: Toolbar = findViewById(R.id.bookingToolbar)
        bookingStationNameTextView = findViewById(R.id.bookingStationNameTextView)
        datePicker = findViewById(R.id.datePicker)
        timeChipGroup = findViewById(R.id.timeChipGroup)
        confirmBookingButton = findViewById(R.id.confirmBookingButton)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Book Charging Slot"

        // Retrieve initial booking details passed from the previous activity
        selectedStationName = intent.getStringExtra("station_name")
        // A missing extra only changes the label; selectedStationName stays null, and both
        // addBooking and updateBooking then refuse to save.
        bookingStationNameTextView.text = "Booking for: ${selectedStationName ?: "Unknown Station"}"
        Log.d("BookingActivity", "Received station name for booking: '${selectedStationName ?: "null"}'")

        // Check if we are in rescheduling mode and retrieve original booking data
        bookingToRescheduleId = intent.getStringExtra("booking_id_to_reschedule")
        originalBookingDate = intent.getStringExtra("current_booking_date")
        originalTimeSlot = intent.getStringExtra("current_time_slot")

        // Reschedule mode depends on the id extra alone; the date and slot extras may be absent,
        // leaving today's date and no pre-selected slot.
        if (bookingToRescheduleId != null) {
            supportActionBar?.title = "Reschedule Booking"
            confirmBookingButton.text = "Reschedule Booking"
            Log.d("BookingActivity", "Rescheduling mode detected for booking ID: $bookingToRescheduleId")

            // Pre-fill DatePicker with the original booking date
            if (!originalBookingDate.isNullOrEmpty()) {
                val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                try {
                    // An unparseable string throws and is caught below, which leaves the picker
                    // and selectedDate on today.
                    val date = sdf.parse(originalBookingDate!!)
                    val cal = Calendar.getInstance()
                    cal.time = date
                    datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null)
                    // The picker was initialised above without a listener; the later init call
                    // reads selectedDate to attach the listener without moving the picker off this
                    // date.
                    selectedDate = cal // Set selectedDate to the pre-filled date
                    Log.d("BookingActivity", "DatePicker pre-filled to original date: $originalBookingDate")
                } catch (e: Exception) {
                    Log.e("BookingActivity", "Error parsing original booking date: $originalBookingDate. ${e.message}")
                }
            }
        }

        // Set up DatePicker listener
        datePicker.init(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH)) { _, year, month, day ->
            selectedDate.set(year, month, day) // Update selectedDate when date changes
            val dateFormatter = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            Log.d("BookingActivity", "Date selected via DatePicker: ${dateFormatter.format(selectedDate.time)}")
            // Regenerate time slots based on the new date
            generateTimeSlots()
            // This runs after generateTimeSlots, which in reschedule mode may have re-checked the
            // original slot, so any date change forces the user to pick a slot again.
            selectedTimeSlot = null // Clear time slot selection if date changes in the picker
            timeChipGroup.clearCheck() // Clear UI selection
            Log.d("BookingActivity", "Previous time slot cleared due to date change.")
        }

        // Generate and populate time slots (initial generation based on today or pre-filled date)
        generateTimeSlots()

        // Set up listener for ChipGroup selection changes
        timeChipGroup.setOnCheckedStateChangeListener { group, checkedIds ->
            if (checkedIds.isNotEmpty()) {
                // Only the first checked id is read, so selectedTimeSlot always holds a single
                // label.
                val selectedChipId = checkedIds[0]
                val selectedChip: Chip = group.findViewById(selectedChipId)
                // The chip text is the slot label itself, for example "14:30", and that string is
                // what gets stored.
                selectedTimeSlot = selectedChip.text.toString()
                Log.d("BookingActivity", "Time slot selected: '$selectedTimeSlot' (Chip ID: $selectedChipId)")
                Toast.makeText(this, "Time selected: $selectedTimeSlot", Toast.LENGTH_SHORT).show()
            } else {
                selectedTimeSlot = null
                Log.d("BookingActivity", "No time slot selected (all chips unchecked).")
                Toast.makeText(this, "Please select a time slot.", Toast.LENGTH_SHORT).show()
            }
        }

        // Set up click listener for the confirm/reschedule button
        confirmBookingButton.setOnClickListener {
            Log.d("BookingActivity", "Confirm/Reschedule Booking button clicked.")
            // The choice rests only on whether a reschedule id was passed, not on whether the date
            // or slot actually changed.
            if (bookingToRescheduleId != null) {
                updateBooking() // If rescheduling, update the existing booking
            } else {
                addBooking() // Otherwise, add a new booking
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        Log.d("BookingActivity", "Toolbar back button clicked. Finishing activity.")
        // Delegating to the dispatcher makes the toolbar arrow take the same path as the system
        // back action.
        onBackPressedDispatcher.onBackPressed()
        return true
    }

    /**
     * Rebuilds every chip for selectedDate, reading the device clock once at the start so that all
     * slots are judged against the same moment.
     */
    private fun generateTimeSlots() {
        timeChipGroup.removeAllViews() // Clear existing chips before regenerating

        val calendar = Calendar.getInstance()
        val currentHour = calendar.get(Calendar.HOUR_OF_DAY)
        val currentMinute = calendar.get(Calendar.MINUTE)

        // Generate slots from 8 AM to 10 PM, enable/disable based on current time
        val timeSlots = mutableListOf<String>()
        // Hours 8 through 22 each give an :00 slot (15), and hours 8 through 21 add an :30 slot
        // (14), so 29 labels run from 08:00 to 22:00.
        for (hour in 8 until 23) { // From 08:00 to 22:00 (10 PM)
            timeSlots.add(String.format(Locale.getDefault(), "%02d:00", hour))
            if (hour < 22) { // Add 30 min slot only if there's a next hour
                timeSlots.add(String.format(Locale.getDefault(), "%02d:30", hour))
            }
        }

        val todaySdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val currentDateString = todaySdf.format(Calendar.getInstance().time)
        // Both dates are compared as yyyy-MM-dd strings, which sort as the dates do, so only the
        // calendar day matters, not the time of day.
        val selectedDateString = todaySdf.format(selectedDate.time)

        for (slot in timeSlots) {
            val chip = Chip(this)
            chip.text = slot
            chip.isClickable = true
            chip.isCheckable = true

            // Set chip appearance using resource IDs for color state lists
            chip.setChipBackgroundColor(chip.resources.getColorStateList(R.color.chip_background_selector, theme))
            chip.setTextColor(chip.resources.getColorStateList(R.color.chip_text_color_selector, theme))

            // Disable past time slots: every slot on an earlier date, the passed ones today
            if (selectedDateString <= currentDateString) {
                val slotHour = slot.substring(0, 2).toInt()
                val slotMinute = slot.substring(3, 5).toInt()
                if (selectedDateString < currentDateString || slotHour < currentHour || (slotHour == currentHour && slotMinute <= currentMinute)) {
                    chip.isEnabled = false // Disable chip
                    // These calls replace the selector colours set above, so disabled chips stay
                    // grey whatever their checked state.
                    chip.setChipBackgroundColor(resources.getColorStateList(android.R.color.darker_gray, theme)) // Grey out background
                    chip.setTextColor(resources.getColor(android.R.color.white, theme)) // White text for disabled
                }
            }
            timeChipGroup.addView(chip)

            // If in rescheduling mode, pre-select the original time slot
            if (bookingToRescheduleId != null && originalTimeSlot == slot && chip.isEnabled) {
                chip.isChecked = true
                // On the first build the chip listener is not attached yet, so checking the chip
                // alone would not record the slot.
                selectedTimeSlot = slot // Set selectedTimeSlot immediately
                Log.d("BookingActivity", "Pre-selected original time slot chip: $slot")
            }
        }
        Log.d("BookingActivity", "Generated ${timeSlots.size} time slots for date: $selectedDateString. Current time: $currentHour:$currentMinute")
    }


    /**
     * Needs a logged-in user, a station name and a slot; the date always has a value. Success
     * closes the screen, while failure keeps it open so the user can retry.
     */
    private fun addBooking() {
        val currentUser = auth.currentUser
        if (currentUser == null) {
            Toast.makeText(this, "You need to be logged in to book a slot.", Toast.LENGTH_SHORT).show()
            Log.w("BookingActivity", "Attempted to add booking without a logged-in user.")
            return
        }

        Log.d("BookingActivity", "Attempting to add new booking for Station: '$selectedStationName', Time Slot: '$selectedTimeSlot'")

        if (selectedStationName.isNullOrEmpty() || selectedTimeSlot.isNullOrEmpty()) {
            Toast.makeText(this, "Please select a date and time slot, and ensure station name is present.", Toast.LENGTH_LONG).show()
            Log.e("BookingActivity", "Add booking failed: selectedStationName ('$selectedStationName') or selectedTimeSlot ('$selectedTimeSlot') is null/empty.")
            return
        }

        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val formattedDate = sdf.format(selectedDate.time) // Get date from DatePicker

        // The user id ties the booking to its owner, and the timestamp is the current epoch
        // milliseconds stored as a floating-point number.
        val bookingData = hashMapOf(
            "userId" to currentUser.uid,
            "stationName" to selectedStationName,
            "bookingDate" to formattedDate, // Stored as a yyyy-MM-dd string
            "timeSlot" to selectedTimeSlot,
            "timestamp" to System.currentTimeMillis().toDouble(),
            "status" to "Confirmed"
        )

        Log.d("BookingActivity", "New booking data prepared: $bookingData")

        // add gives the new document a generated id, and the Task listeners below run on the main
        // thread, so they can show toasts and call finish.
        db.collection("bookings")
            .add(bookingData)
            .addOnSuccessListener { documentReference ->
                Log.d("BookingActivity", "New booking added to Firestore with ID: ${documentReference.id}. Details: $bookingData")
                Toast.makeText(this, "Booking confirmed for $selectedStationName on $formattedDate at $selectedTimeSlot!", Toast.LENGTH_LONG).show()
                finish() // Close the activity
            }
            .addOnFailureListener { e ->
                Log.e("BookingActivity", "Error adding new booking to Firestore: ${e.message}", e)
                Toast.makeText(this, "Error confirming booking: ${e.message}", Toast.LENGTH_LONG).show()
            }
    }

    /**
     * Changes only the date, slot, timestamp and status of the existing document; userId and
     * stationName are left as stored, and selectedStationName here serves only the check and the
     * toast.
     */
    private fun updateBooking() {
        val currentUser = auth.currentUser
        if (currentUser == null) {
            Toast.makeText(this, "You need to be logged in to reschedule.", Toast.LENGTH_SHORT).show()
            Log.w("BookingActivity", "Attempted to update booking without a logged-in user.")
            return
        }

        if (bookingToRescheduleId.isNullOrEmpty() || selectedStationName.isNullOrEmpty() || selectedTimeSlot.isNullOrEmpty()) {
            Toast.makeText(this, "Error: Reschedule data missing.", Toast.LENGTH_LONG).show()
            Log.e("BookingActivity", "Reschedule failed: bookingToRescheduleId ('$bookingToRescheduleId'), selectedStationName ('$selectedStationName') or selectedTimeSlot ('$selectedTimeSlot') is null/empty.")
            return
        }

        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val newFormattedDate = sdf.format(selectedDate.time)

        val updatedData = hashMapOf(
            "bookingDate" to newFormattedDate,
            "timeSlot" to selectedTimeSlot,
            "timestamp" to System.currentTimeMillis().toDouble(), // Update timestamp
            "status" to "Confirmed" // Set status to Confirmed after rescheduling
        )

        Log.d("BookingActivity", "Updating booking ID '$bookingToRescheduleId' with data: $updatedData")

        // The non-null assertion holds because the check above has already returned on a null or
        // empty id; update fails if no document has this id, which sends control to the failure
        // listener.
        db.collection("bookings").document(bookingToRescheduleId!!)
            .update(updatedData)
            .addOnSuccessListener {
                Log.d("BookingActivity", "Booking ID $bookingToRescheduleId successfully updated in Firestore. Details: $updatedData")
                Toast.makeText(this, "Booking for $selectedStationName rescheduled to $newFormattedDate at $selectedTimeSlot!", Toast.LENGTH_LONG).show()
                finish() // Close the activity
            }
            .addOnFailureListener { e ->
                Log.e("BookingActivity", "Error updating booking ID $bookingToRescheduleId: ${e.message}", e)
                Toast.makeText(this, "Error rescheduling booking: ${e.message}", Toast.LENGTH_LONG).show()
            }
    }
}
