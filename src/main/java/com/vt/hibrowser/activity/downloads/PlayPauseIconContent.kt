/*
 * Draws the play/pause icon inside a button row. Which glyph appears depends on the paused state,
 * and the tint depends on the highlighted state.
 */
package com.vt.hibrowser.activity.downloads

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun RowScope.PlayPauseIconContent(
    isPaused: MutableState<Boolean>,
    highlighted: MutableState<Boolean>
) {
    Icon(
        imageVector = if (isPaused.value) Icons.Default.PlayArrow else Icons.Default.Pause,
        contentDescription = if (isPaused.value) "Resume" else "Pause",
        modifier = Modifier.size(18.dp),
        tint = if (highlighted.value) Color.Black else Color.White
    )
}
