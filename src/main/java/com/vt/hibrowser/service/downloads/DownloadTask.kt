package com.vt.hibrowser.service.downloads

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.webkit.CookieManager
import androidx.core.content.FileProvider
import com.vt.hibrowser.model.Download
import com.vt.hibrowser.singleton.AppDatabase
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Downloads one file into the app's download folder on a worker thread and keeps its row in the
 * downloads table up to date. The row's flags steer it while it runs: `paused` holds the transfer,
 * `cancelled` stops it. A connection that breaks, or that timed out while paused, is reopened
 * with a Range header so the transfer goes on from the bytes already written.
 */
class DownloadTask(private val service: DownloadService, @JvmField val downloadInfo: Download) : Runnable {

    private val handler = Handler(Looper.getMainLooper())

    override fun run() {
        val d = downloadInfo
        try {
            if (d.time == 0L) d.time = System.currentTimeMillis()
            val file = targetFile()
            d.filepath = pathOf(file)
            // A new download gets its row here; a retried one already has it.
            if (d.id == 0L) {
                d.id = AppDatabase.db.downloadDao().insert(d)
            } else {
                AppDatabase.db.downloadDao().update(d)
            }
            var retries = 0
            while (true) {
                try {
                    if (transfer(file)) break
                } catch (e: IOException) {
                    // Only a download that already has bytes, and isn't cancelled, is resumed.
                    if (d.cancelled || d.bytesReceived <= 0 || retries >= 3) throw e
                    retries++
                    Thread.sleep(1000L * retries)
                }
            }
            if (d.cancelled) {
                file.delete()
                d.size = Download.CANCELLED_MARK
                d.bytesReceived = 0
                d.filepath = ""
            } else if (d.size <= 0) {
                // The length was unknown: a finished download's size is what was received.
                d.size = d.bytesReceived
            }
            AppDatabase.db.downloadDao().update(d)
            handler.post { service.onTaskProgress(this) }
            service.postTaskEnd(this, null)
        } catch (e: Exception) {
            d.size = Download.BROKEN_MARK
            try {
                AppDatabase.db.downloadDao().update(d)
            } catch (ignored: Exception) {
            }
            service.postTaskEnd(this, e.message ?: e.javaClass.simpleName)
        }
    }

    /**
     * One connection. Returns true when the file is complete or the download was cancelled; throws
     * IOException when the connection failed.
     */
    private fun transfer(file: File): Boolean {
        val d = downloadInfo
        val connection = URL(d.url).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = 20_000
            connection.readTimeout = 30_000
            if (d.userAgentString != null) connection.setRequestProperty("User-Agent", d.userAgentString)
            if (d.referer != null) connection.setRequestProperty("Referer", d.referer)
            val cookie = try {
                CookieManager.getInstance().getCookie(d.url)
            } catch (e: Exception) {
                null
            }
            if (cookie != null) connection.setRequestProperty("Cookie", cookie)
            val offset = if (file.exists()) minOf(file.length(), d.bytesReceived) else 0L
            if (offset > 0) connection.setRequestProperty("Range", "bytes=$offset-")
            connection.connect()

            val code = connection.responseCode
            val append = offset > 0 && code == HttpURLConnection.HTTP_PARTIAL
            if (code !in 200..299) throw IOException("HTTP $code")
            if (append) {
                d.bytesReceived = offset
            } else {
                // The server sent the whole file: start over.
                d.bytesReceived = 0
                val length = connection.contentLengthLong
                d.size = if (length > 0) length else 0
                if (d.mimeType == null) d.mimeType = connection.contentType?.substringBefore(';')?.trim()
            }
            AppDatabase.db.downloadDao().update(d)
            handler.post { service.onTaskProgress(this) }

            connection.inputStream.use { input ->
                FileOutputStream(file, append).use { output ->
                    val buffer = ByteArray(64 * 1024)
                    var lastReport = 0L
                    while (true) {
                        if (d.cancelled) return true
                        if (d.paused) {
                            // Holding the connection while paused; if the server drops it, the
                            // next round resumes with a Range request.
                            handler.post { service.onTaskProgress(this) }
                            while (d.paused && !d.cancelled) Thread.sleep(300)
                            continue
                        }
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                        d.bytesReceived += read
                        val now = System.currentTimeMillis()
                        if (now - lastReport >= 500) {
                            lastReport = now
                            AppDatabase.db.downloadDao().update(d)
                            handler.post { service.onTaskProgress(this) }
                        }
                    }
                }
            }
            if (d.size > 0 && d.bytesReceived < d.size) throw IOException("Connection closed early")
            return true
        } finally {
            connection.disconnect()
        }
    }

    /**
     * The file this download writes to in the app's download folder. A new download whose name is
     * taken gets " (n)" before the extension.
     */
    private fun targetFile(): File {
        val d = downloadInfo
        val dir = DownloadService.downloadsDir(service)
        dir.mkdirs()
        val name = (d.filename ?: "").ifEmpty { "download" }.replace('/', '_')
        var file = File(dir, name)
        if (d.bytesReceived == 0L) {
            val dot = name.lastIndexOf('.')
            val base = if (dot > 0) name.substring(0, dot) else name
            val ext = if (dot > 0) name.substring(dot) else ""
            var n = 1
            while (file.exists()) {
                file = File(dir, "$base ($n)$ext")
                n++
            }
        }
        d.filename = file.name
        return file
    }

    /**
     * What the row keeps as filepath. From R on the downloads code reads it as a content URI
     * (opened, checked and deleted through the resolver), so it is the file's URI from the app's
     * FileProvider; before R, the file's absolute path. The folder is the app's own, so no storage
     * permission is needed.
     */
    private fun pathOf(file: File): String =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            FileProvider.getUriForFile(service, DownloadService.FILE_PROVIDER_AUTHORITY, file).toString()
        } else {
            file.absolutePath
        }
}
