package app.ui

import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * A seconds countdown shown in a dialog: it starts active with [seconds] remaining; cancel() stops
 * it for good. Snapshot state, so composables reading it recompose on each tick.
 */
@Stable
class CountdownState(seconds: Int) {
    var remaining by mutableIntStateOf(seconds)
    var isActive by mutableStateOf(true)
        private set

    /** Whether the dialog showing the countdown is visible. */
    val isVisible = mutableStateOf(true)

    fun cancel() {
        isActive = false
    }

    fun seconds(): Int = remaining

    /** Whether the countdown still runs, so a retry can still come from it. */
    fun canRetry(): Boolean = isActive
}
