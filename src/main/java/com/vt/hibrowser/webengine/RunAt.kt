/*
 * Lists the injection timings, plus the default lazy delay of 3000 ms.
 */
package com.vt.hibrowser.webengine

enum class RunAt {
    PAGE_START,
    PAGE_END,
    PAGE_END_LAZY;

    companion object {
        const val LAZY_DELAY_MS = 3000L
    }
}
