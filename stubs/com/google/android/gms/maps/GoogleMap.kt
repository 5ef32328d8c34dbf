// Stand-in for the Google Maps renderer (see SupportMapFragment.kt): holds the map's state and
// draws nothing.
package com.google.android.gms.maps

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import org.json.JSONArray
import org.json.JSONException

class GoogleMap internal constructor() {

    fun interface OnInfoWindowClickListener {
        fun onInfoWindowClick(marker: Marker)
    }

    private val shownMarkers = mutableListOf<Marker>()

    /** The markers on the map, in the order they were added. */
    val markers: List<Marker> get() = shownMarkers.toList()
    var cameraTarget: LatLng? = null
        private set
    var cameraZoom: Float = 0f
        private set
    var infoWindowClickListener: OnInfoWindowClickListener? = null
        private set
    val uiSettings = UiSettings()

    /** False when the style JSON does not parse, as the service reports it. */
    fun setMapStyle(style: MapStyleOptions?): Boolean =
        try {
            style?.let { JSONArray(it.json) }
            true
        } catch (e: JSONException) {
            false
        }

    fun moveCamera(update: CameraUpdate) {
        cameraTarget = update.target
        cameraZoom = update.zoom
    }

    fun animateCamera(update: CameraUpdate) = moveCamera(update)

    fun addMarker(options: MarkerOptions): Marker? = Marker(options.title, options.snippet).also { shownMarkers.add(it) }

    fun clear() = shownMarkers.clear()

    fun setOnInfoWindowClickListener(listener: OnInfoWindowClickListener?) {
        infoWindowClickListener = listener
    }
}

class UiSettings internal constructor() {
    var isZoomControlsEnabled: Boolean = false
}

class CameraUpdate internal constructor(val target: LatLng, val zoom: Float)

object CameraUpdateFactory {
    @JvmStatic
    fun newLatLngZoom(latLng: LatLng, zoom: Float): CameraUpdate = CameraUpdate(latLng, zoom)
}
