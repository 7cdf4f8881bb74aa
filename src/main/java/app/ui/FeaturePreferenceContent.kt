/*
 * Bundles four feature flags and their change callbacks into an object that is itself a composable
 * lambda, so it can be passed wherever @Composable () -> Unit content is expected.
 */
package app.ui

import androidx.compose.runtime.Composable

class FeaturePreferenceContent(
    private val autoFlash: Boolean,
    private val autoPlay: Boolean,
    private val prioritizeH265: Boolean,
    private val clearCache: Boolean,
    private val onAutoFlashChecked: (Boolean) -> Unit,
    private val onAutoPlayChecked: (Boolean) -> Unit,
    private val onPrioritizeH265Checked: (Boolean) -> Unit,
    private val onClearCacheChecked: (Boolean) -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Values map by position: autoFlash, autoPlay, prioritizeH265 and clearCache become
        // switches one to four, each paired with its matching callback.
        FeaturePreferenceDialogContent(
            switchOne = autoFlash,
            switchTwo = autoPlay,
            switchThree = prioritizeH265,
            switchFour = clearCache,
            onChangeOne = onAutoFlashChecked,
            onChangeTwo = onAutoPlayChecked,
            onChangeThree = onPrioritizeH265Checked,
            onChangeFour = onClearCacheChecked
        )
    }
}
