/*
 * Shows the browsing history as a full-screen dark panel and reports taps outside the list, and
 * the back key, to the caller as a HistorySource. HistoryDialog reads the history once and passes
 * it to HistoryList. HistoryList creates one FocusRequester per entry. It moves focus to the first
 * non-header entry. It draws date headers with HistoryDateHeader and every other entry with
 * HistoryItemView. HistoryItemView enlarges and outlines its card while focused. When upEnabled is
 * false it consumes the Up arrow, so focus cannot move above the first real entry.
 */
package app.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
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
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.activity.compose.BackHandler
import com.vt.hibrowser.model.HistoryItem
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

// HistoryDateHeader (date row of the list below) is the one in HistoryScreenKt.kt.

/**
 * Diálogo para mostrar el historial
 */
@Composable
fun HistoryDialog(
    onItemClick: (HistoryItem) -> Unit = {},
    onSourceClick: (HistorySource) -> Unit = {}
) {
    // Back is always intercepted and reported as HistorySource.Other, the same as a tap below the
    // list.
    BackHandler(enabled = true) {
        onSourceClick(HistorySource.Other)
    }
    MaterialTheme(
        colorScheme = darkColorScheme()
    ) {
        Surface(
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(Unit) {
                    // Screen heights are split into three bands: above 90dp, from 90dp down to
                    // 60dp before the bottom, and the rest. With a 1000px height at density 2, the
                    // middle band is 180..880px. A tap at y=100 reports AppBar, y=950 reports
                    // Other, and y=500 reports nothing.
                    detectTapGestures { offset ->
                        val viewportHeight = size.height
                        val contentStart = 90.dp.toPx()
                        val contentEnd = viewportHeight - 60.dp.toPx()
                        // Taps inside the list band are ignored here and left to the list items.
                        if (offset.y in contentStart..contentEnd) {
                            return@detectTapGestures
                        }
                        // The lower bound is zero pixels, so a negative y falls through to Other.
                        if (offset.y < contentStart && offset.y >= 0.dp.toPx()) {
                            onSourceClick(HistorySource.AppBar)
                        } else {
                            onSourceClick(HistorySource.Other)
                        }
                    }
                },
            color = AppColors.surface,
            tonalElevation = 4.dp
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(16.dp)
            ) {
                val context = LocalContext.current
                // With no keys, remember reads the history only once while the dialog stays
                // composed. Entries added later do not appear until the dialog is composed again.
                val habs = remember { HistoryManager(context).readHistoryHabs().toList() }

                HistoryList(habs, onItemClick = { item ->
                    onItemClick(item)
                })
            }
        }
    }
}
/**
 * Componente para mostrar un elemento del historial.
 * Admite un FocusRequester opcional para manejo externo.
 */
