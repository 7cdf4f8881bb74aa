/*
 * Immutable menu entry holding an id, string resource id and icon.
 */
package app.ui

import androidx.compose.ui.graphics.vector.ImageVector

data class MenuItemData(val id: String, val textResId: Int, val icon: ImageVector) {
    override fun toString(): String = "MenuItem(id=$id, textResId=$textResId, icon=$icon)"
}
