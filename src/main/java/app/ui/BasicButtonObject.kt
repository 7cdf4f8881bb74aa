package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * The menu overlay's round icon button, under the name the overlay calls it by: the same button
 * as [BasicButton], with [label] shown under it and [description] read out for the icon.
 */
object BasicButton {
    @Composable
    fun Button(
        icon: ImageVector,
        label: String,
        description: String,
        onClick: () -> Unit,
        modifier: Modifier = Modifier,
        isEnabled: Boolean = true,
        onFocusChanged: (Boolean) -> Unit = {}
    ) {
        BasicButton(
            icon = icon,
            title = description,
            label = label,
            onClick = onClick,
            onFocusChange = onFocusChanged,
            modifier = modifier,
            enabled = isEnabled
        )
    }
}
