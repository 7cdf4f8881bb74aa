package app.ui

import com.vt.hibrowser.model.WebTabState

// Acción suspendida que cambia el ajuste de hook de la pestaña
class ChangeHookEnableAction(
    private val state: WebTabState,
    private val enabled: Boolean,
    private val name: String
) {
    /**
     * This needs a coroutine; it writes only enabled to the tab state.
     */
    suspend operator fun invoke(scope: CoroutineScope2) {
        state.changeHookEnableSetting(enabled)
    }
}
