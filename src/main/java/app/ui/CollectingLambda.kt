package app.ui

import kotlinx.coroutines.flow.FlowCollector

// Emits the transformed value of each collected item downstream
fun <T, R> CollectingLambda(
    transform: suspend (T) -> R
): suspend FlowCollector<R>.(T) -> Unit = { value ->
    emit(transform(value))
}
