/*
 * Shows a fixed-size modal dialog whose text is read from a named asset file. When it first
 * becomes visible, the asset is loaded on the IO dispatcher through LicenseLoader into remembered
 * state, and that text is passed to the dialog content with the title. While this composable stays
 * in the composition, the loaded text is kept, so reopening skips the read.
 */
package app.ui

import android.content.Context
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object ScrollableInfoDialog {

    @Composable
    fun show(
        visible: Boolean,
        title: String,
        assetFileName: String,
        context: Context,
        onDismiss: () -> Unit = {},
    ) {
        var content by remember { mutableStateOf("") }
        var loading by remember { mutableStateOf(true) }
        // Keyed on visible, so it reruns on each show or hide. Once loading becomes false, later
        // shows do not start another read.
        LaunchedEffect(visible) {
            if (visible && loading) {
                launch(Dispatchers.IO) {
                    LicenseLoader.run(context, assetFileName) { result ->
                        content = result ?: "Unable to load license content"
                        loading = false
                    }
                }
            }
        }

        if (visible) {
            // Outside clicks do not close the dialog, and platform width is off so the Surface's
            // own size applies.
            Dialog(
                onDismissRequest = onDismiss,
                properties = DialogProperties(
                    dismissOnBackPress = true,
                    dismissOnClickOutside = false,
                    usePlatformDefaultWidth = false,
                ),
            ) {
                Surface(
                    modifier = Modifier
                        .padding(16.dp)
                        .width(600.dp)
                        .height(456.dp),
                    shape = RoundedCornerShape(13.dp),
                    color = AppColors2.dialogSurface,
                ) {
                    // remember(content) makes a new state holder whenever the loaded text changes.
                    // The returned value is invoked at once to emit the content.
                    ScrollableInfoDialogContent(
                        onDismiss = onDismiss,
                        message = title,
                        filterText = remember(content) { mutableStateOf(content) },
                    )()
                }
            }
        }
    }
}
