/*
 * Returns true when the wrapped main activity is finishing or already destroyed.
 */
package app.ui

import com.vt.hibrowser.activity.main.MainActivity

class IsActivityDestroyedCheck(private val owner: MainActivity) : Function0<Boolean> {
    override fun invoke(): Boolean {
        val activity = this.owner
        return activity.isFinishing || activity.isDestroyed
    }
}
