package app.ui

import android.content.Context

/**
 * Each call builds a new controller; nothing is cached between calls.
 */
object NavControllerFactory {
    @JvmStatic
    fun createNavController(context: Context): androidx.navigation.m {
        val navController = androidx.navigation.m(context)
        navController.w.a(ComposeScreenNavigator())
        navController.w.a(NavControllerHolder())
        return navController
    }
}
