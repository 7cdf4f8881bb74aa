package app.ui

import androidx.compose.ui.graphics.Color

/** Container colours of the survey's text field, in the dark TV theme. */
object FieldColors {
    val focusedContainer = Color(0xFF3A3F45)
    val unfocusedContainer = Color(0xFF2A2E33)
}
