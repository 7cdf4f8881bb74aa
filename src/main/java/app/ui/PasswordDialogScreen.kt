package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/**
 * Shows the keypad dialog only while visible is true. Hiding it removes the content, so the digits
 * held in PasswordDialogContent's remembered state start empty the next time it is shown.
 */
@Composable
fun PasswordDialog(
    visible: Boolean,
    title: String,
    onPasswordConfirmed: (String) -> Unit,
    onDismiss: () -> Unit = {},
    canOutsideClick: Boolean = false
) {
    if(visible) {
        // The first two positional properties let a system back press call onDismiss, while taps
        // outside the dialog window do not dismiss it.
        Dialog(
            onDismissRequest = onDismiss,
            properties = DialogProperties(true, false, false)
        ) {
            // canOutsideClick arrives here as flags, where it only picks a translucent or solid
            // backdrop. onDismiss becomes onBack, which both the Back key and any tap outside the
            // card call.
            PasswordDialogContent(title, onPasswordConfirmed, onDismiss, canOutsideClick)
        }
    }
}

/**
 * One circular 48 dp keypad cell. selected marks the cell the D-pad currently highlights and swaps
 * its background and text colors.
 */
@Composable
fun NumberButton(text: String, onClick: () -> Unit, selected: Boolean) {
    Box(
        modifier = Modifier
            .size(48.dp)
            .clip(CircleShape)
            .background(if (selected) AppColors2.selectedBackground else Color.Transparent)
            .clickable(onClick = remember(onClick) { { onClick() } })
            .focusable(),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            fontSize = 20.sp,
            color = if (selected) AppColors2.selectedText else AppColors2.text
        )
    }
}

/**
 * Holds the entered digits and the highlighted key as local state, sends D-pad keys to moveFocus
 * and sends button clicks to handleKeyInput.
 */
