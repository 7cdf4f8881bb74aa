/*
 * Holds a title, checked value and callback, and passes them unchanged to AdBlockSettingItem when
 * invoked.
 */
package app.ui

import androidx.compose.runtime.Composable

class AdBlockSettingItemLambda(
        private val title: String,
        private val checked: Boolean,
        private val onCheckedChange: (Boolean) -> Unit
) {
    @Composable
    operator fun invoke() {
        AdBlockSettingItem(title, checked, onCheckedChange)
    }
}
