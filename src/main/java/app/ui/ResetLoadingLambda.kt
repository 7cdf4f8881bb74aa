package app.ui

import androidx.compose.runtime.MutableState

/**
 * Sets the loading state back to false, printing any failure.
 */
class ResetLoadingLambda(private val loadingState: MutableState<Boolean>) {
    suspend fun reset() {
        try {
            // False lets a load guarded by this state run again.
            loadingState.value = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
