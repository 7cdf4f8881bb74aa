package app.ui

/** Callers name kotlinx.coroutines' CoroutineScope this way. */
typealias CoroutineScope2 = kotlinx.coroutines.CoroutineScope
