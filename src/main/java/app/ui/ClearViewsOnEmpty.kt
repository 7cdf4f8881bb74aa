/*
 * Listener that, given an empty list, clears every child view from the activity's container unless
 * the engine reports Gecko.
 */
package app.ui

import com.vt.hibrowser.activity.main.MainActivity

class ClearViewsOnEmpty(
    private val activity: MainActivity
) : Function1<ReadOnlyList<*>, Unit> {
    override fun invoke(list: ReadOnlyList<*>) {
        if (list.isEmpty()) {
            if (!activity.engine.isWebEngineGecko())
                activity.vb.container.removeAllViews()
        }
    }
}
