/*
 * Drives BookingActivity under Robolectric the way a user would: pick a date on the DatePicker,
 * click a time chip and press confirm. The test then reads the Firestore bookings collection to
 * see what was stored. The top-level helpers are also used by MyBookingsActivityTest.
 * launchBooking supplies the station_name extra. Each test signs in a fresh account, so bookingsOf
 * sees only that test's bookings.
 */
package com.example.voltgoindia

import android.content.Intent
import android.widget.Button
import android.widget.DatePicker
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** The user's bookings as stored. */
fun bookingsOf(userId: String): List<DocumentSnapshot> =
    FirebaseFirestore.getInstance().collection("bookings").whereEqualTo("userId", userId).get().result.documents

/** A day from today, as yyyy-MM-dd and as a Calendar. */
fun daysFromToday(days: Int): Pair<String, Calendar> {
    // Adds the days to today's date, so negative values give past days. add rolls over months and
    // years: 3 days after the 30th of a 31-day month is the 2nd of the next month.
    val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, days) }
    // Both halves come from the same Calendar, so the string and the date set on the picker always
    // agree.
    return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(day.time) to day
}

/**
 * Calendar.MONTH is zero-based, which is the same base DatePicker.updateDate expects, so it is
 * passed unchanged.
 */
fun BookingActivity.pickDate(day: Calendar) =
    findViewById<DatePicker>(R.id.datePicker).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))

/**
 * Casts every child of the group to Chip, so the group must hold only chips. The list follows the
 * layout's child order, which the slot test relies on.
 */
fun BookingActivity.chips(): List<Chip> = findViewById<ChipGroup>(R.id.timeChipGroup).let { group -> (0 until group.childCount).map { group.getChildAt(it) as Chip } }

/**
 * first throws NoSuchElementException if no chip's text is exactly slot.
 */
fun BookingActivity.chip(slot: String): Chip = chips().first { it.text == slot }

fun BookingActivity.confirm() {
    findViewById<Button>(R.id.confirmBookingButton).performClick()
    // Idling the main looper lets the callbacks posted by the click run before the test checks the
    // result.
    ShadowLooper.idleMainLooper()
}

@RunWith(RobolectricTestRunner::class)
class BookingActivityTest {

    private fun launchBooking(): BookingActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), BookingActivity::class.java).putExtra("station_name", "Bengaluru Point")
        return Robolectric.buildActivity(BookingActivity::class.java, intent).setup().get()
    }

    @Test
    fun bookingASlotOnAFutureDateAddsAConfirmedBooking() {
        val user = signInNewUser()
        val booking = launchBooking()
        val (date, day) = daysFromToday(3)

        booking.pickDate(day)
        booking.chip("10:30").performClick()
        booking.confirm()

        // single fails on zero or several documents, so this also checks that one confirm writes
        // exactly one booking.
        val stored = bookingsOf(user.uid).single()
        assertEquals("Bengaluru Point", stored.getString("stationName"))
        assertEquals(date, stored.getString("bookingDate"))
        assertEquals("10:30", stored.getString("timeSlot"))
        assertEquals("Confirmed", stored.getString("status"))
        // Only the stored type of timestamp is checked, not its value.
        assertTrue(stored.get("timestamp") is Double)
        assertTrue(booking.isFinishing)
    }

    @Test
    fun confirmingWithoutASlotShowsAToastAndAddsNothing() {
        val user = signInNewUser()
        val booking = launchBooking()

        // Neither a date change nor a slot was made, so the confirm is expected to be refused with
        // the toast below.
        booking.confirm()

        assertEquals("Please select a date and time slot, and ensure station name is present.", ShadowToast.getTextOfLatestToast())
        assertTrue(bookingsOf(user.uid).isEmpty())
        assertFalse(booking.isFinishing)
    }

    @Test
    fun slotsRunEveryHalfHourAndThePastOnesAreDisabled() {
        signInNewUser()
        // The clock is read before and after launch because chip enabling depends on the time at
        // launch. Slots at or before the first reading must be disabled, and slots after the
        // second reading must be enabled. A slot between the two readings is not checked.
        val before = Calendar.getInstance()
        val booking = launchBooking()
        val after = Calendar.getInstance()
        // Minutes since midnight, for example 10:30 gives 630.
        fun minutes(calendar: Calendar) = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)

        val chips = booking.chips()
        // 08:00 to 22:00 in half-hour steps is 14 hours times 2, plus the starting slot, which
        // makes 29 chips.
        assertEquals(29, chips.size)
        assertEquals("08:00", chips.first().text)
        assertEquals("22:00", chips.last().text)
        for (chip in chips) {
            // Parses HH:mm from the chip text, so every chip label must have exactly that form.
            val slot = chip.text.substring(0, 2).toInt() * 60 + chip.text.substring(3, 5).toInt()
            if (slot <= minutes(before)) assertFalse("${chip.text} is past", chip.isEnabled)
            if (slot > minutes(after)) assertTrue("${chip.text} is ahead", chip.isEnabled)
        }

        // Picking tomorrow enables every slot. Picking yesterday below disables all of them.
        booking.pickDate(daysFromToday(1).second)
        assertTrue(booking.chips().all { it.isEnabled })

        booking.pickDate(daysFromToday(-1).second)
        assertTrue(booking.chips().none { it.isEnabled })
    }
}
