/*
 * Draws a search screen from top to bottom: a text field with voice, QR-scan and send buttons, an
 * optional incognito notice, a scrolling list of suggestions and history, and a QR tips popup.
 * Typed text stays in queryState. The caller only hears of it through onQueryChange, which fires
 * on the keyboard Search action, the send button, or a tap on a suggestion or history entry. The
 * scan button feeds two flags: overlayVisible from focus and scannerOpen from the pointer
 * position. Either flag shows the popup. All shared values are MutableState read during
 * composition, so any handler's write recomposes the screen.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.vt.hibrowser.TVBro

/**
 * Holds the caller's state holders and callbacks. The MutableState fields are shared objects, so
 * writes made here are seen by the caller and the reverse. count limits how many suggestions
 * appear. bitmap is only checked for null before the popup is shown.
 */
class SearchBarContent(
    val listState: LazyListState,
    val bitmap: ImageBitmap?,
    val focusRequester: FocusRequester,
    val queryState: MutableState<String>,
    val onQueryChange: (String) -> Unit,
    val count: Int,
    val onVoiceClick: () -> Unit,
    val scannerOpen: MutableState<Boolean>,
    val overlayVisible: MutableState<Boolean>,
    val suggestions: MutableState<List<String>>,
    val showHistory: Boolean,
    val history: MutableState<List<String>>,
    val repository: ActiveModel2
) {
    /**
     * Calling the instance builds the whole screen, so it must be called from inside composition.
     */
    @Composable
    operator fun invoke() {
        // The list below takes the height left over after the header, the notice and the bottom
        // spacer, through weight(1f).
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top
            ) {
                // Editing only updates queryState, so the caller receives submitted queries, not
                // each keystroke. The keyboard Search action submits the text but leaves it in the
                // field, unlike the send button.
                OutlinedTextField(
                    value = queryState.value,
                    onValueChange = { query ->
                        queryState.value = query
                    },
                    modifier = Modifier
                        .height(56.dp)
                        .weight(1f)
                        .focusRequester(focusRequester),
                    singleLine = true,
                    shape = RoundedCornerShape(20.dp),
                    placeholder = {
                        Text(
                            text = stringResource(AppStrings.search_dot_dot_dot),
                            fontSize = 16.sp
                        )
                    },
                    leadingIcon = {
                        Icon(
                            imageVector = Icons.Default.Search,
                            contentDescription = "Search",
                            modifier = Modifier.size(20.dp)
                        )
                    },
                    keyboardOptions = KeyboardOptions(
                        imeAction = ImeAction.Search
                    ),
                    keyboardActions = KeyboardActions(
                        onSearch = {
                            onQueryChange(queryState.value)
                        }
                    ),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedContainerColor = AppColors.surface,
                        unfocusedContainerColor = AppColors.muted,
                        cursorColor = AppColors.accent,
                        focusedBorderColor = AppColors.accent,
                        unfocusedBorderColor = Color.Transparent,
                        focusedLabelColor = AppColors.accent,
                        unfocusedLabelColor = AppColors.surface,
                    ),
                    textStyle = TextStyle(fontSize = 16.sp)
                )
                Spacer(Modifier.width(30.dp))
                // The three buttons sit in a nested row, each separated by a 30 dp spacer.
                Row(
                    modifier = Modifier.padding(horizontal = 0.dp, vertical = 5.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {

                    // Clicks go straight to onVoiceClick, with no use of the typed text.
                    BasicButton(
                        icon = Icons.Default.Mic,
                        title = "Voice",
                        label = stringResource(AppStrings.voice_search),
                        onClick = onVoiceClick,
                        modifier = Modifier
                    )
                    Spacer(Modifier.width(30.dp))
                    // Clicking does nothing. Focus sets overlayVisible and the pointer handler
                    // sets scannerOpen, so keyboard or remote focus and mouse hover both open the
                    // same popup.
                    BasicButton(
                        icon = Icons.Default.QrCodeScanner,
                        onClick = {},
                        onFocusChange = { focused ->
                            overlayVisible.value = focused
                        },
                        title = "Scan QR Code",
                        label = "",
                        modifier = Modifier.pointerInput(Unit) {
                            // The loop lasts as long as the pointerInput coroutine. Because its
                            // key is Unit, recomposition never restarts it; it ends only when the
                            // modifier leaves composition.
                            while (true) {
                                // Each pass suspends until the next pointer event delivered to
                                // this node, of any type: move, enter, exit or press.
                                val event = awaitPointerEventScope {
                                    awaitPointerEvent()
                                }

                                // Mouse hover = hovered state
                                val hovered = event.changes.any { change ->
                                    change.position.x >= 0 && change.position.y >= 0 &&
                                        change.position.x < size.width && change.position.y < size.height
                                }

                                // Written on every event, so the flag turns false on the first
                                // event whose changes all lie outside, such as the exit when the
                                // mouse leaves.
                                scannerOpen.value = hovered
                            }
                        }
                    )
                    Spacer(Modifier.width(30.dp))
                    // The text is read into a local before the field is cleared, so onQueryChange
                    // gets the submitted query and the field ends up empty.
                    BasicButton(
                        icon = Icons.AutoMirrored.Filled.Send,
                        title = "Search",
                        label = stringResource(AppStrings.search),
                        onClick = {
                            val query = queryState.value
                            onQueryChange(query)
                            queryState.value = ""
                        },
                        modifier = Modifier
                    )

                }
            }
            Spacer(Modifier.height(16.dp))
            // Depends on the global config as well as local state. The notice shows only while
            // incognito mode is on and the field is empty; typing one character hides it.
            if (TVBro.instance
                    .config
                    .incognitoMode && queryState.value.length == 0
            ) {
                Row(
                    modifier = Modifier.padding(16.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Color.Unspecified keeps the icon's own colours instead of tinting it.
                    Icon(
                        imageVector = IncognitoIcon(),
                        contentDescription = null,
                        modifier = Modifier.size(64.dp),
                        tint = Color.Unspecified
                    )
                    Spacer(
                        Modifier.width(16.dp)
                    )
                    Text(
                        text = (stringResource(AppStrings.incognito_mode_active)),
                        fontSize = 20.sp,
                        color = Color.White,
                        fontWeight = FontWeight.Medium,
                    )
                }
            }
            // The shared listState keeps the scroll position across recomposition and lets the
            // caller scroll this list.
            LazyColumn(
                state = listState,
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
            ) {
                // All suggestions form one lazy item whatever their number, so they compose
                // together. When the list is empty, the item still exists but draws nothing.
                item {
                    if (suggestions.value.isNotEmpty()) {
                        Spacer(Modifier.height(8.dp))
                        Text(
                            text = "Suggestions",
                            color = Color.White,
                            fontWeight = FontWeight.SemiBold
                        )
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(
                                    if (AppColors.isDarkTheme) Color.Black.copy(alpha = 0.7f) else Color.White,
                                    shape = RoundedCornerShape(10.dp)
                                )
                                .padding(12.dp)
                        ) {
                            // take(count) shows at most count entries. With 8 suggestions and
                            // count 5, only the first five appear. With count 0, the heading and
                            // background show with no rows. A negative count makes take throw
                            // IllegalArgumentException.
                            suggestions.value?.take(count)?.forEach { item ->
                                Text(
                                    text = item,
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight.Medium,
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis,
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .clickable {
                                            // A tapped suggestion is submitted directly and
                                            // queryState is left unchanged, so the field keeps the
                                            // typed text.
                                            onQueryChange(item)
                                        }
                                        .padding(vertical = 6.dp)
                                )
                            }
                        }
                    }
                }

                // If showHistory is off or the history is empty, no item is added at all, not even
                // the heading.
                if (showHistory && history.value.isNotEmpty()) {
                    item {
                        Spacer(Modifier.height(12.dp))
                        Text(
                            text = ("Search History"),
                            color = Color.White,
                            fontWeight = FontWeight.SemiBold
                        )

                        Spacer(Modifier.height(6.dp))

                        // Receives a snapshot of the current history list and the same
                        // onQueryChange as its selection callback.
                        KeybindModable(
                            repository = repository,
                            history = history.value,
                            onQuerySelected = onQueryChange
                        )
                    }
                }

            }
            Spacer(Modifier.height(16.dp))
            // QR code tips popup, shown while the scan button is focused or hovered
            if (overlayVisible.value || scannerOpen.value) {
                // Both conditions must hold: one of the two flags set and bitmap not null. bitmap
                // is not itself passed on. The offset works out to x = -4, y = 117.
                if (bitmap != null) {
                    QrCodeTipsPopup(
                        true,
                        IntOffset(
                            -(2 * 2),
                            117
                        )
                    )
                }
            }
        }
    }

}
