/*
 * Builds a full-width search dialog. It keeps the typed query, fetched suggestions, recent
 * searches and a QR code of the device's network address in remembered state, then passes all of
 * them to SearchBarContent2 for drawing. Three effects start when the dialog enters composition:
 * one loads saved searches, one logs an open event and then focuses the search field, and one
 * turns each query change into a suggestion fetch. SearchItemView draws one suggestion card whose
 * scale, border and elevation follow the focus and hover flags that its key and focus handlers
 * write.
 */
package app.ui

import android.text.TextUtils
import android.view.View
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.vt.hibrowser.utils.activemodel.ActiveModelsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun SearchBarDialog(
    onVoiceSearchClick: () -> Unit,
    onDismiss: () -> Unit,
    onResult: (String) -> Unit,
    source: String = "unknown" // Source identifier for analytics
) {
    // Shared with SearchBarContent2, which edits it; every change is picked up by the snapshotFlow
    // effect below.
    val searchQuery = remember { mutableStateOf("")}

    val context = LocalContext.current

    val suggestion = remember { mutableStateOf(listOf<String>()) }

    val isSearchBarFocused = remember { mutableStateOf(false) }
    val isAddressFocused = remember { mutableStateOf(false) }
    val layoutDirection = TextUtils.getLayoutDirectionFromLocale(context.resources.configuration.locales[0])

    // Check if the layout is RTL using Android's built-in utility
    val isRTL = layoutDirection == View.LAYOUT_DIRECTION_RTL
    // Generate QR Code for the full address
    val qrBitmap = remember {
        // remember has no keys, so the address is read once per dialog opening; a later network
        // change is not reflected until the dialog is shown again.
        val networkAddress = NetworkAddressProvider.getIpAddress()
        if (networkAddress != null) {
            val fullAddress = "http://$networkAddress:8080"
            // The URL always uses port 8080; a null from encode2 leaves the dialog without a QR
            // image, the same as having no address.
            QrCodeGenerator.encode2(fullAddress)?.asImageBitmap()
        } else {
            null
        }
    }

    val searchBarFocusRequester = remember { FocusRequester() }

    // Get the ActiveModel2 instance for search history management
    val activeModel2 = remember {
        // Remembered so recompositions reuse one repository lookup instead of fetching the model
        // again.
        ActiveModelsRepository.get(ActiveModel2::class, context)
    }

    // Observe search history for quick access
    val recentSearches = remember { mutableStateOf(listOf<String>()) }

    // LazyList state to scroll to position 0 for suggestions
    val searchesList = androidx.compose.foundation.lazy.rememberLazyListState()

    // Load the search history if it is not loaded yet
    LaunchedEffect(Unit) {
        // An empty history counts as not loaded, so a user with no saved searches triggers a file
        // read on each opening.
        if (activeModel2.items.isEmpty()) {
            // The load runs in the model's own scope, so it keeps going even if this effect is
            // cancelled; join only makes this effect wait for it.
            val job = activeModel2.modelScope.launch(Dispatchers.IO) {
                activeModel2.loadSearchesFromFile()
            }
            job.join()
        }
        // toList takes a copy, so the shown list only changes when this state is assigned again.
        recentSearches.value = activeModel2.items.toList()
    }

    // Log UI event and trigger focus when dialog opens
    LaunchedEffect(Unit) {
        // Log that the user opened the search bar dialog
        val eventParams = mapOf(
            "source" to source,
            TimestampParams.timestampPair("timestamp")
        )
        try {
            // Logging errors are swallowed so they cannot stop the focus request that follows.
            AnalyticsLogger.logEvent("search_bar_open", eventParams)
        } catch (_: Exception) { }

        // The short delay gives the dialog time to attach the focus requester; requestFocus throws
        // IllegalStateException when it is not yet attached.
        kotlinx.coroutines.delay(100)
        try {
            searchBarFocusRequester.requestFocus()
        } catch (e: IllegalStateException) {
            // Focus request failed; ignore
        }
    }

    LaunchedEffect(Unit) {
        snapshotFlow { searchQuery.value }
            .collect { query ->
                if (query.isBlank()) {
                    suggestion.value = emptyList()
                    return@collect
                }

                // Each non-blank query waits 500 ms before its network fetch.
                kotlinx.coroutines.delay(500)

                val results = withContext(Dispatchers.IO) {
                    SearchSuggestionsFetcher(query).fetch()
                }

                suggestion.value = results

                // Scrolling to index 0 keeps the first new suggestion visible after the list is
                // replaced.
                if (results.isNotEmpty()) {
                    searchesList.scrollToItem(0)
                }
            }
    }


    MaterialTheme(colorScheme = darkColorScheme()) {
        Dialog(
            onDismissRequest = onDismiss,
            properties = DialogProperties(
                usePlatformDefaultWidth = false
            )
        ) {
            // Arguments are positional, so their order must match SearchBarContent2's parameters;
            // it returns a composable that the trailing () invokes. The result callback saves the
            // query before passing it on.
            SearchBarContent2(
                onDismiss,
                10, // rows of suggestions shown
                searchesList,
                qrBitmap,
                searchBarFocusRequester,
                searchQuery,
                { query -> activeModel2.saveSearch(query); onResult(query) },
                onVoiceSearchClick,
                isAddressFocused,
                isSearchBarFocused,
                suggestion,
                activeModel2.saveSearchesEnabled,
                recentSearches,
                activeModel2
            )()
        }
    }
}

