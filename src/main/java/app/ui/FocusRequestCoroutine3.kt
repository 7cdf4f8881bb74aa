/*
 * Waits 100 ms, then requests focus through the given FocusRequester.
 */
package app.ui

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

suspend fun FocusRequestCoroutine3(it:FocusRequester){
    delay(100)
    it.requestFocus()
}