@Composable
fun HistoryItemView(
    historyItem: HistoryItem,
    onClick: () -> Unit,
    focusRequester: FocusRequester? = null,
    upEnabled: Boolean = false
) {
    // Holds the focus state of this card; the scale, border and elevation below all derive from
    // it.
    val focused = remember { mutableStateOf(false) }
    // May be null; the globe icon below is the fallback.
    val favicon = FaviconLoader.rememberFavicon(historyItem.url)
    
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp)
            .scale(if (focused.value) 1.02f else 1f)
            .border(
                if (focused.value) 2.dp else 0.dp,
                if (focused.value) Color.White else Color.Transparent,
                shape = RoundedCornerShape(8.dp)
            )
            .then(
                if (focusRequester != null)
                    Modifier.focusRequester(focusRequester)
                else Modifier
            )
            .onFocusChanged { focusState ->
                if (focused.value != focusState.isFocused) {
                    // Writing only on a change avoids setting the state to the value it already
                    // holds.
                    focused.value = focusState.isFocused
                }
            }
            .onKeyEvent{ event ->
                !upEnabled && event.key == Key.DirectionUp // La tecla presionada es la flecha arriba
            }
            .focusable()
            .clickable { onClick() },
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFF1E1E1E)),
        elevation = CardDefaults.cardElevation(if(focused.value) 8.dp else 4.dp)
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(8.dp)
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.CenterStart),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // time is read as epoch milliseconds and shown as a 24-hour hour:minute string in
                // the default locale. A new formatter is built on every composition.
                Text(text = SimpleDateFormat("HH:mm").format(Date(historyItem.time)), modifier = Modifier.padding(end = 8.dp), color = Color.Gray, fontSize = 14.sp)
                Box(
                    modifier = Modifier
                        .size(24.dp)
                        .padding(end = 8.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // Images use the loaded bitmap when one is available, otherwise the vector
                    // globe icon, both at 24dp.
                    if (favicon != null) {
                        Image(
                            bitmap = favicon,
                            contentDescription = null,
                            modifier = Modifier.size(24.dp)
                        )
                    } else {
                        VectorIcon(
                            imageVector = Icons.Default.Language,
                            contentDescription = null,
                            modifier = Modifier.size(24.dp),
                            tint = Color.White
                        )
                    }
                }
                // weight(1f) gives the title and domain whatever width remains after the time and
                // icon. maxLines = 1 keeps each to a single line.
                Row(modifier = Modifier
                    .weight(1f)
                    .padding(end = 8.dp),horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = historyItem.title,
                        modifier = Modifier.padding(end = 12.dp), 
                        color = Color.White.copy(alpha = 0.8f), 
                        fontSize = 16.sp,
                        maxLines = 1,
                    )
                    Text(
                        text = DomainNormalizer.normalize(historyItem.url),
                        color = Color.LightGray, 
                        fontSize = 14.sp,
                        maxLines = 1,
                    )
                }
            }
        }
    }
}

/**
 * Renders a mixed list of date headers and visits. onFocusManaged runs only after the automatic
 * focus request succeeds, and suppressAutoFocus turns that request off.
 */
@Composable
fun HistoryList(
    historyItems: List<HistoryItem>,
    onItemClick: (HistoryItem) -> Unit = {},
    suppressAutoFocus: Boolean = false,
    onFocusManaged: () -> Unit = {}
) {
    // One requester exists per index, headers included, so list indices map directly to
    // requesters. The set is rebuilt when a different list instance is passed.
    val focusRequesters = remember(historyItems) {
        historyItems.map { FocusRequester() }
    }
    // Restarts whenever the list or suppressAutoFocus changes, so a new list gets its first entry
    // focused again.
    LaunchedEffect(historyItems, suppressAutoFocus) {
        if (historyItems.isNotEmpty() && !suppressAutoFocus) {
            // -1 when every entry is a header, which the range check below rejects.
            val firstRealItemIndex = historyItems.indexOfFirst { !it.isDateHeader() }
            if (firstRealItemIndex >= 0 && firstRealItemIndex < focusRequesters.size) {
                try {
                    // The pause gives the LazyColumn time to compose the target item. If its
                    // requester is still unattached, requestFocus throws. The catch drops the
                    // error, and onFocusManaged is then not called.
                    delay(50)
                    focusRequesters[firstRealItemIndex].requestFocus()
                    onFocusManaged()
                } catch (_: Exception) {
                }
            }
        }
    }
    LazyColumn(
        modifier = Modifier.fillMaxWidth(),
        contentPadding = PaddingValues(vertical = 2.dp),
        verticalArrangement = Arrangement.spacedBy(2.dp)
    ) {
        // Items are addressed by index without keys, so both the requester and upEnabled follow
        // the position in the list.
        items(historyItems.size) { index ->
            val item = historyItems[index]
            if (item.isDateHeader()) {
                HistoryDateHeader(item)
            } else {
                // Normally always in range, because the requesters are built from the same list.
                // Null simply leaves the card without external focus control.
                val focusRequester = if (index < focusRequesters.size) focusRequesters[index] else null
                // True for every item but the first one of the list. For [header, item, header,
                // item] it is false at index 1 and true at index 3.
                val upEnabled = index > historyItems.indexOfFirst { !it.isDateHeader() }
                HistoryItemView(
                    historyItem = item,
                    onClick = { onItemClick(item) },
                    focusRequester = focusRequester,
                    upEnabled = upEnabled
                )
            }
        }
    }
}