@Composable
fun SearchItemView(
    suggestion: String,
    isActive: Boolean,
    isRTL: Boolean,
    onClick: (String) -> Unit,
    onConfirm: (() -> Unit)? = null,
) {
    val isFocused = remember { mutableStateOf(false) }
    val isHovered = remember { mutableStateOf(false) }
    // Set by FocusChangeHandler and read by FocusNavigationHandler to decide whether a D-pad move
    // is ignored.
    val isSwallowed = remember { mutableStateOf(false) }
    val itemRequester = remember { FocusRequester() }
    val searchBtnRequester = remember { FocusRequester() }
    // Apply simple visual scale and border when focused or hovered
    val active = isFocused.isItemFocused() || isHovered.isItemHovered()

    // While the card is focused or hovered, it grows to 1.02 scale and gets a 2 dp accent border
    // and 4 dp elevation. focusable comes last so the key and focus-change handlers above it react
    // to this card's own focus.
    val mod = Modifier
        .fillMaxWidth()
        .padding(vertical = 4.dp, horizontal = 0.dp)
        .scale(if (active) 1.02f else 1f)
        .withBorder(8,if (active) 2.dp else 0.dp, if (active) AppColors.accent else Color.Transparent)
        .focusRequester(itemRequester)
        .onKeyEvent(
            FocusNavigationHandler(
                isRtl = isRTL,
                compositeFocusRequester = itemRequester,
                textFocusRequester = searchBtnRequester,
                isCompositeFocused = isHovered,
                isTextFocused = isFocused,
                ignoreDpadMove = isSwallowed,
                enabled = isActive,
                searchClicked = onConfirm,
                performSearch = onClick,
                text = suggestion
            )
        )
        .onFocusChanged(
            FocusChangeHandler(
                hoverState = isHovered,
                swallowState = isSwallowed,
                focusState = isFocused
            )
        )
        .focusable()

    // The Card
    Card(
        modifier = mod,
        shape = RoundedCornerShape(10.dp),
        elevation = CardDefaults.cardElevation(defaultElevation = if (active) 4.dp else 0.dp)
    ) {
        // Gets the same state objects and requesters as the handlers, so focus moves between the
        // card and its inner button stay in step.
        SearchItemContent(isHovered, onClick, suggestion, isFocused, isActive, onConfirm, searchBtnRequester, itemRequester)
    }
}

/**
 * Both readers return the receiver's value; which flag is meant depends only on the state they are
 * called on.
 */
fun MutableState<Boolean>.isItemFocused(): Boolean = value

fun MutableState<Boolean>.isItemHovered(): Boolean = value

/**
 * The setters simply write value, which triggers recomposition of readers such as the active check
 * in SearchItemView.
 */
fun MutableState<Boolean>.setItemFocused(focused: Boolean) {
    value = focused
}

fun MutableState<Boolean>.setItemHovered(hovered: Boolean) {
    value = hovered
}
