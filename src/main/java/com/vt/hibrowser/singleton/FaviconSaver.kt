/*
 * Writes a bitmap as a full-quality PNG into the home-page cache directory, naming the file from
 * the host's hash code, then stores that file name on the host's database record. A null config
 * means a new record built from the host is inserted; otherwise the given record is updated. Any
 * exception ends the save silently.
 */
package com.vt.hibrowser.singleton

import android.graphics.Bitmap
import com.vt.hibrowser.model.HostConfig
import java.io.File
import java.io.FileOutputStream

class FaviconSaver(
    private val bitmap: Bitmap,
    private val config: HostConfig?,
    private val host: String
) {
    suspend fun save() {
        try {
            // Create our own directory.
            val homePageDir =
                HomePageStore.cachePath()
            val homePageDirFile = File(homePageDir)
            if (!homePageDirFile.exists()) {
                // If the directory cannot be created, nothing is written or stored.
                if (!homePageDirFile.mkdir()) return
            }
            // Create the file.
            val fileName = "${host.hashCode()}.png"
            val faviconFile = File(homePageDirFile, fileName)
            if (faviconFile.exists()) faviconFile.delete()
            faviconFile.createNewFile()
            // Save the file on local storage.
            FileOutputStream(faviconFile).use { fio ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fio)
            }
            // Save the file on local db.
            if (config == null) {
                val hostConfig = HostConfig(host)
                hostConfig.setFavicon(fileName)
                AppDatabase.db.hostsDao().insert(hostConfig)
            } else {
                config.setFavicon(fileName)
                AppDatabase.db.hostsDao().update(config)
            }
        } catch (ignore: SecurityException) {

        } catch (ignore: Exception) {

        }
    }
}
