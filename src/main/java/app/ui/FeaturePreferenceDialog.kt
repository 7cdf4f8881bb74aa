/*
 * Shows a full-window modal dialog with four labelled on/off toggles that works with both touch
 * and key navigation. FeaturePreferenceDialog draws a dimmed backdrop that closes on a tap, Escape
 * or Back, and centers a card filled by FeaturePreferenceDialogContent. That content stacks four
 * FeaturePreferenceOption rows, gives each row its own FocusRequester, wires Up and Down to its
 * neighbours, and focuses the first row when it first appears. Each row keeps a local copy of its
 * checked value, flips it on input and reports the new value through its callback, while the
 * caller's Boolean parameters stay the source of truth and reset that copy whenever they change.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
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
 * Emits nothing while showDialog is false. The four callbacks are handed on by position to
 * onChangeOne through onChangeFour, so the order of the parameters decides which labelled row each
 * one serves.
 */
@Composable
fun FeaturePreferenceDialog(
    showDialog: Boolean,
    switchOne: Boolean,
    switchTwo: Boolean,
    switchThree: Boolean,
    switchFour: Boolean,
    onVideoControlChanged: (Boolean) -> Unit,
    onSmartVideoPlayerChanged: (Boolean) -> Unit,
    onDarkModeChanged: (Boolean) -> Unit,
    onFullScreenModeChanged: (Boolean) -> Unit,
    onDismissRequest: () -> Unit
) {
    if (showDialog) {
        // Outside clicks are not dismissed by the platform, and the default width is turned off so
        // the Box can fill the window; the Box's own tap handler then closes the dialog when the
        // backdrop is tapped.
        Dialog(
            onDismissRequest = onDismissRequest,
            properties = DialogProperties(
                dismissOnBackPress = true,
                dismissOnClickOutside = false,
                usePlatformDefaultWidth = false
            )
        ) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .pointerInput(Unit) {
                        // Any tap that reaches the backdrop closes the dialog. Taps on the card
                        // never get here because the Surface consumes them first.
                        detectTapGestures(onTap = {
                            onDismissRequest()
                        })
                    }
                    .background(AppColors2.dialogBackground.copy(alpha = 0.4f))
                    .onKeyEvent { event ->
                        if ((event.key == Key.Escape && event.type == KeyEventType.KeyDown) ||
                            (event.key == Key.Back && event.type == KeyEventType.KeyDown)
                        ) {
                            // Escape and Back close the dialog only on key down, and returning
                            // true consumes the event.
                            onDismissRequest()
                            true
                        } else {
                            // Key-up events and every other key are left unhandled.
                            false
                        }
                    },
                contentAlignment = Alignment.Center
            ) {
                // The width is set before the padding, so the layout takes 565dp but the drawn
                // rounded card is 565 − 2×16 = 533dp wide, with a transparent 16dp margin that
                // still counts as part of the card for taps.
                Surface(
                    modifier = Modifier
                        .width(565.dp)
                        .padding(16.dp)
                        .pointerInput(Unit) {
                            // Taps inside the card are consumed here so they do not reach the backdrop.
                            detectTapGestures(onTap = { })
                        },
                    shape = RoundedCornerShape(13.dp),
                    color = AppColors2.dialogBackground
                ) {
                    // The content receives the switch values and callbacks unchanged, so toggles
                    // go straight to the caller.
                    FeaturePreferenceDialogContent(
                        switchOne = switchOne,
                        switchTwo = switchTwo,
                        switchThree = switchThree,
                        switchFour = switchFour,
                        onChangeOne = onVideoControlChanged,
                        onChangeTwo = onSmartVideoPlayerChanged,
                        onChangeThree = onDarkModeChanged,
                        onChangeFour = onFullScreenModeChanged
                    )
                }
            }
        }
    }
}

/**
 * One 60dp row that toggles on tap and moves focus on Up and Down. Its own focus state drives the
 * background colour, the text colour and the switch size.
 */
