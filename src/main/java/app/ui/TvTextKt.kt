/*
 * Provides a text style that flows down the composition, plus a Text composable built on
 * BasicText. ProvideTextStyle merges a new style onto the current one, so nested calls stack. Text
 * uses that value as its default style, resolves a colour, and lays its explicit arguments over
 * the style before drawing.
 */
package app.ui

import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.structuralEqualityPolicy
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.takeOrElse
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit

/**
 * With no provider above, readers get TextStyleDefaults.Default. Structural equality means that
 * providing an equal style does not recompose its readers.
 */
public val LocalTextStyle: ProvidableCompositionLocal<TextStyle> =
    compositionLocalOf(structuralEqualityPolicy(), DefaultTextStyleProvider.DefaultInstance)

/**
 * Fields set in value win, and fields it leaves unspecified keep the outer style's values.
 */
@Composable public fun ProvideTextStyle(value: TextStyle, content: @Composable () -> Unit) { CompositionLocalProvider(LocalTextStyle provides LocalTextStyle.current.merge(value), content = content) }

/**
 * Example: color Unspecified with style.color Red draws Red; if both are Unspecified,
 * LocalTextColor decides.
 */
@Composable public fun Text(text: String, modifier: Modifier = Modifier, color: Color = Color.Unspecified, fontSize: TextUnit = TextUnit.Unspecified, fontStyle: FontStyle? = null, fontWeight: FontWeight? = null, fontFamily: FontFamily? = null, letterSpacing: TextUnit = TextUnit.Unspecified, textDecoration: TextDecoration? = null, textAlign: TextAlign? = null, lineHeight: TextUnit = TextUnit.Unspecified, overflow: TextOverflow = TextOverflow.Clip, softWrap: Boolean = true, maxLines: Int = Int.MAX_VALUE, minLines: Int = 1, onTextLayout: (TextLayoutResult) -> Unit = NoOpTextLayoutCallback.NoOpInstance, style: TextStyle = LocalTextStyle.current) {
    // Colour precedence is the explicit color, then the style's color, then
    // LocalTextColor. Each Unspecified value falls through to the next.
    val textColor = color.takeOrElse { style.color.takeOrElse { LocalTextColor.LocalTextColor.current } }
    // Unspecified or null arguments keep the style's own values. A null textAlign becomes
    // TextAlign.Unspecified, which the merge also treats as unset.
    val mergedStyle = style.merge(color = textColor, fontSize = fontSize, fontWeight = fontWeight, fontStyle = fontStyle, fontFamily = fontFamily, letterSpacing = letterSpacing, textDecoration = textDecoration, textAlign = textAlign ?: TextAlign.Unspecified, lineHeight = lineHeight)
    // With maxLines at its default of Int.MAX_VALUE, text wraps without a line limit.
    BasicText(text, modifier, mergedStyle, onTextLayout, overflow, softWrap, maxLines, minLines, null)
}
