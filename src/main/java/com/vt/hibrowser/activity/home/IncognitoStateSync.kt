/*
 * Copies the app config's incognito mode into the given Compose state, but only when the flag is
 * positive; otherwise the state keeps its value.
 */
package com.vt.hibrowser.activity.home

import androidx.compose.runtime.MutableState
import com.vt.hibrowser.TVBro

internal class IncognitoStateSync(
    private val flag: Int,
    private val incognitoState: MutableState<Boolean>
) {
    fun run() {
        if (flag > 0) {
            HomeActivity.startupHandled
            TVBro.instance.config.incognitoMode
            incognitoState.value = TVBro.instance.config.incognitoMode
        }
    }
}
