/*
 * Renders a TV-style browsing history screen. HistorySection loads items from a HistoryModel,
 * shows a clear-all button with a confirmation dialog, and passes the items to HistoryList.
 * HistoryList pages the items into a LazyColumn and inserts a HistoryDateHeader wherever the
 * yyyy-MM-dd day changes; HistoryItemView draws each entry. Each row tracks whether the card or
 * its inner delete button holds focus, and D-pad Left/Right moves between the two, mirrored for
 * right-to-left locales. A boolean flag travels up from the rows through onSelect and back down as
 * resetScrollAndSelection; it scrolls the list to the top and is then cleared.
 */
package app.ui

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Language
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import com.vt.hibrowser.model.HistoryItem
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * 格式化历史记录日期标题
 */
@Composable
fun HistoryDateHeader(
    historyItem: HistoryItem
) {
    // Both calendars use the default time zone, so "today" is judged by the device's local date.
    val today = java.util.Calendar.getInstance()
    val timestamp = java.util.Calendar.getInstance()
    timestamp.timeInMillis = historyItem.time

    // Year and day-of-year must both match. For example, day 10 of last year has the same
    // DAY_OF_YEAR as day 10 of this year, but it fails the YEAR test and gets a dated header.
    val isToday = today.get(java.util.Calendar.YEAR) == timestamp.get(java.util.Calendar.YEAR) &&
            today.get(java.util.Calendar.DAY_OF_YEAR) == timestamp.get(java.util.Calendar.DAY_OF_YEAR)

    // stringResource is composable, so the text is resolved here and captured by the effect below,
    // which cannot call it.
    val todayString = androidx.compose.ui.res.stringResource(app.R.string.today)

// 使用historyItem.time作为key，确保每条历史记录独立计算自己的日期文本

    val dateText = remember(historyItem.time) { mutableStateOf("") }

    // The text is filled in only after the first composition, so the header briefly shows an empty
    // string. isToday is the value computed in the composition that launched the effect.
    androidx.compose.runtime.LaunchedEffect(historyItem.time) {
        if (isToday) {
            dateText.value = todayString
        } else {
            // Older entries show year, month and day, matching the per-day header breaks of the
            // list.
            dateText.value = SimpleDateFormat(
                "yyyy-MM-dd",
                Locale.getDefault()
            ).format(java.util.Date(historyItem.time))
        }
    }

    // The container is transparent, so only the white bold date text shows against the list
    // background.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(0.dp,0.dp,),
        shape = RoundedCornerShape(4.dp),
        colors = CardDefaults.cardColors(containerColor = Color.Transparent)
    ) {
        Text(
            text = dateText.value,
            modifier = Modifier
                .fillMaxWidth()
                .padding(6.dp),
            color = Color.White,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
    }
}


/**
 * 历史记录项
 */
