/*
 * Groups the injection rules with an asset folder path and a threshold.
 */
package com.vt.hibrowser.webengine

data class InjectionConfig(
    val rules: List<InjectionRule> = emptyList(),
    val assetDir: String = "userjs_browser/",
    val threshold: Int = 80
) {
    companion object
}
