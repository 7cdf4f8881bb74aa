/*
 * Injects CSS and JavaScript assets into a web page according to the rules of an injection config.
 * Rules start empty, so onPageProgress does nothing until updateRulesForUrl has chosen the rules
 * that match a URL and reset the progress flags. onPageProgress is then called as the page loads:
 * once any non-lazy rule is due it injects all non-lazy rules through injectRule, which reads each
 * file with readAsset, and it posts the lazy rules on the main-thread handler after a delay. The
 * rules, flags and pendingRunnable are shared state between these methods.
 */
package app.ui

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import com.vt.hibrowser.webengine.InjectionConfig
import com.vt.hibrowser.webengine.InjectionRule
import com.vt.hibrowser.webengine.RunAt
import com.vt.hibrowser.webengine.webview.WebViewEx
import java.io.IOException
import java.lang.ref.WeakReference

class WebInjector(val appContext: Context, val config: InjectionConfig) {
        /**
         * Bound to the main looper, so the posted lazy runnable runs on the main thread whichever
         * thread schedules it.
         */
        val handler = Handler(Looper.getMainLooper())

        /** The pending lazy injection, or null when none is scheduled. */
        var pendingRunnable: LazyInjectionRunnable? = null
        /**
         * Config rules that matched the last URL given to updateRulesForUrl, kept in config order.
         */
        var rules: List<InjectionRule> = emptyList()
        var currentUrl: String? = null

        /** Once set, progress updates are ignored. */
        var injectionDone = false

        /** True once the lazy rules have been scheduled. */
        var lazyScheduled = false

        /** True once the non-lazy rules have been injected. */
        var lazyInjected = false

        // ── public API ──────────────────────────────────────────────────────

        /** Cancels the pending lazy injection, if any. */
        fun cancelPendingInjection() {
            // removeCallbacks only drops the runnable if it has not run yet; clearing the field
            // lets onPageProgress schedule again, since scheduling needs pendingRunnable to be
            // null.
            pendingRunnable?.let { runnable ->
                handler.removeCallbacks(runnable)

                pendingRunnable = null
            }
        }

        /**
         * Called with the page's current [progress]. Injects the non-lazy matching rules once one of them
         * is due (PAGE_START at once, PAGE_END when [progress] reaches the configured threshold) and
         * schedules the lazy rules once [progress] reaches that threshold.
         */
        fun onPageProgress(view: WebViewEx?, progress: Int) {
            if (view == null) {
                return
            }

            // A null, empty or about:blank URL is ignored, so nothing is injected or scheduled for
            // it.
            val page = view.url

            if (page.isNullOrEmpty() || page == "about:blank") {
                return
            }

            if (injectionDone) {
                return
            }

            // All work below happens only until the lazy rules are scheduled; after that every
            // progress update for this URL ends here.
            if (!lazyScheduled) {
                // When the immediate rules are already injected and no lazy rule exists, nothing
                // remains to do.
                if (lazyInjected) {
                    val hasLazy = rules.any { rule -> rule.runAt === RunAt.PAGE_END_LAZY }
                    if (!hasLazy) {
                        return
                    }
                }

                if (rules.isEmpty()) {
                    return
                }

                // Set when some non-lazy rule is due: PAGE_START at any progress, PAGE_END once
                // progress reaches config.threshold, lazy rules never; with threshold 80 a lone
                // PAGE_END rule is due at 85 but not at 40.
                var inThreshold = false

                for (rule in rules) {
                    val due = when (rule.runAt) {
                        RunAt.PAGE_START -> {
                            rule.matchPattern
                            true
                        }
                        RunAt.PAGE_END -> {
                            val reached = progress >= config.threshold
                            rule.matchPattern
                            config.threshold
                            reached
                        }
                        RunAt.PAGE_END_LAZY -> false
                    }
                    if (due) {
                        inThreshold = true
                        break
                    }
                }

                val lazyRules = rules.filter { r -> r.runAt === RunAt.PAGE_END_LAZY }
                // Lazy rules are scheduled once per URL, only after progress reaches the threshold
                // and while nothing is pending.
                if (lazyRules.isNotEmpty() && progress >= config.threshold && pendingRunnable == null) {
                    // The runnable only gets a weak reference, so a pending injection does not
                    // keep the view reachable.
                    val xReference = WeakReference(view)
                    val runnable = LazyInjectionRunnable(this, xReference, page, lazyRules)

                    // The longest delay of the lazy rules.
                    var delay: Long? = lazyRules.first().lazyDelayMs

                    // Takes the largest lazyDelayMs, e.g. 500, 2000 and 1200 give 2000; with more
                    // than one lazy rule, a null delay makes the !! throw.
                    for (r in lazyRules.drop(1)) {
                        if (delay!! < r.lazyDelayMs!!) {
                            delay = r.lazyDelayMs
                        }
                    }
                    // The 3000 ms fallback applies only when the result is null, which needs a
                    // single lazy rule with a null delay.
                    val delayMs = delay ?: 3000L

                    // Stored before posting so cancelPendingInjection can remove it.
                    pendingRunnable = runnable
                    handler.postDelayed(runnable, delayMs)

                    // The immediate-rule block below still runs in this same call, so rules due
                    // now are injected before later calls stop at the check above.
                    lazyScheduled = true
                }

                // Immediate rules are injected at most once per URL; only updateRulesForUrl clears
                // this flag.
                if (!lazyInjected) {
                    // Nothing immediate is due yet, so wait for a later update; if every rule is
                    // lazy and already posted, the flag is set because there is nothing immediate
                    // to inject.
                    if (!inThreshold) {
                        if (lazyRules.isNotEmpty()) {
                            config.threshold
                        }

                        val lazySet = lazyRules.size == rules.size
                        val hasPending = pendingRunnable != null

                        if (lazySet && hasPending) {
                            lazyInjected = true
                        }
                        return
                    }

                    // Once any single rule is due, every non-lazy rule runs, so a PAGE_START rule
                    // and a PAGE_END rule are both injected at progress 10.
                    val immediateRules = rules.filter { it.runAt !== RunAt.PAGE_END_LAZY }

                    for (rule in immediateRules) {
                        rule.matchPattern
                        injectRule(view, rule)
                    }

                    lazyInjected = true
                }
            }
        }

