package com.vt.hibrowser.activity.main.dialogs.settings

import android.content.Context
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView
import app.ui.AppStrings
import app.ui.Shortcut
import app.ui.ShortcutDialog
import app.ui.ShortcutManager
import com.vt.hibrowser.R

/**
 * The Shortcuts tab of the settings dialog: each action with its bound key. Choosing one opens
 * ShortcutDialog to set or clear the key; the list is redrawn when that dialog closes.
 */
class ShortcutsSettingsView(context: Context) : FrameLayout(context) {

    private val adapter = ShortcutsAdapter()

    init {
        val listView = ListView(context)
        listView.adapter = adapter
        listView.setOnItemClickListener { _, _, position, _ ->
            val shortcut = ShortcutManager.get().findShortcut(adapter.getItem(position).itemId) ?: return@setOnItemClickListener
            val dialog = ShortcutDialog(context, shortcut)
            dialog.setOnDismissListener { adapter.notifyDataSetChanged() }
            dialog.show()
        }
        addView(listView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    private inner class ShortcutsAdapter : BaseAdapter() {
        override fun getCount(): Int = Shortcut.values().size

        override fun getItem(position: Int): Shortcut = Shortcut.values()[position]

        override fun getItemId(position: Int): Long = getItem(position).itemId.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.view_settings_shortcut_item, parent, false)
            val shortcut = getItem(position)
            view.findViewById<TextView>(R.id.tvShortcutAction)!!.text = shortcut.actionName
            view.findViewById<TextView>(R.id.tvShortcutKey)!!.text =
                if (shortcut.keyCode == 0) context.getString(AppStrings.not_set) else KeyEvent.keyCodeToString(shortcut.keyCode)
            return view
        }
    }
}
