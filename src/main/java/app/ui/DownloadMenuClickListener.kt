/*
 * Handles the overflow menu's download item: it logs the click, closes the menu, marks downloads
 * as opened on the activity and starts the downloads screen.
 */
package app.ui

import android.view.View
import android.widget.Toast
import com.vt.hibrowser.R
import com.vt.hibrowser.activity.downloads.DownloadsActivity
import com.vt.hibrowser.activity.main.MainActivity

/**
 * ClickListener for the download item in the overflow menu.
 */
class DownloadMenuClickListener(
    private val activity: MainActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.logEvent("overflow_download")
        try {
            activity.dismissOverflowMenu()
            activity.openedDownloads = true
            DownloadsActivity.Launcher.start(activity)
        } catch (e: Exception) {
            Toast.makeText(activity.applicationContext, activity.getString(R.string.error), Toast.LENGTH_SHORT).show()
        }
    }
}
