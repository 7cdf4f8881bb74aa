/*
 * Shows the default search engine chooser as a fixed-width dialog: a bold title over a lazy list
 * whose rows come from SearchEngineListLambda. When the dialog appears, it moves focus into that
 * list so remote navigation starts inside it.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

/** The settings' search engine chooser: one row per engine, [selectedIndex] checked; a row's click gives its index. */
@Composable
fun SearchEngineDialog(selectedIndex: Int, onDismissRequest: () -> Unit, onSelected: (Int) -> Unit, isVisible: Boolean) {
    // Returning before any remember drops the focus requester while the dialog is hidden. Each
    // showing builds a new requester and runs the focus effect again.
    if (!isVisible) return
    val listFocus = remember { FocusRequester() }
    Dialog(onDismissRequest = onDismissRequest) {
        Surface(modifier = Modifier.width(565.dp), shape = RoundedCornerShape(13.dp), color = AppColors2.dialogSurface) {
            Column(modifier = Modifier.padding(horizontal = 20.dp, vertical = 30.dp)) {
                Text(text = stringResource(AppStrings.choose_default_search_engine), color = TextColors.title,
                    fontSize = 18.sp, fontWeight = FontWeight.Bold)
                LazyColumn(
                    modifier = Modifier.fillMaxWidth().padding(top = 16.dp).focusRequester(listFocus),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    content = SearchEngineListLambda(selectedIndex, 0, onSelected)
                )
                // The effect runs after the list, with its focusRequester modifier, has been
                // composed. focusInitialItem gets a one-element list and index 0, so it asks focus
                // for the LazyColumn, and it ignores the IllegalStateException if the list is not
                // attached yet.
                LaunchedEffect(Unit) { focusInitialItem(listOf(listFocus), 0) }
            }
        }
    }
}
