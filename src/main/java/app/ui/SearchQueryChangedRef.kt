/*
 * Bound reference to IptvViewModel.onSearchQueryChanged. Invoking it stores the new query and
 * resets channelIndex to 0, so every new query restarts the channel selection at index 0.
 */
package app.ui

import kotlin.jvm.internal.FunctionReferenceImpl

class SearchQueryChangedRef(receiver: IptvViewModel) :
    FunctionReferenceImpl(
        1,
        receiver,
        IptvViewModel::class.java,
        "onSearchQueryChanged",
        "onSearchQueryChanged(Ljava/lang/String;)V",
        0
    ),
    Function1<String, Any?> {
    override fun invoke(query: String) {
        val viewModel = receiver as IptvViewModel
        viewModel.searchQuery.value = query
        viewModel.channelIndex.value = 0
    }
}
