/*
 * Shows a full-window modal with a centered card that lists whitelist entries with checkboxes, a
 * select-all box and two action buttons, usable by pointer or directional keys. WhiteListDialog
 * hosts the modal, WhiteListDialogContent lays out the controls, and WhitelistItemRow draws one
 * entry. Selection is stored on the WhitelistItem objects: rows and the select-all box write
 * isSelected directly, then bump a shared counter so the select-all checkbox is recomputed. Key
 * handlers move focus between the list, the select-all box and the buttons through explicit
 * FocusRequesters.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.vt.hibrowser.activity.home.model.WhitelistItem

/**
 * Renders nothing while visible is false. Otherwise the scrim tap, the Back key and the dialog's
 * dismiss request all call onConfirm, while the card's buttons receive onDismiss and onCancel.
 */
@Composable
fun WhiteListDialog(
    visible: Boolean,
    title: String,
    whitelist: List<WhitelistItem>,
    onDismiss: () -> Unit = {},
    onCancel: () -> Unit = {},
    onConfirm: () -> Unit = {}
) {
    // This state is remembered before the early return, so its slot persists while the dialog is
    // hidden. Its value is passed down as flags, which keys the select-all recomputation.
    val textVisible = remember { mutableStateOf(true) }

    if (!visible) return

    // Setting usePlatformDefaultWidth to false lets the Box below fill the window and act as the
    // scrim. Outside clicks are handled by that Box rather than by the platform.
    Dialog(
        onDismissRequest = onConfirm,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    ) {
        // A tap anywhere on the dimmed area calls onConfirm. A Back key calls onConfirm and is
        // consumed, and any other key returns false so it keeps propagating.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(Unit) { detectTapGestures { onConfirm() } }
                .background(ItemColors.dialogBackground.copy(alpha = 0.4f))
                .onKeyEvent { event ->
                    if (event.key == Key.Back) {
                        onConfirm()
                        true
                    } else {
                        false
                    }
                },
            contentAlignment = Alignment.Center
        ) {
            LaunchedEffect(Unit) { textVisible.value = true }
            // The empty tap detector claims taps on the card, so they never reach the outer Box's
            // handler and the dialog stays open.
            Surface(
                modifier = Modifier
                    .padding(16.dp)
                    .width(510.dp)
                    .pointerInput(Unit) { detectTapGestures { } },
                shape = RoundedCornerShape(20.dp),
                color = ItemColors.dialogBackground
            ) {
                WhiteListDialogContent(
                    title = title,
                    items = whitelist,
                    onConfirm = onDismiss,
                    onCancel = onCancel,
                    flags = textVisible.value
                )
            }
        }
    }
}

/**
 * The three requesters are attached as follows: focusRequester to the add-more button,
 * cancelRequester to the select-all box, and confirmRequester to the delete button.
 */
