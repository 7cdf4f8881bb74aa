package com.vt.hibrowser.activity.home

import androidx.compose.runtime.MutableState

/*
Sets the given visibility state to false.
*/
internal class HideFlagAction(private val visibleState: MutableState<Boolean>) {
    operator fun invoke() {
        // Setting false when already false changes nothing.
        visibleState.value = false
    }
}
