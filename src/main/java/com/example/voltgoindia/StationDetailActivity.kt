/*
 * Shows one charging station's name, address, charger type and port count, all taken from the
 * launching Intent, and offers booking and map directions. onCreate binds the views, then parses
 * the "station_details" extra through parseStationDetailsSnippet into a key/value map. It keeps
 * the results in the nullable fields and writes them to the views. Both click listeners later read
 * those same fields: booking forwards the name to BookingActivity, and directions builds a map
 * search from the address, falling back to a browser maps URL when the maps app is missing.
 */
package com.example.voltgoindia

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.android.material.button.MaterialButton

class StationDetailActivity : AppCompatActivity() {

    private lateinit var stationNameTextView: TextView
    private lateinit var stationAddressTextView: TextView
    private lateinit var stationChargerTypeTextView: TextView
    private lateinit var stationPortsTextView: TextView
    private lateinit var bookSlotButton: MaterialButton
    private lateinit var getDirectionsButton: MaterialButton

    // Variables to hold the data received from the Intent
    private var stationName: String? = null
    /**
     * These stay null when the "station_details" extra is absent; the screen then shows "N/A" and
     * the directions button shows a toast instead of opening a map.
     */
    private var stationAddress: String? = null
    private var stationChargerType: String? = null
    private var stationPorts: String? = null

    companion object {
        private const val TAG = "StationDetailActivity" // Define a TAG for logging
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_station_detail)

        Log.d(TAG, "onCreate called. Initializing UI elements and processing intent.")

        // 1. Initialize UI elements
        stationNameTextView = findViewById(R.id.stationNameTextView)
        stationAddressTextView = findViewById(R.id.stationAddressTextView)
        stationChargerTypeTextView = findViewById(R.id.stationChargerTypeTextView)
        stationPortsTextView = findViewById(R.id.stationPortsTextView)
        bookSlotButton = findViewById(R.id.bookSlotButton)
        getDirectionsButton = findViewById(R.id.getDirectionsButton)