@Composable
fun WhiteListDialogContent(
    title: String,
    items: List<WhitelistItem>,
    onConfirm: () -> Unit,
    onCancel: () -> Unit,
    flags: Boolean = true
) {
    val focusRequester = remember { FocusRequester() }
    val confirmRequester = remember { FocusRequester() }
    val cancelRequester = remember { FocusRequester() }

    // These flags only drive focus styling: confirmFocused follows the add-more button,
    // cancelFocused follows the delete button, and addMoreFocused follows the select-all box.
    var confirmFocused = remember { mutableStateOf(false) }
    var cancelFocused = remember { mutableStateOf(false) }
    var addMoreFocused = remember { mutableStateOf(false) }

    // This is a change signal, not a tally. Every selection change increments it, and it never
    // resets.
    var selectedCount = remember { mutableStateOf(0) }
    // Because the counter is a key, each increment rebuilds the derived state from the current
    // isSelected values. For example, with two items both selected the result is true; clearing
    // one row bumps the counter from 3 to 4 and the result becomes false. An empty list always
    // gives false.
    val isAllSelected by remember(items, selectedCount.value, flags) {
        derivedStateOf { items.isNotEmpty() && items.all { it.isSelected } }
    }

    Column(
        modifier = Modifier.padding(20.dp)
    ) {
        Text(
            text = title,
            color = TextColors.primary,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Left
        )

        Spacer(modifier = Modifier.height(4.dp))
        // With fill set to false the list shrinks to fit its rows, but it is capped at 400dp,
        // about 5.9 rows of 68dp. Past that it scrolls, so the controls below stay on screen.
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f, fill = false)
                .heightIn(max = 400.dp)
        ) {
            itemsIndexed(items) { index, item ->
                // Only the last row moves focus down to the select-all box
                WhitelistItemRow(
                    item = item,
                    selected = index == items.lastIndex,
                    requester = cancelRequester,
                    onChanged = { selectedCount.value++ }
                )
            }
        }

        Spacer(modifier = Modifier.height(8.dp))

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The white 2dp border marks focus on this box. Pressing Down moves focus to the
            // add-more button.
            Box(
                modifier = Modifier
                    .size(20.dp)
                    .border(
                        width = if (addMoreFocused.value) 2.dp else 0.dp,
                        color = if (addMoreFocused.value) Color.White else Color.Transparent
                    )
                    .onKeyEvent { event ->
                        if (event.key == Key.DirectionDown) {
                            focusRequester.requestFocus()
                            true
                        } else {
                            false
                        }
                    }
                    .focusRequester(cancelRequester)
                    .onFocusChanged { addMoreFocused.value = it.isFocused }
                    .clickable {
                        // This inverts the aggregate state, not each item. If all items are
                        // selected it clears them all; if none or only some are selected it
                        // selects them all. On an empty list nothing changes.
                        val select = !isAllSelected
                        items.forEach { it.isSelected = select }
                        // Writing the items does not redraw anything by itself; the increment
                        // rekeys isAllSelected so the checkbox updates.
                        selectedCount.value++
                    }
                    .focusable()
            ) {
                // This checkbox applies the checked value it reports to every item, rather than
                // inverting the aggregate.
                Checkbox(
                    checked = isAllSelected,
                    onCheckedChange = { checked ->
                        items.forEach { it.isSelected = checked }
                        selectedCount.value++
                    },
                    modifier = Modifier.focusable()
                )
            }

            Spacer(Modifier.width(4.dp))
            Text(
                text = stringResource(AppStrings.select_all),
                color = TextColors.primary,
                fontSize = 16.sp,
                modifier = Modifier.weight(1f)
            )
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top
        ) {
            // Both the onClick lambda and the clickable modifier call onCancel. Pressing Up
            // returns focus to the select-all box.
            DialogButton(
                stringResource(AppStrings.add_more),
                { onCancel() },
                Modifier
                    .width(150.dp)
                    .onKeyEvent { event ->
                        if (event.key == Key.DirectionUp) {
                            cancelRequester.requestFocus()
                            true
                        } else {
                            false
                        }
                    }
                    .focusRequester(focusRequester)
                    .onFocusChanged { confirmFocused.value = it.isFocused }
                    .focusable()
                    .clickable { onCancel() },
                confirmFocused.value
            )

            Spacer(Modifier.width(14.dp))
            DialogButton(
                stringResource(AppStrings.delete),
                {
                    // The action needs at least one selected item; with none selected the press
                    // does nothing. The counter is bumped after onConfirm so the select-all state
                    // is read again.
                    if (items.any { it.isSelected }) {
                        onConfirm()
                        selectedCount.value++
                    }
                },
                Modifier
                    .width(150.dp)
                    .onKeyEvent { event ->
                        if (event.key == Key.DirectionUp) {
                            cancelRequester.requestFocus()
                            true
                        } else {
                            false
                        }
                    }
                    .focusRequester(confirmRequester)
                    .onFocusChanged { cancelFocused.value = it.isFocused }
                    .clickable {
                        // The clickable modifier repeats the same guard as the onClick lambda.
                        if (items.any { it.isSelected }) {
                            onConfirm()
                            selectedCount.value++
                        }
                    }
                    .focusable(),
                cancelFocused.value
            )
        }

        // Keyed on Unit, this runs once after the first composition, when the requester is
        // attached, so the add-more button gets initial focus. Later recompositions do not move
        // focus back.
        LaunchedEffect(Unit) {
            focusRequester.requestFocus()
        }
    }
}

/**
 * Only when selected is true and requester is non-null does Down jump to requester. All other keys
 * return false and fall through to the default focus movement.
 */
@Composable
fun WhitelistItemRow(
    item: WhitelistItem,
    selected: Boolean = false,
    requester: FocusRequester? = null,
    onChanged: () -> Unit = {},
) {
    val rowRequester = remember { FocusRequester() }
    var focused = remember { mutableStateOf(false) }
    // The checkbox draws from this state, which starts from item.isSelected.
    var selectedState = remember { mutableStateOf(item.isSelected) }

    // When a recomposition sees a changed item.isSelected, for example after select-all, this
    // effect restarts and copies the new value.
    LaunchedEffect(item.isSelected) {
        selectedState.value = item.isSelected
    }

    // Padding is applied before the background, so the 68dp slot shows a 56dp coloured box with
    // 6dp gaps between rows.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(68.dp)
            .padding(vertical = 6.dp)
            .background(
                color = if (focused.value) ItemColors.itemFocusedBackground else ItemColors.itemBackground,
                shape = RoundedCornerShape(8.dp)
            )
            .focusRequester(rowRequester)
            .onFocusChanged { focused.value = it.isFocused }
            .onKeyEvent { event ->
                if (selected && event.key == Key.DirectionDown && requester != null) {
                    requester.requestFocus()
                    true
                } else {
                    false
                }
            }
            .clickable {
                // The model is flipped first, then copied into state so the checkbox redraws, and
                // then the parent is notified.
                item.isSelected = !item.isSelected
                selectedState.value = item.isSelected
                onChanged()
            }
            .focusable(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The weight gives the URL all width the checkbox does not use, which keeps the checkbox
        // at the row's end.
        Text(
            text = item.url,
            color = if (focused.value) ItemColors.itemFocusedText else TextColors.primary,
            fontSize = 16.sp,
            modifier = Modifier
                .padding(10.dp)
                .weight(1f)
        )

        Checkbox(
            checked = selectedState.value,
            onCheckedChange = { checked ->
                item.isSelected = checked
                selectedState.value = checked
                onChanged()
            },
            modifier = Modifier
                .padding(end = 10.dp)
                .focusable()
        )
    }
}
