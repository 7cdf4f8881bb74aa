/*
 * Builds a navigation controller for the given context, with navigators for Compose destinations
 * and dialog destinations already registered for a navigation host.
 */
package app.ui

import android.content.Context

object NavControllerFactory {
    @JvmStatic
    fun createNavController(context: Context): androidx.navigation.NavHostController {
        val navController = androidx.navigation.NavHostController(context)
        navController.navigatorProvider.addNavigator(androidx.navigation.compose.ComposeNavigator())
        navController.navigatorProvider.addNavigator(androidx.navigation.compose.DialogNavigator())
        return navController
    }
}
