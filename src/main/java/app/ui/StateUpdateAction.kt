/*
 * Packs a text state, a text value and a change callback into a no-argument function that forwards
 * them to handleKeyInput.
 */
package app.ui

import androidx.compose.runtime.MutableState

class StateUpdateAction(
    private val textState: MutableState<String>,
    private val text: String,
    private val onValueChange: (String) -> Unit
): () -> Unit {
    // معالجة مدخلات لوحة المفاتيح وتحديث النص
    override fun invoke() {
        handleKeyInput(textState, text, onValueChange)
    }
}
