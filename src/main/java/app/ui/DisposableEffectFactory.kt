package app.ui

import androidx.compose.runtime.DisposableEffectScope

/** DisposableEffect body that only returns a new [EffectHandle]. */
object DisposableEffectFactory : (DisposableEffectScope) -> EffectHandle {
    /**
     * Ignores the scope; every call returns a fresh handle.
     */
    override fun invoke(scope: DisposableEffectScope): EffectHandle = EffectHandle()
}