@Composable
fun HistoryItemView(
    historyItem: HistoryItem,
    onClick: () -> Unit,
    onDelete: () -> Unit = {},
    focusRequester: FocusRequester? = null,
    highlightEnabled: Boolean = false,
    onSelect: (Boolean) -> Unit = {}
) {
    // 焦点状态跟踪
    val isSelected = remember { mutableStateOf(false) }
    // isSelected tracks focus on the card itself and isPressed tracks focus on the delete button
    // inside it. The key handler reads the pair to tell where focus currently is.
    val isPressed = remember { mutableStateOf(false) }
    
    // 元素焦点请求器
    val fallbackFocusRequester = focusRequester ?: remember { FocusRequester() }
    // Attached to the Box around the delete button, so the key handler can move focus there
    // explicitly.
    val deleteFocusRequester = remember { FocusRequester() }
    
    // 网站图标
    val icon = app.ui.FaviconLoader.rememberFavicon(historyItem.url)
    
    // 布局方向检测
    // 注意：需要从Composable上下文获取context
    val context = androidx.compose.ui.platform.LocalContext.current
    // Reads the direction of the first configured locale. For a right-to-left locale, the roles of
    // Left and Right below are swapped.
    val layoutDirection = android.text.TextUtils.getLayoutDirectionFromLocale(
        context.resources.configuration.locales[0]
    )
    val isRTL = layoutDirection == android.util.LayoutDirection.RTL
    
    // 添加焦点请求逻辑
    LaunchedEffect(highlightEnabled) {
        // HistoryList hands the same requester to every row, so this effect runs in each row
        // whenever highlightEnabled turns true.
        if (highlightEnabled) {
            try {
                // requestFocus throws IllegalStateException when the requester is not attached to
                // a focus target; the exception is caught and ignored.
                fallbackFocusRequester.requestFocus()
            } catch (e: IllegalStateException) {
                e.message
            }
        }
    }
    
    // 增强的焦点效果
    val scale = if (isSelected.value || isPressed.value) 1.02f else 1f
    // Focus on either the card or its delete button gives the whole card the 1.02 scale and a 2dp
    // white border.
    val strokeWidth = if (isSelected.value || isPressed.value) 2.dp else 0.dp
    val strokeColor = if (isSelected.value || isPressed.value) Color.White else Color.Transparent

    // Card容器
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 0.dp, vertical = 4.dp)
            .scale(scale)
            .border(
                width = strokeWidth,
                color = strokeColor,
                shape = RoundedCornerShape(8.dp)
            )
            .focusRequester(fallbackFocusRequester)
            .onKeyEvent { event ->
                // 统一的方向键事件处理
                when {
                    // Key events from the focused delete button also reach this handler because
                    // the button sits inside the card, which is why the isPressed branches exist.
                    event.key == Key.DirectionRight && event.type == KeyEventType.KeyDown -> {
                        if (isRTL) {
                            // RTL：Icon → 历史记录 → 删除按钮
                            when {
                                // With focus on the card, Right in RTL is not consumed: it calls
                                // onSelect(true), which HistoryList wires to the reset flag, and
                                // then falls through to false so normal focus search still runs.
                                !isPressed.value -> {
                                    // 位于历史记录项内时通知上层选中
                                    if (isSelected.value) {
                                        onSelect(true)
                                    }
                                }
                                else -> {
                                    // 删除按钮区域 → 历史记录区域 (RTL)
                                    isSelected.value = true
                                    // In RTL, Right on the delete button returns focus to the
                                    // card. Consuming the event stops the system from also moving
                                    // focus.
                                    try {
                                        fallbackFocusRequester.requestFocus()
                                    } catch (_: IllegalStateException) {
                                        // 焦点请求异常，使用默认焦点行为
                                    }
                                    return@onKeyEvent true
                                }
                            }
                        } else {
                            // LTR：历史记录 → 删除按钮
                            if (isSelected.value && !isPressed.value) {
                                // 聚焦外层历史项，按下 Right，进入删除按钮
                                isPressed.value = true
                                // In LTR, Right on the card sets isPressed and moves focus to the
                                // delete button, consuming the event.
                                try {
                                    deleteFocusRequester.requestFocus()
                                } catch (_: IllegalStateException) {
                                    // 焦点请求异常，使用默认焦点行为
                                }
                                return@onKeyEvent true
                            } else if (isPressed.value) {
                                // 已在删除按钮，吞掉右键防止系统焦点转移
                                return@onKeyEvent true
                            }
                        }
                    }
                    // Left mirrors Right: in RTL it enters the delete button, and in LTR it leaves
                    // it.
                    event.key == Key.DirectionLeft && event.type == KeyEventType.KeyDown -> {
                        if (isRTL) {
                            // RTL：历史记录 → 删除按钮
                            when {
                                isSelected.value && !isPressed.value -> {
                                    // 历史记录区域 → 删除按钮 (RTL)
                                    isPressed.value = true
                                    // In RTL, Left on the card moves focus to the delete button; a
                                    // second Left there is swallowed.
                                    try {
                                        deleteFocusRequester.requestFocus()
                                    } catch (_: IllegalStateException) {
                                        // 焦点请求异常，使用默认焦点行为
                                    }
                                    return@onKeyEvent true
                                }
                                isPressed.value -> {
                                    // 已在删除按钮，吞掉事件，不让它传递到系统
                                    return@onKeyEvent true
                                }
                            }
                        } else {
                            // LTR：删除按钮 → 历史记录项
                            if (isPressed.value && !isSelected.value) {
                                // 删除按钮 → 历史记录项
                                isSelected.value = true
                                // In LTR, Left on the delete button marks the card selected and
                                // returns focus to it.
                                try {
                                    fallbackFocusRequester.requestFocus()
                                } catch (_: IllegalStateException) {
                                    // 焦点请求异常，使用默认焦点行为
                                }
                                return@onKeyEvent true
                            } else if (isSelected.value && !isPressed.value) {
                                // 位于历史记录项内时通知上层选中
                                onSelect(true)
                            }
                        }
                    }
                }
                // Up, Down and any Left/Right not consumed above return false, so other handlers
                // and default focus movement still receive them.
                false
            }
            .onFocusChanged {
                // After this block, isSelected always equals isFocused. Gaining focus also clears
                // isPressed, so a stale delete-button state does not survive.
                if (isSelected.value != it.isFocused) {
                    isSelected.value = it.isFocused
                }
                if (it.isFocused) {
                    isSelected.value = true
                    isPressed.value = false
                } else {
                    isSelected.value = false
                }
            }
            .focusable()
            .clickable(enabled = !isPressed.value) {
                // Disabled while the delete button has focus, so a click there does not also open
                // the entry. After opening, the card is marked selected and refocused.
                onClick()
                isSelected.value = true
                isPressed.value = false
                try {
                    fallbackFocusRequester.requestFocus()
                } catch (_: IllegalStateException) {
                    // 焦点请求异常，使用默认焦点行为
                }
            },
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFF1E1E1E)),
        elevation = CardDefaults.cardElevation(defaultElevation = if (isSelected.value && !isPressed.value) 8.dp else 4.dp)
    ) {
        Box(
            modifier = Modifier 
                .fillMaxWidth()
                .padding(8.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // 历史记录内容行
            Row(
                modifier = Modifier.fillMaxWidth().align(Alignment.CenterStart),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // 时间
                Text(
                    text = SimpleDateFormat("HH:mm").format(java.util.Date(historyItem.time)),
                    modifier = Modifier.padding(end = 8.dp),
                    color = Color.Gray,
                    fontSize = 14.sp
                )
                
                // Icon容器
                Box(
                    modifier = Modifier
                        .size(24.dp)
                        .padding(end = 8.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // Icon内容
                    if (icon != null) {
                        // Shows the loaded favicon bitmap. While rememberFavicon returns null, the
                        // Language vector icon is drawn instead.
                        androidx.compose.foundation.Image(
                            bitmap = icon,
                            contentDescription = null,
                            modifier = Modifier.size(24.dp)
                        )
                    } else {
                        Icon(
                            imageVector = Icons.Default.Language,
                            contentDescription = null,
                            modifier = Modifier.size(24.dp),
                            tint = Color.White
                        )
                    }
                }
            
                // 内容
                Row(
                    modifier = Modifier
                        .weight(1f)
                        .padding(end = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The title and the normalized URL share the row's weighted width, each
                    // limited to one line.
                    Text(
                        text = historyItem.title,
                        modifier = Modifier.padding(end = 12.dp),
                        color = Color.White.copy(alpha = 0.8f),
                        fontSize = 16.sp,
                        maxLines = 1
                    )
                    Text(
                        text = DomainNormalizer.normalize(historyItem.url),
                        color = Color.LightGray,
                        fontSize = 14.sp,
                        maxLines = 1
                    )
                }
            }
            
            // 删除按钮（放在右侧）
            Box(
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .focusRequester(deleteFocusRequester)
                    .onFocusChanged {
                        // 同步删除按钮的焦点状态
                        if (it.isFocused) {
                            // The delete box reports its own focus. Gaining it sets isPressed and
                            // clears isSelected, which disables the card's clickable and switches
                            // the key handler to its delete-button branches.
                            isPressed.value = true
                            isSelected.value = false
                        } else {
                            isPressed.value = false
                        }
                    }
            ) {
                // selected follows isPressed, so the button is highlighted only while it holds
                // focus.
                TextButton(
                    icon = Icons.Default.Delete,
                    iconTint = Color.Red,
                    selected = isPressed.value,
                    onClick = {
                        // 删除按钮点击事件
                        onDelete()
                        // 删除完成后，将焦点移回历史记录项并清除按钮状态
                        isPressed.value = false
                        isSelected.value = true
                        try {
                            // After onDelete, focus goes back to the card. If the requester is no
                            // longer attached, the exception is caught and the message is
                            // discarded.
                            fallbackFocusRequester.requestFocus()
                        } catch (e: IllegalStateException) {
                            e.message
                        }
                    }
                )
            }
        }
    }
}

/**
 * 历史记录列表 - 支持分页加载和焦点管理
 */
@Composable
fun HistoryList(
    historyItems: List<HistoryItem>,
    onOpen: (HistoryItem) -> Unit = {},
    onDelete: (HistoryItem) -> Unit = {},
    highlightEnabled: Boolean = false,
    focusRequester: FocusRequester? = null,
    resetScrollAndSelection: Boolean = false,
    onSelectionReset: (Boolean) -> Unit = {},
    initialLoadCount: Int = 20, // 初始加载20条记录
    pageSize: Int = 10 // 每次加载10条记录
) {
    // Used only when the caller passes no focusRequester; either way, one requester is handed to
    // every row.
    val fallbackFocusRequester = remember { FocusRequester() }
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()

    // 焦点管理
    LaunchedEffect(highlightEnabled) {
        // Skipped on an empty list, since no row would carry the requester.
        if (highlightEnabled && historyItems.isNotEmpty()) {
            try { fallbackFocusRequester.requestFocus() } catch (_: IllegalStateException) {}
        }
    }

    // 根据参数重置内部 LazyColumn 到顶部。
    // 只有在 resetScrollAndSelection 变化时才触发重置，避免每次列表更新都重置
    LaunchedEffect(resetScrollAndSelection) {
        if (resetScrollAndSelection) {
            // Jumps to the first item, then a coroutine nudges the list by one pixel.
            // onSelectionReset(false) lowers the flag, so the next true is a fresh change that
            // reruns this effect.
            listState.scrollToItem(0)
            scope.launch { listState.scrollBy(1f) }
            onSelectionReset(false)
        }
    }

    // 🔥 分页加载：初始只加载指定数量的记录
    val loadedCountState = remember { mutableStateOf(initialLoadCount) }
    // For example, with 30 items loaded, a new 99-item list restarts the state with the first 30
    // items of that list.
    val loadedItemsState = remember(historyItems) {
        // This is keyed on the list instance. Any new list, such as one after a deletion, keeps
        // as many items as were already loaded.
        mutableStateOf(historyItems.take(loadedCountState.value))
    }

    // 监听滚动，加载更多记录
    // 只有在用户滚动接近末尾时才加载更多
    val threshold = pageSize / 2 // 滚动到中间时开始加载
    // The keys are the last visible index, the source size and the loaded state, not the loaded
    // count, so at most one page is appended per change of these keys.
    val lastVisibleIndex = remember {
        // The index of the last laid-out row, or 0 when nothing is visible. The derived state
        // notifies readers only when that index changes, not on every scroll frame.
        derivedStateOf { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0 }
    }
    // The derived value is read here during composition, so each change recomposes and relaunches
    // the effect.
    LaunchedEffect(lastVisibleIndex.value, historyItems.size, loadedItemsState) {
        val currentIndex = lastVisibleIndex.value
        val loadedCount = loadedItemsState.value.size
        
        // 当用户滚动到已加载列表的倒数第 threshold 项时，加载下一页
        if (currentIndex >= loadedCount - threshold && loadedCount < historyItems.size) {
            // With the defaults (20 loaded, pageSize 10, threshold 5), reaching index 15 appends
            // items 20 to 29 for a total of 30, and index 25 then loads 30 to 39. Loading stops
            // once the loaded count reaches historyItems.size. An empty list never loads because 0
            // < 0 fails.
            val nextPageItems = historyItems.drop(loadedCount).take(pageSize)
            // 更新为已加载的所有项
            loadedItemsState.value = loadedItemsState.value + nextPageItems
            // Keeps the count in step, so the next list instance is rebuilt with the same number
            // of items.
            loadedCountState.value = loadedItemsState.value.size
        }
    }

    LazyColumn(
        modifier = Modifier.fillMaxWidth(),
        state = listState,
        contentPadding = PaddingValues(vertical = 2.dp),
        verticalArrangement = Arrangement.spacedBy(2.dp)
    ) {
        // Lazy indices match positions in this list one to one, because each date header is
        // emitted inside the same lazy item as its row.
        val currentlyLoadedItems = loadedItemsState.value
        items(
            count = currentlyLoadedItems.size
        ) { index ->
            val historyItem = currentlyLoadedItems.getOrNull(index)
            if (historyItem != null) {
                // The captured list and index point to the same entry as historyItem, so onOpen
                // receives the row's own item.
                val items = currentlyLoadedItems  // 捕获当前的items状态
                val selectedItem = index
                
                // 日期标题 - 与上一条记录不在同一天时显示
                val showTitle = index == 0 || run {
                    // Compares the formatted day of this item with that of the previous one. For
                    // example, items at 09:00 and 23:30 on the same date share a header, while one
                    // at 00:10 the next day gets a new one. A null from getOrNull fails the
                    // is-check and yields true.
                    val lastItem = items.getOrNull(index - 1)
                    if (lastItem is HistoryItem) {
                        val currentDate = java.text.SimpleDateFormat(
                            "yyyy-MM-dd", 
                            java.util.Locale.getDefault()
                        ).format(java.util.Date(historyItem.time))
                        val lastDate = java.text.SimpleDateFormat(
                            "yyyy-MM-dd", 
                            java.util.Locale.getDefault()
                        ).format(java.util.Date(lastItem.time))
                        currentDate != lastDate
                    } else {
                        true
                    }
                }
                
                if (showTitle) {
                    // The header takes the row's own timestamp, so it reads "today" or that row's
                    // date.
                    HistoryDateHeader(historyItem = historyItem)
                }
                
                // 历史记录项
                HistoryItemView(
                    historyItem = historyItem,
                    onClick = { 
                        onOpen(items[selectedItem])
                    },
                    onDelete = { onDelete(historyItem) },
                    focusRequester = focusRequester ?: fallbackFocusRequester,
                    highlightEnabled = highlightEnabled,
                    onSelect = onSelectionReset
                )
            }
        }
    }
}

/**
 * Fills the screen with a padded layer raised by zIndex(1f) and places HistorySection in it,
 * passing through the open callback, the highlight flag and the row focus requester.
 */
@Composable
fun HistoryScreen(
    title: String = "\u6b22\u8fce\u4f7f\u7528TV\u6d4f\u89c8\u5668",
    onOpenUrl: (HistoryItem) -> Unit = {},
    // 键盘高亮开关
    highlightEnabled: Boolean = false,
    // 上层注入的 FocusRequester
    rowFocusRequester: FocusRequester? = null
) {
    Box(
        modifier = Modifier.fillMaxSize()
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 10.dp, vertical = 16.dp)
                .zIndex(1f)
        ) {
            Column(
                modifier = Modifier.fillMaxSize()
            ) {
                HistorySection(
                    onOpenUrl = onOpenUrl,
                    highlightEnabled = highlightEnabled,
                    rowFocusRequester = rowFocusRequester
                )
            }
        }
    }
}

