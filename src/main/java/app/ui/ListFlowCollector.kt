/*
 * Collects all given flows by passing them with scope to FlowHelper.collectAll.
 */
package app.ui

private class ListFlowCollector(
    private val flows: List<SourceFlow<Any?>>
) {
    suspend operator fun invoke(scope: FlowScope) {
        FlowHelper.collectAll(flows, scope)
    }
}
