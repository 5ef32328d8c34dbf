/*
 * Tests HomeActivity's station map and its navigation buttons under Robolectric. seedStations
 * fills the Firestore stations collection, and the device location is set through Robolectric's
 * LocationManager shadow. launchHome is the shared entry point: it optionally grants fine location
 * and plants a last known fix, then builds the activity. It then spins the main looper with
 * idleUntil until loading ends and either markers or the empty text appear. The tests then read
 * the map's markers and camera and the intents the activity started. HomeActivityNoStationsTest
 * adds only a station without a location and expects the empty state.
 */
package com.example.voltgoindia

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.GeoPoint
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** Seeds the stations once per test process: three with a location and one without. */
fun seedStations() {
    val stations = FirebaseFirestore.getInstance().collection("stations")
    // Returns early once any station exists, so several tests calling this still add the four
    // stations only once. result is read at once, so the query task must already be complete when
    // get returns.
    if (!stations.get().result.isEmpty) return
    // Every seeded station has the same charger type, port counts and active flag, so the markers
    // differ only by name, place and address.
    fun add(name: String, location: GeoPoint?, address: String) = stations.add(
        mapOf(
            "name" to name, "location" to location, "address" to address, "charger_type" to "CCS",
            "available_ports" to 2, "total_ports" to 4, "isActive" to true
        )
    )
    add("Delhi Hub", GeoPoint(28.61, 77.21), "Connaught Place, New Delhi")
    add("Bengaluru Point", GeoPoint(12.97, 77.59), "MG Road, Bengaluru")
    // Its null location keeps it off the map, so the four stations give three markers.
    add("Lost Station", null, "Nowhere")
    add("Chennai Stop", GeoPoint(13.08, 80.27), "Anna Salai, Chennai")
}

/** Opens HomeActivity, with the location permission and a last known fix when [at] is given. */
fun launchHome(at: Location? = null): HomeActivity {
    // Without at, no permission is granted and no fix is planted, so the activity takes its
    // no-location path.
    if (at != null) {
        val application = RuntimeEnvironment.getApplication()
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locationManager = application.getSystemService(LocationManager::class.java)
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, at)
    }
    val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    // The wait ends only once loading has finished and its result is on screen. idleUntil fails at
    // its deadline if neither result appears.
    idleUntil { home.mapProgressBar.visibility == View.GONE && (home.googleMap.markers.isNotEmpty() || home.noStationsTextView.visibility == View.VISIBLE) }
    return home
}

/**
 * A fix 0.01 degrees north and east of Bengaluru Point.
 */
