package app.ui

import androidx.compose.ui.graphics.Color

/**
 * A recommended site tile on the home screen. iconRes is a drawable id; null shows a globe icon.
 */
data class ShortcutItem(
    val id: String,
    val title: String,
    val url: String,
    val backgroundColor: Color,
    val iconRes: Int? = null,
)
