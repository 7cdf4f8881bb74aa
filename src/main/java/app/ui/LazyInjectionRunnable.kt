package app.ui

import com.vt.hibrowser.webengine.InjectionRule
import com.vt.hibrowser.webengine.webview.WebViewEx
import java.lang.ref.WeakReference

/**
 * The delayed injection of a page's PAGE_END_LAZY rules, posted by [WebInjector.onPageProgress].
 * Does nothing when the view is gone or shows another page by then.
 */
class LazyInjectionRunnable(
    private val injector: WebInjector,
    private val viewRef: WeakReference<WebViewEx>,
    private val page: String,
    private val rules: List<InjectionRule>
) : Runnable {
    override fun run() {
        if (injector.pendingRunnable === this) {
            injector.pendingRunnable = null
        }
        val view = viewRef.get() ?: return
        if (view.url != page) return
        for (rule in rules) {
            injector.injectRule(view, rule)
        }
    }
}
