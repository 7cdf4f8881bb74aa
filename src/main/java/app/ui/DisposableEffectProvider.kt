package app.ui

import androidx.compose.runtime.DisposableEffectScope

/**
 * Ignores the scope and returns a new EmptyDisposableEffectResult on every call.
 */
object DisposableEffectProvider : (DisposableEffectScope) -> EmptyDisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): EmptyDisposableEffectResult {
        return EmptyDisposableEffectResult()
    }
}
