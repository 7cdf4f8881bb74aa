package com.vt.hibrowser.activity.main.dialogs.settings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.vt.hibrowser.R

/** The views of view_settings_version. */
class VersionSettingsViewBinding(
    val root: View,
    val tvVersion: TextView,
    val btnReleaseNotes: Button,
    val versionInput: EditText,
    val btnApplyVersion: Button
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup, attachToParent: Boolean): VersionSettingsViewBinding {
            val root = inflater.inflate(R.layout.view_settings_version, parent, attachToParent)
            return VersionSettingsViewBinding(
                root,
                root.requireView(R.id.tvVersion),
                root.requireView(R.id.btnReleaseNotes),
                root.requireView(R.id.versionInput),
                root.requireView(R.id.btnApplyVersion)
            )
        }
    }
}

/** The view with [id] under this one; the layout always has it. */
private fun <T : View> View.requireView(id: Int): T = findViewById<T>(id)!!
