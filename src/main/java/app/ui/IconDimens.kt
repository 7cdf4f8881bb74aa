package app.ui

import androidx.compose.ui.unit.dp

/** Default size of [VectorIcon] and [PainterIcon] when the modifier sets none. */
object IconDimens {
    val iconSize = 24.dp
}
