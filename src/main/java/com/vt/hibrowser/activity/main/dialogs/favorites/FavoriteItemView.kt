package com.vt.hibrowser.activity.main.dialogs.favorites

import android.content.Context
import android.widget.FrameLayout
import app.ui.FavoriteItemClickListener

/**
 * A favorite's item view. It is clickable, and its clicks are consumed without an action
 * (FavoriteItemClickListener).
 */
class FavoriteItemView(context: Context) : FrameLayout(context) {
    init {
        setOnClickListener(FavoriteItemClickListener(this))
    }
}
