/*
 * Copies focus into favoriteVisible, but only while isMenuOpen reports the menu state as set;
 * otherwise focus changes leave it untouched.
 */
package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

class FocusChangeHandler4(
    val menuOpen: MutableState<Boolean>,
    val favoriteVisible: MutableState<Boolean>
) : Function1<FocusState, Unit> {

    override fun invoke(focusState: FocusState) {
        if (isMenuOpen(menuOpen)) {
            setFavoriteVisible(favoriteVisible, focusState.isFocused)
        }
    }
}
