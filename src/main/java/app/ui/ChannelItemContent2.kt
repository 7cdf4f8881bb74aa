/*
 * Wraps SearchEngineItem as a composable lambda: invoking it passes the captured id, label,
 * enabled flag and callback plus the composer, with bit 0 of changedFlags forced on.
 */
package app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2

class ChannelItemContent2(private val id : Int, private val label : String, private val enabled : Boolean, private val onSelected : Function1<Int, Unit>, private val changedFlags : Int) : Function2<Composer, Int, Unit>
{
    override fun invoke(p1 : Composer, p2 : Int)
    {
        SearchEngineItem(id, label, enabled, onSelected, p1, updateChangedFlags(changedFlags or 1))
    }
}
