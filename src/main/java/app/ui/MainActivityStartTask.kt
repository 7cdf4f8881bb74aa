/*
 * Coroutine task that runs SettingsCollector each time the activity reaches STARTED and cancels it
 * when the activity drops below STARTED.
 */
package app.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.vt.hibrowser.activity.main.MainActivity
import kotlinx.coroutines.CoroutineScope

class MainActivityStartTask(private val activity: MainActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED, SettingsCollector(activity))
    }
}
