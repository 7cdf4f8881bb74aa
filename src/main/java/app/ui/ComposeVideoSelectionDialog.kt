/*
 * Shows a dialog listing the videos the web engine has detected for the current tab, so the user
 * can pick one or dismiss. The root composable works out the page host and loads the tab's hook
 * setting off the main thread into a state holder. That holder starts as null, meaning not yet
 * known. It passes the holder, the video list and a focus requester for the first entry to
 * VideoSelectionCardContent. VideoItem draws one focusable card per video and gives it a white
 * border and a lighter background while focused, so key navigation is visible.
 */
package app.ui

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.vt.hibrowser.model.VideoInfo
import com.vt.hibrowser.model.WebTabState
import com.vt.hibrowser.webengine.webview.WebViewWebEngine
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// ───────────────────────────────────────────────────────────────────────────────
// Root Dialog
// ───────────────────────────────────────────────────────────────────────────────

@Composable
fun ComposeVideoSelectionDialog(
    webViewWebEngine: WebViewWebEngine,
    tab: WebTabState,
    onDismiss: () -> Unit,
    onVideoSelected: (VideoInfo) -> Unit,
) {
    val detectedVideos = webViewWebEngine.getDetectedVideos()
    val scope = rememberCoroutineScope()

    // Keyed on tab.url, so the host is parsed again only when the URL changes. A malformed URL
    // makes URL() throw, and the catch turns that into an empty host instead of crashing
    // composition.
    val host = remember(tab.url) {
        try {
            URL(tab.url).host
        } catch (e: Exception) {
            ""
        }
    }
    // Null stands for "not loaded yet". For a tab with an empty URL it stays null, because the
    // effect below skips the load.
    val hookEnabled = remember { mutableStateOf<Boolean?>(null) }

    // Async tab-specific hook setting
    LaunchedEffect(tab.url) {
        if (tab.url.isNotEmpty()) {
            // The setting is read on Dispatchers.IO and assigned back in the effect's scope. The
            // state write triggers recomposition with the loaded value.
            hookEnabled.value = withContext(Dispatchers.IO) {
                tab.getHookEnableSetting()
            }
        }
    }

    detectedVideos.size
    val currentHookEnabled = hookEnabled.value

    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
        ),
    ) {
        // ── First-item focus tracker
        val firstItemFocus = remember { FocusRequester() }

        // Focus the first item once videos are available
        LaunchedEffect(detectedVideos.size) {
            if (detectedVideos.isNotEmpty()) {
                // runCatching keeps a failing requestFocus, for example when the requester is not
                // yet attached to a laid-out item, from crashing the effect.
                runCatching { firstItemFocus.requestFocus() }
            }
        }

        Card(
            modifier = Modifier
                .width(520.dp)
                .height(420.dp)
                .pointerInput(Unit) {
                    // A long press anywhere on the card also dismisses the dialog, besides back
                    // press and tapping outside.
                    detectTapGestures(
                        onLongPress = { _ ->
                            onDismiss()
                        },
                    )
                }
                // Semi-transparent background so app remains visible behind the dialog
                .alpha(0.98F),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = Color(0xFF2D2D2D))
        ) {
            // The hookEnabled holder itself is passed rather than its value, so the content reads
            // the live state once the async load finishes.
            VideoSelectionCardContent(scope, hookEnabled, tab, host, detectedVideos, firstItemFocus, onVideoSelected, onDismiss)
        }
    }
}

// ───────────────────────────────────────────────────────────────────────────────
// VideoItem — individual video list card (focusable)
// ───────────────────────────────────────────────────────────────────────────────

@Composable
fun VideoItem(
    info: VideoInfo,
    index: Int,
    requester: FocusRequester?,
    onClick: () -> Unit
) {
    val internalFocus = remember { FocusRequester() }
    val isFocused = remember {
        mutableStateOf(false)
    }
    val context = LocalContext.current
    // When the caller supplies a requester, the dialog can move focus to this item; otherwise a
    // private one is used, so focusRequester always has something to attach.
    val myRequester = requester ?: internalFocus

    // focusRequester and onFocusChanged come before clickable and focusable in the chain, so they
    // bind to the focus target those add. isFocused then drives the border width, the border color
    // and the container color.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .height(80.dp)
            .focusRequester(myRequester)
            .onFocusChanged { isFocused.value = it.isFocused }
            // Visible focus feedback
            .border(
                width = if (isFocused.value) 2.dp else 0.dp,
                color = if (isFocused.value) Color.White else Color.Transparent,
                shape = RoundedCornerShape(8.dp)
            )
            .clickable(onClick = onClick)
            .focusable(),
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(
            containerColor = if (isFocused.value) Color(0xFF3D3D3D) else Color(0xFF252525),
        )
    ) {
        // VideoItemContent returns a lambda, which is applied to the Card's ColumnScope receiver.
        VideoItemContent(info, context, index, isFocused)(this)
    }
}
