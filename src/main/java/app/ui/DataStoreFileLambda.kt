package app.ui

import java.io.File
import androidx.datastore.core.DataStoreImpl

// Resolves the store's file and registers it as active, failing if another store already uses it.
internal class DataStoreFileLambda(
    private val dataStore: DataStoreImpl<Any?>
) : () -> File {
    override fun invoke(): File {
        val file = dataStore.produceFile()
        // The absolute path is the key, so two relative paths to the same file are treated as one.
        val path = file.absolutePath
        // The check and the add share one lock, so two stores cannot both pass the check.
        synchronized(DataStoreImpl.lock) {
            check(!DataStoreImpl.activeFiles.contains(path)) {
                "There are multiple DataStores active for the same file: $file. You should either maintain your DataStore as a singleton or confirm that there is no two DataStore's active on the same file (by confirming that the scope is cancelled)."
            }
            DataStoreImpl.activeFiles.add(path)
        }
        return file
    }
}
