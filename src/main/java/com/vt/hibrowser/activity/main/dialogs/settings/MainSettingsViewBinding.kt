/*
 * Gathers the views of the view_settings_main layout into one object so the settings view can
 * reach each by name. inflate builds the layout, then looks up every view by id in constructor
 * order; a missing id throws at once instead of leaving a null field.
 */
package com.vt.hibrowser.activity.main.dialogs.settings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.vt.hibrowser.R

/** The views of view_settings_main. */
class MainSettingsViewBinding(
    val root: View,
    val spWebEngine: Spinner,
    val spHomePageMode: Spinner,
    val homePageLayout: LinearLayout,
    val spHomePageLinks: Spinner,
    val customPageLayout: LinearLayout,
    val etCustomHomePageUrl: EditText,
    val cbCookies: CheckBox,
    val llAdFilter: LinearLayout,
    val adFilterSwitch: SwitchCompat,
    val adFilterContainer: LinearLayout,
    val tvAdBlockListLastUpdate: TextView,
    val btnAdBlockListUpdate: Button
) {
    companion object {
        /**
         * With attachToParent true, the layout is added to parent immediately.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup, attachToParent: Boolean): MainSettingsViewBinding {
            // When attachToParent is true, LayoutInflater returns parent itself rather than the
            // layout's top view, so root and the lookups below start from parent.
            val root = inflater.inflate(R.layout.view_settings_main, parent, attachToParent)
            // Arguments must stay in the constructor's order; each requireView takes its view type
            // from the matching parameter.
            return MainSettingsViewBinding(
                root,
                root.requireView(R.id.spWebEngine),
                root.requireView(R.id.spHomePageMode),
                root.requireView(R.id.homePageLayout),
                root.requireView(R.id.spHomePageLinks),
                root.requireView(R.id.customPageLayout),
                root.requireView(R.id.etCustomHomePageUrl),
                root.requireView(R.id.cbCookies),
                root.requireView(R.id.llAdFilter),
                root.requireView(R.id.adFilterSwitch),
                root.requireView(R.id.adFilterContainer),
                root.requireView(R.id.tvAdBlockListLastUpdate),
                root.requireView(R.id.btnAdBlockListUpdate)
            )
        }
    }
}

/** The view with [id] under this one; the layout always has it. */
private fun <T : View> View.requireView(id: Int): T = findViewById<T>(id)!!
