package app.ui

import androidx.compose.ui.graphics.Color

/** Text colours of the dark TV theme. Primary and primary are the same colour. */
object TextColors {
    val title = Color(0xFFFFFFFF)
    val titleText = Color(0xFFFFFFFF)
    val dialogTitle = Color(0xFFFFFFFF)
    @get:JvmName("getPrimaryLower")
    val primary = Color(0xFFE8EAED)
    val Primary = Color(0xFFE8EAED)
    val Secondary = Color(0xFF9AA0A6)
    val InfoItem = Color(0xFFC4C7CC)
}
