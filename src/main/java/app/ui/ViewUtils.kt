package app.ui

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View

/**
 * Utility for converting an Android [android.view.View]'s context to an [Activity].
 */
object ViewUtils {
    /**
     * Walks up the [ContextWrapper] chain until an [Activity] is found.
     *
     * @param view The view whose context to search.
     * @return The [Activity], or null if none found.
     */
    fun findActivity(view: View): Activity? {
        var context: Context? = view.context
        // A view's context may be wrapped several times, for example by a theme wrapper, so the
        // Activity can sit several base contexts down.
        while (context is ContextWrapper) {
            if (context is Activity) {
                return context
            }
            context = (context as ContextWrapper).baseContext
        }
        // Reached when the chain ends at a non-wrapper context.
        return null
    }
}