        /**
         * Injects all CSS files of the rule, then all JS files, each in its own evaluateJavascript
         * call; an unreadable asset is skipped without stopping the rest.
         */
        fun injectRule(view: WebView, rule: InjectionRule) {
            rule.matchPattern

            if (rule.cssFiles.isNotEmpty()) {
                rule.cssFiles.size

                for (asset in rule.cssFiles) {
                    val css = readAsset(asset) ?: continue

                    // Backslashes are escaped first so the backslashes added for quotes, newlines,
                    // carriage returns and tabs are not doubled; the result fits in the
                    // double-quoted JS literal below.
                    val charsetStripped = css.replace("\\", "\\\\")
                        .replace("\"", "\\\"").replace("\n", "\\n")
                        .replace("\r", "\\r").replace("\t", "\\t")

                    // The style element is appended to document.documentElement.firstChild,
                    // whatever node that is.
                    val js = """
            (function() {
                var tagHead = document.documentElement.firstChild;
                var tagStyle = document.createElement("style");
                tagStyle.setAttribute("type", "text/css");
                tagStyle.appendChild(document.createTextNode("$charsetStripped"));
                tagHead.appendChild(tagStyle);
            })();
        """.trimIndent()
                    view.evaluateJavascript(js, FileNameValueCallback(asset))
                }
            }
            if (rule.jsFiles.isNotEmpty()) {
                rule.jsFiles.size

                for (asset in rule.jsFiles) {
                    val code = readAsset(asset) ?: continue
                    view.evaluateJavascript("javascript:" + code, FileNameValueCallback2(asset))
                }
            }
        }

        /**
         * Path is config.assetDir joined to name with no separator added; the file is read as
         * UTF-8 and closed by use, and any IOException yields null.
         */
        fun readAsset(name: String): String? {
            val fullPath = config.assetDir + name
            return try {
                appContext.assets.open(fullPath).bufferedReader(Charsets.UTF_8)
                    .use { reader -> reader.readText() }
            } catch (e: IOException) {
                config.assetDir

                null
            }
        }

        /**
         * Cancels the pending lazy runnable, keeps the config rules whose matches accepts the URL,
         * and clears both flags so injection and scheduling can happen again.
         */
        fun updateRulesForUrl(url: String) {
            cancelPendingInjection()
            currentUrl = url
            val matching = ArrayList<InjectionRule>()

            for (rule in config.rules) {
                val matches = rule.matches(url)
                rule.matchPattern
                if (matches) {
                    matching.add(rule)
                }
            }
            rules = matching
            lazyInjected = false
            lazyScheduled = false

            if (!matching.isEmpty()) {
                rules.size

                for (r in rules) {
                    r.matchPattern
                    val runAt = r.runAt
                    val js = r.jsFiles
                    val css = r.cssFiles

                    runAt.toString()
                    js.toString()
                    css.toString()
                }
            } else {
                config.rules.size
            }
        }
    }
