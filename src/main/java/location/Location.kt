/*
 * Exposes a Location's latitude and longitude as plain function calls.
 */
package location

import android.location.Location

fun Location.latitude(): Double {
    return latitude
}

fun Location.longitude(): Double {
    return longitude
}
