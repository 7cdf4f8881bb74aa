/*
 * Draws one language row in a Box that fills the available space, with 16dp horizontal padding and
 * content centred vertically at the start edge.
 */
package app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun ColumnScope.LanguageItemContent(
    selected: Boolean,
    label: String,
    enabled: Boolean,
    checkedState: MutableState<Boolean>
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp),
        contentAlignment = Alignment.CenterStart
    ) {
        // Reading checkedState.value here makes this row recompose whenever the state changes;
        // selected chooses which row variant receives the label, enabled flag and checked value.
        if (selected) {
            LanguageItemRTL(label, enabled, checkedState.value)
        } else {
            LanguageItemLTR(label, enabled, checkedState.value)
        }
    }

}
