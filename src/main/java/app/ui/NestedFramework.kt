package app.ui

import android.text.TextUtils
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Bookmarks
import androidx.compose.material.icons.outlined.History
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material.icons.outlined.Tv
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.NavigationDrawerItemColors
import androidx.compose.material3.NavigationDrawerItemDefaults
import androidx.compose.material3.Surface
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import app.ui.Text
import com.vt.hibrowser.activity.iptv.IPTVRepository
import com.vt.hibrowser.model.HistoryItem
import kotlinx.coroutines.launch

/**
 * Builds the side navigation column with five fixed entries, 214 dp wide when expanded and 80 dp
 * when collapsed. Moving focus onto an entry selects its route through onFocusRouteChanged, so
 * walking the drawer with the D-pad navigates at once. Pressing toward the content side sends
 * focus into the selected route's screen. focusRequesters is indexed by entry position, so it must
 * hold at least five requesters or composition throws IndexOutOfBoundsException.
 */
@Composable
fun DrawerMenuContent(
    expanded: Boolean,
    selectedRoute: String,
    onFocusRouteChanged: (String) -> Unit,
    showBrandIcon: Boolean,
    focusRequesters: List<FocusRequester>,
    routeFocusRequesters: Map<String, FocusRequester>,
    focusRequester: FocusRequester,
) {
    val ctx = LocalContext.current
    // Direction is taken from the first configured locale rather than from Compose's layout
    // direction, so the key mapping below follows the system language even inside a forced-LTR
    // subtree.
    val isRtl = TextUtils.getLayoutDirectionFromLocale(ctx.resources.configuration.locales[0]) == android.util.LayoutDirection.RTL
    val scope = rememberCoroutineScope()
    val focusedRoute = remember { mutableStateOf("") }

    // Built once for the drawer's lifetime; the ids must equal the route strings used by NavHost
    // and the keys of routeFocusRequesters, or selection highlighting and focus handoff silently
    // miss.
    val items = remember {
        listOf(
            MenuItemData(id = "home", textResId = AppStrings.nav_home, icon = Icons.Outlined.Home),
            MenuItemData(id = "bookmark", textResId = AppStrings.nav_bookmark, icon = Icons.Outlined.Bookmarks),
            MenuItemData(id = "history", textResId = AppStrings.nav_history, icon = Icons.Outlined.History),
            MenuItemData(id = "iptv", textResId = AppStrings.nav_iptv, icon = Icons.Outlined.Tv),
            MenuItemData(id = "settings", textResId = AppStrings.nav_settings, icon = Icons.Outlined.Settings)
        )
    }

    Column(
        modifier = Modifier
            .background(Color.Transparent)
            .width(if (expanded) 214.dp else 80.dp)
            .fillMaxHeight()
            .selectableGroup()
            .padding(12.dp),
        verticalArrangement = Arrangement.Top,//垂直排列
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The headline shrinks to the icon only whenever the drawer is not expanded.
        HeadlineContent(
            stringResource(AppStrings.odin),
            showIcon = showBrandIcon,
            isCollapsed = expanded.not(),
        )

        Spacer(
            Modifier.height(
                8.dp
            )
        )
        items.forEachIndexed { index, item ->
            val label = stringResource(item.textResId)
            // Remembered inside the loop, so it is tied to the entry's position; this holds
            // because the item list never changes order or length.
            val focused = remember { mutableStateOf(false) }
            val isSelected = selectedRoute == item.id

            // Only the selected entry gets a fill, and it uses a different color in the expanded
            // and collapsed widths; unselected entries stay see-through over the background image.
            val backgroundColor = when {
                isSelected -> if (expanded) AppColors.selectedExpandedBackground else AppColors.selectedCollapsedBackground
                else -> Color.Transparent
            }
            // A focus gain both records the focus flag for the marquee and selects the route. For
            // example, moving focus from "home" down to "bookmark" calls
            // onFocusRouteChanged("bookmark"), which navigates without any click.
            fun onFocusChanged(focusState: FocusState) {
                focused.value = focusState.isFocused
                if (focusState.isFocused) {
                    onFocusRouteChanged(item.id)
                }
            }
            // Order matters: clip precedes background so the fill is circular, and onFocusChanged
            // and onKeyEvent sit before focusable so they observe and receive events for that
            // focus target.
            var modifier = Modifier
                .padding(0.dp)
                .fillMaxWidth()
                .clip(CircleShape)
                .background(backgroundColor)
                .focusRequester(focusRequesters[index])
                .onFocusChanged(onFocusChanged = ::onFocusChanged)
                .onKeyEvent { event ->
                    // In RTL layouts the content lies to the left of the drawer
                    val isRightPress = if (isRtl) {
                        // Only KeyDown counts, so the matching KeyUp does not trigger a second
                        // focus request.
                        event.key == Key.DirectionLeft && event.type == KeyEventType.KeyDown
                    } else {
                        event.key == Key.DirectionRight && event.type == KeyEventType.KeyDown
                    }
                    if (isRightPress) {
                        // requestRouteFocus suspends for a frame, so it needs a coroutine;
                        // returning true consumes the key so the default focus search does not
                        // also move focus.
                        scope.launch {
                            // selectedRoute is the value captured at this composition; the
                            // drawer's own focusRequester is handed in as the target for "home".
                            requestRouteFocus(selectedRoute, focusRequester, routeFocusRequesters)
                        }
                        true
                    } else false
                }
                .focusable()

            // Every container, icon and text color is transparent, so the Surface paints nothing;
            // the visible fill comes from the modifier's background and the icon and label set
            // their own colors explicitly.
            val colors = NavigationDrawerItemDefaults.colors(
                selectedContainerColor = Color.Transparent,
                unselectedContainerColor = Color.Transparent,
                selectedIconColor = Color.Transparent,
                unselectedIconColor = Color.Transparent,
                selectedTextColor = Color.Transparent,
                unselectedTextColor = Color.Transparent,
            )


            HisNavigationDrawerItem(
                selected = isSelected,
                expanded = expanded,
                onClick = {
                    onFocusRouteChanged(item.id)
                    try {
                        // requestFocus throws if the requester is not attached to a node yet; a
                        // click then still changes the route but leaves focus where it was.
                        focusRequesters[index].requestFocus()
                    } catch (_: Exception) {
                    }
                },
                icon = {
                    VectorIcon(
                        item.icon,
                        label,
                        modifier = Modifier.size(32.dp),
                        tint = when {
                            // The highlighted tint is used only when the entry is both selected
                            // and expanded; a selected entry in the collapsed drawer keeps the
                            // normal tint.
                            isSelected && expanded -> AppColors.selectedContentColor
                            else -> AppColors.unselectedContentColor
                        }
                    )
                },
                label = {
                    if (expanded) {
                        // The label is composed only in the expanded drawer, matching the expanded
                        // check inside HisNavigationDrawerItem.
                        val fontSize = 16.sp
                        val fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal
                        val textColor = if (isSelected) AppColors.selectedContentColor else AppColors.unselectedContentColor
                        // Scrolling starts only on the focused entry, after a 1000 ms pause, at 30
                        // dp per second, and with Int.MAX_VALUE iterations it repeats for as long
                        // as focus stays.
                        val mq = if (focused.value) {
                            Modifier.basicMarquee(
                                iterations = Int.MAX_VALUE,
                                initialDelayMillis = 1000,
                                velocity = 30.dp,
                            )
                        } else Modifier
                        // Without focus the text is cut to one line with an ellipsis; with focus
                        // the marquee scrolls the full label instead.
                        Text(
                            text = label,
                            modifier = mq,
                            color = textColor,
                            fontSize = fontSize,
                            fontWeight = fontWeight,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        )
                    }
                },
                modifier = modifier,
                colors = colors
            )
        }


    }
}


