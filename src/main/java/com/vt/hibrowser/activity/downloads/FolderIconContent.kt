/*
 * Draws an 18 dp folder icon inside a row. Its tint follows highlightState, black when true and
 * white when false. The value is read during composition, so a change in that state recomposes the
 * icon.
 */
package com.vt.hibrowser.activity.downloads

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
internal fun RowScope.FolderIconContent(highlightState: MutableState<Boolean>) {
    Icon(
        imageVector = Icons.Default.Folder,
        contentDescription = "Open Folder",
        modifier = Modifier.size(18.dp),
        tint = if (highlightState.value) Color.Black else Color.White
    )
}
