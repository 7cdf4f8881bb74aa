/*
 * Reacts only to the global user agent type key; on a match it sets the shared BooleanRef and
 * posts a UserAgentUpdater, carrying this listener and the tab data, to the main looper.
 */
package app.ui

import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import com.vt.hibrowser.activity.main.MainActivity
import com.vt.hibrowser.model.WebTabState
import kotlin.jvm.internal.Ref

/**
 * 监听全局 User-Agent 类型偏好的变化，变化时在主线程发布更新任务。
 */
class UserAgentPrefListener(val userAgentChanged: Ref.BooleanRef, val activity: MainActivity, val tabState: WebTabState?, val position: Int, val url: String?, val function: String) : SharedPreferences.OnSharedPreferenceChangeListener {

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        // Any other key, or a null key, is ignored.
        if (key == "global_user_agent_type") {
            userAgentChanged.element = true
            // A new main-looper Handler is created for each matching change.
            Handler(Looper.getMainLooper()).post(UserAgentUpdater(activity, this, tabState, position, url, function))
        }
    }

}
