/*
 * Draws a 20 dp cleaning icon that uses the selected tint only while the shared text state is
 * exactly "clear", and the unselected tint for any other value.
 */
package app.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CleaningServices
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun ClearIconContent(text: MutableState<String>) {
    // Reading text.value here makes the icon recompose whenever that state changes.
    Icon(
        imageVector = Icons.Filled.CleaningServices,
        contentDescription = "Clear",
        modifier = Modifier.size(20.dp),
        tint = if (text.value == "clear") AppColors2.selectedTint else AppColors2.unselectedTint
    )
}
