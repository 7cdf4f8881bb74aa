package app

import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable

/**
 * While this is in composition, the activity's back press runs onBack instead of finishing it.
 */
@Composable
fun ComponentActivity.handleBackPress(onBack: () -> Unit) {
    BackHandler(enabled = true, onBack = onBack)
}
