/*
 * Builds a browser menu that opens as a dialog covering the lower half of the screen, with a top
 * row for the address, search, QR code and bookmark, and a second row of page actions, zoom and an
 * optional watch-mode toggle. ComposeMenuOverlay stacks both rows inside GravityScreen, whose tap
 * handler and dismiss request both call onBack. Each button reports its ActionItem through
 * onActionSelected; the search field, search button and action-list buttons then also call onBack,
 * while zoom, watch-mode and bookmark buttons only report. After first composition, focus is
 * requested on either the back or the home button.
 */
package app.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.StarBorder
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.vt.hibrowser.R
import com.vt.hibrowser.TVBro

import kotlinx.coroutines.delay

/**
 * Entry point of the menu; all state comes from parameters, so the caller must recompose it with
 * fresh canGoBack, isBookmarked and similar values for the buttons to update.
 */
@Composable
fun ComposeMenuOverlay(
        canGoBack: Boolean,
        canGoForward: Boolean,
        isBookmarked: Boolean,
        currentURL: String,
        previousURL: String? = null,
        showWatchMode: Boolean = false,
        isWatching: Boolean = false,
        onBack: () -> Unit = {},
        onActionSelected: (ActionItem) -> Unit
) {
    // 创建焦点请求器
    val backFocusRequester = remember { FocusRequester() }
    val homeFocusRequester = remember { FocusRequester() }
    // Back gets initial focus only when history allows it and the previous page is not
    // "about:blank"; for example previousURL "about:blank" with canGoBack true falls to home. The
    // same condition is passed to SecondRowToolBar, which attaches backFocusRequester only when
    // back is enabled, so focus never targets an unattached requester.
    val initialFocusRequester =
            if (previousURL != "about:blank" && canGoBack) backFocusRequester
            else homeFocusRequester

    GravityScreen(onDismiss = onBack) {
        Column(
                modifier = Modifier.fillMaxSize().padding(24.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
        ) {
            TopSearchBar(
                    currentURL = currentURL,
                    onBack = onBack,
                    onActionSelected = onActionSelected,
                    isBookmarked = isBookmarked
            )

            SpacerHelper.spacer(22)

            SecondRowToolBar(
                    canGoBack = previousURL != "about:blank" && canGoBack,
                    canGoForward = canGoForward,
                    focusBack = backFocusRequester,
                    focusHome = homeFocusRequester,
                    showWatchMode = showWatchMode,
                    isWatching = isWatching,
                    onBack = onBack,
                    onActionSelected = onActionSelected
            )
        }
    }

    // 设置初始焦点
    LaunchedEffect(Unit) {
        // Waits briefly so the dialog content can compose and attach its focus requesters before
        // focus is requested.
        delay(50)
        // requestFocus throws if its requester is not attached to a composed node; the exception
        // is swallowed so the menu still opens, just without initial focus.
        try {
            initialFocusRequester.requestFocus()
        } catch (e: Exception) {
            // ignore
        }
    }
}

/**
 * Shows content in a full-screen dialog whose visible panel is a bottom-aligned Surface half the
 * screen tall; the area above the panel is the part the user taps to dismiss.
 */
@Composable
fun GravityScreen(
        onDismiss: () -> Unit = {},
        content: @Composable () -> Unit
) {
    val configuration = LocalConfiguration.current
    // screenHeightDp is in dp. A value of zero or less is treated as unknown, and nothing is
    // shown.
    val screenHeight = configuration.screenHeightDp

    // 屏幕高度未知时不显示
    if (screenHeight <= 0) return

    // usePlatformDefaultWidth = false lets the dialog span the full screen width instead of the
    // platform's dialog width, and decorFitsSystemWindows = false lets it draw behind system bars.
    Dialog(
            onDismissRequest = onDismiss,
            properties =
                    DialogProperties(
                            dismissOnClickOutside = true,
                            usePlatformDefaultWidth = false,
                            decorFitsSystemWindows = false
                    )
    ) {
        Box(
                modifier =
                        Modifier.fillMaxSize().pointerInput(Unit) {
                            // Any tap reaching this full-size Box calls onDismiss, the same
                            // callback the dialog uses for back presses and outside clicks.
                            detectTapGestures(onTap = { onDismiss() })
                        },
                contentAlignment = Alignment.TopStart
        ) {
            Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Bottom,
                    horizontalAlignment = Alignment.Start
            ) {
                Surface(
                        modifier = Modifier.fillMaxWidth().height((screenHeight / 2).dp),
                        shape =
                                RoundedCornerShape(
                                        topStart = 0.dp,
                                        topEnd = 0.dp
                                ),
                        color = AppColors.surface,
                        tonalElevation = 4.dp
                ) {
                    content()
                }
            }
        }
    }
}

