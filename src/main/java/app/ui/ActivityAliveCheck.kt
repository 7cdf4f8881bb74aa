package app.ui

import com.vt.hibrowser.activity.main.MainActivity

/**
 * Returns true when the activity is finishing or already destroyed.
 */
class ActivityAliveCheck(private val activity: MainActivity) : () -> Boolean {
    /**
     * Either flag alone makes this true.
     */
    override fun invoke() = activity.isFinishing || activity.isDestroyed
}
