package app.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

/** DisposableEffect body that only returns a new, empty [DisposableEffectResult]. */
object DisposableEffectFactory : (DisposableEffectScope) -> DisposableEffectResult {
    /**
     * Ignores the scope; every call returns a fresh handle.
     */
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult = scope.onDispose {}
}
