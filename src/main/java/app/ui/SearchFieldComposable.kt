/*
 * Captures every setting and callback of a search text field and, when invoked from a composition,
 * forwards all of them unchanged to ViewerTopBar. Callers can build the configuration once and
 * render it later. Nothing is transformed or defaulted here, so any checks on the values are left
 * to ViewerTopBar.
 */
package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent
import com.vt.hibrowser.activity.iptv.FocusArea

class SearchFieldComposable(
    private val query: String,
    private val hint: String,
    private val label: String,
    private val placeholder: String,
    private val leadingText: String,
    private val trailingText: String,
    private val supportingText: String,
    private val errorText: String,
    private val prefix: String,
    private val suffix: String,
    private val enabled: Boolean,
    private val onValueChange: (String) -> Unit,
    private val onDone: () -> Unit,
    private val focusRequester: FocusRequester,
    private val nextFocusRequester: FocusRequester,
    private val focusArea: FocusArea,
    private val onKeyEvent: (KeyEvent) -> Boolean,
    private val onFocusChanged: (Boolean) -> Unit,
    private val imeAction: Int,
    private val keyboardType: Int,
    private val readOnly: Boolean,
    private val singleLine: Boolean
) {

    /**
     * Must be called from composable code; since the fields are immutable, each recomposition
     * rebuilds ViewerTopBar with the same captured values.
     */
    @Composable
    operator fun invoke() {
        // Named arguments map each field to the parameter of the same name, so a new required
        // ViewerTopBar parameter needs a matching field here.
        ViewerTopBar(
            query = query,
            hint = hint,
            label = label,
            placeholder = placeholder,
            leadingText = leadingText,
            trailingText = trailingText,
            supportingText = supportingText,
            errorText = errorText,
            prefix = prefix,
            suffix = suffix,
            enabled = enabled,
            onValueChange = onValueChange,
            onDone = onDone,
            focusRequester = focusRequester,
            nextFocusRequester = nextFocusRequester,
            focusArea = focusArea,
            onKeyEvent = onKeyEvent,
            onFocusChanged = onFocusChanged,
            imeAction = imeAction,
            keyboardType = keyboardType,
            readOnly = readOnly,
            singleLine = singleLine
        )
    }
}
