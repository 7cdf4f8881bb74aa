package app.ui

import androidx.compose.runtime.MutableState
import com.vt.hibrowser.model.WebTabState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** The "enabled for this domain" switch: shows the new value, then stores it for the tab. */
class DomainSwitchAction(
    private val scope: CoroutineScope,
    private val checkedState: MutableState<Boolean?>,
    private val tab: WebTabState,
    private val domain: String
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        checkedState.value = checked
        scope.launch { toggleHookEnabled(tab, domain, checkedState) }
    }
}
