/*
 * Installs a tap detector on a pointer input scope. Each tap runs TapCallback, which stores the
 * index in the shared state unless the index is 2, then calls onIndex with the index and finally
 * onTap.
 */
package app.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

class TapGestureCoroutine(
    val index: Int,
    val onIndex: (Int) -> Unit,
    val onTap: () -> Unit,
    val state: MutableState<Int>
) {
    /**
     * Suspends inside detectTapGestures for as long as the pointer input scope stays active.
     */
    suspend fun invoke(scope: PointerInputScope) {
        scope.detectTapGestures(
            onTap = TapCallback(index, onIndex, onTap, state)
        )
    }

    class TapCallback(
        val index: Int,
        val onIndex: (Int) -> Unit,
        val onTap: () -> Unit,
        val state: MutableState<Int>
    ) : (Offset) -> Unit {
        override fun invoke(offset: Offset) {
            // Index 2 still reaches onIndex and onTap but leaves the state at its previous value.
            if (index != 2) state.value = index
            onIndex(index)
            onTap()
        }
    }
}
