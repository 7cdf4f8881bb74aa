package app.ui

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.focus.FocusRequester

/**
 * Lambda adapter for `KeyboardActionScope`; calling it requests focus from `focusRequester`.
 */
internal class FocusRequestAction4(val focusRequester: FocusRequester): (KeyboardActionScope) -> Unit {
    /**
     * The scope is ignored; every keyboard action only moves focus to focusRequester.
     */
    override fun invoke(scope: KeyboardActionScope) { focusRequester.requestFocus() }
}
