/*
 * Content for a navigation entry that ignores all three arguments and emits nothing.
 */
package app.ui

import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry

internal object EmptyNavEntryContent : (NavBackStackEntry, Composer, Int) -> Unit {
    override fun invoke(entry: NavBackStackEntry, composer: Composer, changed: Int) = Unit
}
