package app.ui

import java.util.concurrent.CancellationException
import androidx.datastore.core.DataStoreImpl

object CancellationHandler2 : (DataStoreImpl.Message, Throwable?) -> Unit {
    override fun invoke(state: DataStoreImpl.Message, cause: Throwable?) {
        // Only updates carry an ack, and it fails with the cause or, if none, a
        // CancellationException.
        if (state is DataStoreImpl.Message.Update) {
            state.ack.completeExceptionally(cause ?: CancellationException("DataStore scope was cancelled before updateData could complete"))
        }
    }
}
