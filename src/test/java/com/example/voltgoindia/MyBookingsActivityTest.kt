/*
 * Tests MyBookingsActivity's list of the signed-in user's bookings. It covers ordering, the
 * actions each status offers, the empty and signed-out messages, and that updates stop after
 * destroy. It also covers cancelling, and rescheduling through BookingActivity. Bookings are
 * written straight to Firestore with addBooking and the screen is launched. idleUntil then spins
 * the main looper until rows appear, since results arrive asynchronously. rows() reads only the
 * RecyclerView's laid-out children.
 */
package com.example.voltgoindia

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.DatePicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MyBookingsActivityTest {

    /**
     * timestamp is a Number so tests can mix Long, Int and Double values. date and slot default to
     * a fixed day and 10:30.
     */
    private fun addBooking(userId: String, station: String, timestamp: Number, status: String, date: String = "2030-01-15", slot: String = "10:30") {
        FirebaseFirestore.getInstance().collection("bookings").add(
            mapOf("userId" to userId, "stationName" to station, "bookingDate" to date, "timeSlot" to slot, "timestamp" to timestamp, "status" to status)
        )
    }

    private fun launch(): MyBookingsActivity = Robolectric.buildActivity(MyBookingsActivity::class.java).setup().get()

    private fun MyBookingsActivity.rows(): List<View> {
        val list = findViewById<RecyclerView>(R.id.bookingsRecyclerView)
        // Only rows the RecyclerView has laid out are returned, which is why the first test asks
        // for a tall screen.
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * True only when both cancel and reschedule are visible.
     */
    private fun View.offersActions() =
        findViewById<View>(R.id.cancelBookingButton).visibility == View.VISIBLE &&
            findViewById<View>(R.id.rescheduleBookingButton).visibility == View.VISIBLE

    @Test
    @Config(qualifiers = "h1600dp") // tall enough for all four rows to be laid out
    fun listsTheUsersBookingsNewestFirstAndOnlyConfirmedOrPendingOfferActions() {
        val user = signInNewUser()
        // The timestamps mix Long, Int and Double. Newest first must give 4000, 3000.5, 2000,
        // 1000, so they have to compare as numbers across these types.
        addBooking(user.uid, "Oldest", 1000L, "Confirmed")
        addBooking(user.uid, "Third", 2000, "Pending")
        addBooking(user.uid, "Second", 3000.5, "Cancelled")
        addBooking(user.uid, "Newest", 4000L, "Completed")
        // This booking belongs to another user and must not appear, which leaves four rows.
        addBooking("someone-else", "Not mine", 5000L, "Confirmed")

        val screen = launch()
        idleUntil { screen.rows().size == 4 }

        val rows = screen.rows()
        assertEquals(listOf("Newest", "Second", "Third", "Oldest"), rows.map { it.text(R.id.stationNameTextView).removePrefix("Station: ") })
        assertEquals(listOf("Completed", "Cancelled", "Pending", "Confirmed"), rows.map { it.text(R.id.bookingStatusTextView).removePrefix("Status: ") })
        // Only the Pending and Confirmed rows, the last two, offer cancel and reschedule.
        assertEquals(listOf(false, false, true, true), rows.map { it.offersActions() })
    }

    @Test
    fun noBookingsAndNobodySignedInShowTheirMessages() {
        val user = signInNewUser()
        // The controller is kept so the activity can be destroyed later in the test.
        val closed = Robolectric.buildActivity(MyBookingsActivity::class.java).setup()
        val empty = closed.get()
        idleUntil { empty.findViewById<View>(R.id.noBookingsTextView).visibility == View.VISIBLE }
        assertEquals("No bookings found.", empty.findViewById<TextView>(R.id.noBookingsTextView).text.toString())

        // a closed screen no longer follows the bookings
        closed.destroy()
        // A booking added after destroy must not reach the adapter. Idling gives any listener
        // still registered the chance to deliver it.
        addBooking(user.uid, "Bengaluru Point", 1000L, "Confirmed")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, empty.findViewById<RecyclerView>(R.id.bookingsRecyclerView).adapter!!.itemCount)

        FirebaseAuth.getInstance().signOut()
        val signedOut = launch()
        // When signed out, the same text view shows the login prompt and the list is hidden.
        assertEquals("Please log in to view your bookings.", signedOut.findViewById<TextView>(R.id.noBookingsTextView).text.toString())
        assertEquals(View.GONE, signedOut.findViewById<View>(R.id.bookingsRecyclerView).visibility)
    }

    @Test
    fun cancellingAfterConfirmationMarksTheBookingCancelledAndHidesItsButtons() {
        val user = signInNewUser()
        addBooking(user.uid, "Bengaluru Point", 1000L, "Confirmed")
        val screen = launch()
        idleUntil { screen.rows().size == 1 }

        // Cancel opens an AlertDialog, and its positive button confirms.
        screen.rows()[0].findViewById<View>(R.id.cancelBookingButton).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Waits until the row is redrawn from the updated document.
        idleUntil { screen.rows()[0].text(R.id.bookingStatusTextView) == "Status: Cancelled" }

        assertEquals(false, screen.rows()[0].offersActions())
        // The document is changed in place, not deleted: there is still one booking, now
        // Cancelled.
        assertEquals("Cancelled", bookingsOf(user.uid).single().getString("status"))
    }

    @Test
    fun reschedulingOpensTheBookingScreenPrefilledAndUpdatesTheSameBooking() {
        val user = signInNewUser()
        val (oldDate, oldDay) = daysFromToday(2)
        // A Pending booking two days ahead, so its date and slot can still be picked when
        // BookingActivity opens.
        addBooking(user.uid, "Bengaluru Point", 1000L, "Pending", oldDate, "10:30")
        val id = bookingsOf(user.uid).single().id
        val screen = launch()
        idleUntil { screen.rows().size == 1 }

        screen.rows()[0].findViewById<View>(R.id.rescheduleBookingButton).performClick()
        // The intent started by the reschedule button is fed to a real BookingActivity, so the
        // test checks what that intent carries.
        val intent = shadowOf(screen).nextStartedActivity
        val booking = Robolectric.buildActivity(BookingActivity::class.java, intent).setup().get()
        val picker = booking.findViewById<DatePicker>(R.id.datePicker)
        // Only the day of month is compared to show that the picker was prefilled.
        assertEquals(oldDay.get(java.util.Calendar.DAY_OF_MONTH), picker.dayOfMonth)
        assertTrue(booking.chip("10:30").isChecked)

        val (newDate, newDay) = daysFromToday(5)
        booking.pickDate(newDay)
        booking.chip("18:00").performClick()
        booking.confirm()

        val stored = bookingsOf(user.uid).single()
        // Same document id and still a single booking: rescheduling updates instead of adding. The
        // status becomes Confirmed even though it was Pending.
        assertEquals(id, stored.id)
        assertEquals(newDate, stored.getString("bookingDate"))
        assertEquals("18:00", stored.getString("timeSlot"))
        assertEquals("Confirmed", stored.getString("status"))
        assertTrue(booking.isFinishing)
        // The list screen, still open, shows the new slot without being relaunched.
        idleUntil { screen.rows()[0].text(R.id.timeSlotTextView) == "Time: 18:00" }
    }
}
