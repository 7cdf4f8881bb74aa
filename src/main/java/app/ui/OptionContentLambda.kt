/*
 * Composable function object that renders one dropdown option as a SearchItemView, sending clicks
 * to the dismiss callback and value changes to the select callback.
 */
package app.ui

import androidx.compose.runtime.Composable

class OptionContentLambda(
    private val dropdownOption: String,
    private val onDropdownDismiss: () -> Unit,
    private val onOptionSelect: (String) -> Unit,
    private val optionEnabled: Boolean,
    private val isOptionSelected: Boolean
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        SearchItemView(
            text = dropdownOption,
            onClick = onDropdownDismiss,
            onValueChange = onOptionSelect,
            enabled = optionEnabled,
            isSelected = isOptionSelected
        )
    }
}
