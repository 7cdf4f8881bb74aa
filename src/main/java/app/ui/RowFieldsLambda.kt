/*
 * Composable wrapper that calls cancelButton from DeleteAllConfirmDialogs on the stored RowScope
 * with the captured values.
 */
package app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester

class RowFieldsLambda(
    private val scope: RowScope,
    private val label: String,
    private val checked: Boolean,
    private val focusRequester: FocusRequester,
    private val enabled: Boolean,
    private val onCheckedChange: (Boolean) -> Unit,
    private val onClick: () -> Unit
) {
    @Composable
    operator fun invoke() {
        with(DeleteAllConfirmDialogs) {
            // The focus callback passes isFocused to onCheckedChange, so that callback reports
            // focus, not a toggle.
            scope.cancelButton(label, checked, focusRequester, enabled, { onCheckedChange(it.isFocused) }, onClick)
        }
    }
}
