/*
 * Dialog content that reads the flag state and forwards it, with the title, items and callbacks,
 * to the composable of the same name.
 */
package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.vt.hibrowser.activity.home.model.WhitelistItem

class WhiteListDialogContent(
    val title: String,
    val items: List<WhitelistItem>,
    val confirm: () -> Unit,
    val cancel: () -> Unit,  val selector: Int, val binding:MutableState<Boolean>) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Reading value during composition makes this content recompose when the state changes.
        val binding2 = binding.value
        WhiteListDialogContent(
            title = title,
            flags = binding2,
            items = items,
            onConfirm = confirm,
            onCancel = cancel,

            )

    }
}
