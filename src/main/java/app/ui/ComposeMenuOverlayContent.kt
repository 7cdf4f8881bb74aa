/*
 * Composable wrapper that either skips when nothing changed or runs content between optional trace
 * markers, passing content flags taken from changedFlags.
 */
package app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import kotlin.jvm.functions.Function2

class ComposeMenuOverlayContent(private val content : Function2<Composer, Int, Unit>, private val changedFlags: Int) : Function2<Composer, Int, Unit>
{
    override fun invoke(composer: Composer, p1: Int)
    {
        // Masking with 0xb keeps bits 0, 1 and 3; a result of 2 with a skipping composer reuses
        // the previous output.
        if ((p1 and 0xb) == 2 && composer.skipping)
        {
            composer.skipToGroupEnd()
        }
        else
        {
            if (isTraceInProgress())
            {
                traceEventStart(1057334415, p1, -1,
                    "com.vt.hibrowser.activity.main.GravityScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ComposeMenuOverlay.kt:89)")
            }
            // Moves bits 4 to 6 of changedFlags down to bits 1 to 3; for example 0x30 gives 6.
            val isClick10 = changedFlags.shr(3).and(0x0000000e)
            content(composer, isClick10)
            if (isTraceInProgress())
            {
                traceEventEnd()
            }
        }
    }
}
