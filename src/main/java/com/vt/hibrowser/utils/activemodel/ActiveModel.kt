/*
 * Holds a main-thread coroutine scope that subclasses get on first read; clear() cancels it and
 * then runs the onClear hook.
 */
package com.vt.hibrowser.utils.activemodel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

abstract class ActiveModel {
    private var _modelScope: CoroutineScope? = null

    open fun onClear() {}

    // Created lazily and reused until clear() cancels it
    val modelScope: CoroutineScope
        get() = _modelScope ?: CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate).also { _modelScope = it }

    /**
     * If modelScope was never read, there is no scope to cancel and only onClear runs.
     */
    fun clear() {
        _modelScope?.cancel()
        onClear()
    }
}
