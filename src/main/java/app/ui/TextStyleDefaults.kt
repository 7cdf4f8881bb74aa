package app.ui

import androidx.compose.ui.text.TextStyle

/** Style of [Text] when no [LocalTextStyle] is provided. */
object TextStyleDefaults {
    val Default: TextStyle = TextStyle.Default
}
