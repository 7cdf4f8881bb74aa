/*
 * Runnable that carries out one of four actions on target, chosen by kind: 0 shows the soft
 * keyboard for a View, 1 calls c on a g.b object, 2 runs TargetChecks.check and then throws
 * NullPointerException, and any other value requests focus on the main activity's menu button.
 * Each branch casts target to the type it needs, so a mismatched target and kind fails with
 * ClassCastException.
 */
package app.ui

import com.vt.hibrowser.R
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.emoji2.text.g
import com.vt.hibrowser.activity.main.MainActivity

internal class MultiActionRunnable(private val target: Any?, private val kind: Int) : Runnable {
    
    override fun run() {
        when (kind) {
            0 -> {
                val view = target as View
                val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(view, 0)
            }
            1 -> {
                val emojiHelper = target as g.b
                emojiHelper.c()
            }
            2 -> {
                TargetChecks.check(target)
                throw NullPointerException()
            }
            else -> {
                val activity = target as MainActivity
                // Exceptions from reading the binding or finding the view are caught, so a failed
                // lookup does not escape run.
                try {
                    val binding = activity.vb
                    val menuButton = binding.menuContainer.findViewById<View>(R.id.ibMenu)
                    // Focus is requested only if the ibMenu view was found.
                    menuButton?.requestFocus()
                    val isDebug = MainActivity.isDebug
                } catch (e: Exception) {
                    val isDebug = MainActivity.isDebug
                }
            }
        }
    }
}
