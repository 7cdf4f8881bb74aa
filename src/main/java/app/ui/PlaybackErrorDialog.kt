/*
 * Shows a modal dialog when a channel fails to play, with the channel name, the error message and
 * two buttons, Next Channel and Retry. A remembered CountdownState of five seconds is driven by
 * CountdownEffect, and the Retry label shows the seconds left. Pressing a key or clicking a button
 * cancels the countdown before the chosen callback runs. Keys are handled on the dialog surface,
 * not through Compose focus. The buttons draw themselves as focused from the retryAttempts
 * counter, which the Enter key uses up.
 */
package app.ui

import android.text.TextUtils
import android.view.View
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import app.R
import kotlinx.coroutines.delay

/** Counts [countdown] down once per second while it is active and calls [onFinished] when it reaches zero. */
@Composable
fun CountdownEffect(countdown: CountdownState, onFinished: () -> Unit) {
    // Keying the effect on isActive restarts it whenever that flag changes. When the flag turns
    // false, the running loop is cancelled and the relaunched block returns at once. The
    // onFinished lambda used is the one captured when the effect was launched.
    LaunchedEffect(countdown.isActive) {
        if (!countdown.isActive) return@LaunchedEffect
        while (countdown.remaining > 0 && countdown.isActive) {
            delay(1000L)
            // The state is checked again after the delay because cancel() may have run while the
            // coroutine was suspended. Without this check a cancelled countdown could still drop
            // by one second.
            if (countdown.isActive && countdown.remaining > 0) {
                countdown.remaining--
            }
        }
        // With remaining at 5, onFinished fires once, about five seconds later, when remaining
        // hits 0. If remaining is already 0 while active, the loop is skipped and onFinished fires
        // immediately.
        if (countdown.remaining == 0 && countdown.isActive) onFinished()
    }
}

/**
 * Stacks two label and value pairs, the channel name and then the error message. A colon is added
 * after channelLabel only, so errorLabel is shown exactly as passed.
 */
@Composable
fun ErrorInfoSection(error: PasswordDialogState, channelLabel: String, errorLabel: String) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = "$channelLabel:",
            color = Color.Gray,
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium,
        )
        Text(
            text = error.channel.name,
            color = Color.White,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
        )
        Spacer(Modifier.height(8.dp))
        Text(
            text = errorLabel,
            color = Color.Gray,
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium,
        )
        Text(
            text = error.message,
            modifier = Modifier.fillMaxWidth(),
            color = Color.White.copy(alpha = 0.8f),
            fontSize = 12.sp,
            textAlign = TextAlign.Start,
        )
    }
}

/**
 * Only the weight differs from RetryButton: 1.5 here against 1 there, so this button takes 60% of
 * the row width. Focus is passed in as a flag, so the white fill and thick border reflect the
 * caller's state, not real input focus.
 */
@Composable
fun RowScope.NextChannelButton(
    isFocused: Boolean,
    showCountdown: Boolean,
    seconds: Int,
    label: String,
    unit: String,
    onClick: () -> Unit,
) {
    Surface(
        modifier = Modifier
            .weight(1.5f)
            .height(48.dp)
            .clickable(onClick = onClick)
            .border(
                if (isFocused) 3.dp else 1.dp,
                if (isFocused) Color.White else Color.Gray,
                RoundedCornerShape(8.dp),
            ),
        shape = RoundedCornerShape(8.dp),
        color = if (isFocused) Color.White else AppColors.buttonBackground,
    ) {
        ButtonLabel(isFocused, showCountdown, seconds, label, unit)
    }
}

@Composable
fun RowScope.RetryButton(
    isFocused: Boolean,
    showCountdown: Boolean,
    seconds: Int,
    label: String,
    unit: String,
    onClick: () -> Unit,
) {
    Surface(
        modifier = Modifier
            .weight(1f)
            .height(48.dp)
            .clickable(onClick = onClick)
            .border(
                if (isFocused) 3.dp else 1.dp,
                if (isFocused) Color.White else Color.Gray,
                RoundedCornerShape(8.dp),
            ),
        shape = RoundedCornerShape(8.dp),
        color = if (isFocused) Color.White else AppColors.buttonBackground,
    ) {
        ButtonLabel(isFocused, showCountdown, seconds, label, unit)
    }
}

