// Uses the library's own internal members, which the compiler allows only with these suppressions.
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package app.ui

import java.util.concurrent.CancellationException
import androidx.datastore.core.Message

internal object CancellationHandler2 : (Message<*>, Throwable?) -> Unit {
    override fun invoke(state: Message<*>, cause: Throwable?) {
        // Only updates carry an ack, and it fails with the cause or, if none, a
        // CancellationException.
        if (state is Message.Update) {
            state.ack.completeExceptionally(cause ?: CancellationException("DataStore scope was cancelled before updateData could complete"))
        }
    }
}
