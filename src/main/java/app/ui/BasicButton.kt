/*
 * Draws a round 46dp icon button with a one-line caption under it, sized for focus-based
 * navigation such as a D-pad. Remembered flags for focus and hover drive the scale, fill, icon
 * tint, border, elevation and caption text. Focus is set by the card's focus callback and by a
 * click, and hover is set by a pointer loop on the outer column. An enabled button builds an
 * interactive card, while a disabled one builds a gray card with no focus, key or click handling.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun BasicButton(
    icon: ImageVector,
    title: String,
    label: String? = null,
    onClick: () -> Unit = {},
    onFocusChange: (Boolean) -> Unit = {},
    modifier: Modifier,
    enabled: Boolean = true,
    handleDpadDown: Boolean = false,
    painter: Painter? = null
){
    val buttonFocused = remember { mutableStateOf(false) }
    val buttonPressed = remember { mutableStateOf(false) }
    val hovered = remember { mutableStateOf(false) }

    // Returns the state's current value; every call below passes the focus flag, so here it tests
    // focus rather than a press.
    fun isPressed(state: MutableState<Boolean>) = state.value

    // Branches are checked in order, so the pressed flag beats focus: pressed gives 0.98x, focused
    // gives 1.06x (about 48.8dp on the 46dp card), otherwise 1x.
    val scaleFactor = when {
        buttonPressed.value -> 0.98f
        isPressed(buttonFocused) -> 1.06f
        else -> 1f
    }

    // Disabled is checked first, so a disabled button stays gray even when the focus flag is set;
    // a focused enabled button inverts to a white fill with a black icon.
    val innerColor = when {
        !enabled -> Color.Gray
        isPressed(buttonFocused) -> Color.White
        else -> Color(0xFF2D2D2D)
    }

    val iconColor = when {
        !enabled -> Color.LightGray
        isPressed(buttonFocused) -> Color.Black
        else -> Color.White
    }

    Column(
        modifier = modifier
            .width(46.dp)
            .height(66.dp)
            .pointerInput(Unit) {
                // Track pointer hover so the label can be shown
                awaitPointerEventScope {
                    // The loop ends only when the pointerInput coroutine is cancelled; with the
                    // key Unit it is never restarted by recomposition, and event types other than
                    // Enter and Exit fall through unchanged.
                    while (true) {
                        val event = awaitPointerEvent()
                        when (event.type) {
                            PointerEventType.Enter -> hovered.value = true
                            PointerEventType.Exit -> hovered.value = false
                        }
                    }
                }
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Only this branch gets the focus, key and click modifiers, so a disabled button cannot
        // take focus or call onClick.
        if (enabled){
        Card(
            onClick = { onClick() },
            modifier = Modifier
                .size(46.dp)
                .scale(scaleFactor)
                .clip(CircleShape)
                .onFocusChanged {
                    // The local flag is updated before the caller is told, so scale, colors,
                    // border, elevation and caption all follow real focus changes.
                    buttonFocused.value = it.isFocused
                    onFocusChange(it.isFocused)
                }
                .onKeyEvent { event ->
                    if (handleDpadDown && event.type == KeyEventType.KeyDown && event.key == Key.DirectionDown) {
                        // Returning true consumes a Down key press only when handleDpadDown is
                        // set, which keeps focus from moving down out of the button; key-up events
                        // and other keys are not consumed.
                        true
                    } else false
                }
                .clickable {
                    // Sets the focus flag directly so a click shows the highlighted look and
                    // caption; only the focus callback ever sets it back to false.
                    buttonFocused.value = true
                    onClick()
                }
                .focusable()
                .background(
                    color = innerColor,
                    shape = CircleShape
                )
                .then(
                    if (buttonFocused.value) {
                        // The 3dp white ring appears only with focus, together with the 8dp
                        // elevation set below.
                        Modifier.border(
                            width = 3.dp,
                            color = Color.White,
                            shape = CircleShape
                        )
                    } else Modifier
                ),
            shape = CircleShape,
            colors = CardDefaults.cardColors(containerColor = innerColor),
            elevation = CardDefaults.cardElevation(defaultElevation = if (buttonFocused.value) 8.dp else 0.dp)
            ) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                // When painter is given it wins and icon is ignored; title is used as the content
                // description in both cases.
                if (painter != null) {
                    Icon(painter, title, modifier = Modifier.size(24.dp), tint = iconColor)
                } else {
                    Icon(icon, title, modifier = Modifier.size(24.dp), tint = iconColor)
                }
            }
        }} else{

        // This card has no onClick and no focus modifier, so it is purely visual, with a gray fill
        // and a matching gray ring.
        Card(
            modifier = Modifier
                .size(46.dp)
                .scale(scaleFactor)
                .clip(CircleShape)
                .background(Color.Gray, CircleShape)
                .border(
                    width = 3.dp,
                    color = Color.Gray,
                    shape = CircleShape
                ),
            shape = CircleShape,
            colors = CardDefaults.cardColors(containerColor = innerColor),
            elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
            border = null) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                if (painter!= null) {
                    Icon(painter, title, modifier = Modifier.size(24.dp), tint = iconColor)
                }
                else {
                    Icon(icon, title, modifier = Modifier.size(24.dp), tint = iconColor)

                }



            }
        }

        }
        // Keeps a fixed 4dp gap between the circle and the caption.
        Spacer(Modifier.height(4.dp))

        // An empty string is shown instead of dropping the Text, and the fixed 16dp height keeps
        // the column at 66dp; unbounded width lets a long label measure wider than the 46dp
        // column.
        Text(
            text = if ((isPressed(buttonFocused) || hovered.value) && label != null) label else "",
            color = Color.White,
            fontSize = 10.sp,
            textAlign = TextAlign.Center,
            maxLines = 1,
            modifier = Modifier
                .wrapContentWidth(unbounded = true)
                .height(16.dp)
                .padding(horizontal = 8.dp)
        )
    }
}
