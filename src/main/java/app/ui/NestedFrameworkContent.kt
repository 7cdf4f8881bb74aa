/*
 * Composable content for a navigation destination that shows the home screen. Each call looks up
 * the localized home title and hands it, with the stored callbacks, nav controller and focus
 * requester, to HomeScreen; the back stack entry itself is not read.
 */
package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavBackStackEntry

class NestedFrameworkContent(
    val onTextChange: (String) -> Unit,
    val onBack: () -> Unit,
    val onDismiss: () -> Unit,
    val navController: androidx.navigation.NavController,
    val onEvent: (ShortcutItem) -> Unit,
    val onAction: (FavoritesItem) -> Unit,
    val onSelect: (LastVisitedItem) -> Unit,
    val focusRequester: FocusRequester,
    val textState: MutableState<String>
) {
    @Composable
    operator fun invoke(entry: NavBackStackEntry) {
        val homeTitle = stringResource(StringResources.home)
        // remember is keyed on textState, so the TextChangeHandler is rebuilt only when a
        // different state object is passed.
        HomeScreen(
            Modifier,
            homeTitle,
            onTextChange,
            onBack,
            onDismiss,
            navController,
            onEvent,
            onAction,
            onSelect,
            focusRequester,
            remember(textState) { TextChangeHandler(textState) }
        )
    }
}
