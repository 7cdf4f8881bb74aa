/*
 * Wraps a string as a composable lambda that shows it through InfoMultiLine.
 */
package app.ui

class StringContentLambda(private val text: String) : @androidx.compose.runtime.Composable () -> Unit {

    override @androidx.compose.runtime.Composable fun invoke() {
        InfoMultiLine(text)
    }
}
