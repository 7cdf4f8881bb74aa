package app.ui

import androidx.compose.ui.focus.FocusState

/**
 * Focus change callback that reads the focus state without acting on it.
 */
class FocusStateObserver : (FocusState) -> Unit {
    override fun invoke(focusState: FocusState) {
        // The value is read and thrown away, so focus changes have no effect.
        focusState.isFocused
    }

    companion object {
        @JvmField
        val INSTANCE = FocusStateObserver()
    }
}
