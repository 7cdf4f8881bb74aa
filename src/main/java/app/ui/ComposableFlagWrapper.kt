/*
 * Passes the stored value and enabled state to channelIndexText, setting the lowest bit of the
 * stored flags before updateChangedFlags.
 */
package app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

class ComposableFlagWrapper(
    val value: Int,
    val enabled: Boolean,
    val flags: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
      channelIndexText(enabled, composer, value, updateChangedFlags(flags or 1))
    }
}
