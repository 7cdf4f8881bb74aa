/*
 * Runnable that, when run, reports the bookmark recommendation with bookmarkId as useful through
 * the given window callback.
 */
package app.ui

import com.vt.hibrowser.webengine.WebEngineWindowProviderCallback

internal class BookmarkUsefulTask(val windowCallback: WebEngineWindowProviderCallback,
                                  val bookmarkId: Int) :
    Runnable {
    override fun run() {
        windowCallback.markBookmarkRecommendationAsUseful(bookmarkId)
    }
}