/**
 * Owns the history model, the clear-all dialog and the reset flag, and wires them to HistoryList.
 * Single deletions and clear-all are reported through BrowserAnalytics before reaching the model.
 */
@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
@Composable
fun HistorySection(
    onOpenUrl: (HistoryItem) -> Unit = {},
    highlightEnabled: Boolean = false,
    rowFocusRequester: FocusRequester? = null
) {
    // Created on first composition and kept by remember. Its history flow is collected below, and
    // loadHistory is started by an effect keyed on the same instance.
    val viewModel = remember { HistoryModel() }
    val items = app.ui.FlowStateCollector.collectAsState(viewModel.history)
    
    // 对话框状态
    val showDialog = remember { mutableStateOf(false) }
    // Attached to the clear-all button, and every dialog callback returns focus to it. If the list
    // is empty by then, the button is not composed, so the request throws and the exception is
    // caught.
    val dialogFocusRequester = remember { FocusRequester() }
    
    // 列表自滚动和选中状态重置标志
    val resetScrollAndSelection = remember { mutableStateOf(false) }
    val dialogShownState = showDialog.value
    // 预取对话框字符串（非 Composable 回调中使用）
    val deleteAllMessage = androidx.compose.ui.res.stringResource(app.R.string.dialog_Delete_all_msg)
    val cancelText = androidx.compose.ui.res.stringResource(app.R.string.cancel)
    val deleteAllText = androidx.compose.ui.res.stringResource(app.R.string.dialog_Delete_all_btn)
    
    // 对话框回调函数
    val onDismissDialog: () -> Unit = {
        showDialog.value = false
        try {
            dialogFocusRequester.requestFocus()
        } catch (_: IllegalStateException) {
            // 焦点请求异常，使用默认焦点行为
        }
    }
    
    // Reports the clear-all action to analytics, asks the model to clear, then closes the dialog
    // and refocuses the clear-all button.
    val onConfirmDialog: () -> Unit = {
        // 记录清除所有历史记录操作
        app.ui.BrowserAnalytics.trackHistoryAction(
            action = "delete_all",
            url = null,
            title = null,
            source = "history_screen"
        )
        
        viewModel.clearHistory()
        showDialog.value = false
        try {
            dialogFocusRequester.requestFocus()
        } catch (_: IllegalStateException) {
            // 焦点请求异常，使用默认焦点行为
        }
    }

    // Cancel behaves exactly like dismiss: it closes the dialog and refocuses the clear-all
    // button.
    val onCancelDialog: () -> Unit = {
        showDialog.value = false
        try {
            dialogFocusRequester.requestFocus()
        } catch (_: IllegalStateException) {
            // 焦点请求异常，使用默认焦点行为
        }
    }

    
    // 清除确认对话框
    ChooseDialog(
        show = dialogShownState,
        description = deleteAllMessage,
        leftButtonText = cancelText,
        rightButtonText = deleteAllText,
        onDismissRequest = onDismissDialog,
        onRightButtonClick = onConfirmDialog,
        onLeftButtonClick = onCancelDialog
    )
    
    // 启动时拉取历史
    LaunchedEffect(viewModel) { viewModel.loadHistory() }

    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The header row holds the title and, only when history is non-empty, the clear-all
        // button.
        Row(
            modifier = Modifier.fillMaxWidth().padding(bottom = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = androidx.compose.ui.res.stringResource(app.R.string.history),
                fontSize = 20.sp,
                fontWeight = androidx.compose.ui.text.font.FontWeight.Medium,
                color = androidx.compose.ui.graphics.Color.White
            )
            
            // 添加"歷史記錄"标题后的空白
            Spacer(modifier = Modifier.width(8.dp))
            
            // 清除所有记录按钮（有记录时才显示）
            if (items.value.isNotEmpty()) {
                // Shown only while items exist, so with an empty history there is no target for
                // dialogFocusRequester. The button only opens the dialog; the clearing happens in
                // onConfirmDialog.
                TextButton(
                    text = androidx.compose.ui.res.stringResource(app.R.string.dialog_Delete_all_btn),
                    icon = Icons.Default.Delete,
                    iconTint = Color.Red,
                    modifier = Modifier.focusRequester(dialogFocusRequester),
                    onClick = { showDialog.value = true }
                )
            }
        }
        
        // 历史记录列表区域
        HistoryList(
            historyItems = items.value,
            onOpen = onOpenUrl,
            onDelete = { item -> 
                // 记录删除历史项操作
                app.ui.BrowserAnalytics.trackHistoryAction(
                    action = "delete_single",
                    url = item.url,
                    title = item.title,
                    source = "history_screen"
                )
                
                viewModel.deleteHistoryItem(item)
            },
            highlightEnabled = highlightEnabled,
            focusRequester = rowFocusRequester,
            // 传递自滚动和选中状态重置标志
            resetScrollAndSelection = resetScrollAndSelection.value,
            onSelectionReset = { resetScrollAndSelection.value = it }
        )
    }
}
