/*
 * Shows a list of charging bookings in a RecyclerView, one row per Booking, with station, date,
 * time slot and status text. The status string picks the row's background, icon and colours. Only
 * Confirmed or Pending rows show cancel and reschedule buttons, and a tap passes that row's
 * Booking to the matching callback given at construction. The whole list is swapped through
 * updateBookings, which rebinds every visible row.
 */
package com.example.voltgoindia

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.example.voltgoindia.models.Booking

/**
 * The adapter never edits bookings itself; the two callbacks only receive the Booking of the
 * tapped row, and any change must come back through updateBookings.
 */
class BookingAdapter(
    private var bookings: List<Booking>,
    private val onCancelClick: (Booking) -> Unit,
    private val onRescheduleClick: (Booking) -> Unit
) : RecyclerView.Adapter<BookingAdapter.BookingViewHolder>() {

    /**
     * The findViewById lookups run once per inflated row, and the holder is then reused for many
     * positions as the list scrolls.
     */
    inner class BookingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val stationNameTextView: TextView = itemView.findViewById(R.id.stationNameTextView)
        val bookingDateTextView: TextView = itemView.findViewById(R.id.bookingDateTextView)
        val timeSlotTextView: TextView = itemView.findViewById(R.id.timeSlotTextView)
        val statusBlock: LinearLayout = itemView.findViewById(R.id.statusBlock)
        val statusIcon: ImageView = itemView.findViewById(R.id.statusIcon)
        val statusTextView: TextView = itemView.findViewById(R.id.bookingStatusTextView)
        val cancelBookingButton: Button = itemView.findViewById(R.id.cancelBookingButton)
        val rescheduleBookingButton: Button = itemView.findViewById(R.id.rescheduleBookingButton)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookingViewHolder {
        // Passing parent with attachToRoot false lets the item layout's own layout params apply,
        // while RecyclerView attaches the view itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_booking, parent, false)
        return BookingViewHolder(view)
    }

    override fun onBindViewHolder(holder: BookingViewHolder, position: Int) {
        // The position is always below bookings.size, because getItemCount reports that size to
        // RecyclerView.
        val booking = bookings[position]
        holder.stationNameTextView.text = "Station: ${booking.stationName}"
        holder.bookingDateTextView.text = "Date: ${booking.bookingDate}"
        holder.timeSlotTextView.text = "Time: ${booking.timeSlot}"
        holder.statusTextView.text = "Status: ${booking.status}"
        Log.d("BookingAdapter", "Binding position $position: Station: '${booking.stationName}', Date: '${booking.bookingDate}', Time: '${booking.timeSlot}', Status: '${booking.status}'")

        // Each branch sets background, icon, text colour and icon tint, because a recycled holder
        // keeps the styling of the row it showed before. Matching is exact and case-sensitive, so
        // "confirmed" goes to the else branch.
        when (booking.status) {
            "Confirmed" -> {
                holder.statusBlock.setBackgroundResource(R.drawable.rounded_status_confirmed_bg)
                holder.statusIcon.setImageResource(R.drawable.ic_status_confirmed)
                holder.statusTextView.setTextColor(ContextCompat.getColor(holder.itemView.context, android.R.color.white))
                holder.statusIcon.setColorFilter(ContextCompat.getColor(holder.itemView.context, android.R.color.white))
            }
            "Pending" -> {
                holder.statusBlock.setBackgroundResource(R.drawable.rounded_status_pending_bg)
                holder.statusIcon.setImageResource(R.drawable.ic_status_pending)
                holder.statusTextView.setTextColor(ContextCompat.getColor(holder.itemView.context, android.R.color.black))
                holder.statusIcon.setColorFilter(ContextCompat.getColor(holder.itemView.context, android.R.color.black))
            }
            "Cancelled" -> {
                holder.statusBlock.setBackgroundResource(R.drawable.rounded_status_cancelled_bg)
                holder.statusIcon.setImageResource(R.drawable.ic_status_cancelled)
                holder.statusTextView.setTextColor(ContextCompat.getColor(holder.itemView.context, android.R.color.white))
                holder.statusIcon.setColorFilter(ContextCompat.getColor(holder.itemView.context, android.R.color.white))
            }
            "Completed" -> {
                holder.statusBlock.setBackgroundResource(R.drawable.rounded_status_completed_bg)
                holder.statusIcon.setImageResource(R.drawable.ic_status_completed)
                holder.statusTextView.setTextColor(ContextCompat.getColor(holder.itemView.context, android.R.color.white))
                holder.statusIcon.setColorFilter(ContextCompat.getColor(holder.itemView.context, android.R.color.white))
            }
            else -> {
                holder.statusBlock.setBackgroundResource(R.drawable.rounded_status_completed_bg)
                // A resource id of 0 clears the icon, so unknown statuses show the completed
                // background with no icon.
                holder.statusIcon.setImageResource(0)
                holder.statusTextView.setTextColor(ContextCompat.getColor(holder.itemView.context, android.R.color.white))
                holder.statusIcon.setColorFilter(ContextCompat.getColor(holder.itemView.context, android.R.color.white))
            }
        }

        // Hidden buttons keep whatever listener they had from an earlier row, but they cannot be
        // tapped while GONE.
        if (booking.status == "Confirmed" || booking.status == "Pending") {
            holder.cancelBookingButton.visibility = View.VISIBLE
            holder.rescheduleBookingButton.visibility = View.VISIBLE
            // Each lambda captures the booking bound at this moment, so after a rebind the tap
            // reports the row's current Booking, not an older one.
            holder.cancelBookingButton.setOnClickListener { onCancelClick(booking) }
            holder.rescheduleBookingButton.setOnClickListener { onRescheduleClick(booking) }
        } else {
            holder.cancelBookingButton.visibility = View.GONE
            holder.rescheduleBookingButton.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int = bookings.size

    /**
     * This stores the given list reference. notifyDataSetChanged then redraws every row without
     * per-item change animations.
     */
    fun updateBookings(newBookings: List<Booking>) {
        bookings = newBookings
        notifyDataSetChanged()
    }
}
