/*
 * Holds the arguments for NewFeaturesDialogContent and, when invoked during composition, renders
 * it with the stored enabled flag and content.
 */
package app.ui

import androidx.compose.runtime.Composable

class RecomposeWrapper(
    val flags: Int,
    val defaultFlags: Int,
    val content: () -> Unit,
    val enabled: Boolean
) {
    @Composable
    fun invoke() {
        NewFeaturesDialogContent(enabled, content)
    }
}
