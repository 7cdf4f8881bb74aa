/*
 * Reports a failed import through the callback with loading cleared and an error message, then
 * requests focus.
 */
package app.ui

import android.content.Context
import androidx.compose.ui.focus.FocusRequester

class ImportErrorHandler(
    private val onError: (EmptyEventData) -> Unit,
    private val state: EmptyEventData,
    private val context: Context,
    private val focusRequester: FocusRequester
) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        // Falls back to a localized string when the throwable has no message.
        onError(
                state.copy(
                isLoading = false,
                
                errorMessage = throwable.message ?: context.getString(StringResources.iptv_error_import_failed)
            )
        )
        
        try {
            focusRequester.requestFocus()
        } catch (e: Exception) {
        }
    }
}
