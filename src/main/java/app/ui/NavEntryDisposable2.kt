/*
 * On disposal, passes every entry in the state's current list, read at disposal time, to
 * navigator.b().b, one entry at a time.
 */
package app.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.State

class NavEntryDisposable2(
    val entries: State<List<androidx.navigation.d>>,
    val navigator: EntryNavigator
) : DisposableEffectResult {

    override fun dispose() {
        for (entry in entries.value) {
            navigator.b().b(entry)
        }
    }
}
