// Stand-in for the Google Maps model classes (see SupportMapFragment.kt): plain values that the
// map stand-in keeps.
package com.google.android.gms.maps.model

import android.content.Context

class LatLng(val latitude: Double, val longitude: Double)

class MarkerOptions {
    internal var position: LatLng? = null
    internal var title: String? = null
    internal var snippet: String? = null

    fun position(latLng: LatLng) = apply { position = latLng }

    fun title(title: String?) = apply { this.title = title }

    fun snippet(snippet: String?) = apply { this.snippet = snippet }

    /** Nothing is drawn, so the icon is not kept. */
    fun icon(icon: BitmapDescriptor?) = this
}

class Marker internal constructor(val position: LatLng?, val title: String?, val snippet: String?)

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
