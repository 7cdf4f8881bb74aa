/*
 * Inflates activity_main and gathers its required child views into one holder, with extra getters
 * that return the same views under other names. inflate builds the view tree with no parent and
 * passes its root to bind. bind throws a NullPointerException naming the resource of the first id
 * it cannot find.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import com.vt.hibrowser.R
import com.vt.hibrowser.activity.main.view.ActionBar
import com.vt.hibrowser.activity.main.view.ContentContainerLayout
import com.vt.hibrowser.activity.main.view.CursorLayout

/**
 * The views of activity_main. Several names lead to the same view, as the browser's helpers
 * know them: the top bar is also [toolbar], [menuContainer] and [awhileContent]; the cursor frame
 * is also [cursorView], [fingerModeLayout] and [contentView].
 */
class ActivityMainBinding(
    val rlRoot: RelativeLayout,
    val mainContent: FrameLayout,
    val contentContainer: ContentContainerLayout,
    val cursorLayout: CursorLayout,
    val container: FrameLayout,
    val topBar: LinearLayout,
    val actionBar: ActionBar,
    val headerBar: ProgressBar,
    val bottomBar: FrameLayout
) {
    /**
     * Each alias getter returns the very instance held by its constructor field, so no getter does
     * a new lookup.
     */
    val root: RelativeLayout get() = rlRoot
    val webContainer: FrameLayout get() = mainContent
    val toolbar: LinearLayout get() = topBar
    val menuContainer: LinearLayout get() = topBar
    val awhileContent: LinearLayout get() = topBar
    val cursorView: CursorLayout get() = cursorLayout
    val fingerModeLayout: CursorLayout get() = cursorLayout
    val contentView: CursorLayout get() = cursorLayout

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityMainBinding {
            // With a null parent the view is not attached anywhere, and the layout params of the
            // XML root are not applied.
            val root = inflater.inflate(R.layout.activity_main, null, false) as RelativeLayout
            return bind(root)
        }

        @JvmStatic
        fun bind(root: RelativeLayout): ActivityMainBinding {
            // find throws rather than returning null, so every id below must exist in the layout.
            // The cast to T is unchecked, so a view of the wrong type shows up as a
            // ClassCastException where it is passed to the constructor.
            fun <T : View> find(id: Int): T = ViewBindings.findChildViewById(id, root) as T?
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
            return ActivityMainBinding(
                root,
                find(R.id.flMainContent),
                find(R.id.flContent),
                find(R.id.cursorLayout),
                find(R.id.flWebViewContainer),
                find(R.id.llTopBar),
                find(R.id.actionBar),
                find(R.id.pbHeader),
                find(R.id.flBottomBar)
            )
        }
    }
}
