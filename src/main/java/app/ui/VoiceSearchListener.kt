/*
 * Handles a voice search result for MainActivity: a null result shows the can_not_recognize toast,
 * and any other text is logged as voice input from the search bar, then searched.
 */
package app.ui

import com.vt.hibrowser.activity.main.MainActivity
import com.vt.hibrowser.utils.LogUtils
import com.vt.hibrowser.utils.Utils
import com.vt.hibrowser.utils.VoiceSearchHelper

/**
 * ResultCallback implementation for voice search.
 */
class VoiceSearchListener(private val activity: MainActivity) : VoiceSearchHelper.ResultCallback {
    override fun onVoiceResult(result: String?) {
        // Only null counts as unrecognized, so an empty string still goes on to performSearch.
        if (result == null) {
            Utils.showToast(activity, activity.getString(AppStrings.can_not_recognize))
        } else {
            LogUtils.trackSearchInputMethod("voice", result, "search_bar")
            activity.performSearch(result)
            activity.afterSearchPerformed()
        }
    }
}
