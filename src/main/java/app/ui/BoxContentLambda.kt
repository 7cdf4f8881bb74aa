/*
 * Wraps the given composable content in a Box that aligns it to the top start and carries an empty
 * semantics modifier.
 */
package app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics

@Composable
fun BoxContentLambda(content: @Composable () -> Unit) {
    Box(
        modifier = Modifier.semantics { },
        contentAlignment = Alignment.TopStart
    ) {
        content()
    }
}
