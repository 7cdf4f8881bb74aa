/*
 * Shows the browser menu: attaches the stored menu view to the root layout, then posts a task that
 * fills it with page state such as the URL, the title and the navigation flags. If the activity is
 * finishing or anything throws, the host's dialog views are cleared instead.
 */
package app.ui

import android.widget.RelativeLayout
import com.vt.hibrowser.activity.main.MainActivity

class MenuShowRunnable(
    private val activity: MainActivity,
    private val rootLayout: RelativeLayout,
    private val isIncognito: Boolean,
    private val isDesktopMode: Boolean,
    private val currentUrl: String,
    private val title: String?,
    private val canGoBack: Boolean,
    private val canGoForward: Boolean,
) : Runnable {

    override fun run() {
        val ctx = activity
        try {
            if (ctx.isFinishing || ctx.isDestroyed) {
                ctx.dialogHost.clearAll()
                return
            }
            val menuView = ctx.dialogHost.dialogViews["menu"]
            // Skips a missing view or one that is already attached, since addView rejects a child
            // that already has a parent.
            if (menuView == null || menuView.parent != null) {
                return
            }

            rootLayout.addView(menuView)
            menuView.post(
                ContentSetupRunnable(
                    menuView,
                    ctx,
                    isIncognito,
                    isDesktopMode,
                    currentUrl,
                    title,
                    canGoBack,
                    canGoForward
                )
            )
        } catch (e: IllegalStateException) {
            // Any failure while attaching the menu drops the dialog views
            ctx.dialogHost.clearAll()
        } catch (e: IllegalArgumentException) {
            ctx.dialogHost.clearAll()
        } catch (e: Throwable) {
            ctx.dialogHost.clearAll()
        }
    }
}
