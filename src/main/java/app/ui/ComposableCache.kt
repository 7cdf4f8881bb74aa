/*
 * Holds one shared navigation destination composable that ignores its back stack entry and renders
 * nothing.
 */
package app.ui

import androidx.compose.runtime.Composable

object ComposableCache {
    val composable: @Composable (androidx.navigation.NavBackStackEntry) -> Unit = { entry ->
    }
}
