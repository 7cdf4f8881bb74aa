/*
 * Effect cleanup that hands the captured back stack entry to owner.b().b on disposal.
 */
package app.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.navigation.NavBackStackEntry

private class NavEntryDisposable(
    val owner: NavControllerHolder,
    val entry: NavBackStackEntry,
) : DisposableEffectResult {
    override fun dispose() {
        owner.b().b(entry)
    }
}
