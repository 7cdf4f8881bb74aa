/*
 * Lays out the body of a video-choice dialog: a bold heading, one focusable card, a divider, and a
 * lazy list of videos that fills the remaining height. The card's focus lives in cardFocused,
 * which is handed to FocusStateUpdater as the card's onFocusChanged handler. The border, the
 * container colour and DomainEnabledRowContent all read this same flag, so a focus change restyles
 * them together. Clicks on the card go to CardClickHandler with the host scope, shared focus
 * state, tab and title. The list content comes from VideoListBuilder, built from the videos and
 * callbacks passed in.
 */
package app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.vt.hibrowser.model.VideoInfo
import com.vt.hibrowser.model.WebTabState
import kotlinx.coroutines.CoroutineScope

@Composable
fun ColumnScope.VideoSelectionCardContent(
    host: CoroutineScope,
    focusedState: MutableState<Boolean?>,
    tab: WebTabState,
    dialogTitle: String,
    videos: List<VideoInfo>,
    focusRequester: FocusRequester,
    onVideoSelected: (VideoInfo) -> Unit,
    onDismiss: () -> Unit,
) {
    // cornerRadius (8) sets the card's corner radius in dp. It also sets the spacing below the
    // heading row, below the card and between list items, so changing it moves all of these
    // together.
    val cornerRadius = 8f
    Column(
        modifier = Modifier.fillMaxWidth().padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(bottom = cornerRadius.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = "Select Video to Play",
                color = Color.White,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
            )
        }

        // remember keeps the focus flag and the requester across recompositions. The updater is
        // keyed on cardFocused, and since that instance is itself remembered, the same updater is
        // reused.
        val cardFocused = remember { mutableStateOf(false) }
        val focusRequesterCard = remember { FocusRequester() }
        val onFocusChanged = remember(cardFocused) { FocusStateUpdater(cardFocused) }
        // Padding comes first in the chain, so the bottom gap sits outside the focus border and
        // click area rather than inside them.
        val cardBase =
            Modifier
                .padding(bottom = cornerRadius.dp)
                .focusRequester(focusRequesterCard)
                .onFocusChanged(onFocusChanged)
        // White outline only while the card has focus
        val cardBorder =
            BorderModifiers.focusBorder(
                cornerRadius,
                cardBase,
                borderWidth = if (cardFocused.value) 2.dp else 0.dp,
                borderColor = if (cardFocused.value) Color.White else Color.Transparent,
            )
        // The click handler and focusability are applied on top of the border modifier, so the
        // whole bordered card is the clickable, focusable target.
        val cardClick =
            cardBorder
                .clickable(onClick = CardClickHandler(host, focusedState, tab, dialogTitle))
                .focusable()

        // The fill lightens from 0xFF252525 to 0xFF3D3D3D while focused, following the same
        // cardFocused flag as the border.
        Card(
            modifier = cardClick,
            shape = RoundedCornerShape(cornerRadius.dp),
            colors =
                CardDefaults.cardColors(
                    containerColor = Color(if (cardFocused.value) 0xFF3D3D3D else 0xFF252525),
                ),
        ) {
            DomainEnabledRowContent(
                dialogTitle,
                cardFocused,
                focusedState,
                host,
                tab,
            )
        }

        HorizontalDivider(
            modifier = Modifier.padding(bottom = 16.dp),
            color = Color(0xFF404040),
        )

        // weight(1f) gives the list whatever height the column has left after the heading, card
        // and divider, so it scrolls inside that space.
        LazyColumn(
            modifier = Modifier.fillMaxWidth().weight(1f),
            verticalArrangement = Arrangement.spacedBy(cornerRadius.dp),
            content = VideoListBuilder(
                videos,
                focusRequester,
                onVideoSelected,
                onDismiss
            ),
        )
    }
}
