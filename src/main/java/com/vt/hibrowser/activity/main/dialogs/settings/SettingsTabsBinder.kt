package com.vt.hibrowser.activity.main.dialogs.settings

import android.content.Context
import android.view.ViewGroup
import app.ui.SettingsTabsController
import com.allania.segmentedbutton.SegmentedButton

/**
 * Wires the settings dialog's segmented tabs to its content frame. SettingsTabsController shows the
 * first tab from its own init, before this class's fields would be set, so [dialog] and [context]
 * travel in the content frame's tag, which is set while the super constructor's arguments are
 * evaluated.
 */
class SettingsTabsBinder(
    dialog: SettingsDialog,
    context: Context,
    segmentedButton: SegmentedButton,
    contentLayout: ViewGroup
) : SettingsTabsController(segmentedButton, contentLayout.also { it.tag = Owners(dialog, context) }) {

    private class Owners(val dialog: SettingsDialog, val context: Context)

    val dialog: SettingsDialog
        get() = (contentLayout.tag as Owners).dialog

    val context: Context
        get() = (contentLayout.tag as Owners).context
}
