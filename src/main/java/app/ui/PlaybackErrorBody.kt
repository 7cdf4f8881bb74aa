/*
 * Lays out a playback error panel in a padded, full-width, centered column. It shows a bold white
 * message, a faint divider, the error details built from the dialog state, title and subtitle, and
 * then a row with two action buttons. choiceState picks which button is highlighted: 0 marks the
 * first, 1 the second, and any other value marks neither. Both buttons show retry.seconds(). Each
 * action is wrapped in remember, so a new action is built only when retry or its callback changes.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun PlaybackErrorBody(
    playback: PasswordDialogState,
    title: String,
    subtitle: String,
    flags: Int,
    message: String,
    retry: CountdownState,
    retryLabel: String,
    dismissLabel: String,
    onRetry: () -> Unit,
    continueLabel: String,
    onContinue: () -> Unit,
    choiceState: MutableState<Int>,
) {
    // This is a delegated read of choiceState, so a new value recomposes this body and moves the
    // highlight.
    val choice by choiceState
    val columnModifier = Modifier.fillMaxWidth().padding(24.dp)
    Column(
        modifier = columnModifier,
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The row holds a single Text, so its 12.dp spacing has no visible effect until more
        // children are added.
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = message,
                color = Color.White,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
            )
        }

        // Gray at 30% alpha keeps the divider faint against the white message text.
        HorizontalDivider(color = Color.Gray.copy(alpha = 0.3f))

        // Shows the playback state with its title and subtitle below the divider.
        ErrorInfoSection(
            playback,
            title,
            subtitle,
        )

        // The spacer sits between two of the column's 16.dp gaps, so the details and the action
        // row end up 16 + 8 + 16 = 40.dp apart.
        VerticalSpacer(8.dp, Modifier)

        // Actions
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // This button never shows the countdown. It gets the same selection highlight as the
            // button beside it.
            NextChannelButton(
                choice == 0,
                false,
                retry.seconds(),
                retryLabel,
                dismissLabel,
                remember(retry, onRetry) { DismissAction(retry, onRetry) }
            )

            // Shows the countdown only while retry.canRetry() holds. Its label comes from
            // continueLabel, not retryLabel.
            RetryButton(
                choice == 1,
                retry.canRetry(),
                retry.seconds(),
                continueLabel,
                dismissLabel,
                remember(retry, onContinue) { DismissAndRunAction(retry, onContinue) }
            )
        }
    }
}
