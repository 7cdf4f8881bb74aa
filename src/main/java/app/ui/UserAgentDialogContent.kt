/*
 * Wraps UserAgentList in a 480 dp wide card with 16 dp rounded corners, a dark container color and
 * 0.98 alpha, passing every argument on to the list.
 */
package app.ui

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp

/**
 * Keyed on Unit, pointerInput starts the SecondaryClickDetector2 block once and keeps it running
 * across recompositions with the onDismiss it first captured.
 */
@Composable fun UserAgentDialogContent(selectedIndex: Int, titleRes: Int, userAgents: List<String>, onDismiss: () -> Unit, onSelect: (Int) -> Unit) { Card(modifier = Modifier.width(480.dp).alpha(0.98f).pointerInput(Unit) { SecondaryClickDetector2(onDismiss) }, shape = RoundedCornerShape(16.dp), colors = CardDefaults.cardColors(containerColor = Color(0xFF2D2D2D))) { UserAgentList(titleRes, selectedIndex, userAgents, onDismiss, onSelect) } }
