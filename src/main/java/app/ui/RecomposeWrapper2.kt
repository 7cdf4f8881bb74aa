/*
 * Composable that passes its four arguments unchanged to SearchEngineDialog.
 */
package app.ui

import androidx.compose.runtime.Composable

@Composable
fun RecomposeWrapper2(flag: Int, onAction: () -> Unit, onLoose: (Int) -> Unit, condition: Boolean) {
    SearchEngineDialog(flag, onAction, onLoose, condition)
}
