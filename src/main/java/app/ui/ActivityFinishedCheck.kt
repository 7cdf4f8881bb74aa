/*
 * Reports true once the activity is finishing or already destroyed.
 */
package app.ui

import com.vt.hibrowser.activity.main.MainActivity

class ActivityFinishedCheck(val activity: MainActivity) : Function0<Boolean> {

    override fun invoke(): Boolean {
        return activity.isFinishing || activity.isDestroyed
    }
}
