// Uses the library's own internal members, which the compiler allows only with these suppressions.
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_PARAMETER_TYPE")

package app.ui

import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavBackStackEntryState
import androidx.navigation.NavController
import kotlin.jvm.internal.Ref

/**
 * Ref.BooleanRef holders let the creator see both flags set to true after each call.
 */
class BackStackEntryAction(
    val firstFlag: Ref.BooleanRef,
    val secondFlag: Ref.BooleanRef,
    val navigator: NavController,
    val saveState: Boolean,
    val backStack: ArrayDeque<NavBackStackEntryState>
) : (NavBackStackEntry) -> Unit {
    override fun invoke(entry: NavBackStackEntry) {
        firstFlag.element = true
        secondFlag.element = true
        // The flags are set before the pop, and saveState and backStack are passed straight to the
        // library's internal pop.
        navigator.popEntryFromBackStack(entry, saveState, backStack)
    }
}
