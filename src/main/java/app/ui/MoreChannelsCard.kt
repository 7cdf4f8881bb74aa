package app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged

/**
 * The "more" card that ends a row of channel cards ([FavoriteChannelsContent]): the card of
 * [MoreChannelsCardContent2] with [title], framed while it has the focus. [shownCount] is the
 * number of channel cards before it. [onFocused] is called when it takes the focus, [onClick] when
 * it is clicked.
 */
@Composable
fun moreChannelsCard(shownCount: Int, title: String, onFocused: () -> Unit, focusRequester: FocusRequester, onClick: () -> Unit) {
    val focused = remember { mutableStateOf(false) }
    Box(
        modifier = Modifier
            .focusRequester(focusRequester)
            .onFocusChanged {
                focused.value = it.isFocused
                if (it.isFocused) onFocused()
            }
            .clickable(onClick = onClick)
    ) {
        MoreChannelsCardContent2(1f, focused, title, 0)()
    }
}
