/*
 * Pairs a view with an optional software keyboard controller.
 */
package app.ui

import android.view.View
import androidx.compose.ui.platform.SoftwareKeyboardController

class ViewKeyboardHolder(val view: View, val keyboardController: SoftwareKeyboardController?)
