package app.ui

import androidx.compose.runtime.mutableStateOf
import com.vt.hibrowser.Config
import com.vt.hibrowser.TVBro
import com.vt.hibrowser.model.WebTabState
import com.vt.hibrowser.singleton.AppDatabase
import com.vt.hibrowser.utils.activemodel.ActiveModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * The browser's open tabs (normal or incognito, as the config says) and the one shown.
 * Tabs are stored through the tabs DAO so they come back when the browser is opened again.
 */
class TabsModel : ActiveModel() {
    val config: Config
        get() = TVBro.instance.config

    /** Same as [config]. */
    val settings: Config
        get() = config

    /** True once [tabs] holds the stored tabs of the mode in [lastIncognito]. */
    var loaded = false
    var lastIncognito = TVBro.instance.config.incognitoMode

    val tabs = ReadOnlyList<WebTabState>()

    // Stores run one at a time, so a new tab gets its id before it is stored again.
    private val storeMutex = Mutex()

    /** The tab on screen, or null when none is. */
    val currentTab = mutableStateOf<WebTabState?>(null)

    /** Same as [currentTab]. */
    val selectedTab
        get() = currentTab

    /** Makes [tab] the shown tab and stores the new selection. */
    fun setActiveTab(tab: WebTabState?) {
        currentTab.value = tab
        for (t in tabs) {
            val selected = t === tab
            if (t.selected != selected) {
                t.selected = selected
                saveTab(t)
            }
        }
    }

    /** Adds [tab] at [index] (the end by default) and stores it. */
    fun addTab(tab: WebTabState, index: Int = tabs.size) {
        tab.incognito = config.incognitoMode
        tabs.add(index.coerceIn(0, tabs.size), tab)
        updatePositions()
        saveTab(tab)
    }

    fun removeTab(tab: WebTabState) {
        tabs.remove(tab)
        if (currentTab.value === tab) currentTab.value = null
        tab.onDestroy()
        modelScope.launch {
            try {
                store {
                    if (tab.id != 0L) AppDatabase.db.tabsDao().delete(tab)
                }
            } catch (e: Exception) {
            }
            updatePositions()
        }
    }

    /** Closes every tab of the current mode and deletes them from storage. */
    fun removeAll() {
        val closed = tabs.toList()
        tabs.clear()
        currentTab.value = null
        closed.forEach { it.onDestroy() }
        val incognito = config.incognitoMode
        modelScope.launch {
            try {
                store { AppDatabase.db.tabsDao().deleteAll(incognito) }
            } catch (e: Exception) {
            }
        }
    }

    fun saveTab(tab: WebTabState) {
        modelScope.launch {
            store { TabStateSaver(tab, this@TabsModel).save() }
        }
    }

    private fun updatePositions() {
        var changed = false
        tabs.forEachIndexed { i, t ->
            if (t.position != i) {
                t.position = i
                changed = true
            }
        }
        if (!changed) return
        val snapshot = tabs.filter { it.id != 0L }
        modelScope.launch {
            try {
                store { AppDatabase.db.tabsDao().updatePositions(snapshot) }
            } catch (e: Exception) {
            }
        }
    }

    private suspend fun store(block: suspend () -> Unit) {
        storeMutex.withLock { withContext(Dispatchers.IO) { block() } }
    }

    /** Loads the stored tabs again (after the mode changed, for example). */
    suspend fun refresh() {
        loaded = false
        LoadTabsEffect(this)
    }

    override fun onClear() {
        tabs.forEach { it.onDestroy() }
    }
}
