// Uses the library's own internal members, which the compiler allows only with these suppressions.
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package app.ui

import kotlin.Result as ResultBox
import kotlinx.coroutines.channels.SendChannel as SuspendBlock

internal class SafeSuspendCall(
    private val block: SuspendBlock<Any?>,
    private val value: Any?,
) {
    suspend operator fun invoke(): ResultBox<Any?> {
        return try {
            block.send(value)
            ResultBox(Unit)
        } catch (e: Throwable) {
            ResultBox(ResultBox.Failure(e))
        }
    }
}
