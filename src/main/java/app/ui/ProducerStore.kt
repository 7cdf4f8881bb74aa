/*
 * Implements Producer by forwarding each produce call, with its scope, to produceNewData.
 */
package app.ui

class ProducerStore<T>(
    val produceNewData: (DataStoreScope) -> T
) : Producer<T> {
    override fun produce(scope: DataStoreScope): T = produceNewData(scope)
}
