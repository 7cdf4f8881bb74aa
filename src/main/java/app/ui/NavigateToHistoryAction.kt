/*
 * Navigates to the history route with focusFirst=true when a controller exists, then reports
 * "history" to onNavigate if set.
 */
package app.ui

import androidx.navigation.NavController

class NavigateToHistoryAction(
    private val navController: NavController?,
    private val onNavigate: ((String) -> Unit)?
) : () -> Unit {
    override fun invoke() {
        navController?.navigate("history?focusFirst=true")
        onNavigate?.invoke("history")
    }
}
