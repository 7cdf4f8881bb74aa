/*
 * Builds a dialog body with a bold title above a rounded, scrollable list of text lines that can
 * be moved with keys. A single LazyListState is shared by the list, its key handler and a snap
 * effect. The list is handed to a focus effect on first composition so that key events can reach
 * it. The lines come from filterText, which is read inside the remembered list content.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class ScrollableInfoDialogContent(
    val onDismiss: () -> Unit,
    val message: String,
    val filterText: MutableState<String>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The pointer detector on the whole column hands onDismiss to SecondaryPressDetector2.
        Column(
            modifier = Modifier
                .padding(20.dp)
                .pointerInput(Unit) { SecondaryPressDetector2(onDismiss) },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = message,
                color = ColorPalette.titleTextColor,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Left
            )
            VerticalSpacer(16)
            val scrollState = rememberLazyListState()
            // Changing this flag restarts the effect below, because its value is that effect's
            // key; it starts as false.
            val shouldSnapToStart = remember { mutableStateOf(false) }
            // This scope is tied to this composition and is cancelled when the content leaves it.
            // It is passed to ListKeyHandler.
            val effectScope = rememberCoroutineScope()

            // The effect block is remembered per flag and list state, so recompositions reuse one
            // instance.
            LaunchedEffect(
                shouldSnapToStart.value,
                remember(shouldSnapToStart, scrollState) { ListStateEffect(scrollState, shouldSnapToStart) }
            )

            val textFocusRequester = remember { FocusRequester() }

            // Keyed on Unit, FocusRequestEffect runs once while the content stays in the
            // composition, and it holds the requester attached to the list below.
            LaunchedEffect(Unit, remember(textFocusRequester) { FocusRequestEffect(textFocusRequester) })

            // weight(1f) lets the box take whatever column height is left after the title and
            // spacer.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .clip(RoundedCornerShape(12.dp))
                    .background(Color(0xFF303030)),
                contentAlignment = Alignment.TopStart
            ) {
                // The list is made focusable so that ListKeyHandler, given the shared scroll state
                // and effectScope, receives its key events.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight()
                        .padding(10.dp)
                        .focusRequester(textFocusRequester)
                        .focusable(true)
                        .onKeyEvent(
                            ListKeyHandler(
                                state = scrollState,
                                scope = effectScope
                            )
                        ),
                    state = scrollState,
                    content = remember(filterText) { TextLinesLazyColumn(filterText) }
                )
            }
        }
    }
}
