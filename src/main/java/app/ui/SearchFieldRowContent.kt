/*
 * Calls confirmButton on the given RowScope with DeleteAllConfirmDialogs in scope, passing
 * arguments through unchanged except that each focus callback value is reduced to its isFocused
 * flag.
 */
package app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester

@Composable fun SearchFieldRowContent(rowScope: RowScope, text: String, enabled: Boolean, focused: Boolean, focusRequester: FocusRequester, readOnly: Boolean, onValueChange: (Boolean) -> Unit, onAction: () -> Unit) {
    with(DeleteAllConfirmDialogs) {
        rowScope.confirmButton(text, enabled, focused, focusRequester, readOnly, { onValueChange(it.isFocused) }, onAction)
    }
}
