package app.ui

import com.allania.segmentedbutton.SegmentedButton

/** Shows the settings tab whose segment was checked. */
class TabCheckedListener(private val controller: SettingsTabsController) : SegmentedButton.CheckedChangeListener {
    override fun onCheckedChanged(checkedId: Int) {
        controller.showTab(checkedId)
    }
}