@Composable
private fun FeaturePreferenceOption(
    label: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    requester: FocusRequester,
    focused: Boolean,
    onFocusChange: (Boolean) -> Unit,
    onDownPressed: (() -> Unit)?,
    onUpPressed: (() -> Unit)?
) {
    // Keyed on checked, so a new value from the caller recreates the local copy. A local flip
    // shows at once, before the caller passes back an updated checked.
    var switchState by remember(checked) { mutableStateOf(checked) }
    var localFocus by remember { mutableStateOf(false) }
    
    // Copies checked into the local state again whenever the caller's value changes.
    LaunchedEffect(checked) {
        switchState = checked
    }

    // Passed with a null indication, so clicking the card shows no ripple.
    val interactionSource = remember { MutableInteractionSource() }

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .height(60.dp)
            .focusRequester(requester)
            .onFocusChanged { focusState ->
                localFocus = focusState.isFocused
                // Reports both gaining and losing focus; the content reacts only to gaining it.
                onFocusChange(focusState.isFocused)
            }
            .onKeyEvent { keyEvent ->
                when {
                    // Down is consumed even when onDownPressed is null, so on the last row it
                    // leaves focus where it is.
                    keyEvent.key == Key.DirectionDown && keyEvent.type == KeyEventType.KeyDown -> {
                        onDownPressed?.invoke()
                        true
                    }
                    // Likewise, Up on the first row is consumed and does nothing.
                    keyEvent.key == Key.DirectionUp && keyEvent.type == KeyEventType.KeyDown -> {
                        onUpPressed?.invoke()
                        true
                    }
                    else -> false
                }
            }
            .clickable(
                interactionSource = interactionSource,
                indication = null
            ) {
                // Flips the local value first and then reports the flipped value, so the callback
                // always gets the new state, for example false becomes true.
                switchState = !switchState
                onCheckedChange(switchState)
            }
            .pointerInput(checked, onCheckedChange) {
                // The gesture block restarts whenever checked or onCheckedChange changes, so the
                // tap handler always calls the current callback.
                detectTapGestures(onTap = {
                    switchState = !switchState
                    onCheckedChange(switchState)
                })
            }
            .focusable(),
        shape = RoundedCornerShape(13.dp),
        colors = CardDefaults.cardColors(
            containerColor = if (localFocus) AppColors2.optionFocusedBackground else AppColors2.optionBackground
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
    ) {
        // The label takes the remaining width, which pushes the switch to the right edge of the
        // row.
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Text(
                text = label,
                modifier = Modifier.weight(1f),
                color = if (localFocus) AppColors2.optionFocusedText else AppColors2.optionText,
                fontSize = 16.sp
            )

            // The switch cannot take focus, so key focus stays on the card. It grows from 0.8 to
            // 0.9 scale while the row is focused, and a direct toggle sets the local value to the
            // switch's new value.
            Switch(
                checked = switchState,
                onCheckedChange = { newValue ->
                    switchState = newValue
                    onCheckedChange(newValue)
                },
                modifier = Modifier
                    .scale(if (localFocus) 0.9f else 0.8f)
                    .focusable(false),
                colors = SwitchDefaults.colors(
                    checkedThumbColor = Color.White,
                    checkedTrackColor = Color(0xFF00AAA6),
                    uncheckedThumbColor = Color.White,
                    uncheckedTrackColor = Color.Gray
                )
            )
        }
    }
}

/**
 * Lays out the title and four option rows in a fixed order and chains their focus so Up and Down
 * step through them in index order.
 */
@Composable
internal fun FeaturePreferenceDialogContent(
    switchOne: Boolean,
    switchTwo: Boolean,
    switchThree: Boolean,
    switchFour: Boolean,
    onChangeOne: (Boolean) -> Unit,
    onChangeTwo: (Boolean) -> Unit,
    onChangeThree: (Boolean) -> Unit,
    onChangeFour: (Boolean) -> Unit
) {
    val itemCount = 4

    // Row i uses requesters[i], and each row's Up and Down lambdas focus the rows at i − 1 and i +
    // 1.
    val requesters = List(itemCount) { FocusRequester() }
    // Holds the index of the most recently focused row and starts at 0.
    var selectedIndex by remember { mutableStateOf(0) }

    Column(
        modifier = Modifier
            .padding(horizontal = 20.dp, vertical = 30.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(StringResources.feature_preference),
            color = TextColors.titleText,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Left
        )

        VerticalSpacer(16.dp, Modifier)

        // First row: it has no Up target, and Down moves to row 1.
        FeaturePreferenceOption(
            label = stringResource(StringResources.video_control),
            checked = switchOne,
            onCheckedChange = onChangeOne,
            requester = requesters[0],
            focused = selectedIndex == 0,
            onFocusChange = { isFocused ->
                if (isFocused) {
                    selectedIndex = 0
                }
            },
            onDownPressed = {
                requesters[1].requestFocus()
            },
            onUpPressed = null
        )

        VerticalSpacer(8.dp, Modifier)

        // Second row: Up goes to row 0 and Down goes to row 2.
        FeaturePreferenceOption(
            label = stringResource(StringResources.smart_video_player),
            checked = switchTwo,
            onCheckedChange = onChangeTwo,
            requester = requesters[1],
            focused = selectedIndex == 1,
            onFocusChange = { isFocused ->
                if (isFocused) {
                    selectedIndex = 1
                }
            },
            onDownPressed = {
                requesters[2].requestFocus()
            },
            onUpPressed = {
                requesters[0].requestFocus()
            }
        )

        VerticalSpacer(8.dp, Modifier)

        // Third row: Up goes to row 1 and Down goes to row 3.
        FeaturePreferenceOption(
            label = stringResource(StringResources.dark_mode),
            checked = switchThree,
            onCheckedChange = onChangeThree,
            requester = requesters[2],
            focused = selectedIndex == 2,
            onFocusChange = { isFocused ->
                if (isFocused) {
                    selectedIndex = 2
                }
            },
            onDownPressed = {
                requesters[3].requestFocus()
            },
            onUpPressed = {
                requesters[1].requestFocus()
            }
        )

        VerticalSpacer(8.dp, Modifier)

        // Last row: it has no Down target, and Up goes back to row 2.
        FeaturePreferenceOption(
            label = stringResource(StringResources.toggle_always_show_nav_bar),
            checked = switchFour,
            onCheckedChange = onChangeFour,
            requester = requesters[3],
            focused = selectedIndex == 3,
            onFocusChange = { isFocused ->
                if (isFocused) {
                    selectedIndex = 3
                }
            },
            onDownPressed = null,
            onUpPressed = {
                requesters[2].requestFocus()
            }
        )
    }

    // Effects run after the composition is applied, so the first card's requester is already
    // attached when focus is requested. Because the key is Unit, this runs only once and not on
    // later recompositions.
    LaunchedEffect(Unit) {
        requesters[0].requestFocus()
    }
}
