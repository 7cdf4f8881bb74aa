/*
 * Restores tabs on the model's scope using the main dispatcher. Saved tab URLs and the shared tab
 * state are read and turned into tabs and a SharedWebState on the view model. When nothing was
 * saved, a single new tab is created instead. Two flows then keep the tab list, active tab and
 * shared web state in step with the data store.
 */
package app.ui

import com.vt.hibrowser.model.WebTabState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class ModelScopeLauncher(private val viewModel: TabsModel) {
    fun launch() {
        viewModel.modelScope.launch(Dispatchers.Main) {
            val restoredTabs = Singleton.tabsDs.read()
            val restoredShared = Singleton.tabsDs.readSharedTab()

            if (restoredTabs.isNotEmpty()) {
                // Each restored URL becomes a tab whose id is its position in the saved list.
                val tabs = restoredTabs.mapIndexed { id, url ->
                    Tab(
                        state = WebTabState(
                            tabId = id,
                            initialUrl = url,
                            periodicThumbnails = true,
                            applicationContext = getContext(),
                            restored = null
                        )
                    )
                }



                viewModel.tabs.value = tabs
                viewModel.sharedWebState.value = restoredShared?.let { state ->
                    SharedWebState(
                        initialUrl = state.currentUrl,
                        restored = state,
                        applicationContext = getContext()
                    )
                }
                val savedIndex = Singleton.tabsDs.readSavedIndex()
                // The saved index is clamped into the list's range; for example, a saved 5 with
                // three tabs gives 2.
                val index = savedIndex.coerceIn(0, tabs.lastIndex)
                viewModel.activeTabIndex.intValue = index
                viewModel.activeTab.value = tabs.getOrNull(index)
            } else {
                val first = WebTab()
                viewModel.tabs.value = listOf(first)
                viewModel.sharedWebState.value = SharedWebState(getContext())
                viewModel.activeTab.value = first
                viewModel.activeTabIndex.intValue = 0
            }

            Singleton.tabsDs.tabsFlow
                .onEach { allTabs ->
                    viewModel.tabs.value = allTabs
                    // Clamps the current index to the new list. For an empty list, lastIndex is -1
                    // and is raised to 0, and getOrNull then returns null.
                    val idx = viewModel.activeTabIndex.intValue.coerceAtLeast(0).coerceAtMost(allTabs.lastIndex.coerceAtLeast(0))
                    viewModel.activeTab.value = allTabs.getOrNull(idx)
                }
                .launchIn(viewModel.modelScope)

            // A null saved shared tab resets the state to a fresh SharedWebState rather than null.
            Singleton.tabsDs.sharedTabFlow
                .onEach { saved ->
                    viewModel.sharedWebState.value = saved?.let { state ->
                        SharedWebState(
                            initialUrl = state.currentUrl,
                            restored = state,
                            applicationContext = getContext()
                        )
                    } ?: SharedWebState(getContext())
                }
                .launchIn(viewModel.modelScope)
        }
    }
}