/**
 * Draws one row of buttons from ActionItems.actionItems in list order, then zoom in, zoom out and,
 * if requested, the watch-mode button.
 */
@Composable
fun SecondRowToolBar(
        canGoBack: Boolean,
        canGoForward: Boolean,
        focusBack: FocusRequester,
        focusHome: FocusRequester,
        showWatchMode: Boolean = false,
        isWatching: Boolean = false,
        onBack: () -> Unit = {},
        onActionSelected: (ActionItem) -> Unit
) {
    Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
    ) {
        // Fixed 80dp left inset; the row starts at Arrangement.Start, so buttons run left to right
        // from here.
        Spacer(modifier = Modifier.width(80.dp))

        val allItems =ActionItems.actionItems
        val zoomInItem = ActionItems.zoomInItem
        val zoomOutItem = ActionItems.zoomOutItem

        // Only the "back" and "forward" ids can be disabled; every other action is always enabled.
        allItems.forEach { action ->
            val isEnabled =
                    when (action.id) {
                        "back" -> canGoBack
                        "forward" -> canGoForward
                        else -> true
                    }

            val title = stringResource(action.textResId)
            // Home always carries focusHome. Back carries focusBack only while enabled, which
            // keeps the requester detached exactly when ComposeMenuOverlay picks home for initial
            // focus.
            val iconModifier =
                    when (action.id) {
                        "home" -> Modifier.focusRequester(focusHome)
                        "back" -> if (isEnabled) Modifier.focusRequester(focusBack) else Modifier
                        else -> Modifier
                    }
            // icon is force-unwrapped, so every item in actionItems must have a non-null icon.
            // Clicking reports the action first and then calls onBack.
            BasicButton.Button(
                    icon = action.icon!!,
                    label = title,
                    description = title,
                    onClick = {
                        onActionSelected(action)
                        onBack()
                    },
                    modifier = iconModifier,
                    isEnabled = isEnabled
            )

            VerticalSpacer.spacer()
        }

        // 缩放
        val zoomInTitle = stringResource(zoomInItem.textResId)
        val zoomOutTitle = stringResource(zoomOutItem.textResId)
        // Unlike the list buttons above, the zoom buttons call only onActionSelected and not
        // onBack.
        BasicButton.Button(
                icon = zoomInItem.icon!!,
                label = zoomInTitle,
                description = zoomInTitle,
                onClick = { onActionSelected(zoomInItem) }
        )

        VerticalSpacer.spacer()
        BasicButton.Button(
                icon = zoomOutItem.icon!!,
                label = zoomOutTitle,
                description = zoomOutTitle,
                onClick = { onActionSelected(zoomOutItem) }
        )

        // Both states share the watch_mode label; only the reported item and its icon differ:
        // tvItem while isWatching, computerItem otherwise.
        if (showWatchMode) {
            // 观看模式 / 退出观看
            VerticalSpacer.spacer()
            val watchModeLabel = stringResource(R.string.watch_mode)
            val tvItem = if (isWatching) {
                    ActionItems.tvItem // 退出观看
                } else {
                    ActionItems.computerItem // 观看模式
                }
            BasicButton.Button(
                    icon = tvItem.icon!!,
                    label = watchModeLabel,
                    description = watchModeLabel,
                    onClick = { onActionSelected(tvItem) }
            )
        }
        
        Spacer(modifier = Modifier.width(24.dp))
    }
}

