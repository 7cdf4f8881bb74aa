/*
 * Navigation options action that pops the back stack up to the id read from navController.e().n,
 * using PopUpToConfigurator for the pop settings.
 */
package app.ui

import androidx.navigation.NavOptionsBuilder
import androidx.navigation.m

/**
 * A config to build [NavOptions]
 */
class NavigateOptionsBuilder(private val navController: m) : (NavOptionsBuilder) -> Unit {
    override fun invoke(options: NavOptionsBuilder) {
        val graphId = navController.e().n
        options.popUpTo(graphId, PopUpToConfigurator)
    }
}
