package app.ui

import androidx.compose.ui.layout.LayoutCoordinates

/**
 * Runs the callback for every layout coordinates update.
 */
class OnPlacedCallback(private val callback: () -> Unit) : (LayoutCoordinates) -> Unit {
    override fun invoke(coordinates: LayoutCoordinates) {
        // The coordinates are ignored, so the callback runs on every placement call.
        callback()
    }
}
