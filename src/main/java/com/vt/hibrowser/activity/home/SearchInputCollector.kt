package com.vt.hibrowser.activity.home

import android.widget.Toast
import app.ui.ConcatPathHelper
import app.ui.SearchMode
import app.ui.SearchStateStore
import com.vt.hibrowser.utils.LogUtils
import kotlinx.coroutines.flow.collectLatest

internal class SearchInputCollector(private val activity: HomeActivity) {
    /*
     * Collects search input from an external source (e.g., QR codes).
     * When the current search mode is SEARCH, shows the received input in a toast,
     * tracks the input method and runs the input as a search from the search bar.
     */
    suspend fun run() {
        // collectLatest cancels the handling of a previous value when a new one arrives before it
        // finishes.
        SearchStateStore.searchInputFlow.collectLatest { inputValue ->
            val currentMode = SearchStateStore.searchState.mode.value
            // Input that arrives in any other mode is dropped, not kept for later.
            if (currentMode == SearchMode.SEARCH) {
                val statusMessage = ConcatPathHelper.concatPair("Received input: ", inputValue)
                android.widget.Toast.makeText(
                    activity,
                    statusMessage,
                    android.widget.Toast.LENGTH_SHORT
                ).show()
                // Track QR code search input method
                LogUtils.trackSearchInputMethod(
                    "qr_code",
                    inputValue,
                    "search_bar"
                )
                // The toast and tracking run before the search starts.
                HomeActivity.searchFromBar(activity, inputValue)
            }
        }
    }
}
