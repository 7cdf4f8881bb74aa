/*
 * A navigator registered under the name "composable" whose destinations carry a composable content
 * lambda taken from ComposableCache.composable. navigate works through the entries in order,
 * adding each one to the navigator state's visible entries and back stack. popBackStack passes
 * popping straight to the state, with the save flag unchanged.
 */
package app.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination
import androidx.navigation.NavOptions
import androidx.navigation.Navigator

@Navigator.Name("composable")
class ComposeNavigator : Navigator<ComposeNavigator.ComposableDestination>() {
    override fun createDestination(): ComposableDestination {
        return ComposableDestination(this, ComposableCache.composable)
    }

    override fun navigate(
        entries: List<NavBackStackEntry>,
        options: NavOptions?,
        navigatorExtras: Navigator.Extras?
    ) {
        entries.forEach { entry ->
            val er = state
            val c = er.visibleEntries
            val value = c.value
            val e2 = er.backStackFlow
            // Entries already visible and on the back stack are left alone
            if (
                value.any { it === entry } &&
                e2.stateFlow.value.any { it === entry }
            ) {
                return@forEach
            }
            // The current top of the back stack is added to the visible entries before the new
            // entry. This keeps the previous top visible alongside the entry being pushed.
            val last = e2.stateFlow.value.lastOrNull()
            if (last != null) {
                c.value += last
            }
            c.value += entry
            er.push(entry)
        }
    }

    override fun popBackStack(popUpTo: NavBackStackEntry, savedState: Boolean) {
        // popTo receives the target entry and the savedState flag as given.
        state.popTo(popUpTo,savedState)
    }

    class ComposableDestination(
        navigator: ComposeNavigator,
        val content: @Composable (NavBackStackEntry) -> Unit
    ) : NavDestination(navigator)
}