/**
 * Draws the drawer's 64 dp high header: the brand vector icon when showIcon is set, otherwise the
 * bundled browser logo, at 48 dp collapsed or 64 dp expanded. The title and optional notes appear
 * only when the header is not collapsed.
 */
@Composable
fun HeadlineContent(
    title: String,
    notes: String? = null,
    showIcon: Boolean,
    isCollapsed: Boolean,
) {
    Row(
        modifier = Modifier
            .height(64.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (showIcon) {
            // Color.Unspecified keeps the icon's own colors instead of tinting it with the content
            // color.
            VectorIcon(
                BrandIconProvider.brandIcon(),
                null, Modifier.size(if (isCollapsed) 48.dp else 64.dp),
                tint = Color.Unspecified
            )
        } else {
            Image(
                painterResource(AppImages.browser_logo),
                contentDescription = null,
                modifier = Modifier.size(if (isCollapsed) 48.dp else 64.dp),
                contentScale = ContentScale.Fit,
            )


        }
        if (!isCollapsed) {
            Spacer(modifier = Modifier.width(14.dp))
            // Text is left out entirely when collapsed, so the 80 dp drawer has room only for the
            // icon.
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = title,
                    style = AppTheme.current.bodyStyle.copy(
                        fontWeight = FontWeight.Bold
                    ),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )

                // notes defaults to null and DrawerMenuContent never passes it, so from this file
                // only the title line is shown.
                if (notes != null) {
                    Text(
                        text = notes,
                        style = AppTheme.current.bodyStyle.copy(
                            fontWeight = FontWeight.Bold
                        ),
                        color = ColorSchemeLocal.current.subtitleColor(),
                    )
                }
            }
        }
    }
}

