// Stand-in for the Google Maps model classes (see SupportMapFragment.kt): plain values that the
// map stand-in keeps.
package com.google.android.gms.maps.model

import android.content.Context

class LatLng(val latitude: Double, val longitude: Double)

class MarkerOptions {
    internal var title: String? = null
    internal var snippet: String? = null

    /** Nothing is drawn, so the position is not kept. */
    fun position(latLng: LatLng) = this

    fun title(title: String?) = apply { this.title = title }

    fun snippet(snippet: String?) = apply { this.snippet = snippet }

    /** Nor is the icon. */
    fun icon(icon: BitmapDescriptor?) = this
}

class Marker internal constructor(val title: String?, val snippet: String?)

class BitmapDescriptor internal constructor()

object BitmapDescriptorFactory {
    const val HUE_BLUE = 240f

    @JvmStatic
    fun defaultMarker(hue: Float): BitmapDescriptor = BitmapDescriptor()
}

class MapStyleOptions(val json: String) {
    companion object {
        @JvmStatic
        fun loadRawResourceStyle(context: Context, resourceId: Int): MapStyleOptions =
            MapStyleOptions(context.resources.openRawResource(resourceId).bufferedReader().use { it.readText() })
    }
}