@Composable
private fun ButtonLabel(isFocused: Boolean, showCountdown: Boolean, seconds: Int, label: String, unit: String) {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // For example, label "Retry", seconds 3 and unit "s" give "Retry (3s)". When showCountdown
        // is false, only the label is shown.
        Text(
            text = if (showCountdown) "$label ($seconds$unit)" else label,
            color = if (isFocused) Color.Black else Color.White,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}

@Composable
fun PlaybackErrorDialog(
    error            : PasswordDialogState,
    onRetry          : () -> Unit,
    onNextChannel    : () -> Unit,
    onDismiss        : () -> Unit,
    onContinue       : () -> Unit = {},
) {
    val context    = LocalContext.current
    // Text direction is taken from the first configured locale. It decides which arrow key counts
    // as forward in the key handler.
    val resolvedLocale = context.resources.configuration.locales[0]
    val systemIsRtl    = TextUtils.getLayoutDirectionFromLocale(resolvedLocale) == View.LAYOUT_DIRECTION_RTL
    val titleStr       = stringResource(R.string.iptv_playback_failed)
    val channelStr     = stringResource(R.string.iptv_channel)
    val errorCodeStr   = stringResource(R.string.iptv_error_label)
    val nextChanStr    = stringResource(R.string.iptv_next_channel)
    val retryStr       = stringResource(R.string.iptv_retry)
    // Limits Enter-triggered retries to one. Each Enter press while this is above zero lowers it.
    // Clicks and countdown expiry do not change it.
    var retryAttempts  by remember { mutableStateOf(1) }
    // remember keeps the same countdown object across recompositions. Otherwise each redraw would
    // restart it at five seconds.
    val backCountdown  = remember { CountdownState(5) }

    // When the five-second countdown runs out, onRetry is invoked automatically unless a key press
    // or a button click has cancelled it first.
    CountdownEffect(backCountdown, onRetry)

    Dialog(onDismissRequest = onDismiss) {
        // The surface takes key events via focusable/onKeyEvent, and tap gestures detected on it
        // call onDismiss.
        Surface(
            modifier = Modifier
                .fillMaxWidth(0.6f)
                .pointerInput(Unit) { detectTapGestures { onDismiss() } }
                .wrapContentHeight()
                .focusable()
                .onKeyEvent { ev ->
                    if (ev.type == KeyEventType.KeyDown) {
                        // The arrow key that leads to the next channel follows the reading direction.
                        val forwardKey = if (systemIsRtl) Key.DirectionLeft else Key.DirectionRight
                        when (ev.key) {
                            // The first Enter (or D-pad centre) calls onRetry and drops
                            // retryAttempts to 0. Every later Enter calls onContinue instead.
                            // Every branch cancels the countdown first, so no automatic retry
                            // follows a manual choice.
                            Key.Enter, Key.DirectionCenter -> {
                                backCountdown.cancel()
                                if (retryAttempts > 0) {
                                    retryAttempts--
                                    onRetry()
                                } else {
                                    onContinue()
                                }
                                // Returning true consumes the key so it does not propagate
                                // further. Keys that are not handled return false.
                                true
                            }
                            // The forward arrow is Right in LTR and Left in RTL. ChannelUp and
                            // PageUp also advance regardless of direction.
                            forwardKey, Key.ChannelUp, Key.PageUp -> {
                                backCountdown.cancel()
                                onNextChannel()
                                true
                            }
                            else -> false
                        }
                    } else false
                },
            shape    = RoundedCornerShape(12.dp),
            color    = AppColors.dialogBackground,
        ) {
            Column(
                modifier = Modifier.padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                Text(
                    text = titleStr,
                    color = Color.White,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                )
                ErrorInfoSection(error, channelStr, errorCodeStr)
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // Drawn as focused only after the Enter retry has been used. Even then, Enter
                    // calls onContinue, not this button's onClick. showCountdown is always false
                    // here, so seconds never appears in this label.
                    NextChannelButton(
                        isFocused = retryAttempts == 0,
                        showCountdown = false,
                        seconds = backCountdown.remaining,
                        label = nextChanStr,
                        unit = "s",
                        onClick = {
                            backCountdown.cancel()
                            onNextChannel()
                        },
                    )
                    // Shows the seconds left only while the countdown is active. After any cancel
                    // the label reverts to the plain retry text.
                    RetryButton(
                        isFocused = retryAttempts > 0,
                        showCountdown = backCountdown.isActive,
                        seconds = backCountdown.remaining,
                        label = retryStr,
                        unit = "s",
                        onClick = {
                            backCountdown.cancel()
                            onRetry()
                        },
                    )
                }
            }
        }
    }
}
