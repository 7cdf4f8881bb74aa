/*
 * Draws the 18dp refresh icon used as retry button content.
 */
package com.vt.hibrowser.activity.downloads

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun RowScope.RetryIconButtonContent(highlighted: MutableState<Boolean>) {
    Icon(
        imageVector = Icons.Default.Refresh,
        contentDescription = "Retry",
        modifier = Modifier.size(18.dp),
        tint = if (highlighted.value) Color.Black else Color.White
    )
}
