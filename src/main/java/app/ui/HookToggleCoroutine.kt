/*
 * Applies the hook-enable setting to the tab from the given state, treating an unset (null) value
 * as enabled.
 */
package app.ui

import androidx.compose.runtime.MutableState
import com.vt.hibrowser.model.WebTabState

suspend fun toggleHookEnabled(tabState: WebTabState, url: String, enabledState: MutableState<Boolean?>) {
    val enabled = enabledState.value ?: true
    tabState.changeHookEnableSetting(enabled)
    enabledState.value
}
