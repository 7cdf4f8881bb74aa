/*
 * Draws a debug screen of download records: a header with a title and the record count, then a
 * body chosen from two state holders. Both values are read during composition, so changing either
 * holder redraws the screen. The body shows a loading message, an empty message or a scrolling
 * list, in that order of priority.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.vt.hibrowser.model.Download

/**
 * Takes state holders rather than plain values, so the caller keeps ownership and updates them
 * while this class only reads them.
 */
private class DownloadRecordsContent(
    private val items: MutableState<List<Download>>,
    private val isLoading: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Header row
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Weight 1f gives the title all leftover width, which pushes the count text to the
                // row's right end.
                Text(
                    text = "🔧 Debug: Download Records",
                    color = TextColors.title,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.weight(1f)
                )
                // The header sits outside the state switch, so a stale list of 3 still shows
                // Total: 3 above the loading message.
                Text(
                    text = "Total: ${items.value.size}",
                    color = Color(0xFF00AAA6),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium
                )
            }

            VerticalSpacer(16, Modifier)

            when {
                // Loading is checked first, so a non-empty list stays hidden while isLoading is
                // true, and the empty message appears only once loading ends.
                isLoading.value -> {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = "Loading...",
                            color = Color.Gray,
                            fontSize = 16.sp
                        )
                    }
                }
                items.value.isEmpty() -> {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = "No download records found",
                            color = Color.Gray,
                            fontSize = 16.sp
                        )
                    }
                }
                else -> {
                    // The lazy list composes only the entries in view, with 12 dp between them.
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        // Passes the state holder itself, not a snapshot of its list.
                        downloadListContent(items)
                    }
                }
            }
        }
    }
}
