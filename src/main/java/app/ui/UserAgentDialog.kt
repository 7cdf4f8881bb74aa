/*
 * Shows a dismissible dialog that lists the user agents from UserAgents. The entry matching the
 * current string is marked as selected and focused first. The dialog builds the list once and
 * computes the selected index for each userAgent value. It passes both, with the dismiss and
 * select callbacks, to UserAgentDialogContent. Each item is a focusable card that tracks its own
 * focus, shows a border and a different background while focused, and reports its index when
 * clicked.
 */
package app.ui

import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

@Composable
fun UserAgentDialog(
    visible: Boolean,
    userAgent: String,
    onUserAgentSelected: (Int) -> Unit,
    onDismissRequest: () -> Unit
) {
    // Remembered once, so later changes to the list returned by UserAgents are not picked up while
    // this stays in composition.
    val userAgents = remember { UserAgents.getList() }
    // Recomputed only when userAgent changes; an unknown string makes indexOf return -1, which
    // falls back to index 0, the first entry.
    val selectedIndex = remember(userAgent) { UserAgents.indexOf(userAgent).takeIf { it >= 0 } ?: 0 }

    // When not visible, no Dialog is composed, so hiding removes it.
    if (visible) {
        Dialog(
            onDismissRequest = onDismissRequest,
            properties = DialogProperties(
                dismissOnBackPress = true,
                dismissOnClickOutside = true
            )
        ) {
            UserAgentDialogContent(
                selectedIndex = selectedIndex,
                titleRes = AppStrings.choose_user_agent_string,
                userAgents = userAgents,
                onDismiss = onDismissRequest,
                onSelect = onUserAgentSelected
            )
        }
    }
}

@Composable
fun UserAgentItem(index: Int, name: String, isSelected: Boolean, onClick: (Int) -> Unit) {
    val focusRequester = remember { FocusRequester() }
    // The MutableState object is kept, not just the delegate, so that UserAgentItemContent reads
    // the same focus flag.
    val focusedState = remember { mutableStateOf(false) }
    var isFocused by focusedState

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .focusRequester(focusRequester)
            .onFocusChanged { focusState ->
                isFocused = focusState.isFocused
            }
            .border(
                if (isFocused) 2.dp else 0.dp,
                if (isFocused) Color.White else Color.Transparent,
                RoundedCornerShape(8f.dp)
            )
            .clickable {
                // Reports the position rather than the name, so the caller must look the entry up
                // in the same list order.
                onClick(index)
            }
            .focusable(),
        shape = RoundedCornerShape(8f.dp),
        colors = CardDefaults.cardColors(
            containerColor = androidx.compose.ui.graphics.Color(
                if (isFocused) 0xFF3D3D3DL else 0xFF252525L
            )
        )
    ) {
        with(UserAgentItemContent(isSelected, name, 0, focusedState)) { Content() }
    }

    // Runs once when the item enters composition; only the selected item asks for focus, so the
    // dialog opens on the current choice.
    LaunchedEffect(Unit) {
        if (isSelected) {
            try {
                focusRequester.requestFocus()
            } catch (e: Exception) {
                // Ignore focus issues
            }
        }
    }
}
