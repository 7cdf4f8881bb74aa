/*
 * Shows a full-screen dialog with a centered card, and treats a tap on the dimmed backdrop or a
 * release of the Back key as confirmation. ThankYouDialog adds the dialog only while visible and
 * routes both Back-press dismissal and confirmation to the same onDismiss callback.
 * ThankYouDialogContent keeps a focus requester and a focus flag, passes both to
 * ThankYouCardContent, and requests focus once after its first composition.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

@Composable
fun ThankYouDialog(
    visible: Boolean,
    onDismiss: () -> Unit = {}
) {
    // Returning early keeps the Dialog out of composition, so setting visible to false removes the
    // window instead of hiding it.
    if (!visible) return

    // Outside clicks are disabled because the full-size Box below handles taps itself, and turning
    // off the platform default width lets fillMaxSize span the whole window.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    ) {
        ThankYouDialogContent(onConfirm = onDismiss)
    }
}

@Composable
fun ThankYouDialogContent(onConfirm: () -> Unit) {
    val focusRequester = remember { FocusRequester() }
    val isFocused = remember { mutableStateOf(false) }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .pointerInput(Unit) { detectTapGestures { onConfirm() } }
            .background(AppColors.surface.copy(alpha = 0.4f))
            .onKeyEvent { event ->
                if (event.key == Key.Back && event.type == KeyEventType.KeyUp) {
                    onConfirm(); true
                } else false
            },
        contentAlignment = Alignment.Center
    ) {
        Card(
            shape = RoundedCornerShape(14.dp),
            colors = CardDefaults.cardColors(containerColor = AppColors.surface),
            modifier = Modifier
                .width(600.dp)
                .wrapContentHeight()
                .padding(horizontal = 30.dp, vertical = 20.dp),
            elevation = CardDefaults.cardElevation(defaultElevation = 8.dp)
        ) {
            ThankYouCardContent(onConfirm, focusRequester, isFocused)
        }
    }

    // Keyed on Unit, this effect runs once after the first composition, by which point
    // ThankYouCardContent has received the requester.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }
}
