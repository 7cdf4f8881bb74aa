/*
 * Supplies TextStyleDefaults.Default as the fallback text style, through one shared provider
 * instance.
 */
package app.ui

import androidx.compose.ui.text.TextStyle

internal class DefaultTextStyleProvider : () -> TextStyle {
    override fun invoke(): TextStyle = TextStyleDefaults.Default
    companion object { val DefaultInstance = DefaultTextStyleProvider() }
}