fun bengaluru() = Location(LocationManager.GPS_PROVIDER).apply { latitude = 12.98; longitude = 77.60; time = 1 }

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {

    @Test
    fun stationsBecomeMarkersNearestFirst() {
        val user = signInNewUser()
        seedStations()

        val home = launchHome(at = bengaluru())

        val markers = home.googleMap.markers
        // From 12.98, 77.60, Bengaluru Point is 0.01 degrees off on each axis, Chennai Stop is
        // about 2.7 degrees east and Delhi Hub is about 15.6 degrees north. That gives this
        // nearest-first order, and Lost Station has no marker.
        assertEquals(listOf("Bengaluru Point", "Chennai Stop", "Delhi Hub"), markers.map { it.title })
        // The snippet holds type, ports and status on one line and the address on the next.
        // StationDetailActivityTest reads its parts back out of this format.
        assertEquals("Type: CCS, Available: 2/4, Status: Active\nAddress: MG Road, Bengaluru", markers[0].snippet)
        // The camera centres on the user's fix, not on the nearest station, at zoom 10.
        assertEquals(12.98, home.googleMap.cameraTarget!!.latitude, 1e-9)
        assertEquals(10f, home.googleMap.cameraZoom)
        assertEquals(View.GONE, home.noStationsTextView.visibility)
        assertEquals("Welcome, ${user.email}", home.findViewById<TextView>(R.id.welcomeMessageTextView).text.toString())
    }

    @Test
    fun withoutLocationStationsKeepTheirOrderAndTheCameraGoesToTheFirst() {
        signInNewUser()
        seedStations()
        val home = launchHome()

        // Called directly with request code 1 to act out the user denying the permission prompt.
        home.onRequestPermissionsResult(1, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(PackageManager.PERMISSION_DENIED))
        idleUntil { home.mapProgressBar.visibility == View.GONE }

        assertTrue(ShadowToast.showedToast("Location permission denied. Showing default map view."))
        // With no fix there is no sorting, so the markers keep the order the stations were added
        // in, again without Lost Station.
        assertEquals(listOf("Delhi Hub", "Bengaluru Point", "Chennai Stop"), home.googleMap.markers.map { it.title })
        // 28.61 is the latitude of Delhi Hub, the first station.
        assertEquals(28.61, home.googleMap.cameraTarget!!.latitude, 1e-9)
    }

    @Test
    fun headerAndBottomButtonsOpenTheirScreens() {
        signInNewUser()
        val home = launchHome()
        val expected = mapOf(
            R.id.bookingsButton to MyBookingsActivity::class.java,
            R.id.myBookingsButton to MyBookingsActivity::class.java,
            R.id.userProfileButton to UserProfileActivity::class.java
        )
        // Two buttons lead to MyBookingsActivity. nextStartedActivity removes the intent it
        // returns, so each pass sees only the start caused by its own click.
        for ((button, screen) in expected) {
            home.findViewById<View>(button).performClick()
            assertEquals(screen.name, shadowOf(home).nextStartedActivity.component?.className)
        }
    }

    @Test
    fun logoutButtonAndOverflowMenuSignOutToACleanLoginTask() {
        // The same checks run for two ways of logging out: the header button, and the first entry
        // of the overflow popup.
        val triggers = listOf<(HomeActivity) -> Unit>(
            { it.findViewById<View>(R.id.logoutButton).performClick() },
            { home ->
                home.findViewById<View>(R.id.overflowMenuButton).performClick()
                ShadowLooper.idleMainLooper()
                // The popup's list sits somewhere inside the popup window's content view, so
                // findList searches the view tree for it.
                val list = findList(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView)!!
                assertEquals("Logout", list.adapter.getItem(0).toString())
                list.performItemClick(null, 0, list.adapter.getItemId(0))
            }
        )
        for (trigger in triggers) {
            // Each pass signs in again, because the previous pass signed out.
            signInNewUser()
            val home = launchHome()
            trigger(home)

            assertNull(FirebaseAuth.getInstance().currentUser)
            val next = shadowOf(home).nextStartedActivity
            assertEquals(LoginActivity::class.java.name, next.component?.className)
            // Both flags must be set so the login screen starts in a new task with the old back
            // stack cleared. Masking with and ignores any other flags.
            val clearTask = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            assertEquals(clearTask, next.flags and clearTask)
            assertTrue(home.isFinishing)
        }
    }

    /**
     * Depth-first search that returns the first ListView found, or null when the tree holds none.
     */
    private fun findList(view: View): ListView? = when (view) {
        is ListView -> view
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findList(view.getChildAt(it)) }
        else -> null
    }
}

@RunWith(RobolectricTestRunner::class)
class HomeActivityNoStationsTest {

    @Test
    fun onlyStationsWithoutLocationShowTheNoStationsText() {
        signInNewUser()
        // This station has only a name and isActive and no location. The screen is expected to
        // skip it, leaving nothing to show.
        FirebaseFirestore.getInstance().collection("stations").add(mapOf("name" to "Lost Station", "isActive" to true))

        val home = launchHome()

        assertEquals(View.VISIBLE, home.noStationsTextView.visibility)
        assertEquals("No charging stations found", home.noStationsTextView.text.toString())
        assertTrue(home.googleMap.markers.isEmpty())
        // Besides the visible text, a toast with a trailing full stop is shown.
        assertEquals("No charging stations found.", ShadowToast.getTextOfLatestToast())
    }
}
