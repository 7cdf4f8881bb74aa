package app.ui

import androidx.compose.ui.graphics.Color

/** Colours of the scrollable information dialogs (licences, policies). */
object ColorPalette {
    val titleTextColor = Color(0xFFFFFFFF)
}
