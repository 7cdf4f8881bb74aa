/*
 * Renders a dark-themed bookmark dialog and the focusable bookmark cards it lists. BookmarkDialog
 * wraps a Dialog in a dark MaterialTheme and hands its callbacks to BookmarkDialogContent2.
 * BookmarkList makes one FocusRequester per bookmark, passes them with each index to
 * BookmarkListItem, and may move focus to the first entry after 50 ms. BookmarkItemView draws one
 * bookmark as a card that scales up, gains a white border and raises its elevation while focused,
 * showing a favicon or a fallback icon beside the title and normalized URL.
 */
package app.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Language
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import kotlinx.coroutines.delay

@Composable
fun BookmarkDialog(onSubmit: (FavoritesItem) -> Unit = {}, onDismiss: () -> Unit = {}) {
    MaterialTheme(colorScheme = darkColorScheme()) {
        // usePlatformDefaultWidth = false drops the platform's default dialog width, so the
        // content sets its own width; back or outside taps reach onDismiss.
        Dialog(
            onDismissRequest = onDismiss,
            properties = DialogProperties(
                usePlatformDefaultWidth = false,
            ),
        ) {
            // BookmarkDialogContent2 returns a value that is invoked at once with no arguments;
            // onSubmit and onDismiss pass through unchanged.
            BookmarkDialogContent2(0, onDismiss, onSubmit)()
        }
    }
}

@Composable
fun BookmarkItemView(
    bookmarkItem: FavoritesItem,
    onClick: () -> Unit,
    requester: FocusRequester? = null,
) {
    // Remembered per item, so the focus look survives recomposition and every visual change below
    // reads this one flag.
    val isFocused = remember { mutableStateOf(false) }

    val favicon = FaviconLoader.rememberFavicon(bookmarkItem.url)

    // Order matters: the requester and onFocusChanged sit before focusable so they attach to this
    // card's focus target; unfocused, the border has zero width and the scale is 1.
    val cardModifier =
        Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp)
            .scale(if (isFocused.value) 1.02f else 1f)
            .border(
                width = if (isFocused.value) 2.dp else 0.dp,
                color = if (isFocused.value) Color.White else Color.Transparent,
                shape = RoundedCornerShape(8.dp),
            )
            .let { if (requester != null) it.focusRequester(requester) else it }
            .onFocusChanged { focusState ->
                if (isFocused.value != focusState.isFocused) {
                    // Written only on a real change, so the flag mirrors the card's focus state.
                    isFocused.value = focusState.isFocused
                }
            }.focusable()
            .clickable { onClick() }
    Card(
        modifier = cardModifier,
        colors =
            CardDefaults.cardColors(
                containerColor = Color(0xFF1E1E1E),
            ),
        shape = RoundedCornerShape(8.dp),
        elevation =
            CardDefaults.cardElevation(
                defaultElevation = if (isFocused.value) 8.dp else 4.dp,
            ),
    ) {
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon slot is a fixed 24 dp box, so titles line up whether or not a favicon has
            // loaded.
            Box(
                modifier =
                    Modifier
                        .size(24.dp)
                        .padding(end = 8.dp),
                contentAlignment = Alignment.Center,
            ) {
                // rememberFavicon may yield null, for example before loading finishes; then the
                // Language vector icon is shown in white.
                if (favicon != null) {
                    Image(
                        bitmap = favicon,
                        contentDescription = null,
                        modifier = Modifier.size(24.dp),
                    )
                } else {
                    VectorIcon(
                        imageVector = Icons.Default.Language,
                        contentDescription = null,
                        modifier = Modifier.size(24.dp),
                        tint = Color.White,
                    )
                }
            }
            // weight(1f) gives this row the width left over after the icon box.
            Row(
                modifier = Modifier
                    .weight(1f)
                    .padding(end = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = bookmarkItem.title,
                    modifier = Modifier.padding(end = 12.dp),
                    color = Color.White.copy(alpha = 0.8f),
                    fontSize = 16.sp,
                    maxLines = 1,
                )
                // Shows the URL passed through DomainNormalizer, limited to one line like the
                // title.
                Text(
                    text = DomainNormalizer.normalize(bookmarkItem.url),
                    color = Color.LightGray,
                    fontSize = 14.sp,
                    maxLines = 1,
                )
            }
        }
    }
}

@Composable
fun BookmarkList(
    bookmarkItems: List<FavoritesItem>,
    onItemClick: (FavoritesItem) -> Unit = {},
    shouldFocus: Boolean = false,
    onFocused: () -> Unit = {},
) {
    // Keyed on the list, so a new list gets a fresh set with exactly one requester per item; index
    // i of the list matches requester i.
    val focusRequesters = remember(bookmarkItems) { List(bookmarkItems.size) { FocusRequester() } }

    // Moves focus to the first item after a short delay unless shouldFocus is set.
    LaunchedEffect(bookmarkItems, shouldFocus) {
        // The effect restarts when the list or shouldFocus changes, so a pending delay is
        // cancelled and rerun; with 3 items and shouldFocus false, item 0 gets focus after 50 ms.
        if (bookmarkItems.isNotEmpty() && !shouldFocus && focusRequesters.isNotEmpty()) {
            try {
                // Cancellation during the delay throws here; returning stops the effect before any
                // focus request.
                delay(50)
            } catch (_: Exception) {
                return@LaunchedEffect
            }
            try {
                // requestFocus throws if the first card's requester is not yet attached; the error
                // is swallowed and onFocused is then not called.
                focusRequesters[0].requestFocus()
                onFocused()
            } catch (_: Exception) {
            }
        }
    }

    LazyColumn(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(2.dp),
        contentPadding = PaddingValues(vertical = 2.dp),
    ) {
        // Items are addressed by position only, so each slot gets the whole list plus its index
        // and looks up its own requester.
        items(bookmarkItems.size) { index ->
            BookmarkListItem(
                index = index,
                bookmarkItems = bookmarkItems,
                onItemClick = onItemClick,
                focusRequesters = focusRequesters,
            )
        }
    }
}
