/*
 * Function object that logs an ad-block report for a URL and reason, then shows a short
 * confirmation toast; any exception from either step is swallowed.
 */
package app.ui

import android.widget.Toast
import com.vt.hibrowser.R
import com.vt.hibrowser.activity.main.MainActivity
import com.vt.hibrowser.utils.LogUtils

class AdBlockReportAction(
    private val activity: MainActivity,
    private val reportUrl: String,
    private val reportReason: String
) : () -> Unit {
    override fun invoke() {
        try {
            LogUtils.logAdBlockReport(activity.applicationContext, reportUrl, reportReason)
            // The toast appears only if logging returned without throwing, because an exception
            // skips straight to the empty catch.
            Toast.makeText(activity, R.string.adblock_report_toast, Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
        }
    }
}
