/*
 * Text-layout callback that ignores results; its shared instance is the default onTextLayout for
 * Text.
 */
package app.ui

import androidx.compose.ui.text.TextLayoutResult

internal class NoOpTextLayoutCallback : (TextLayoutResult) -> Unit {
    override fun invoke(result: TextLayoutResult) = Unit
    companion object { val NoOpInstance = NoOpTextLayoutCallback() }
}
