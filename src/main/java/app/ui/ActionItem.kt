/*
 * Holds one action's string id, label string resource and icon.
 */
package app.ui

import androidx.annotation.StringRes
import androidx.compose.ui.graphics.vector.ImageVector

data class ActionItem(val id: String, @param:StringRes val textResId: Int, val icon: ImageVector)
