package app.ui

import androidx.compose.runtime.MutableState

/** Puts a probed download size (or -1 for unknown) into the state that shows it. */
fun updateSize(sizeState: MutableState<Long>, size: Long) {
    sizeState.value = size
}
