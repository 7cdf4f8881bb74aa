/*
 * Stores each new text field value and hides a shown error once the text is not blank;
 * whitespace-only input leaves the error shown.
 */
package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

class TextFieldChangeHandler(
    private val textState: MutableState<TextFieldValue>,
    private val errorVisible: MutableState<Boolean>
) : Function1<TextFieldValue, kotlin.Unit> {
    override fun invoke(value: TextFieldValue) {
        textState.value = value
        if (errorVisible.value && !value.text.isBlank()) {
            errorVisible.value = false
        }
    }
}
