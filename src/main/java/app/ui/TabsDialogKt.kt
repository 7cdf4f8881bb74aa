/*
 * Draws a remote-control-friendly tab switcher. TabsDialog wraps the content in a dark-themed,
 * full-width dialog. TabsList lays the tabs out in a horizontal lazy row, and TabItemView draws
 * each tab as a card with favicon, title, screenshot and a domain caption. D-pad focus runs from a
 * card down into a close/add button row, which is composed only while the card or one of its
 * buttons holds focus. Three per-item booleans track which of the three is focused; key handlers
 * set them directly during hand-offs so the row stays visible. TabsList scrolls to and focuses the
 * active tab whenever the active tab or the list changes, and turns swipes into one-item scroll
 * steps.
 */
package app.ui

import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.Image as ImageVectorIcon
import androidx.compose.material.icons.outlined.LocationOn
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.vt.hibrowser.activity.home.utils.rememberScreenshotCache
import com.vt.hibrowser.model.WebTabState
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch

@Composable
fun TabItemView(
    tabItem: TabItem,
    onClick: () -> Unit,
    selected: Boolean = false,
    onFocusChanged: (Boolean) -> Unit = {},
    onClose: () -> Unit = {},
    onAdd: () -> Unit = {},
    requester: FocusRequester? = null
) {
    // The scale is recomputed on every recomposition, and a press takes priority over selection: a
    // pressed selected card draws at 0.98, an unpressed selected one at 1.06, and any other card
    // at 1.0.
    val isSelectedState = rememberUpdatedState(selected)
    var isPressed by remember { mutableStateOf(false) }
    val scale = when {
        isPressed -> 0.98f
        isSelectedState.value -> 1.06f
        else -> 1.0f
    }
    // iconFocusRequester targets the close button and addFocusRequester the add button; the three
    // booleans below record whether the card, the close button or the add button is focused, and
    // any one of them being true keeps the button row composed.
    val iconFocusRequester = remember { FocusRequester() }
    val addFocusRequester = remember { FocusRequester() }
    val buttonsAreFocused = remember { mutableStateOf(false) }
    val addButtonIsFocused = remember { mutableStateOf(false) }
    val isFocused = remember { mutableStateOf(false) }
    val url = tabItem.url

    val screenshotBitmap = rememberScreenshotCache(tabItem.id)
    val faviconIcon = FaviconLoader.rememberFavicon(url)
    val context = LocalContext.current
    // The direction is read from the first configured locale rather than from the Compose layout
    // direction; in a left-to-right locale the extra LEFT/RIGHT branches of the button handlers
    // stay inert.
    val isRtl = TextUtils.getLayoutDirectionFromLocale(context.resources.configuration.locales[0]) == View.LAYOUT_DIRECTION_RTL

    Column(
        modifier = Modifier.padding(4.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Order matters here: focusRequester and onFocusChanged sit before focusable so that both
        // address and observe this card's own focus target; the scale is applied before them and
        // so also enlarges the focused card.
        val moduleModifier = Modifier
            .size(height = 95.dp, width = 150.dp)
            .scale(scale)
            .then(if (requester != null) Modifier.focusRequester(requester) else Modifier)
            .onFocusChanged {
                isFocused.value = it.isFocused
                // Regaining card focus clears the close-button highlight; the add-button flag is
                // cleared by that button's own focus callback.
                if (isFocused.value) buttonsAreFocused.value = false
                onFocusChanged(it.isFocused)
            }
            .focusable()
            .onKeyEvent { keyEvent ->
                val nativeKey = keyEvent.nativeKeyEvent
                when (nativeKey.keyCode) {
                    // Moving down from the card hands focus to the close button
                    KeyEvent.KEYCODE_DPAD_DOWN -> {
                        // Only ACTION_DOWN moves focus; the matching ACTION_UP returns false and
                        // is left unhandled.
                        if (nativeKey.action == KeyEvent.ACTION_DOWN) {
                            buttonsAreFocused.value = true
                            // buttonsAreFocused is set before the card loses focus, so the row
                            // condition further down stays true and the close button remains
                            // composed. The button row already exists because the card was
                            // focused, so iconFocusRequester is attached when requested; the try
                            // block swallows any exception from requestFocus, such as an
                            // unattached requester.
                            isFocused.value = false
                            try { iconFocusRequester.requestFocus() } catch (e: Exception) {}
                            true
                        } else false
                    }
                    else -> false
                }
            }

        // A click calls onClick directly; TabsList passes a lambda that selects the tab and then
        // dismisses.
        Card(
            onClick = onClick,
            modifier = moduleModifier,
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(
                containerColor = Color(0xFF2D2D2D)
            )
        ) {
            // The white border is drawn only while the card itself has focus; selection is shown
            // separately, through the scale.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .then(
                        if (isFocused.value) {
                            Modifier.border(3.dp, Color.White, RoundedCornerShape(12.dp))
                        } else {
                            Modifier
                        }
                    ),
                horizontalAlignment = Alignment.Start
            ) {
                // The 30dp header strip holds the favicon, the title and an optional active
                // marker; the inner row takes weight 1 so the marker is pushed to the end.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(30.dp)
                        .background(
                            Color(0xFF1E1E1E),
                            shape = RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp)
                        )
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Row(
                        modifier = Modifier.weight(1f),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        Box(modifier = Modifier.size(16.dp), contentAlignment = Alignment.Center) {
                            // A null favicon falls back to a generic globe icon; both cases sit in
                            // the same 16dp box, so the title keeps its position.
                            if (faviconIcon == null) {
                                Icon(
                                    imageVector = Icons.Filled.Language,
                                    contentDescription = "网站图标",
                                    tint = Color.White,
                                    modifier = Modifier.size(16.dp)
                                )
                            } else {
                                Image(
                                    bitmap = faviconIcon,
                                    contentDescription = "网站图标",
                                    modifier = Modifier.size(16.dp)
                                )
                            }
                        }
                        Spacer(modifier = Modifier.width(6.dp))
                        Text(
                            text = tabItem.title,
                            color = Color.White,
                            fontSize = MaterialTheme.typography.bodySmall.fontSize,
                            fontWeight = FontWeight.Medium,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            modifier = Modifier.weight(1f)
                        )
                    }
                    // The marker follows the tab's own isActive flag, which is independent of the
                    // selected parameter that TabsList derives by comparing ids.
                    if (tabItem.isActive) {
                        Icon(
                            imageVector = Icons.Outlined.LocationOn,
                            contentDescription = "当前活跃标签页",
                            tint = Color.Green,
                            modifier = Modifier.size(16.dp)
                        )
                    }
                }
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .background(Color(0xFF1A1A1A)),
                    contentAlignment = Alignment.Center
                ) {
                    // A screenshot is shown only when the cache returns one and the url is
                    // non-empty; an empty url shows the placeholder even if a bitmap exists. Crop
                    // fills the area and trims the overflow.
                    if (screenshotBitmap != null && url.isNotEmpty()) {
                        Image(
                            bitmap = screenshotBitmap,
                            contentDescription = "网站截图",
                            modifier = Modifier.fillMaxSize(),
                            contentScale = androidx.compose.ui.layout.ContentScale.Crop
                        )
                    } else {
                        Icon(
                            imageVector = Icons.Filled.ImageVectorIcon,
                            contentDescription = "网站截图",
                            tint = Color.White.copy(alpha = 0.3f),
                            modifier = Modifier.size(32.dp)
                        )
                    }
                }
            }
        }
        Spacer(Modifier.height(2.dp))
        // The caption is the normalized url, capped at 130dp, which is narrower than the 150dp
        // card, and ellipsized to one line.
        Text(
            text = DomainNormalizer.normalize(url),
            color = Color.White.copy(alpha = 0.7f),
            fontSize = MaterialTheme.typography.labelSmall.fontSize,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Center,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.width(130.dp)
        )
        // The row disappears once focus leaves the card and both buttons, so only the focused tab
        // shows close and add controls.
        if (isFocused.value || buttonsAreFocused.value || addButtonIsFocused.value) {
            Spacer(Modifier.height(2.dp))
            Row(
                modifier = Modifier.width(130.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The close button's look follows buttonsAreFocused: white fill, black icon and
                // 1.06 scale when focused, grey fill and white icon otherwise.
                val closeModifier = Modifier
                    .size(26.dp)
                    .background(if (buttonsAreFocused.value) Color.White else Color(0xFF4A4A4A), CircleShape)
                    .border(
                        width = if (buttonsAreFocused.value) 2.dp else 0.dp,
                        color = if (buttonsAreFocused.value) Color.White else Color.Transparent,
                        shape = CircleShape
                    )
                    .scale(if (buttonsAreFocused.value) 1.06f else 1.0f)
                    .focusRequester(iconFocusRequester)
                    .focusable()
                    .onFocusChanged { buttonsAreFocused.value = it.isFocused }
                    .onKeyEvent { keyEvent ->
                        val nativeKey = keyEvent.nativeKeyEvent
                        // UP, RIGHT and LEFT return true for both press and release, so default
                        // focus search never acts on them here. In a left-to-right layout LEFT is
                        // consumed and focus stays on the close button. Other keys fall through.
                        when (nativeKey.keyCode) {
                            KeyEvent.KEYCODE_DPAD_UP -> {
                                if (nativeKey.action == KeyEvent.ACTION_DOWN) {
                                    // If the card was given no requester, focus does not move, but
                                    // the flags still switch back to the card state.
                                    try { requester?.requestFocus() } catch (e: Exception) {}
                                    buttonsAreFocused.value = false
                                    isFocused.value = true
                                }
                                true
                            }
                            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                                if (nativeKey.action == KeyEvent.ACTION_DOWN) {
                                    try { addFocusRequester.requestFocus() } catch (e: Exception) {}
                                    buttonsAreFocused.value = false
                                    addButtonIsFocused.value = true
                                    isFocused.value = false
                                }
                                true
                            }
                            // In right-to-left layouts the add button also lies to the left
                            KeyEvent.KEYCODE_DPAD_LEFT -> {
                                if (isRtl && nativeKey.action == KeyEvent.ACTION_DOWN) {
                                    try { addFocusRequester.requestFocus() } catch (e: Exception) {}
                                    buttonsAreFocused.value = false
                                    addButtonIsFocused.value = true
                                    isFocused.value = false
                                }
                                true
                            }
                            else -> false
                        }
                    }
                    .clickable { onClose() }
                    .clip(CircleShape)

                Box(modifier = closeModifier, contentAlignment = Alignment.Center) {
                    Icon(
                        imageVector = Icons.Filled.Close,
                        contentDescription = "关闭标签页",
                        tint = if (buttonsAreFocused.value) Color.Black else Color.White,
                        modifier = Modifier.size(24.dp)
                    )
                }

                // The add button mirrors the close button's styling and focus plumbing, keyed on
                // addButtonIsFocused and addFocusRequester.
                val addModifier = Modifier
                    .size(26.dp)
                    .background(if (addButtonIsFocused.value) Color.White else Color(0xFF4A4A4A), CircleShape)
                    .border(
                        width = if (addButtonIsFocused.value) 2.dp else 0.dp,
                        color = if (addButtonIsFocused.value) Color.White else Color.Transparent,
                        shape = CircleShape
                    )
                    .scale(if (addButtonIsFocused.value) 1.06f else 1.0f)
                    .focusRequester(addFocusRequester)
                    .focusable()
                    .onFocusChanged { addButtonIsFocused.value = it.isFocused }
                    .onKeyEvent { keyEvent ->
                        val nativeKey = keyEvent.nativeKeyEvent
                        // This mirrors the close button: UP returns to the card, LEFT always moves
                        // to close, and RIGHT moves to close only in right-to-left layouts; all
                        // three are consumed on both press and release.
                        when (nativeKey.keyCode) {
                            KeyEvent.KEYCODE_DPAD_UP -> {
                                if (nativeKey.action == KeyEvent.ACTION_DOWN) {
                                    try { requester?.requestFocus() } catch (e: Exception) {}
                                    addButtonIsFocused.value = false
                                    isFocused.value = true
                                }
                                true
                            }
                            KeyEvent.KEYCODE_DPAD_LEFT -> {
                                if (nativeKey.action == KeyEvent.ACTION_DOWN) {
                                    try { iconFocusRequester.requestFocus() } catch (e: Exception) {}
                                    addButtonIsFocused.value = false
                                    buttonsAreFocused.value = true
                                    isFocused.value = false
                                }
                                true
                            }
                            // In right-to-left layouts the close button also lies to the right
                            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                                if (isRtl && nativeKey.action == KeyEvent.ACTION_DOWN) {
                                    try { iconFocusRequester.requestFocus() } catch (e: Exception) {}
                                    addButtonIsFocused.value = false
                                    buttonsAreFocused.value = true
                                    isFocused.value = false
                                }
                                true
                            }
                            else -> false
                        }
                    }
                    .clickable { onAdd() }
                    .clip(CircleShape)

                Box(modifier = addModifier, contentAlignment = Alignment.Center) {
                    Icon(
                        imageVector = Icons.Filled.Add,
                        contentDescription = "增加标签页",
                        tint = if (addButtonIsFocused.value) Color.Black else Color.White,
                        modifier = Modifier.size(24.dp)
                    )
                }
            }
        }
    }
}