        // 2. Setup Toolbar
        val toolbar: Toolbar = findViewById(R.id.detailToolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = ""

        // 3. Get data from Intent and parse it
        stationName = intent.getStringExtra("station_name")
        val details = intent.getStringExtra("station_details")
        if (details != null) {
            val parsedMap = parseStationDetailsSnippet(details)
            stationAddress = parsedMap["Address"]
            stationChargerType = parsedMap["Type"]
            // The parser's regex pass already cuts "Available" down to its first number, so this
            // split only matters when the regex did not match and the raw "x/y" text survives; a
            // missing key becomes "0", so no availability data shows as "0/0".
            val available = parsedMap["Available"]?.split("/")?.getOrNull(0) ?: "0"
            val total = parsedMap["Total"] ?: "0"
            stationPorts = "$available/$total"
        }

        // 4. Populate UI elements with the extracted data
        stationNameTextView.text = stationName
        // Replaces the empty title set during toolbar setup with the station name.
        supportActionBar?.title = stationName
        stationAddressTextView.text = "Address: ${stationAddress ?: "N/A"}"
        stationChargerTypeTextView.text = "Charger Type: ${stationChargerType ?: "N/A"}"
        stationPortsTextView.text = "Ports: ${stationPorts ?: "N/A"}"

        // 5. Set up click listeners for buttons

        // "BOOK SLOT" Button Click Listener
        bookSlotButton.setOnClickListener {
            Log.d(TAG, "Book Slot button clicked for station: $stationName.")
            // The name is the only extra passed to BookingActivity, so booking is refused when it
            // is null or empty.
            if (!stationName.isNullOrEmpty()) {
                try {
                    val intent = Intent(this, BookingActivity::class.java).apply {
                        putExtra("station_name", stationName)
                    }
                    startActivity(intent)
                    // This is the confirmation that the intent was sent
                    Log.d(TAG, "BookingActivity launch intent fired successfully with station name: $stationName.")
                } catch (e: android.content.ActivityNotFoundException) {
                    // This log is critical if the activity is not found
                    Log.e(TAG, "BookingActivity not found! Check AndroidManifest.xml for declaration.", e)
                    Toast.makeText(this, "Error: Booking screen not configured. Please report this issue.", Toast.LENGTH_LONG).show()
                } catch (e: Exception) {
                    // Catch any other unexpected errors
                    Log.e(TAG, "Unexpected error launching BookingActivity for station '$stationName': ${e.message}", e)
                    Toast.makeText(this, "Error launching booking screen: ${e.localizedMessage}", Toast.LENGTH_LONG).show()
                }
            } else {
                Toast.makeText(this, "Error: Station name not available.", Toast.LENGTH_LONG).show()
            }
        }

        // "GET DIRECTIONS" Button Click Listener
        getDirectionsButton.setOnClickListener {
            Log.d(TAG, "Get Directions button clicked for station: $stationName.")
            val address = stationAddress
            if (address != null) {
                // The "geo:0,0?q=" form asks the map app to search for the text, and encoding
                // keeps spaces and commas in the address from breaking the URI.
                val gmmIntentUri = Uri.parse("geo:0,0?q=${Uri.encode(address)}")
                val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri).apply {
                    // Pinning the package makes startActivity throw ActivityNotFoundException when
                    // Google Maps is not installed, which drives the browser fallback below.
                    setPackage("com.google.android.apps.maps")
                }
                try {
                    startActivity(mapIntent)
                    Log.d(TAG, "Google Maps intent fired successfully for address: $address.")
                } catch (e: android.content.ActivityNotFoundException) {
                    Log.e(TAG, "Google Maps app not found. Opening in browser.", e)
                    // Uses the same encoded address as a query on the web maps URL.
                    val webIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://maps.google.com/?q=${Uri.encode(address)}"))
                    startActivity(webIntent)
                    Toast.makeText(this, "Google Maps app not found. Opening directions in browser.", Toast.LENGTH_LONG).show()
                } catch (e: Exception) {
                    Log.e(TAG, "Error launching map intent for address '$address': ${e.message}", e)
                    Toast.makeText(this, "Error opening directions: ${e.localizedMessage}", Toast.LENGTH_LONG).show()
                }
            } else {
                Toast.makeText(this, "Station address not available for directions.", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Builds the map in three passes, and later passes overwrite keys set by earlier ones. For
     * example, with "Type: CCS, Available: 1/2\nAddress: MG Road, Pune", the comma pass yields
     * Type=CCS and Available="1/2\nAddress: MG Road" and skips "Pune", which has no colon. The
     * line pass then sets Address="MG Road, Pune", and the regex sets Available=1 and Total=2.
     */
    private fun parseStationDetailsSnippet(snippet: String): Map<String, String> {
        val detailsMap = mutableMapOf<String, String>()

        val parts = snippet.split(", ").map { it.trim() }
        for (part in parts) {
            val colonIndex = part.indexOf(":")
            // Fragments without a colon are dropped, and a repeated key keeps the last value seen.
            if (colonIndex != -1) {
                val key = part.substring(0, colonIndex).trim()
                val value = part.substring(colonIndex + 1).trim()
                detailsMap[key] = value
            }
        }

        // Extract Address from the last line that starts with it
        val lines = snippet.split("\n")
        // Only lines starting exactly with "Address:" count, with no leading spaces; findLast
        // makes the last such line win.
        lines.findLast { it.startsWith("Address:") }?.let {
            val address = it.substringAfter("Address:").trim()
            detailsMap["Address"] = address
        }

        // Extract Availability (e.g., "1/2")
        val availableMatch = Regex("Available: (\\d+)/(\\d+)").find(snippet)
        availableMatch?.let {
            detailsMap["Available"] = it.groupValues[1]
            detailsMap["Total"] = it.groupValues[2]
        }

        return detailsMap
    }

    override fun onSupportNavigateUp(): Boolean {
        Log.d(TAG, "Toolbar back button clicked. Finishing activity.")
        // Delegating to the dispatcher makes the toolbar arrow behave like the system back action;
        // returning true marks the event handled.
        onBackPressedDispatcher.onBackPressed()
        return true
    }
}
