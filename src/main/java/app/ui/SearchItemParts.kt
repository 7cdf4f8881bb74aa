/*
 * Builds the rows of the search suggestion list and the saved-search history below the search
 * field. FocusChangeHandler keeps three shared flags in step with a card's focus.
 * SearchItemContent lays out the card's icon, text and optional search button, and KeybindModable
 * stacks one SearchItemView per history entry.
 */
package app.ui

import android.text.TextUtils
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Focus of a [SearchItemView] card: focusState follows the card; when focus leaves the card and
 * its search button, the button mark and the pending key skip are cleared.
 */
class FocusChangeHandler(
    private val hoverState: MutableState<Boolean>,
    private val swallowState: MutableState<Boolean>,
    private val focusState: MutableState<Boolean>,
) : (FocusState) -> Unit {
    override fun invoke(state: FocusState) {
        // isFocused is true only for the card's own focus target, so focusState becomes false when
        // the search button inside takes focus.
        focusState.value = state.isFocused
        // hasFocus stays true while a child such as the search button holds focus, so moving from
        // the card to its button keeps both flags. Only leaving the whole card clears them.
        if (!state.hasFocus) {
            hoverState.value = false
            swallowState.value = false
        }
    }
}

/**
 * Inside of a [SearchItemView] card: the text (a click submits it) and, for an active item with a
 * confirm action, a search button that DPAD Right reaches through [FocusNavigationHandler].
 */
@Composable
fun SearchItemContent(
    isHovered: MutableState<Boolean>,
    onClick: (String) -> Unit,
    suggestion: String,
    isFocused: MutableState<Boolean>,
    isActive: Boolean,
    onConfirm: (() -> Unit)?,
    searchBtnRequester: FocusRequester,
    itemRequester: FocusRequester,
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(Icons.Default.History, contentDescription = null, modifier = Modifier.size(18.dp), tint = Color.White)
        // weight(1f) gives the text all the width left after the icons, so a long suggestion is
        // cut with an ellipsis instead of pushing the search button out of the row. Only the text
        // is clickable, and a click submits the suggestion itself.
        Text(
            text = suggestion,
            color = Color.White,
            fontSize = 15.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.weight(1f).padding(horizontal = 8.dp).clickable { onClick(suggestion) },
        )
        // History rows from KeybindModable pass isActive = false, so they never get this button.
        if (isActive && onConfirm != null) {
            // The button is its own focus target with its own requester. Its focus sets isHovered,
            // which switches the tint to the accent colour.
            Icon(
                Icons.Default.Search,
                contentDescription = "Search",
                tint = if (isHovered.value) AppColors.accent else Color.White,
                modifier = Modifier
                    .size(24.dp)
                    .focusRequester(searchBtnRequester)
                    .onFocusChanged { isHovered.value = it.isFocused }
                    .clickable { onConfirm() }
                    .focusable(),
            )
        }
    }
}

/**
 * The saved searches under the search field; a click runs the search again.
 */
@Composable
fun KeybindModable(
    repository: ActiveModel2,
    history: List<String>,
    onQuerySelected: (String) -> Unit,
) {
    // The direction comes from the first locale of the device configuration, not from Compose's
    // layout direction, and it is passed to every row.
    val isRtl = TextUtils.getLayoutDirectionFromLocale(LocalContext.current.resources.configuration.locales[0]) ==
        android.util.LayoutDirection.RTL
    Column(modifier = Modifier.fillMaxWidth()) {
        // Rows follow the list's order, and an empty history draws an empty column. Each click
        // hands the entry's text to onQuerySelected.
        history.forEach { item ->
            SearchItemView(
                suggestion = item,
                isActive = false,
                isRTL = isRtl,
                onClick = onQuerySelected,
            )
        }
    }
}