/**
 * Top row: optional incognito icon, a stretching address field, then search, QR code and bookmark
 * buttons, with a QR tips popup driven by focus or mouse hover.
 */
@Composable
fun TopSearchBar(
        currentURL: String,
        onBack: () -> Unit = {},
        onActionSelected: (ActionItem) -> Unit,
        isBookmarked: Boolean
) {
    // Set from the QR button's focus callback; together with isHover it decides whether the tips
    // popup is visible.
    var showQRCodeTips = remember { mutableStateOf(false) }
    var isHover = remember { mutableStateOf(false) }

    val searchItem = ActionItems.searchItem
    val searchTitle = stringResource(searchItem.textResId)

    val qrCodeItem = ActionItems.qrCodeItem
    val qrCodeTitle = stringResource(qrCodeItem.textResId)

    Row(
            modifier = Modifier.fillMaxWidth().height(68.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
    ) {
        // Same 102dp inset as the trailing spacer, so the row is padded equally on both sides.
        Spacer(modifier = Modifier.width(102.dp))
        // 判断当前是否为无痕浏览
        if (TVBro.instance.config.incognitoMode) {
            // Drawn only while the app config has incognitoMode on; Color.Unspecified keeps the
            // icon's own colors.
            Icon(
                imageVector = BrandIconProvider.icon(),
                contentDescription = null,
                modifier = Modifier.size(66.dp).offset(y = (-8).dp),
                tint = Color.Unspecified // 保持原始颜色
            )
        }

        // 宽度撑满
        VerticalSpacer.spacer()
        // weight(1f) gives the address field all width left over after the fixed spacers and
        // buttons. It shows currentURL and triggers the search action, then closes.
        SearchButton(
                showText = currentURL,
                onClick = {
                    onActionSelected(ActionItems.searchItem)
                    onBack()
                },
                modifier = Modifier.weight(1f)
        )

        // 搜索
        Spacer(modifier = Modifier.width(16.dp))
        BasicButton.Button(
                icon = searchItem.icon!!,
                label = searchTitle,
                description = searchTitle,
                onClick = {
                    onActionSelected(ActionItems.searchItem)
                    onBack()
                }
        )

        // 二维码
        VerticalSpacer.spacer()
        BasicButton.Button(
                icon = qrCodeItem.icon!!,
                label = qrCodeTitle,
                description = qrCodeTitle,
                onClick = {},
                onFocusChanged = { showQRCodeTips.value = it },
                modifier = Modifier.pointerInput(Unit) {
                    // 跟踪鼠标悬停状态
                    awaitPointerEventScope {
                        // Runs until the pointerInput coroutine is cancelled when the button
                        // leaves composition. Other event types leave the hover flag unchanged.
                        while (true) {
                            val event = awaitPointerEvent()
                            when (event.type) {
                                PointerEventType.Enter -> isHover.value = true
                                PointerEventType.Exit -> isHover.value = false
                            }
                        }
                    }
                }
        )

        // 书签
        VerticalSpacer.spacer()
        val favoriteItem = ActionItems.favoriteItem
        val favoriteTitle = stringResource(favoriteItem.textResId)
        
        val bookmarkAdded = stringResource(R.string.bookmark_added)
        val bookmarkRemoved = stringResource(R.string.bookmark_removed)
        // Bookmarked pages show favoriteItem's icon and the bookmark_removed string as
        // description; other pages show an outlined star and bookmark_added.
        val currentIcon = if (isBookmarked) favoriteItem.icon else Icons.Default.StarBorder
        val currentDescription = if (isBookmarked) bookmarkRemoved else bookmarkAdded
        BasicButton.Button(
                icon = currentIcon!!,
                label = favoriteTitle,
                description = currentDescription,
                onClick = {
                    onActionSelected(favoriteItem)
                }
        )
        
        Spacer(modifier = Modifier.width(102.dp))
        // The popup stays visible while the QR button is either focused or hovered.
        QrCodeTipsPopup(showQRCodeTips.value || isHover.value, IntOffset(-4, 117))
    }
}
