package com.vt.hibrowser.activity.history

import android.content.Context
import android.text.format.DateFormat
import android.widget.TextView
import app.ui.HistoryAdapter
import com.vt.hibrowser.model.HistoryItem

/** A row of HistoryAdapter's list: a date header, or an entry's title and URL, marked when selected. */
class HistoryItemView(context: Context, private val viewType: Int) : TextView(context) {
    fun setHistoryItem(item: HistoryItem, selectionMode: Boolean) {
        text = if (viewType == HistoryAdapter.VIEW_TYPE_ITEM) "${item.title}\n${item.url}"
        else DateFormat.getLongDateFormat(context).format(item.time)
        isSelected = selectionMode && item.selected
    }
}
