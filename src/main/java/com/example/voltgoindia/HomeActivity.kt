/*
 * Shows a greeting for the signed-in user and a map of charging stations read from the Firestore
 * "stations" collection, with buttons for bookings, profile and logout. Two asynchronous starts
 * meet in fetchChargingStations: the location permission flow begun in onCreate and the map
 * callback onMapReady. The fetch does nothing until googleMap is set, so markers appear only after
 * onMapReady, which either asks getLastLocation for a fix or fetches with no location. Each fetch
 * reads every station and skips those without a GeoPoint. It sorts by distance when a user
 * position is known, then redraws all markers and moves the camera on the main thread.
 */
package com.example.voltgoindia

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.button.MaterialButton
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

/**
 * Acts as its own OnMapReadyCallback, so getMapAsync(this) in onCreate leads to onMapReady once
 * the fragment's map exists.
 */
class HomeActivity : AppCompatActivity(), OnMapReadyCallback {

    private lateinit var bookingsButton: ImageButton
    private lateinit var userProfileButton: ImageButton
    private lateinit var overflowMenuButton: ImageButton
    private lateinit var myBookingsBottomButton: MaterialButton
    private lateinit var logoutBottomButton: MaterialButton

    private lateinit var welcomeMessageTextView: TextView
    private lateinit var auth: FirebaseAuth
    private lateinit var db: FirebaseFirestore

    /**
     * Set only in onMapReady; fetchChargingStations checks isInitialized before using it, because
     * location callbacks can arrive before the map does.
     */
    lateinit var googleMap: GoogleMap
    /**
     * Both views are driven by fetchChargingStations: the bar is visible while a fetch runs, and
     * the text shows when no station is drawn or the fetch fails.
     */
    lateinit var mapProgressBar: ProgressBar
    lateinit var noStationsTextView: TextView

