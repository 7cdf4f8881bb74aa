/*
 * Builds the navigation graph: an instance is a function over NavGraphBuilder, so it can stand
 * wherever a (NavGraphBuilder) -> Unit is expected, and calling it registers five routes. Each
 * destination's content lambda builds its screen from the callbacks, focus requesters and states
 * held in the constructor, so every destination shares this one set of objects. The home, history
 * and settings screens also receive the back stack entry passed to the content lambda, through
 * which route arguments are reachable; the bookmark and iptv screens do not.
 */
package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.focus.FocusRequester
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.vt.hibrowser.model.HistoryItem

/**
 * Registers the navigation destinations:
 *   - "home"
 *   - "bookmark"
 *   - "history?focusFirst={focusFirst}"
 *   - "iptv"
 *   - "settings"
 */
class NavHostContent(
    private val onSearch: (String) -> Unit,
    private val onNavigateBack: () -> Unit,
    private val onClose: () -> Unit,
    private val navController: androidx.navigation.NavController,
    private val onItemSelected: (ShortcutItem) -> Unit,
    private val onBookmarkClick: (FavoritesItem) -> Unit,
    private val onIptvAction: (LastVisitedItem) -> Unit,
    private val focusRequester: FocusRequester,
    private val searchQuery: MutableState<String>,
    private val selectedIndex: Int,
    private val onBookmarkSelect: (FavoritesItem) -> Unit,
    private val focusRequesters: Map<String, FocusRequester>,
    private val onHistorySelect: (HistoryItem) -> Unit,
    private val iptvState: ChannelRepository,
    private val iptvMode: MutableState<Boolean>,
    private val iptvFocusRequesters: List<FocusRequester>
) : Function1<NavGraphBuilder, Unit> {

    /**
     * Routes are registered on the given builder in the order home, bookmark, history, iptv,
     * settings, and each content lambda builds a new screen object each time it is composed. The
     * bookmark screen gets its focus requester by the "bookmark" key, which is null when the map
     * has no such entry, and its title from the bookmarks string resource.
     */
    override fun invoke(builder: NavGraphBuilder) {
        // "home"
        builder.composable(
            route = "home",
            content = {
                NestedFrameworkContent(
                    onSearch,
                    onNavigateBack,
                    onClose,
                    navController,
                    onItemSelected,
                    onBookmarkClick,
                    onIptvAction,
                    focusRequester,
                    searchQuery
                )(it)
            }
        )

        // "bookmark"
        builder.composable(
            route = "bookmark",
            content = {
                BookmarkScreen(
                    stringResource(AppStrings.bookmarks),
                    onBookmarkSelect,
                    focusRequesters["bookmark"]
                )
            }
        )

        // "history", with the optional "focusFirst" argument
        builder.composable(
            route = "history?focusFirst={focusFirst}",
            arguments = listOf(
                navArgument("focusFirst") {
                    // The query value is parsed as a Boolean, so "history?focusFirst=false" yields
                    // false.
                    type = NavType.BoolType
                    // Navigating to plain "history" with no query yields true.
                    defaultValue = true
                }
            ),
            content = {
                HistoryPanelContent(
                    onHistorySelect,
                    focusRequesters,
                    selectedIndex
                )(it)
            }
        )

        // "iptv"
        builder.composable(
            route = "iptv",
            content = {
                IptvComposable(
                    focusRequesters,
                    iptvState,
                    iptvMode,
                    iptvFocusRequesters
                )
            }
        )

        // "settings"
        builder.composable(
            route = "settings",
            content = {
                SettingsNavEntry(
                    focusRequesters
                )(it)
            }
        )
    }
}
