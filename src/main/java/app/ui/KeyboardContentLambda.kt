package app.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.SoftwareKeyboardController

/**
 * Creates a Composable lambda that renders [ActionButtons] with the given arguments.
 *
 * @param model Shared focus state.
 * @param options Passed on to [ActionButtons].
 * @param context Android context.
 * @param keyboardController Software keyboard controller.
 * @param onDone Callback passed on to [ActionButtons].
 * @return A `() -> Unit` Composable.
 */
fun KeyboardContentLambda(
    model: ChannelListFocusState,
    options: PlaylistImportViewModel,
    context: Context,
    keyboardController: SoftwareKeyboardController?,
    onDone: () -> Unit,
): @Composable () -> Unit = {
    ActionButtons(model, options, context, keyboardController, onDone)
}
