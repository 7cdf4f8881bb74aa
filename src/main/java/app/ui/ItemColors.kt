package app.ui

import androidx.compose.ui.graphics.Color

/** Colours of list dialogs (whitelist): a focused row is white with dark text. */
object ItemColors {
    val dialogBackground = Color(0xFF1F2226)
    val itemBackground = Color(0xFF2A2E33)
    val itemFocusedBackground = Color(0xFFFFFFFF)
    val itemFocusedText = Color(0xFF121417)
}
