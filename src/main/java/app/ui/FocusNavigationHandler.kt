/*
 * Key handler for a search text field paired with a composite element: it moves focus between them
 * with the left and right arrows and runs the search on Enter. Arrow directions are mirrored when
 * isRtl is set. The two MutableState flags record which element the handler treats as focused, and
 * they are the same state objects the caller passes in. Returning true consumes the event, and
 * returning false lets it propagate.
 */
package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

internal class FocusNavigationHandler(
    val isRtl: Boolean,
    val compositeFocusRequester: FocusRequester,
    val enabled: Boolean,
    val searchClicked: (() -> Unit)?,
    val textFocusRequester: FocusRequester,
    val performSearch: ((query: String) -> Unit),
    val text: String,
    val ignoreDpadMove: MutableState<Boolean>,
    val isCompositeFocused: MutableState<Boolean>,
    val isTextFocused: MutableState<Boolean>
) : (KeyEvent) -> Boolean {
    override operator fun invoke(event: KeyEvent): Boolean {
        // One-shot skip: the next event of any key, not only an arrow, passes through unconsumed,
        // and the flag is cleared.
        if (ignoreDpadMove.value) {
            ignoreDpadMove.value = false
            return false
        }

        return when (event.key) {
            Key.DirectionRight -> {
                if (isRtl) {
                    if (isCompositeFocused.value && !isTextFocused.value) {
                        isTextFocused.value = true
                        compositeFocusRequester.requestFocus()
                        true
                    } else {
                        false
                    }
                } else {
                    // Needs text-only focus, enabled, and a non-null searchClicked. It sets
                    // isCompositeFocused without clearing isTextFocused, so afterwards both flags
                    // are true and neither arrow branch matches until something else resets one.
                    if (isTextFocused.value && !isCompositeFocused.value && enabled && searchClicked != null) {
                        isCompositeFocused.value = true
                        textFocusRequester.requestFocus()
                        true
                    } else {
                        false
                    }
                }
            }

            Key.DirectionLeft -> {
                if (isRtl) {
                    if (isTextFocused.value && !isCompositeFocused.value && enabled && searchClicked != null) {
                        isCompositeFocused.value = true
                        textFocusRequester.requestFocus()
                        true
                    } else {
                        false
                    }
                } else {
                    if (isCompositeFocused.value && !isTextFocused.value) {
                        isTextFocused.value = true
                        compositeFocusRequester.requestFocus()
                        true
                    } else {
                        false
                    }
                }
            }

            Key.Enter -> {
                if (isTextFocused.value && !isCompositeFocused.value) {
                    // Both KeyDown and KeyUp are consumed but only KeyDown searches, so one press
                    // runs one search; text is the value captured when this handler was built.
                    if (event.type == KeyEventType.KeyDown) performSearch.invoke(text)
                    true
                } else {
                    false
                }
            }

            else -> false
        }
    }
}
