package app.ui

import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavBackStackEntryState
import androidx.navigation.NavController
import kotlin.jvm.internal.Ref

class BackStackEntryAction(
    val firstFlag: Ref.BooleanRef,
    val secondFlag: Ref.BooleanRef,
    val navigator: NavController,
    val saveState: Boolean,
    val backStack: ArrayDeque<NavBackStackEntryState>
) : (NavBackStackEntry) -> Unit {
    /**
     * Both flags are set before the pop, so they stay set even if the pop throws.
     */
    override fun invoke(entry: NavBackStackEntry) {
        firstFlag.element = true
        secondFlag.element = true
        navigator.popEntryFromBackStack(entry, saveState, backStack)
    }
}
