/*
 * Opens the chosen favorite's URL, tagged as coming from the bookmark dialog, then hides the
 * dialog.
 */
package com.vt.hibrowser.activity.main

import app.ui.FavoritesItem

class BookmarkClickAction(
    private val activity: MainActivity
) : (FavoritesItem) -> Unit {

    override fun invoke(item: FavoritesItem) {
        val url = item.url
        activity.openUrl(url = url, tag = "dialog_bookmark")
        activity.hideDialog()
    }
}
