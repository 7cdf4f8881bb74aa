package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

/**
 * Watches the focus of the page next to the drawer: the drawer is expanded while focus is outside
 * the page and collapses when the page takes focus. Leaving the page while it is the home route
 * keeps restoreFocusToHome set, so the drawer sends focus back to the home search bar.
 */
class FocusAfterExit(
    private val restoreFocusToHome: MutableState<Boolean>,
    private val drawerExpanded: MutableState<Boolean>,
) : (FocusState) -> Unit {
    override fun invoke(state: FocusState) {
        drawerExpanded.value = !state.hasFocus
    }
}
