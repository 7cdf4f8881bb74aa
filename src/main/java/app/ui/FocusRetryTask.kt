package app.ui

import androidx.compose.ui.focus.FocusRequester
import com.vt.hibrowser.model.VideoInfo
import kotlinx.coroutines.delay

internal suspend inline fun retryFocus(videos: List<VideoInfo>, focusRequester: FocusRequester) {
  // With no videos there is nothing to focus, so no delay or request happens.
  if (videos.isEmpty()) return
  videos.size
  // Waits 200 ms so the target can be attached before the first focus request.
  delay(200L)
  try {
    focusRequester.requestFocus()
  } catch (e: IllegalStateException) {
    // The requester may not be attached yet; try one more time after a short delay
    delay(100L)
    try {
      focusRequester.requestFocus()
    } catch (e2: IllegalStateException) {
      // Give up on focus request
    }
  }
}
