/*
 * Draws the home screen's toolbar row: a wide search entry, then voice, QR-scan, incognito and
 * downloads buttons, and each click first records an analytics event. Text entry happens in a
 * dialog that stays open while a local flag is true. The typed result goes to onSubmit, and every
 * way of closing the dialog clears the flag. A lifecycle observer closes the dialog when the host
 * stops. The QR tip popup, drawn after the row, shows while the QR button has focus or the mouse
 * is over it.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.vt.hibrowser.TVBro
import com.vt.hibrowser.activity.downloads.DownloadsActivity

object SearchAndPrivacySection {
    @Composable
    fun Section(
        onSubmit: (text: String) -> Unit = {},
        onVoiceClick: () -> Unit = {},
        onIncognitoClick: () -> Unit = {},
        focusRequester: FocusRequester,
        disabled:Boolean = true
    ) {
        val context = LocalContext.current
        // Focus and hover are tracked in separate flags, so the tip stays visible while either one
        // still holds, even after the other ends.
        var showQrTip by remember { mutableStateOf(false) }
        var isQrHovered by remember { mutableStateOf(false) }
        // Set by both the search button and the incognito button. Cleared by each dialog callback
        // and by ON_STOP.
        var showSearchDialog by remember { mutableStateOf(false) }
        val lifecycleOwner = LocalLifecycleOwner.current

        // Keyed on lifecycleOwner, so a new owner gets a fresh observer and onDispose removes the
        // old one.
        DisposableEffect(lifecycleOwner) {
            val observer = LifecycleEventObserver { source, event ->
                if (event == Lifecycle.Event.ON_STOP) {
                    // Because the dialog closes on stop, coming back to the screen shows the
                    // toolbar again instead of the earlier dialog.
                    showSearchDialog = false
                }
            }
            // If registration throws, the error is printed and composition goes on without the
            // auto-close on stop.
            try {
                lifecycleOwner.lifecycle.addObserver(observer)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            onDispose {
                lifecycleOwner.lifecycle.removeObserver(observer)
            }
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(66.dp)
                .padding(horizontal = 20.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // weight(1f) gives this button all the width the other four buttons leave.
            // downKeyEnabled and handleDpadDown on every button receive the inverse of disabled,
            // which defaults to true, so by default they get false.
            SearchButton(
                stringResource(StringResources.search_or_enter_URL),
                onClick = {
                    Analytics.trackElementClick("search_bar")
                    showSearchDialog = true
                },
                modifier = Modifier
                    .weight(1f)
                    .focusRequester(focusRequester),
                downKeyEnabled = !disabled
            )

            BasicButton(
                Icons.Default.Mic,
                "Voice",
                stringResource(StringResources.voice_search),
                onClick = {
                    Analytics.trackElementClick("voice")
                    onVoiceClick()
                },
                modifier = Modifier,
                handleDpadDown = !disabled
            )

            // A click here only records analytics. Focus changes drive showQrTip.
            BasicButton(
                Icons.Default.QrCodeScanner, "Scan QR Code", null,
                onClick = { Analytics.trackElementClick("qr_code") },
                handleDpadDown = !disabled,
                onFocusChange = { showQrTip = it }, modifier = Modifier.pointerInput(Unit) {
                    // Track mouse hover over the QR button to show the tip popup
                    awaitPointerEventScope {
                        // The loop runs for as long as the pointerInput block is active, and the
                        // Unit key means it is never restarted. Only Enter and Exit change the
                        // hover flag; other event types pass through unused.
                        while (true) {
                            val event = awaitPointerEvent()
                            when (event.type) {
                                PointerEventType.Enter -> {
                                    isQrHovered = true
                                }

                                PointerEventType.Exit -> {
                                    isQrHovered = false
                                }
                            }
                        }
                    }
                })

            // The label adds " On" or " Off" from the config's incognito flag as read during
            // composition, giving for example "Incognito On". A click calls onIncognitoClick and
            // then opens the search dialog.
            BasicButton(
                IconProvider.incognito(),
                "Incognito",
                "${stringResource(StringResources.incognito)}${if (TVBro.instance.config.incognitoMode) " On" else " Off"}",
                onClick = {
                    Analytics.trackElementClick("incognito")
                    onIncognitoClick()
                    showSearchDialog = true
                },
                modifier = Modifier,
                handleDpadDown = !disabled
            )

            BasicButton(
                Icons.Default.Download,
                "Downloads",
                stringResource(StringResources.downloads),
                onClick = {
                    Analytics.trackElementClick("downloads")
                    try {
                        // If starting the downloads screen throws, the error is printed and the
                        // click has no other effect.
                        DownloadsActivity.Launcher.start(context)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                },
                modifier = Modifier,
                handleDpadDown = !disabled
            )

            // In the voice path, onVoiceClick runs before the dialog closes. In onResult, the
            // dialog closes before the text is passed to onSubmit.
            if (showSearchDialog){
                SearchBarDialog(
                    onVoiceSearchClick = {
                        onVoiceClick()
                        showSearchDialog = false
                    },
                    onDismiss = { showSearchDialog = false },
                    onResult = {
                        showSearchDialog = false
                        onSubmit(it)
                    },
                    source = Analytics.Screen.HOME
                )
            }
        }

        // Placed after the Row so it takes no part in the row's spacing. IntOffset is in pixels,
        // so the popup sits 10 px left of and 102 px below its anchor.
        QrCodeTipsPopup(
            showQrTip||isQrHovered,
            offset = IntOffset(x = -10, y = 102)
        )

    }
}
