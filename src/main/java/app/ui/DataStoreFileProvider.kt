/*
 * Builds the file for a preferences store from its configured name, under the app's files
 * directory.
 */
package app.ui

import android.content.Context
import java.io.File

internal class DataStoreFileProvider(
    private val context: Context,
    private val config: PreferencesStoreDelegate,
) : () -> File {
    override fun invoke(): File {
        val fileName = config.name + ".preferences_pb"
        val appContext = context.applicationContext
        // Example: a store named settings maps to filesDir/datastore/settings.preferences_pb.
        return File(appContext.filesDir, "datastore/$fileName")
    }
}
