/*
 * Shows a modal dialog with three on/off options for home page sections, operated by touch or by
 * directional keys. The outer composable draws a dimmed full-screen box that closes on Back or
 * Escape key release and passes the dismiss callback to awaitSecondaryPress. That box holds a
 * fixed-width surface with the content column. The column creates three focus requesters, links
 * each row's up and down keys to its neighbour's requester, and focuses the first row when it
 * enters composition. Each row keeps a local copy of its checked value so its switch flips at
 * once, and forwards every toggle to the caller's callback.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/**
 * A dialog that allows users to customize their home page content categories.
 * Displays toggle switches for favorites, last visited, and recommendations.
 *
 * @param visible Whether the dialog is visible
 * @param favorites Whether favorites section is enabled
 * @param lastVisited Whether last visited section is enabled
 * @param recommend Whether recommendations section is enabled
 * @param onFavoritesChanged Callback when favorites setting changes
 * @param onLastVisitedChanged Callback when last visited setting changes
 * @param onRecommendChanged Callback when recommendations setting changes
 * @param onDismissRequest Callback when dialog should be dismissed
 */
@Composable
fun CustomizeHomePageDialog(
    visible: Boolean,
    favorites: Boolean,
    lastVisited: Boolean,
    recommend: Boolean,
    onFavoritesChanged: (Boolean) -> Unit,
    onLastVisitedChanged: (Boolean) -> Unit,
    onRecommendChanged: (Boolean) -> Unit,
    onDismissRequest: () -> Unit,
) {
    // Returning before the Dialog means nothing is composed while hidden. The content's remembered
    // selection is therefore dropped, and its first-row focus effect runs again each time visible
    // turns true.
    if (!visible) return

    // Clicks outside never close the dialog. Turning off the platform default width lets the scrim
    // box below fill the screen instead of being held to the platform's dialog width.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    ) {
        // Scrim Background
        Box(
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(Unit) { awaitPointerEventScope { awaitSecondaryPress(onDismissRequest) } }
                .background(AppColors.dialogBackground.copy(alpha = 0.4f))
                .onKeyEvent { keyEvent ->
                    when (keyEvent.key) {
                        // Only key release closes the dialog, so one press fires onDismissRequest
                        // once. The press itself returns false and is left unconsumed.
                        Key.Back, Key.Escape ->
                            if (keyEvent.type == KeyEventType.KeyUp) { // Handle on KeyUp
                                // Returning true marks the release as consumed after the dismiss
                                // callback has run.
                                onDismissRequest(); true
                            } else false

                        else -> false
                    }
                },
            contentAlignment = Alignment.Center
        ) {
            // Dialog Content Container
            Surface(
                modifier = Modifier
                    .width(565.dp)
                    .padding(16.dp),
                shape = RoundedCornerShape(13.dp),
                color = AppColors.dialogBackground,
            ) {
                // The surface is sized before it is padded, so the content gets 565 - 2 × 16 =
                // 533dp of width inside the rounded 13dp shape.
                CustomizeHomePageDialogContent(
                    favorites = favorites,
                    lastVisited = lastVisited,
                    recommend = recommend,
                    onFavoritesChanged = onFavoritesChanged,
                    onLastVisitedChanged = onLastVisitedChanged,
                    onRecommendChanged = onRecommendChanged
                )
            }
        }
    }
}

/**
 * A styled option item with a switch toggle for the customization dialog.
 */
