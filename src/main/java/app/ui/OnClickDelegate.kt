/*
 * View click listener that makes the owning shortcut dialog toggle capture.
 */
package app.ui

import android.view.View

class OnClickDelegate(private val owner: ShortcutDialog) : View.OnClickListener {
    override fun onClick(v: View) { owner.toggleCapture() }
}
