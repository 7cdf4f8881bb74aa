package com.vt.hibrowser.activity.main

import android.graphics.Bitmap

// Stores the given bitmap as the tab's thumbnail.
class UpdateThumbnail(
    private val holder: MainActivity.TabHandler,
    private val activity: MainActivity,
    private val bitmap: Bitmap
) {
    suspend operator fun invoke() {
        // Suspends the caller until the tab's updateThumbnail returns.
        holder.tab.updateThumbnail(activity, bitmap)
    }
}