@Composable
fun CustomizeHomePageOption(
    text: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    focusRequester: FocusRequester,
    isSelected: Boolean,
    onFocusChanged: (Boolean) -> Unit,
    onFocusDown: (() -> Unit)?,
    onFocusUp: (() -> Unit)?
) {
    // Internal state to handle switch toggling independently
    // but synced with onCheckedChange logic
    val internalChecked = remember(checked) { mutableStateOf(checked) }
    
    // This row's own focus flag drives the card colour, text colour and switch scale. It is set
    // only by the focus callback below.
    var isFocused by remember { mutableStateOf(false) }
    // This interaction source is handed to clickable with a null indication, so a click or press
    // draws no ripple on the card.
    val interactionSource = remember { MutableInteractionSource() }

    // Sync internal state with external state if it changes externally
    LaunchedEffect(checked) {
        // Runs whenever the caller passes a new checked value and writes it into the local state,
        // so a value set outside this row replaces an earlier local toggle.
        internalChecked.value = checked
    }

    // The focusable at the end makes the card the focus target. The requester, focus observer and
    // key handler are placed ahead of it so they attach to that same target.
    val cardModifier = Modifier
        .fillMaxWidth()
        .height(60.dp)
        .focusRequester(focusRequester)
        .onFocusChanged { 
            // This records focus locally first, then reports it to the parent. In the content
            // column, that report updates selectedIndex to this row's position.
            isFocused = it.isFocused
            onFocusChanged(it.isFocused)
        }
        .onKeyEvent { keyEvent ->
            var handled = false
            // Arrows are acted on only on key down. A release falls through unhandled.
            if (keyEvent.key == Key.DirectionDown && keyEvent.type == KeyEventType.KeyDown) {
                // If the neighbour callback is null, the key is still marked handled. On the first
                // row, for example, Up is consumed and focus stays put, so focus cannot leave the
                // column upward.
                onFocusDown?.invoke()
                handled = true
            } else if (keyEvent.key == Key.DirectionUp && keyEvent.type == KeyEventType.KeyDown) {
                onFocusUp?.invoke()
                handled = true
            }
            // False for every other key leaves it to later handlers in the chain and to the
            // scrim's Back/Escape handler.
            handled
        }
        .clickable(
            interactionSource = interactionSource,
            indication = null, // No ripple
        ) {
            // Handle click to toggle
            val newValue = !internalChecked.value
            // The local value changes before the callback so the switch redraws without waiting
            // for the caller. For example, false becomes true, the switch shows on, and
            // onCheckedChange receives true.
            internalChecked.value = newValue
            onCheckedChange(newValue)
        }
        .focusable()

    val shape = RoundedCornerShape(13.dp)

    // Only the container colour reacts to focus. Elevation stays zero in both states, so the
    // focused row stands out through colour alone.
    Card(
        modifier = cardModifier,
        shape = shape,
        colors = CardDefaults.cardColors(
            containerColor = if (isFocused) AppColors.optionBackgroundFocused else AppColors.optionBackground
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
    ) {
        // The row spans the whole 60dp card height, with 16dp side insets, and centres the label
        // and switch vertically.
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weight 1 gives the label all width the switch leaves, which pushes the switch to the
            // right edge.
            Text(
                text = text,
                modifier = Modifier.weight(1f),
                color = if (isFocused) AppColors.optionTextFocused else AppColors.optionText,
                fontSize = 16.sp
            )
            
            // Changes made through the switch itself take the same path as a card click: local
            // state first, then the caller's callback. Being non-focusable keeps key focus on the
            // card, and the switch grows from 0.8 to 0.9 scale while its row is focused.
            Switch(
                checked = internalChecked.value,
                onCheckedChange = {
                     internalChecked.value = it
                     onCheckedChange(it)
                },
                // Focused: 0.9 scale (10% smaller)
                // Unfocused: 0.8 scale (20% smaller)
                modifier = Modifier.scale(if (isFocused) 0.9f else 0.8f)
                    .focusable(false), // Prevent inner switch from stealing focus
                colors = SwitchDefaults.colors(
                    checkedThumbColor = Color.White,
                    checkedTrackColor = Color(0xFF00AAA6), // Teal style
                    uncheckedThumbColor = Color.White,
                    uncheckedTrackColor = Color.Gray
                )
            )
        }
    }
}

/**
 * Inner content for CustomizeHomePageDialog.
 */
@Composable
fun CustomizeHomePageDialogContent(
    favorites: Boolean,
    lastVisited: Boolean,
    recommend: Boolean,
    onFavoritesChanged: (Boolean) -> Unit,
    onLastVisitedChanged: (Boolean) -> Unit,
    onRecommendChanged: (Boolean) -> Unit
) {
    // Requesters for focus management
    val focusRequesters = List(3) { FocusRequester() }
    
    // State to track which item is currently selected (focused)
    val selectedIndex = remember { mutableStateOf(0) }
    
    Column(
        modifier = Modifier.padding(horizontal = 20.dp, vertical = 30.dp)
    ) {
        // Title text comes from a string resource and is left aligned above the three rows.
        Text(
            text = stringResource(StringResources.customize_home_page),
            color = TextColors.dialogTitle,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Left
        )
        
        // Wider gap between title and first row than the 8dp gaps between rows.
        VerticalSpacer(16.dp)

        // Favorites Option
        CustomizeHomePageOption(
            text = stringResource(StringResources.favorites), 
            checked = favorites,
            onCheckedChange = onFavoritesChanged,
            focusRequester = focusRequesters[0],
            isSelected = selectedIndex.value == 0,
            onFocusChanged = { isFocused -> if (isFocused) selectedIndex.value = 0 },
            onFocusDown = { focusRequesters.getOrNull(1)?.requestFocus() },
            onFocusUp = null
        )
        
        // Second row's up and down keys target requesters 0 and 2, its neighbours by index.
        VerticalSpacer(8.dp)

        // Last Visited Option
        CustomizeHomePageOption(
            text = stringResource(StringResources.last_visited), 
            checked = lastVisited,
            onCheckedChange = onLastVisitedChanged,
            focusRequester = focusRequesters[1],
            isSelected = selectedIndex.value == 1,
            onFocusChanged = { isFocused -> if (isFocused) selectedIndex.value = 1 },
            onFocusDown = { focusRequesters.getOrNull(2)?.requestFocus() },
            onFocusUp = { focusRequesters.getOrNull(0)?.requestFocus() }
        )
        
        // The last row has no down target, so Down is consumed there and focus stays on it.
        VerticalSpacer(8.dp)

        // Recommend Option
        CustomizeHomePageOption(
            text = stringResource(StringResources.recommend), 
            checked = recommend,
            onCheckedChange = onRecommendChanged,
            focusRequester = focusRequesters[2],
            isSelected = selectedIndex.value == 2,
            onFocusChanged = { isFocused -> if (isFocused) selectedIndex.value = 2 },
            onFocusDown = null,
            onFocusUp = { focusRequesters.getOrNull(1)?.requestFocus() }
        )
    }

    // Keyed on Unit, so it runs once per entry into composition, after the rows and their
    // requester modifiers are composed. Focusing the first row then sets selectedIndex to 0
    // through that row's focus callback.
    LaunchedEffect(Unit) {
        // Request focus on the first item when the dialog opens
        focusRequesters.first().requestFocus()
    }
}
