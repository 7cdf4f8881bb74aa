package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import com.vt.hibrowser.model.WebTabState
import kotlinx.coroutines.CoroutineScope

/** Keeps [focusedState] in step with the focus of the element it is attached to. */
class FocusStateUpdater(private val focusedState: MutableState<Boolean>) : (FocusState) -> Unit {
    override fun invoke(focusState: FocusState) {
        focusedState.value = focusState.isFocused
    }
}

/**
 * A click on the "enabled for this domain" card flips its switch: a null state counts as on, so the
 * first click turns it off.
 */
class CardClickHandler(
    private val scope: CoroutineScope,
    private val checkedState: MutableState<Boolean?>,
    private val tab: WebTabState,
    private val domain: String
) : () -> Unit {
    override fun invoke() {
        DomainSwitchAction(scope, checkedState, tab, domain)(!(checkedState.value ?: true))
    }
}
