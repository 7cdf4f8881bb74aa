package app

import android.content.Intent
import com.vt.hibrowser.activity.IncognitoModeMainActivity
import com.vt.hibrowser.activity.main.MainActivity

/**
 * Switches the browser to incognito mode: sets the mode in the config and opens the incognito
 * browser window with the page [activity] shows.
 */
class IncognitoModeJob(private val activity: MainActivity) {
    suspend fun run() {
        activity.config.incognitoMode = true
        val intent = Intent(activity, IncognitoModeMainActivity::class.java)
        activity.tabsModel.currentTab.value?.url?.takeIf { it.isNotBlank() }?.let {
            intent.putExtra(MainActivity.EXTRA_URL, it)
        }
        activity.startActivity(intent)
    }
}
