/*
 * Requests focus through the given FocusRequester at most once, about 100 ms after run starts. It
 * does so only when the activity is not ending, the scope is still active, focus was not already
 * handled and no dialog is open. If requestFocus throws IllegalStateException, it gets one more
 * try 300 ms later after the same lifecycle checks, while other exceptions end the attempt.
 * focusHandled is the shared flag that stops later runs from requesting focus again.
 */
package com.vt.hibrowser.activity.home

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlin.time.Duration.Companion.milliseconds

internal class SearchFocusRequester(
    private val scope: CoroutineScope,
    private val activity: HomeActivity,
    private val focusHandled: MutableState<Boolean>,
    private val dialogState: MutableState<DialogState>,
    private val focusRequester: FocusRequester
) {
    suspend fun run() {
        delay(100.milliseconds)
        
        if (activity.isFinishing || activity.isDestroyed) {
            HomeActivity.startupHandled
            return
        }
        if (!scope.isActive) {
            HomeActivity.startupHandled
            return
        }
        
        // The check compares against NoDialog by equality, so any other dialog value blocks the
        // request, even one whose visible flag is false.
        if (focusHandled.value || dialogState.value != DialogState.NoDialog) return
        
        try {
            focusRequester.requestFocus()
            focusHandled.value = true
            HomeActivity.startupHandled
        } catch (e: IllegalStateException) {
            HomeActivity.startupHandled
            // Retry once after a short delay
            delay(300.milliseconds)
            if (activity.isFinishing || activity.isDestroyed || !scope.isActive) {
                HomeActivity.startupHandled
                return
            }
            
            try {
                // A successful retry also sets focusHandled, so a later run does not request focus
                // again.
                focusRequester.requestFocus()
                focusHandled.value = true
                HomeActivity.startupHandled
            } catch (e: Exception) {
                HomeActivity.startupHandled
            }
        } catch (e: Exception) {
            HomeActivity.startupHandled
        }
    }
}
