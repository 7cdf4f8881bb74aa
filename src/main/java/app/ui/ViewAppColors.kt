package app.ui

import androidx.compose.ui.graphics.Color

/** Colours of the IPTV import dialog, matching AppColors' dark theme. */
object ViewAppColors {
    val surface = Color(0xFF1F2226)
    val accent = Color(0xFF42A5F5)
}