/**
 * Lays out one drawer row on a selectable Surface: an optional icon, a weighted label shown only
 * when expanded, and an optional badge. Every color comes from the passed
 * NavigationDrawerItemColors, reading the selected or unselected variant.
 */
@Composable
fun HisNavigationDrawerItem(
    label: @Composable () -> Unit,
    selected: Boolean,
    expanded:Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    icon: (@Composable () -> Unit)? = null,
    badge: (@Composable () -> Unit)? = null,
    shape: Shape = RectangleShape,
    colors: NavigationDrawerItemColors = NavigationDrawerItemDefaults.colors(),
    interactionSource: MutableInteractionSource? = null,
) {

    val fModifier = modifier
        .semantics {
            // The Tab role lets accessibility services announce each row as one tab of the drawer
            // group.
            role = Role.Tab
        }
        .heightIn(min = 56.0.dp)
        .fillMaxWidth()
    // containerColor returns a State, so .value is read during composition and recomposes the row
    // if the color changes.
    val containerColor = colors.containerColor(selected = selected).value

    // This Surface overload takes both selected and onClick, which makes the whole row one
    // clickable, selectable target.
    Surface(
        selected = selected,
        onClick = onClick,
        modifier = fModifier,
        shape = shape,
        color = containerColor,
        interactionSource = interactionSource
    ) {
        Row(
            modifier = Modifier
                .padding(start = 16.dp, end = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,

            ) {
            if (icon != null) {
                CompositionLocalProvider(
                    LocalContentColor provides colors.iconColor(selected = selected).value,
                    content = icon
                )
            }
            // The label box takes all width left after the icon, so long labels are limited by the
            // drawer width rather than pushing the badge off.
            if (expanded) {
                Spacer(modifier = Modifier.width(12.dp))
                Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                    CompositionLocalProvider(
                        LocalContentColor provides colors.textColor(selected = selected).value,
                        content = label
                    )
                }
            }
            // A badge, if given, always follows the label area and is shown even in the collapsed
            // drawer.
            if (badge != null) {
                Spacer(modifier = Modifier.width(12.dp))
                CompositionLocalProvider(
                    LocalContentColor provides colors.badgeColor(selected = selected).value,
                    content = badge
                )
            }
        }
    }
}

/**
 * Builds the two-pane screen: the drawer on the start side and a NavHost on the rest, over a
 * full-screen background image. The current route lives in selectedItem; drawer focus changes
 * update it and navigate, and the content pane receives the route focus requesters so focus can
 * move back and forth. onBookmarkSelect defaults to onBookmarkClick.
 */
