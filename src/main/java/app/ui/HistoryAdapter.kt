/*
 * Feeds a pinned-section list view with history entries; entries flagged as date headers get a
 * second view type, and only that type is pinned. Each row is a HistoryItemView, built for the
 * row's view type or reused from convertView, then bound to its entry with the current selection
 * mode. Changes made directly to items are not announced by the adapter; only setSelectionMode
 * calls notifyDataSetChanged.
 */
package app.ui

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.vt.hibrowser.activity.history.HistoryItemView
import com.vt.hibrowser.model.HistoryItem
import de.halfbit.pinnedsection.PinnedSectionListView

class HistoryAdapter : BaseAdapter(), PinnedSectionListView.PinnedSectionListAdapter {
    @JvmField
    val items = ArrayList<HistoryItem>()

    @JvmField
    var selectionMode = false

    @JvmField
    var anchorId: Long = 0

    @JvmField
    var lastSelectedId: Long = -1

    @JvmField
    val selectedItems = ArrayList<HistoryItem>()

    fun setSelectionMode(mode: Boolean) {
        selectionMode = mode
        // Leaving selection mode clears every item's selected flag; entering it keeps the existing
        // flags.
        if (!mode) {
            for (it in items) {
                it.selected = false
            }
        }
        notifyDataSetChanged()
    }

    override fun isItemViewTypePinned(viewType: Int): Boolean {
        return viewType == VIEW_TYPE_HEADER
    }

    override fun getViewTypeCount(): Int {
        return 2
    }

    override fun getItemViewType(position: Int): Int {
        return if (items[position].isDateHeader) VIEW_TYPE_HEADER else VIEW_TYPE_ITEM
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): Any {
        return items[position]
    }

    /**
     * Ids are positions, so an entry's id changes whenever items ahead of it are added or removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: HistoryItemView
        if (convertView != null) {
            view = convertView as HistoryItemView
        } else {
            view = HistoryItemView(parent.context, getItemViewType(position))
        }
        view.setHistoryItem(items[position], selectionMode)
        return view
    }

    companion object {
        const val VIEW_TYPE_ITEM = 0
        private const val VIEW_TYPE_HEADER = 1
    }
}
