package app.ui

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp

/** Text styles of the home screen (white text on the dark background). */
class AppTypography(
    val bodyStyle: TextStyle = TextStyle(color = Color.White, fontSize = 16.sp),
)

/** Colours of the home screen beyond the Material scheme. */
class AppColorScheme(
    private val subtitle: Color = Color.White.copy(alpha = 0.6f),
) {
    fun subtitleColor(): Color = subtitle
}

val AppTheme: ProvidableCompositionLocal<AppTypography> = staticCompositionLocalOf { AppTypography() }

val ColorSchemeLocal: ProvidableCompositionLocal<AppColorScheme> = staticCompositionLocalOf { AppColorScheme() }
