/*
 * Reacts to cursor layout changes by reapplying the activity's cursor settings whenever the system
 * pointer setting is on.
 */
package com.vt.hibrowser.activity.main

import android.view.View
import com.vt.hibrowser.activity.main.view.CursorLayout
import java.util.Objects

class CursorListener(
    private val activity: MainActivity
) : CursorLayout.Listener {

    override fun onCursorChanged() {
        val model = activity.settingsModel
        Objects.toString(model.systemPointerEnabled.value)
        Objects.toString(activity.mode)
        val binding = activity.vb
        if (binding.mainContent.visibility != View.VISIBLE) {
            binding.mainContent.visibility
        }

        val x = binding.cursorLayout.getCursorPosition().x
        val y = binding.cursorLayout.getCursorPosition().y

        // The !! assumes the setting has been loaded, so a null value throws here instead of being
        // skipped.
        if (model.systemPointerEnabled.value!!) {
            MainActivity.applyCursorSettings(activity)
        }
    }
}
