/*
 * Pairs a URL pattern with the files to inject and when to inject them.
 */
package com.vt.hibrowser.webengine

data class InjectionRule(
    val matchPattern: String,
    val runAt: RunAt = RunAt.PAGE_END,
    val jsFiles: List<String> = emptyList(),
    val cssFiles: List<String> = emptyList(),
    val lazyDelayMs: Long = RunAt.LAZY_DELAY_MS
) {
    fun matches(url: String): Boolean {
        val p = matchPattern.lowercase()
        val u = url.lowercase()
        val regex = p.replace(".", "\\.").replace("*", ".*").replace("?", ".?")
        return Regex(regex).matches(u)
    }
}
