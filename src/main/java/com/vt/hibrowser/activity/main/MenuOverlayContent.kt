/*
 * Builds the menu overlay composable from the page flags and a bookmark flag that is filled in
 * asynchronously. The menu's action handler gets the same coroutine scope and bookmark state, so
 * its updates recompose the overlay.
 */
package com.vt.hibrowser.activity.main

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import app.ui.ComposeMenuOverlay

// Content of the menu overlay opened by MainActivity.showMenuOverlay. The bookmark state
// is loaded once when the content enters composition.
class MenuOverlayContent(
    private val isHome: Boolean,
    private val isAlbum: Boolean,
    private val title: String,
    private val url: String,
    private val isSearch: Boolean,
    private val isCM: Boolean,
    private val activity: MainActivity
) {
    @Composable
    operator fun invoke() {
        val scope = rememberCoroutineScope()
        // Starts false, so the menu first shows the page as not bookmarked until the sync sets the
        // real value.
        val bookmarkState = remember { mutableStateOf(false) }

        // Keyed on Unit, so the sync runs on first composition only, not on each recomposition.
        LaunchedEffect(Unit) {
            BookmarkStateSync(activity, bookmarkState)()
        }

        ComposeMenuOverlay(
            isHome,
            isAlbum,
            bookmarkState.value,
            title, url,
            isSearch, isCM,
            ReloadTabsAction(activity),
            MenuActionHandler(activity, scope, bookmarkState)
        )
    }
}
