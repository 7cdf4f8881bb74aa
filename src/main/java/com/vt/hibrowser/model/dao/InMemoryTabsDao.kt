/*
 * Keeps tab state in a concurrent map from id to WebTabState and offers the TabsDao operations
 * without a database. Writes store copies instead of changing the stored objects. An id of 0 means
 * the tab has no id yet: insert assigns it a fresh one, while update and delete ignore it.
 */
package com.vt.hibrowser.model.dao

import com.vt.hibrowser.model.WebTabState
import java.util.concurrent.ConcurrentHashMap

class InMemoryTabsDao : TabsDao {
    private val tabs = ConcurrentHashMap<Long, WebTabState>()
    /**
     * The next id to give a tab inserted with id 0. Insert keeps it above every id it stores.
     */
    private var nextId = 1L

    override suspend fun getAll(incognito: Boolean): List<WebTabState> =
        tabs.values.filter { it.incognito == incognito }.sortedBy { it.position }

    override suspend fun findByUrl(url: String): WebTabState? =
        tabs.values.find { it.url == url }

    override suspend fun insert(item: WebTabState): Long {
        // With nextId at 3, a tab with id 0 gets 3 and nextId becomes 4. A tab with id 10 keeps
        // 10, and the check below raises nextId to 11.
        val id = if (item.id == 0L) nextId++ else item.id
        val newItem = item.copy(id = id)
        tabs[id] = newItem
        if (id >= nextId) nextId = id + 1
        return id
    }

    override suspend fun delete(item: WebTabState) {
        if (item.id != 0L) {
            tabs.remove(item.id)
        }
    }

    override suspend fun deleteAll(incognito: Boolean) {
        tabs.entries.removeIf { it.value.incognito == incognito }
    }

    override suspend fun update(item: WebTabState) {
        if (item.id != 0L) {
            tabs[item.id] = item.copy()
        }
    }

    override suspend fun updatePosition(position: Int, id: Long) {
        // Unknown ids are skipped, as an SQL UPDATE that matches no row would be.
        tabs[id]?.let { tabs[id] = it.copy(position = position) }
    }

    override suspend fun unselectAll(incognito: Boolean) {
        // The filter builds a separate list, so the loop writes to the map without iterating its
        // live values.
        tabs.values.filter { it.incognito == incognito }.forEach {
            tabs[it.id] = it.copy(selected = false)
        }
    }

    /**
     * This parameter shadows the tabs map; only position and id are read from each item.
     */
    override suspend fun updatePositions(tabs: List<WebTabState>) {
        tabs.forEach { updatePosition(it.position, it.id) }
    }

    companion object {
        @Volatile
        @JvmField
        var INSTANCE: InMemoryTabsDao? = null
    }
}
