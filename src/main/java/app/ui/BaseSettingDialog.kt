/*
 * Shows a full-screen dialog whose own dimmed backdrop, not the platform, handles outside taps and
 * Back, with a card centred on it. The backdrop Box fills the window, so any tap that the card
 * does not consume reaches its tap detector and dismisses. The card swallows its own taps for that
 * reason. The header row of icon and title is drawn before the caller's content, which stacks
 * below it in the same column.
 */
package app.ui

import android.view.KeyEvent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/**
 * A settings dialog: a card of [width] with an icon and [title] on top and [content] below, over a
 * dimmed screen. A tap on the dimmed area or Back calls [onDismissRequest]. Nothing shows unless
 * [show].
 */
@Composable
fun BaseSettingDialog(
    show: Boolean,
    title: String,
    iconPainter: Painter,
    width: Dp,
    onDismissRequest: () -> Unit,
    content: @Composable ColumnScope.() -> Unit
) {
    // Returning before Dialog composes nothing, so turning show to false removes the dialog window
    // entirely.
    if (!show) return
    // Outside clicks are left off here because the full-screen Box below handles them; dropping
    // the platform default width lets that Box cover the whole window instead of a narrow dialog
    // frame.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    ) {
        // Modifier order matters: the tap detector and dim background cover the full window, and
        // the key handler catches Back reaching the Box.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(Unit) { detectTapGestures { onDismissRequest() } }
                .background(AppColors.Surface.copy(alpha = 0.4f))
                .onKeyEvent { event ->
                    if (event.key == Key.Back && event.nativeKeyEvent.action == KeyEvent.ACTION_UP) {
                        // Only Back key-up dismisses and is consumed; key-down and every other key
                        // return false and pass on.
                        onDismissRequest()
                        true
                    } else {
                        false
                    }
                },
            contentAlignment = Alignment.Center
        ) {
            // The empty tap detector consumes taps on the card so the backdrop's detector never
            // sees them; the 16dp padding lies outside the drawn shape, so a tap in that margin
            // still dismisses.
            Surface(
                modifier = Modifier
                    .width(width)
                    .padding(16.dp)
                    .pointerInput(Unit) { detectTapGestures { } },
                shape = RoundedCornerShape(13.dp),
                color = AppColors.Surface
            ) {
                Column(modifier = Modifier.padding(20.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Image(painter = iconPainter, contentDescription = null, modifier = Modifier.size(24.dp))
                        Spacer(modifier = Modifier.width(10.dp))
                        Text(text = title, color = TextColors.primary, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                    }
                    Spacer(modifier = Modifier.height(14.dp))
                    // Content runs in the Column's scope, so its children stack under the header
                    // and its 14dp spacer.
                    content()
                }
            }
        }
    }
}
