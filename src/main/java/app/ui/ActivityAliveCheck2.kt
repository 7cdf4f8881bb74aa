package app.ui

import com.vt.hibrowser.activity.main.MainActivity

/** Returns true when the activity is finishing or already destroyed. */
class ActivityAliveCheck2(private val activity: MainActivity) : () -> Boolean {
    /**
     * Either flag means the activity should no longer be touched.
     */
    override fun invoke(): Boolean = activity.isFinishing || activity.isDestroyed
}