@Composable
fun PasswordDialogContent(title: String, onPasswordConfirmed: (String) -> Unit, onBack: () -> Unit, flags: Boolean) {

    val password = remember { mutableStateOf("") }
    // Starts on "5", index 4, the center of the 3x3 digit block, which matches the focus request
    // below.
    val focusedKey = remember { mutableStateOf("5") }
    val focusRequester = remember { FocusRequester() }
    // The order is the grid's row-major layout: indices 0 to 8 are the digits 1 to 9, then delete
    // at 9, 0 at 10 and clear at 11. moveFocus depends on this index arithmetic.
    val keys = listOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "delete", "0", "clear")
    // One requester per key, kept across recompositions so the grid cells and moveFocus address
    // the same instances.
    val requesters = remember { keys.associateWith { FocusRequester() } }

    // The tap handler covers the whole screen. The card below swallows its own taps with an empty
    // handler, so only taps outside it reach onBack.
    Box(modifier = Modifier
        .fillMaxSize()
        .pointerInput(Unit) { detectTapGestures(onTap = { onBack() }) }
        .background(if (flags) AppColors2.background.copy(alpha = 0.4f) else AppColors2.background)
        .onKeyEvent { event ->
            // D-pad moves the highlighted key, back leaves the dialog
            if (event.type != KeyEventType.KeyDown) {
                // Key-up and other non-down events are left unconsumed, so each press moves the
                // highlight once.
                false
            } else {
                when (event.key) {
                    Key.Back -> { onBack(); true }
                    Key.DirectionUp -> { moveFocus(keys, requesters, focusedKey, "up"); true }
                    Key.DirectionDown -> { moveFocus(keys, requesters, focusedKey, "down"); true }
                    Key.DirectionLeft -> { moveFocus(keys, requesters, focusedKey, "left"); true }
                    Key.DirectionRight -> { moveFocus(keys, requesters, focusedKey, "right"); true }
                    else -> false
                }
            }
        }
        .focusRequester(focusRequester)
        .focusable()
    ) {
        // Both effects are keyed by values that never change, so they run once when the content
        // enters composition. The second moves focus to the "5" cell.
        LaunchedEffect(Unit) { focusRequester.requestFocus() }
        LaunchedEffect(focusRequester) { requesters["5"]?.requestFocus() }

        Column(
            modifier = Modifier
                .width(254.dp)
                .wrapContentHeight()
                .shadow(elevation = 4.dp, shape = RoundedCornerShape(16.dp), clip = true)
                .background(AppColors2.background, RoundedCornerShape(16.dp))
                .pointerInput(Unit) { detectTapGestures(onTap = { }) }
                .padding(horizontal = 20.dp, vertical = 20.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(title, color = TextColors.title, fontSize = 18.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
            Row(
                modifier = Modifier
                    .fillMaxWidth().wrapContentWidth(Alignment.CenterHorizontally),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Four slots show the password length without revealing digits. With "12" entered,
                // the row reads * * - -.
                repeat(4) { index ->
                    val char = if (index < password.value.length) "*" else "-"
                    Text(
                        text = char,
                        fontSize = 16.sp,
                        color = AppColors2.text,
                        modifier = Modifier.width(20.dp),
                        textAlign = TextAlign.Center
                    )
                }
            }
            Box(modifier = Modifier.wrapContentWidth(), contentAlignment = Alignment.Center) {
                // 164 dp fits three 48 dp buttons plus two 10 dp gaps exactly (144 + 20).
                LazyVerticalGrid(
                    columns = GridCells.Fixed(3),
                    modifier = Modifier.wrapContentHeight().width(164.dp).focusable(),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    items(keys) { key ->
                        Box(modifier = Modifier.focusRequester(requesters.getValue(key))) {
                            // getValue cannot fail here because requesters was built from the same
                            // keys list. Clicking a cell does not change focusedKey; only
                            // moveFocus does.
                            NumberButton(key, { handleKeyInput(password, key, onPasswordConfirmed) }, focusedKey.value == key)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Applies one keypad press to the password state. delete on an empty password does nothing, and
 * clear empties it.
 */
fun handleKeyInput(
    password: MutableState<String>,
    key: String,
    onPasswordConfirmed: (String) -> Unit
) {
    when (key) {
        "delete" -> if (password.value.isNotEmpty()) password.value = password.value.dropLast(1)
        "clear" -> password.value = ""
        else -> {
            // Digits are appended only while the password is shorter than four characters.
            if (password.value.length < 4) password.value += key
            if (password.value.length == 4) {
                // Reaching four digits submits at once and then resets, so the state never stays
                // at four. For example, "123" plus "4" reports "1234" and leaves "".
                onPasswordConfirmed(password.value)
                password.value = ""
            }
        }
    }
}

// Moves the highlighted key within the 3-column keypad
fun moveFocus(
    keys: List<String>,
    requesters: Map<String, FocusRequester>,
    focusedKey: MutableState<String>,
    direction: String
) {
    // focusedKey must hold an entry of keys. Otherwise indexOf returns -1 and the arithmetic below
    // can produce an index outside the list.
    val currentIndex = keys.indexOf(focusedKey.value)
    // Left and right step by 1 within a row and stop at column 0 or 2. Up and down step by 3
    // between rows. For example, "5" at index 4 moving left gives 3 ("4"), and "8" at 7 moving
    // down gives 10 ("0").
    val newIndex = when (direction) {
        "up"    -> if (currentIndex >= 3) currentIndex - 3 else currentIndex
        "down"  -> when {
            // Any row above the bottom one moves down a row. Indices 9 to 11 form the bottom row,
            // so pressing down from them keeps the same index.
            currentIndex <= 8 -> currentIndex + 3
            currentIndex == 9 -> 9
            currentIndex == 10 -> 10
            else -> currentIndex
        }
        "left"  -> if (currentIndex % 3 != 0) currentIndex - 1 else currentIndex
        "right" -> if (currentIndex % 3 != 2) currentIndex + 1 else currentIndex
        else -> currentIndex
    }
    // Updating focusedKey recolors the highlighted button. The matching requester then moves
    // Compose focus to the same cell.
    focusedKey.value = keys[newIndex]
    requesters[keys[newIndex]]?.requestFocus()
}
