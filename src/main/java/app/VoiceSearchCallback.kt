package app

import android.widget.Toast
import app.ui.AppStrings
import com.vt.hibrowser.activity.home.HomeActivity
import com.vt.hibrowser.utils.LogUtils
import com.vt.hibrowser.utils.VoiceSearchHelper

/**
 * Voice input on the home screen: recognized text runs as a search from the search bar; nothing
 * recognized shows a short message.
 */
class VoiceSearchCallback(private val activity: HomeActivity) : VoiceSearchHelper.ResultCallback {
    override fun onVoiceResult(result: String?) {
        if (result == null) {
            Toast.makeText(activity, activity.getString(AppStrings.can_not_recognize), Toast.LENGTH_SHORT).show()
        } else {
            LogUtils.trackSearchInputMethod("voice", result, "search_bar")
            HomeActivity.searchFromBar(activity, result)
        }
    }
}