    private lateinit var toolbarAppName: TextView
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * Written only by a successful getLastLocation; it stays null when permission is denied or no
     * cached fix exists.
     */
    private var userCurrentLocation: LatLng? = null
    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult to recognise
     * the answer to this request.
     */
    private val LOCATION_PERMISSION_REQUEST_CODE = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        auth = FirebaseAuth.getInstance()
        db = FirebaseFirestore.getInstance()
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)

        // Initialize UI elements
        welcomeMessageTextView = findViewById(R.id.welcomeMessageTextView)
        mapProgressBar = findViewById(R.id.mapProgressBar)
        noStationsTextView = findViewById(R.id.noStationsTextView)
        toolbarAppName = findViewById(R.id.toolbarAppName)
        bookingsButton = findViewById(R.id.bookingsButton)
        userProfileButton = findViewById(R.id.userProfileButton)
        overflowMenuButton = findViewById(R.id.overflowMenuButton)
        myBookingsBottomButton = findViewById(R.id.myBookingsButton)
        logoutBottomButton = findViewById(R.id.logoutButton)

        // A missing user, or a user without an email, falls back to the Guest greeting.
        val currentUser = auth.currentUser
        currentUser?.email?.let { email ->
            welcomeMessageTextView.text = "Welcome, $email"
        } ?: run {
            welcomeMessageTextView.text = "Welcome, Guest"
        }

        // The cast assumes R.id.map holds a SupportMapFragment; getMapAsync later calls onMapReady
        // once the map can be used.
        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)

        bookingsButton.setOnClickListener {
            Log.d("HomeActivity", "Bookings icon clicked. Navigating to MyBookingsActivity.")
            val intent = Intent(this, MyBookingsActivity::class.java)
            startActivity(intent)
        }

        userProfileButton.setOnClickListener {
            Log.d("HomeActivity", "User Profile icon clicked. Navigating to UserProfileActivity.")
            val intent = Intent(this, UserProfileActivity::class.java)
            startActivity(intent)
        }

        overflowMenuButton.setOnClickListener { view ->
            showOverflowMenu(view)
        }

        myBookingsBottomButton.setOnClickListener {
            Log.d("HomeActivity", "MY BOOKINGS button clicked. Navigating to MyBookingsActivity.")
            val intent = Intent(this, MyBookingsActivity::class.java)
            startActivity(intent)
        }

        logoutBottomButton.setOnClickListener {
            Log.d("HomeActivity", "LOGOUT button clicked.")
            logoutUser()
        }

        // Request location permissions
        requestLocationPermissions()
    }

    /**
     * Asks for fine location only if it is not yet granted, and the answer comes back through
     * onRequestPermissionsResult. When it is already granted, this goes straight to
     * getLastLocation, whose fetch returns early if the map is not ready yet, so onMapReady loads
     * the stations later.
     */
    private fun requestLocationPermissions() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                LOCATION_PERMISSION_REQUEST_CODE
            )
        } else {
            Log.d("HomeActivity", "Location permission already granted.")
            getLastLocation()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
            // An empty grantResults, as when the request is interrupted, counts as a denial here,
            // so the map still loads every station unsorted.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d("HomeActivity", "Location permission granted by user.")
                // If onMapReady already ran while the dialog was open, it fetched without a
                // location; this grant starts a second fetch that clears and redraws the markers
                // sorted by distance.
                getLastLocation()
            } else {
                Log.w("HomeActivity", "Location permission denied by user. Map will center on default location.")
                Toast.makeText(this, "Location permission denied. Showing default map view.", Toast.LENGTH_LONG).show()
                fetchChargingStations(null) // Fetch all stations but don't sort by distance
            }
        }
    }

    /**
     * The lint warning is suppressed because the permission is checked again inside before
     * lastLocation is read.
     */
    @SuppressLint("MissingPermission")
    private fun getLastLocation() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // lastLocation returns a cached fix without asking for a new one, so it can succeed
            // with null. Every branch below ends in fetchChargingStations, so stations load with
            // or without a position.
            fusedLocationClient.lastLocation
                .addOnSuccessListener { location: Location? ->
                    if (location != null) {
                        userCurrentLocation = LatLng(location.latitude, location.longitude)
                        Log.d("HomeActivity", "Last known location: ${userCurrentLocation?.latitude}, ${userCurrentLocation?.longitude}")
                        fetchChargingStations(userCurrentLocation) // Pass user location for sorting data
                    } else {
                        Log.w("HomeActivity", "Last known location is null. Fetching stations without specific user location.")
                        fetchChargingStations(null) // Fetch without user location
                    }
                }
                .addOnFailureListener { e ->
                    Log.e("HomeActivity", "Failed to get last known location: ${e.message}", e)
                    Toast.makeText(this, "Failed to get current location. Showing default map view.", Toast.LENGTH_LONG).show()
                    fetchChargingStations(null) // Fetch without user location on failure
                }
        } else {
            Log.w("HomeActivity", "Location permission not granted when trying to get last location. This state should ideally not be reached.")
            // Callers reach getLastLocation only after seeing the permission granted, so this
            // branch runs only if that changed in between; stations still load, without distances.
            fetchChargingStations(null)
        }
    }

    /**
     * Only the logout item is handled; returning false for any other item leaves it unconsumed.
     */
    private fun showOverflowMenu(view: View) {
        val popup = PopupMenu(this, view)
        popup.menuInflater.inflate(R.menu.home_overflow_menu, popup.menu)

        popup.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                R.id.action_logout -> {
                    logoutUser()
                    true
                }
                else -> false
            }
        }
        popup.show()
    }

    /**
     * Keeps the map, styles it, centres it and then starts the station load. Registering the info
     * window listener last is fine, because markers appear only after the asynchronous fetch.
     */
    override fun onMapReady(map: GoogleMap) {
        googleMap = map
        Log.d("HomeActivity", "Google Map is ready.")

        try {
            // setMapStyle returns false when the style JSON cannot be parsed, while a missing raw
            // resource throws and is caught below; either way the map keeps its default style.
            val success = googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.futuristic_map_style))
            if (!success) {
                Log.e("HomeActivity", "Style parsing failed.")
            } else {
                Log.d("HomeActivity", "Custom map style applied successfully.")
            }
        } catch (e: Exception) {
            Log.e("HomeActivity", "Can't find style. Error: ", e)
        }

        // Set initial map position (this might be overridden by getLastLocation if permission is granted)
        val indiaCenter = LatLng(20.5937, 78.9629)
        // Starts at zoom 5 over these coordinates; a successful fetch later animates to zoom 10
        // around the user or the first station.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(indiaCenter, 5f))
        googleMap.uiSettings.isZoomControlsEnabled = true

        // Load stations, using the user location when permission is granted
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            getLastLocation() // Will trigger fetching stations
        } else {
            fetchChargingStations(null) // Fetch all stations without user location for distance
        }

        // The title and snippet are the only data handed to StationDetailActivity, so the snippet
        // text built in fetchChargingStations is exactly what that screen receives as
        // station_details.
        googleMap.setOnInfoWindowClickListener { marker ->
            val stationName = marker.title
            val stationDetails = marker.snippet
            if (stationName != null) {
                val intent = Intent(this, StationDetailActivity::class.java)
                intent.putExtra("station_name", stationName)
                intent.putExtra("station_details", stationDetails)
                startActivity(intent)
            } else {
                Toast.makeText(this, "Station details not available.", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Reads every document of the stations collection in one get, with no query or paging, and
     * replaces all markers on the map with the result. userLocation decides whether distances are
     * computed and sorted, and where the camera lands.
     */
    private fun fetchChargingStations(userLocation: LatLng?) {
        // onMapReady fetches once the map is ready, so an earlier call has no map to draw on.
        if (!::googleMap.isInitialized) return
        mapProgressBar.visibility = View.VISIBLE
        noStationsTextView.visibility = View.GONE

        // Firestore and distance work run off the main thread. Every view or map change below is
        // switched back to Dispatchers.Main. The work is cancelled when the activity is destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            val stations = mutableListOf<FirestoreChargingStation>()
            try {
                Log.d("HomeActivity", "Starting Firestore fetch for 'stations' collection.")
                // await suspends the coroutine until the Firestore task completes and rethrows its
                // failure, which the catch below handles.
                val snapshot = db.collection("stations").get().await()
                Log.d("HomeActivity", "Firestore fetch completed. Number of documents: ${snapshot.documents.size}")

                for (document in snapshot.documents) {
                    // Missing fields get defaults: empty strings, 0 ports, and Inactive unless
                    // isActive is exactly true. For example, available_ports 2, total_ports 4 and
                    // isActive true become Available 2/4 and Status Active.
                    val station = FirestoreChargingStation(
                        name = document.getString("name") ?: "",
                        location = document.getGeoPoint("location"),
                        address = document.getString("address") ?: "",
                        type = document.getString("charger_type") ?: "",
                        availableSlots = document.getLong("available_ports")?.toInt() ?: 0,
                        totalSlots = document.getLong("total_ports")?.toInt() ?: 0,
                        status = if (document.getBoolean("isActive") == true) "Active" else "Inactive"
                    )

                    // A station without a GeoPoint cannot be placed on the map, so it is left out
                    // of the sort, the markers and the count.
                    if (station.location == null) {
                        Log.w("HomeActivity", "Mapped station ${document.id} (${station.name}) has null location. Skipping.")
                        continue
                    }

                    // Calculate distance if user location is available
                    if (userLocation != null) {
                        // distanceBetween writes the straight-line distance in metres into
                        // results[0], the only slot read here.
                        val results = FloatArray(1)
                        Location.distanceBetween(
                            userLocation.latitude, userLocation.longitude,
                            station.location.latitude, station.location.longitude,
                            results
                        )
                        station.distance = results[0]
                    }
                    stations.add(station)
                }

                // Sort stations by distance if user location was available
                if (userLocation != null) {
                    // When userLocation is set, every kept station got a distance above, so
                    // ascending order puts the nearest station first.
                    stations.sortBy { it.distance }
                    Log.d("HomeActivity", "Stations sorted by distance from user.")
                } else {
                    Log.d("HomeActivity", "User location not available, skipping distance sorting.")
                }


                Log.d("HomeActivity", "Parsed ${stations.size} valid charging stations with locations after mapping.")

                // googleMap.clear removes the markers from any earlier fetch, so a second call,
                // such as after a late permission grant, replaces the first set instead of adding
                // to it.
                withContext(Dispatchers.Main) {
                    googleMap.clear()
                    var markersAddedCount = 0
                    if (stations.isNotEmpty()) {
                        for (station in stations) {
                            val location = station.location
                            if (location != null) {
                                val latLng = LatLng(location.latitude, location.longitude)
                                // The snippet has two lines, for example "Type: CCS, Available:
                                // 2/4, Status: Active" followed by "Address: ..." with the stored
                                // address.
                                googleMap.addMarker(
                                    MarkerOptions()
                                        .position(latLng)
                                        .title(station.name)
                                        .snippet(
                                            "Type: ${station.type}, Available: ${station.availableSlots}/${station.totalSlots}, Status: ${station.status}\nAddress: ${station.address}"
                                        )
                                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE))
                                )
                                markersAddedCount++
                            }
                        }
                        // Move camera to user location if available, otherwise to the first station
                        // which is the nearest if sorted by distance.
                        val finalLocation = userLocation ?: stations.firstOrNull()?.location?.let { LatLng(it.latitude, it.longitude) }
                        // Without a user location no sort happens, so the first station is simply
                        // the first usable document Firestore returned.
                        finalLocation?.let { locationToFocus ->
                            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(locationToFocus, 10f))
                            Log.d("HomeActivity", "Camera moved to user location or nearest station.")
                        } ?: Log.d("HomeActivity", "No user location or stations, camera remains at default.")


                        Log.d("HomeActivity", "Successfully added $markersAddedCount charging station markers to map.")
                        // The number reported is markers drawn, not documents read; stations
                        // skipped for a missing location are not included.
                        Toast.makeText(this@HomeActivity, "Loaded $markersAddedCount charging stations from Firestore!", Toast.LENGTH_LONG).show()
                    } else {
                        Log.d("HomeActivity", "No valid charging stations with locations found to display on map.")
                        // The list is empty when the collection has no documents or every document
                        // lacked a location.
                        noStationsTextView.visibility = View.VISIBLE
                        Toast.makeText(this@HomeActivity, "No charging stations found.", Toast.LENGTH_LONG).show()
                    }
                }
            } catch (e: Exception) {
                Log.e("HomeActivity", "Error fetching charging stations from Firestore: ${e.message}", e)
                // Any failure in the fetch, parsing or drawing lands here. The user sees the error
                // and the empty-state text.
                withContext(Dispatchers.Main) {
                    Toast.makeText(this@HomeActivity, "Error loading stations from Firestore: ${e.localizedMessage}. Check Logcat.", Toast.LENGTH_LONG).show()
                    noStationsTextView.visibility = View.VISIBLE
                }
            } finally {
                // Runs after both success and failure, so the progress bar shown at the start of
                // the fetch is hidden again.
                withContext(Dispatchers.Main) {
                    mapProgressBar.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Signs out of Firebase before leaving, so LoginActivity opens with no current user.
     */
    private fun logoutUser() {
        auth.signOut()
        Toast.makeText(this, "Logged out successfully!", Toast.LENGTH_SHORT).show()
        val intent = Intent(this, LoginActivity::class.java)
        // NEW_TASK with CLEAR_TASK removes every activity in the task, so Back from the login
        // screen cannot return here; finish also ends this instance.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }
}
