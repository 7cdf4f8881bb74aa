/*
 * Composable that passes the four toggle values and their change callbacks unchanged, in the same
 * order, to FeaturePreferenceDialogContent, without adding any state of its own.
 */
package app.ui

import androidx.compose.runtime.Composable

@Composable
private fun SettingsToggleContent(isEnable : Boolean, isSelected : Boolean, isExpand : Boolean, isRestore : Boolean, onChangeEnable : (Boolean) -> Unit, onChangeSelected : (Boolean) -> Unit, onChangeExpand : (Boolean) -> Unit, onChangeRestore : (Boolean) -> Unit) {
    FeaturePreferenceDialogContent(isEnable, isSelected, isExpand, isRestore, onChangeEnable, onChangeSelected, onChangeExpand, onChangeRestore)
}
