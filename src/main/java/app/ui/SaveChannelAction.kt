/*
 * Save handler for the playlist form. It does nothing while a save is running, then reports a
 * blank URL before a blank name by emitting a copy of the state with an error string. Valid input
 * marks the state as saving, clears the error and starts an asynchronous import.
 */
package app.ui

import android.content.Context
import androidx.compose.ui.focus.FocusRequester

class SaveChannelAction(
    private val context: Context,
    private val focusRequester: FocusRequester,
    private val state: EmptyEventData,
    private val repository: PlaylistImportViewModel,
    private val onSaved: () -> Unit,
    private val onStateChange: (EmptyEventData) -> Unit
) : () -> Unit {
    override fun invoke() {
        // This guard keeps repeated clicks from starting a second import while one is still
        // pending.
        if (state.isSaving) return

        when {
            state.url.isBlank() -> {
                onStateChange(state.copy(error = context.getString(StringResources.iptv_error_empty_url)))
                return
            }

            state.name.isBlank() -> {
                onStateChange(state.copy(error = context.getString(StringResources.iptv_error_empty_name)))
                return
            }
        }

        focusRequester.requestFocus()
        onStateChange(state.copy(isSaving = true, error = null))
        repository.importPlaylistAsync(
            url = state.url,
            name = state.name,
            logoUrl = state.logoUrl.takeIf(String::isNotBlank),
            epgUrl = state.epgUrl.takeIf(String::isNotBlank),
            onComplete = ActionPairInvoker(onStateChange, onSaved),
            onError = ImportErrorHandler(onStateChange, state, context, focusRequester)
        )
    }
}
