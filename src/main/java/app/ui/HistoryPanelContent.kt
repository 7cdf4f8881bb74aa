/*
 * Navigation destination content that shows HistoryScreen with the history title. It passes the
 * click handler on and turns on highlighting when the back-stack entry asks for it.
 */
package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavBackStackEntry
import com.vt.hibrowser.model.HistoryItem

class HistoryPanelContent(val onItemClick: (HistoryItem) -> Unit,val revuesterMap:Map<String,FocusRequester>,val selector: Int) : @Composable (NavBackStackEntry) -> Unit{
@Composable

    override fun invoke(it:NavBackStackEntry) {

        // A missing arguments bundle or a missing focusFirst key both leave highlighting off.
        val focusFirst = it.arguments?.getBoolean("focusFirst") ?: false
        HistoryScreen(
            title = stringResource(AppStrings.history),
            onOpenUrl = onItemClick,
            highlightEnabled = focusFirst,
            rowFocusRequester = revuesterMap?.get("history")
        )
    }
}
