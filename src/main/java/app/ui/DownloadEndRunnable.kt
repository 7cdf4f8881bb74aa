/*
 * Reports a failed download's end: it notifies each registered listener with the task's info and
 * message, shows an error toast naming the file, then hands the task back to the service.
 */
package app.ui

import android.widget.Toast
import com.vt.hibrowser.activity.downloads.DownloadManager
import com.vt.hibrowser.service.downloads.DownloadService
import com.vt.hibrowser.service.downloads.DownloadTask

class DownloadEndRunnable(private val service: DownloadService, private val task: DownloadTask, random: Int, private val responseMessage: String) : Runnable
{
    override fun run()
    {
        val context2 = service.downloadManager
        // Without a download manager no listener is notified, but the toast and onTaskEnded still
        // run.
        if(context2 != null)
        {
            // Copying under the list's lock lets listeners be added or removed during callbacks
            // without disturbing the loop.
            val copyOfOnDownloadListeners = synchronized(context2.listeners)
            {
                java.util.ArrayList<DownloadManager.DownloadListener2>(context2.listeners)
            }
            val copyOfOnListeners_size = copyOfOnDownloadListeners.size
            for (i in 0 until copyOfOnListeners_size)
            {
                copyOfOnDownloadListeners.get(i).onDownloadStateChanged(task.downloadInfo, responseMessage)
            }
        }
        try
        {
            val buildString0 = service.getString(AppStrings.download_error) + ": " + task.downloadInfo.filename
            Toast.makeText(service, buildString0, Toast.LENGTH_SHORT).show()
            DownloadService.Companion.TAG
            task.downloadInfo.filename
        }
        catch (e: Exception)
        {
            DownloadService.Companion.TAG
        }
        // Reached even when showing the toast throws, because that exception is caught above.
        service.onTaskEnded(task)
    }
}
