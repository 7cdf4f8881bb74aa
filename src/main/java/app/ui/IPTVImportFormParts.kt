package app.ui

import android.content.Context
import android.view.View
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** Run after each recomposition of the form in TV mode; the form needs nothing more there. */
object TvModeSideEffect : () -> Unit {
    override fun invoke() {}
}

/** While a field has focus without being edited, the software keyboard stays hidden. */
suspend fun FocusKeyboardHandler(
    state: IPTVFormFlags,
    active: Boolean,
    view: View,
    keyboard: SoftwareKeyboardController?
) {
    if (state.isAnyFieldFocused() && !active) {
        KeyboardVisibilityToggle(false, view, keyboard)
    }
}

/**
 * In TV mode, text sent from the phone page (local server) goes to the form field that last had
 * focus (SearchStateStore's target). Suspends until cancelled.
 */
suspend fun HttpInputHandler(
    isTv: Boolean,
    onNameChange: (String) -> Unit,
    onUrlChange: (String) -> Unit,
    onUsernameChange: (String) -> Unit,
    onPasswordChange: (String) -> Unit
) {
    if (!isTv) return
    SearchStateStore.searchInputFlow.collect { input ->
        when (SearchStateStore.searchState.mode.value) {
            SearchMode.IPTV_NAME -> onNameChange(input)
            SearchMode.IPTV_URL -> onUrlChange(input)
            SearchMode.IPTV_USERNAME -> onUsernameChange(input)
            SearchMode.IPTV_PASSWORD -> onPasswordChange(input)
            else -> Unit
        }
    }
}

/** Label of the form's Cancel button. */
val CancelButtonContent: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(AppStrings.iptv_cancel),
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold,
    )
}

/**
 * The Add button: checks URL and name, then imports the playlist (an M3U URL, or an Xtream
 * account when username and password are given). The form is cleared on success; on failure the
 * error text is shown. Ignored while an import runs.
 */
class ImportPlaylistAction(
    private val context: Context,
    private val formState: MutableState<ChannelFormState>,
    private val state: ChannelFormState,
    private val viewModel: PlaylistImportViewModel,
    private val onImportSuccess: () -> Unit,
    private val onStateChange: (ChannelFormState) -> Unit
) : () -> Unit {
    override fun invoke() {
        if (state.isImporting) return
        when {
            state.url.isBlank() -> {
                onStateChange(state.copy(errorMessage = context.getString(StringResources.iptv_error_empty_url)))
                return
            }
            state.name.isBlank() -> {
                onStateChange(state.copy(errorMessage = context.getString(StringResources.iptv_error_empty_name)))
                return
            }
        }
        onStateChange(state.copy(isEditing = false, isImporting = true, errorMessage = null))
        viewModel.importPlaylistAsync(
            url = state.url,
            name = state.name.trim(),
            username = state.username.trim().ifEmpty { null },
            password = state.password.trim().ifEmpty { null },
            onSuccess = {
                onStateChange(ChannelFormState())
                onImportSuccess()
            },
            onFailure = { error ->
                onStateChange(
                    formState.value.copy(
                        isImporting = false,
                        errorMessage = error.message ?: context.getString(StringResources.iptv_error_import_failed)
                    )
                )
            }
        )
    }
}

/** A press on a field focuses it and starts editing; loops until the pointer input is cancelled. */
suspend fun AwaitPointerEventScope.requestFocusOnPress(
    focusRequester: FocusRequester,
    onEditingChange: (Boolean) -> Unit
) {
    while (true) {
        val event = awaitPointerEvent()
        if (event.type == PointerEventType.Press) {
            focusRequester.requestFocus()
            onEditingChange(true)
        }
    }
}

/** When the form leaves the composition, phone input goes back to the search field. */
object FormDisposableEffect : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult =
        scope.onDispose { SearchStateStore.searchState.reset() }
}
