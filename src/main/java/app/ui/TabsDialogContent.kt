/*
 * Builds a tab switcher dialog: a full-size box takes pointer input from a TapDismissHandler built
 * on onDismiss, with a 180dp panel pinned to its bottom. The panel gets a TabsModel from
 * ActiveModelsRepository, starts LoadTabsEffect, collects the model's tabs into state and maps
 * each tab to a TabItem. TabsSelectionEffect keeps selectedItem and selectionApplied in step with
 * the list. Click, long-press, close, menu and new-tab callbacks are wrapped in handler objects
 * and passed with the items to TabsList.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import com.vt.hibrowser.model.WebTabState
import com.vt.hibrowser.utils.activemodel.ActiveModelsRepository

@Composable
fun TabsDialogContent(
    onDismiss: () -> Unit,
    onTabSelected: (WebTabState) -> Unit,
    onNewTab: () -> Unit,
    onTabClosed: (WebTabState) -> Unit,
    onTabMenuClick: () -> Unit
) {
    val modifier = Modifier
        .fillMaxWidth()
        .fillMaxHeight()
    // Rebuilt only when onDismiss changes; the pointerInput key is Unit, so the input block is not
    // restarted by recomposition.
    val dismissHandler = remember(onDismiss) {
        TapDismissHandler(
            onDismiss,
            null
        )
    }
    Box(
        modifier = modifier.pointerInput(
            Unit,
            dismissHandler
        )
    ) {
        // Transparent layer filling the area behind the bottom panel.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Transparent)
        )
        val color = AppColors.panelBackground
        val modifier2 = Modifier
            .fillMaxWidth()
            .height(180.dp)
            .align(Alignment.BottomCenter)
            .background(color = color)
            .padding(all = 8.dp)
        Box(
            modifier = modifier2
        ) {
            // Looked up once and kept across recompositions.
            val tabsModel = remember {
                ActiveModelsRepository.get(
                    TabsModel::class,
                    this
                ) as TabsModel
            }
            // LoadTabsEffect reruns only if the tabsModel instance changes.
            LaunchedEffect(
                tabsModel,
                { LoadTabsEffect(tabsModel) }
            )
            val tabsState = collectAsMutableState(tabsModel.tabs)
            // This write happens during composition, on every recomposition that sees an empty
            // list.
            if (tabsState.value.isEmpty()) {
                tabsModel.selectedTab.value = null
            }
            // Remapped only when the tab list changes; each id is turned into a string.
            val items = remember(tabsState.value) {
                tabsState.value.map {
                    TabItem(
                        id = it.id.toString(),
                        title = it.title,
                        url = it.url,
                        thumbPath = it.thumbnailHash,
                        selected = it.selected
                    )
                }
            }
            // These two states survive recomposition and are handed to TabsSelectionEffect, which
            // reruns whenever the tab list or the mapped items change.
            val selectedItem = remember { mutableStateOf<TabItem?>(null) }
            val selectionApplied = remember { mutableStateOf(false) }
            LaunchedEffect(
                tabsState.value,
                items,
                TabsSelectionEffect(
                    items,
                    tabsState,
                    selectionApplied,
                    selectedItem,
                    null
                )
            )
            val selectHandler = remember(tabsState, onTabSelected) {
                TabSelectHandler(
                    onTabSelected,
                    tabsState
                )
            }
            val selected = selectedItem.value
            val onTabClick = remember(selectHandler) {
                TabCallbackAdapter(selectHandler)
            }
            val onTabLongPress = remember(selectedItem) {
                TabSelectorLambda(selectedItem)
            }
            // Not remembered, so a new holder is created on each recomposition.
            val tabsActions = TabActionsHolder(
                tabsModel,
                onTabClosed,
                onTabMenuClick,
                tabsState
            )
            val callback = remember(onNewTab, onDismiss) {
                TabsCloseCallback(
                    onNewTab,
                    onDismiss
                )
            }
            // onDismiss reaches TabsList both directly and inside the new-tab callback.
            TabsList(
                items,
                selected,
                onTabClick,
                onTabLongPress,
                tabsActions,
                callback,
                onDismiss
            )
        }
    }
}
