/*
 * Tracks Compose dialogs by string id while they are shown over a root view. addDialog creates a
 * ComposeView for the content, attaches it and records it in composeViews. dismiss and
 * dismissDialog remove the id at once and post a task to the view for the rest of the teardown.
 * pendingViews is checked and cleared together with composeViews.
 */
package app.ui

import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView

class ComposeDialogHost {
    val composeViews:MutableMap<String,ComposeView> = mutableMapOf<String,ComposeView>()
    val pendingViews:MutableMap<String,ComposeView> = mutableMapOf<String,ComposeView>()
    fun hasDialogs() = composeViews.isNotEmpty() || pendingViews.isNotEmpty()

    fun containsDialog(dialogId: String): Boolean {
        return composeViews.containsKey(dialogId) || pendingViews.containsKey(dialogId)
    }

    /**
     * Returns false and adds nothing when the id is already in either map, the activity is
     * finishing, or building or attaching the view throws. Returns true only after the view is
     * attached and recorded.
     */
    fun addDialog(dialogId: String, rootView: ViewGroup, layoutParams: ViewGroup.LayoutParams, activityIsFinishingProvider: () -> Boolean, content:@Composable () -> Unit): Boolean {
        if (containsDialog(dialogId)) {
            return false
        }
        val isFinishing = activityIsFinishingProvider()
        if (isFinishing) {
            return false
        }
        try {
            val composeView = ComposeView(rootView.context).apply {
                setContent { content() }
            }
            if (composeView.parent != null) {
                return false
            }
            rootView.addView(composeView, layoutParams)
            composeViews.put(dialogId, composeView)
            return true
        } catch (_: Exception) {
            return false
        }
    }
    fun showIn(dialogId: String, layout: RelativeLayout, activityIsFinishingProvider: () -> Boolean, content: @Composable () -> Unit) {
        // -1 is MATCH_PARENT, so the dialog fills the layout in both directions.
        addDialog(dialogId,layout,ViewGroup.LayoutParams(-1,-1),activityIsFinishingProvider,content)
    }


    /**
     * The id leaves composeViews before the posted task runs, so containsDialog is already false
     * then. An unknown id does nothing.
     */
    fun dismiss(dialogId: String, activityIsFinishingProvider: () -> Boolean = DefaultActivityProvider, afterRemove:(()->Unit)? = null) {
        val composeView = composeViews.remove(dialogId)
        if (composeView != null) {
            composeView.post(DialogRemovalTask(activityIsFinishingProvider,this,dialogId,composeView,afterRemove))
            return
        }
    }
    fun dismissDialog(dialogId: String, rootView: RelativeLayout, activityIsFinishingProvider: () -> Boolean,onRemoved: (() -> Unit)?) {
        // A null onRemoved is replaced by an empty lambda before posting.
        val composeView = composeViews.remove(dialogId) ?: return
        composeView.post(DialogDismissTask(activityIsFinishingProvider,this,dialogId,composeView,onRemoved ?: {}))
        return
    }
    /** Views made for a dialog but not attached yet, keyed by dialog id. */
    val dialogViews: MutableMap<String, ComposeView>
        get() = pendingViews

    /** Forgets [dialogId] once its view has been taken down. */
    fun completeDismiss(dialogId: String) {
        composeViews.remove(dialogId)
        pendingViews.remove(dialogId)
    }

    /** Detaches every dialog view and forgets them all. */
    fun clearAll() {
        (composeViews.values + pendingViews.values).forEach { (it.parent as? ViewGroup)?.removeView(it) }
        composeViews.clear()
        pendingViews.clear()
    }

    /**
     * Forgets the menu id without detaching its view, unlike clearAll.
     */
    fun clearMenu(){
        composeViews.remove("menu")
        pendingViews.remove("menu")
    }

}
