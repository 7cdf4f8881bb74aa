/*
 * Draws a centered 16dp delete icon inside a full-size box whose border comes from
 * BorderModifiers.roundedBorder with radius 16, zero width and a transparent color. The icon is
 * white while isDeleteFocused reports the shared selectedState as focused and gray otherwise.
 */
package app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

class BookmarkDeleteIconContent(
    private val selectedState: MutableState<Boolean>
) {
    @Composable
    fun ColumnScope.BookmarkDeleteIconContent() {
        Box(
            modifier = BorderModifiers.roundedBorder(16f, Modifier.fillMaxSize(), 0.dp, Color.Transparent),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                imageVector = Icons.Default.Delete,
                contentDescription = "Delete",
                modifier = Modifier.size(16.dp),
                tint = if (isDeleteFocused(selectedState)) Color.White else Color.Gray
            )
        }
    }
}
