/*
 * Shows a bookmark picker: Content creates a BookmarksModel, starts loading once, and collects its
 * bookmarks flow as state so the list recomposes when results arrive. A selected item goes
 * straight to onBookmarkSelected.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Dialog for choosing a browser bookmark.
 */
class BookmarkDialogContent(
    private val onBookmarkSelected: (FavoritesItem) -> Unit
) {

    @Composable
    fun Content() {
        // remember keeps one model for the life of this composition; a fresh one on each
        // recomposition would drop loaded bookmarks and restart loading.
        val viewModel = remember { BookmarksModel() }
        val context = LocalContext.current
        val bookmarks by viewModel.bookmarks.collectAsState()
        // Starts false and is set to true by BookmarkList's onFocused callback; nothing here sets
        // it back.
        val isLoading = remember { mutableStateOf(false) }

        // Keyed on the remembered model, so loading runs once when Content enters composition
        // rather than on every recomposition.
        LaunchedEffect(viewModel) {
            viewModel.loadBookmarks(true, context)
        }

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 4.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(StringResources.bookmarks),
                    color = Color.White,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Medium
                )
            }

            // Receives the StateFlow's current value until the load emits new bookmarks.
            BookmarkList(
                bookmarkItems = bookmarks,
                onItemClick = onBookmarkSelected,
                shouldFocus = isLoading.value,
                onFocused = { isLoading.value = true }
            )
        }
    }
}