/**
 * The dark scheme applies only inside this dialog. usePlatformDefaultWidth = false lets the
 * content span the window width instead of the platform's default dialog width. The callbacks are
 * passed positionally, so their order must match TabsDialogContent's parameter order.
 */
@Composable
fun TabsDialog(
    onDismiss: () -> Unit,
    onFallback: () -> Unit,
    onTabSelected: (tabItem: WebTabState) -> Unit = {},
    onTabClosed: (tabItem: WebTabState) -> Unit = {},
    onNewTab: () -> Unit = {}
) {
    // A default dark scheme is built on each recomposition; no custom colors are supplied.
    val colorScheme = darkColorScheme()
    MaterialTheme(colorScheme = colorScheme) {
        Dialog(
            onDismissRequest = onDismiss,
            properties = DialogProperties(
                usePlatformDefaultWidth = false
            )
        ) {
            TabsDialogContent(onDismiss, onTabSelected, onNewTab, onTabClosed, onFallback)
        }
    }
}

/**
 * Each tab's callbacks receive that tab; onTabSelected is always followed by onDismiss, while
 * closing, adding and focusing keep the list open.
 */
@Composable
fun TabsList(
    tabs: List<TabItem>,
    activeTabItem: TabItem?,
    onTabSelected: (currentTab: TabItem) -> Unit,
    onTabFocused: (currentTab: TabItem) -> Unit,
    onCloseTab: (currentTab: TabItem) -> Unit,
    onAddTab: () -> Unit,
    onDismiss: () -> Unit
) {
    val listState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    // One requester is created per tab, with matching indices, and the list is rebuilt whenever
    // tabs is no longer equal to the remembered list. Lookups use getOrNull so an out-of-range
    // index yields null rather than throwing.
    val focusRequesters = remember(tabs) {
        tabs.map { FocusRequester() }
    }

    // The effect restarts whenever the active tab or the list changes. The match is by id, so a
    // null active tab or one missing from the list gives -1 and nothing happens. Otherwise the
    // list scrolls first, then waits 150 ms so the item is composed and its requester attached
    // before focus is requested. Example: active tab at index 7, off-screen, is scrolled into
    // view, then focused.
    LaunchedEffect(activeTabItem, tabs) {
        val index = tabs.indexOfFirst { it.id == activeTabItem?.id }
        if (index != -1) {
            listState.animateScrollToItem(index)
            val ri = focusRequesters.getOrNull(index)
            kotlinx.coroutines.delay(150)
            if (ri != null) {
                try { ri.requestFocus() } catch (e: Exception) {}
            }
        }
    }

    LazyRow(
        modifier = Modifier
            .fillMaxWidth()
            .pointerInput(Unit) {
                // hasScrolled lives inside the pointer-input block, so it persists across the drag
                // events of one gesture and is reset at gesture start and end.
                var hasScrolled = false

                // A horizontal drag moves the list by at most one item per gesture
                detectHorizontalDragGestures(
                    onDragStart = {
                        hasScrolled = false
                    },
                    onHorizontalDrag = { change, dragAmount ->
                        change.consume()
                        if (!hasScrolled) {
                            // UNDISPATCHED runs the body immediately inside the drag callback
                            // until its first suspension, so hasScrolled is already true before
                            // the next drag event arrives. Example: with 6 tabs and the first
                            // visible index 2, a -15 px event scrolls to index 3, while a -5 px
                            // event is below the 10 px threshold and ignored.
                            coroutineScope.launch(start = CoroutineStart.UNDISPATCHED) {
                                // The first visible item, not the focused one, is taken as the
                                // current position; it defaults to 0 when nothing is visible.
                                val currentIndex = listState.layoutInfo.visibleItemsInfo.firstOrNull()?.index ?: 0
                                if (dragAmount < -10 && currentIndex < tabs.size - 1) {
                                    hasScrolled = true
                                    listState.animateScrollToItem(currentIndex + 1)
                                } else if (dragAmount > 10 && currentIndex > 0) {
                                    hasScrolled = true
                                    listState.animateScrollToItem(currentIndex - 1)
                                }
                            }
                        }
                    },
                    onDragEnd = {
                        hasScrolled = false
                    }
                )
            },
        state = listState,
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Items are addressed by index so each one can be paired with the requester at the same
        // index; onFocusChanged forwards only focus gains to onTabFocused.
        items(tabs.size) { index ->
            val tab = tabs[index]
            TabItemView(
                tabItem = tab,
                selected = tab.id == activeTabItem?.id,
                onClick = { onTabSelected(tab); onDismiss() },
                onFocusChanged = { isFocused -> if (isFocused) onTabFocused(tab) },
                onClose = { onCloseTab(tab) },
                onAdd = { onAddTab() },
                requester = focusRequesters.getOrNull(index)
            )
        }
    }
}
