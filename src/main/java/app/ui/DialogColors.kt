package app.ui

import androidx.compose.ui.graphics.Color

/** Colours of the dark dialogs (download confirmation, what's new, thank-you card). */
object DialogColors {
    val background = Color(0xFF1F2226)
    val surface = Color(0xFF1F2226)
    val onBackground = Color(0xFFE8EAED)
    val text = Color(0xFFE8EAED)
    val textColor = Color(0xFFE8EAED)
    val accent = Color(0xFF42A5F5)

    /** Buttons: the primary one is white with dark text, the others grey with light text. */
    val primaryContainer = Color(0xFFFFFFFF)
    val primaryContent = Color(0xFF121417)
    val neutralContainer = Color(0xFF3A3F45)
    val neutralContent = Color(0xFFE8EAED)
}