@Composable
fun NestedFramework(
    onItemSelected: (ShortcutItem) -> Unit = {},
    onBookmarkClick: (FavoritesItem) -> Unit = {},
    onIptvAction: (LastVisitedItem) -> Unit = {},
    onHistorySelect: (HistoryItem) -> Unit = {},
    onSearch: (String) -> Unit = {},
    onNavigateBack: () -> Unit = {},
    onClose: () -> Unit = {},
    showBrandIcon: Boolean,
    focusRequester: FocusRequester,
    onBookmarkSelect: (FavoritesItem) -> Unit = onBookmarkClick,
) {
    ContentContainer(true) {
        val navController = rememberNavController()

        // Starts on the first navigation item's id; NavHost starts on "home", so that first id
        // should be "home" for the highlight to match.
        val selectedItem = remember { mutableStateOf(NavigationItems.items.first().id) }
        // This flag is read as the drawer's expanded state and is also handed to the content as
        // iptvMode, so setting it to true from the content widens the drawer.
        var iptvLoaded = remember { mutableStateOf(false) }
        // One requester per navigation item, used by the drawer entries and also passed to the
        // content as iptvFocusRequesters, so both sides share the same instances.
        val focusRequesterList = remember { NavigationItems.items.map { FocusRequester() } }
        // Stays true only while "home" is the selected route; FocusAfterExit reads it together
        // with iptvLoaded.
        val restoreFocusToHome = remember { mutableStateOf(true) }
        val homeFocusRequester = remember { FocusRequester() }
        val bookmarkFocusRequester = remember { FocusRequester() }
        val historyFocusRequester = remember { FocusRequester() }
        val iptvFocusRequester = remember { FocusRequester() }
        val settingsFocusRequester = remember { FocusRequester() }
        val context1 = LocalContext.current
        val repository = remember {
            IPTVRepository.getInstance()
        }

        // 使用自定义ViewModelf工厂
        val factory = IPTVViewModelFactory(repository, context1)
        // 获取 ChannelRepository 的实例
        var channelViewModel: ChannelRepository = viewModel(factory = factory)

        val playChannels = channelViewModel.uiStateFlow.collectAsState()


        // The requesters are themselves remembered, so the keys never change and the map is built
        // once; its keys must match the drawer ids.
        val routeFocusRequesters: Map<String, FocusRequester> = remember(
            homeFocusRequester,
            bookmarkFocusRequester,
            historyFocusRequester,
            iptvFocusRequester,
            settingsFocusRequester,
        ) {
            mapOf(
                "home" to homeFocusRequester,
                "bookmark" to bookmarkFocusRequester,
                "history" to historyFocusRequester,
                "iptv" to iptvFocusRequester,
                "settings" to settingsFocusRequester,
            )
        }
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart,
        ) {
            Image(
                painter = painterResource(AppImages.background),
                contentDescription = "背景图片",
                modifier = Modifier
                    .fillMaxSize(),
                contentScale = ContentScale.Crop
            )
            Row(
                modifier = Modifier
                    .fillMaxSize(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // Reading the state here subscribes this row to it, so toggling iptvLoaded
                // recomposes the drawer with the new width.
                val isExpanded = iptvLoaded.readBooleanState()
                val selectedRoute = selectedItem.value
                // Pops back to the start destination saving the state of the screen being left,
                // avoids a duplicate copy of the target, and restores that target's saved state.
                // For example, at "history", selecting "iptv" saves history, pops to "home", and
                // pushes "iptv"; returning to "history" later restores its scroll and focus.
                val onFocusRouteChanged = fun(route: String) {
                    selectedItem.value = route
                    restoreFocusToHome.value = route == "home"
                    navController.navigate(route) {
                        popUpTo(navController.graph.findStartDestination().id) {
                            saveState = true
                        }
                        launchSingleTop = true
                        restoreState = true
                    }
                }
                DrawerMenuContent(
                    isExpanded,
                    selectedRoute,
                    onFocusRouteChanged,
                    showBrandIcon,
                    focusRequesterList,
                    routeFocusRequesters,
                    focusRequester
                )

                // Keyed on the state objects, not their values, so the same handler stays in place
                // and reads current values when focus changes.
                val focusAfterExit = remember(restoreFocusToHome, iptvLoaded) {
                    FocusAfterExit(
                        restoreFocusToHome,
                        iptvLoaded
                    )
                }
                // The content pane takes all remaining width, under a 40 percent translucent dark
                // layer over the background image.
                Box(
                    modifier = Modifier
                        .fillMaxHeight()
                        .weight(1f)
                        .background(Color(0xFF060606).copy(alpha = 0.4f)),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // focusGroup makes the content one focus group, and focusAfterExit sees its
                    // focus changes. selectedIndex is -1 when the route is not in NavigationItems.
                    NavHost(
                        navController = navController,
                        startDestination = "home",
                        modifier = Modifier
                            .fillMaxSize()
                            .focusGroup()
                            .onFocusChanged(focusAfterExit),
                        builder = NavHostContent(
                            onSearch = onSearch,
                            onNavigateBack = onNavigateBack,
                            onClose = onClose,
                            navController = navController,
                            onItemSelected = onItemSelected,
                            onBookmarkClick = onBookmarkClick,
                            onIptvAction = onIptvAction,
                            focusRequester = focusRequester,
                            searchQuery = selectedItem,
                            selectedIndex = NavigationItems.items.indexOfFirst { it.id == selectedRoute },
                            onBookmarkSelect = onBookmarkSelect,
                            focusRequesters = routeFocusRequesters,
                            onHistorySelect = onHistorySelect,
                            iptvState = channelViewModel,
                            iptvMode = iptvLoaded,
                            iptvFocusRequesters = focusRequesterList,
                        )
                    )

                }
            }
        }

    }
}

/**
 * An unknown route, or one with nothing to focus, requests nothing.
 */
internal suspend fun requestRouteFocus(
    route: String,
    homeFocusRequester: FocusRequester,
    routeFocusRequesters: Map<String, FocusRequester>,
) {
    // Wait one frame so the target content is attached before requesting focus
    withFrameMillis { }
    try {
        // "home" uses the requester passed in rather than the map's entry, so from the drawer,
        // focus goes to NestedFramework's focusRequester parameter.
        if (route == "home") {
            homeFocusRequester.requestFocus()
        } else {
            // The safe call skips routes missing from the map, so only an attached but unfocusable
            // target reaches the catch.
            routeFocusRequesters[route]?.requestFocus()
        }
    } catch (_: IllegalStateException) {
        // The route shows nothing focusable (an empty bookmark or history list).
    }
}

/**
 * Returns the current value; when called during composition the read subscribes the caller to
 * later changes, just as reading .value directly would.
 */
internal fun MutableState<Boolean>.readBooleanState(): Boolean {
    return this.value
}
