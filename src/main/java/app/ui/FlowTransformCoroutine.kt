package app.ui

import kotlinx.coroutines.flow.FlowCollector

/**
 * [emit] to this flow the result of applying [transform] to the first two elements of [t].
 */
inline suspend fun<T1, T2, R> FlowCollector<R>.transformAndEmit(
    t: Array<Any?>,
    crossinline transform: suspend (t1: T1, t2: T2) -> R
) {
    // The casts are unchecked; an array shorter than two throws.
    emit(
        transform(
            t[0] as T1,
            t[1] as T2,
        )
    )
}
