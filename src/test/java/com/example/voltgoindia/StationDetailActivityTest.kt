/*
 * Tests StationDetailActivity as reached from the home map. openDetailFromMap launches
 * HomeActivity with a fix near Bengaluru and fires the info-window listener on the Bengaluru Point
 * marker. It then builds the detail screen from the intent that was started. The tests check the
 * fields filled from the marker and the Book Slot button. They also check the directions button,
 * which goes to the Maps app and falls back to a browser.
 */
package com.example.voltgoindia

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class StationDetailActivityTest {

    /** Clicks the info window of the Bengaluru marker on the home map and opens what it starts. */
    private fun openDetailFromMap(): StationDetailActivity {
        signInNewUser()
        seedStations()
        val home = launchHome(at = bengaluru())
        val marker = home.googleMap.markers.first { it.title == "Bengaluru Point" }
        // The listener is called directly instead of tapping the map, with the marker object the
        // map holds.
        home.googleMap.infoWindowClickListener!!.onInfoWindowClick(marker)
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(StationDetailActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(StationDetailActivity::class.java, intent).setup().get()
    }

    private fun StationDetailActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun markerInfoWindowOpensDetailWithParsedSnippetAndBookSlotOpensBooking() {
        val detail = openDetailFromMap()

        assertEquals("Bengaluru Point", detail.text(R.id.stationNameTextView))
        // These values come from the marker snippet checked in HomeActivityTest, split into
        // address, charger type and port counts.
        assertEquals("Address: MG Road, Bengaluru", detail.text(R.id.stationAddressTextView))
        assertEquals("Charger Type: CCS", detail.text(R.id.stationChargerTypeTextView))
        assertEquals("Ports: 2/4", detail.text(R.id.stationPortsTextView))

        detail.findViewById<TextView>(R.id.bookSlotButton).performClick()
        val booking = shadowOf(detail).nextStartedActivity
        assertEquals(BookingActivity::class.java.name, booking.component?.className)
        // The station name travels in the station_name extra, the same key BookingActivityTest
        // supplies.
        assertEquals("Bengaluru Point", booking.getStringExtra("station_name"))
    }

    @Test
    fun directionsGoToTheMapsAppAndToTheBrowserWhenNoAppTakesIt() {
        val detail = openDetailFromMap()
        val directions = detail.findViewById<TextView>(R.id.getDirectionsButton)

        directions.performClick()
        val geo = shadowOf(detail).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, geo.action)
        // The address is percent-encoded into a geo query, with the comma as %2C and spaces as
        // %20.
        assertEquals("geo:0,0?q=MG%20Road%2C%20Bengaluru", geo.dataString)
        assertEquals("com.google.android.apps.maps", geo.`package`)

        // Now no Maps app is installed, only a browser.
        val application = RuntimeEnvironment.getApplication()
        // With checkActivities on, starting an intent that nothing resolves fails. The
        // Maps-package intent is then refused, and only the registered browser intent can start.
        shadowOf(application).checkActivities(true)
        val web = Intent(Intent.ACTION_VIEW, Uri.parse("https://maps.google.com/?q=MG%20Road%2C%20Bengaluru"))
        val browser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } }
        shadowOf(application.packageManager).addResolveInfoForIntent(web, browser)

        directions.performClick()
        // The fallback opens a web URL with the same encoded query, and a toast explains the
        // switch.
        assertEquals(web.dataString, shadowOf(detail).nextStartedActivity.dataString)
        assertTrue(ShadowToast.showedToast("Google Maps app not found. Opening directions in browser."))
    }
}
