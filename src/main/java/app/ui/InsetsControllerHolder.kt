package app.ui

import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import androidx.annotation.RequiresApi
import common.DecorViewHolder

/**
 * Hides system bars for a window, by API level: the platform insets controller from API 30, the
 * window flags and system UI visibility flags before it. Types are the WindowInsetsCompat.Type bits
 * (1 status bars, 2 navigation bars, 4 caption bar, 8 IME).
 */
object InsetsControllerHolder {
    const val STATUS_BARS = 1
    const val NAVIGATION_BARS = 2
    const val CAPTION_BAR = 4
    const val IME = 8

    abstract class Impl {
        /** Hides the bars in [types]. */
        abstract fun hide(types: Int)

        /** Bars hidden by [hide] come back for a while when the user swipes from the edge. */
        abstract fun applyBehavior()
    }

    @RequiresApi(Build.VERSION_CODES.R)
    class Api30Impl(
        private val insetsController: WindowInsetsController?,
        private val decorView: DecorViewHolder
    ) : Impl() {
        /** The window the controller belongs to. */
        var hostWindow: Window? = null

        override fun hide(types: Int) {
            if (types and IME != 0) decorView.hide()
            insetsController?.hide(platformTypes(types and IME.inv()))
        }

        override fun applyBehavior() {
            insetsController?.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }

        private fun platformTypes(types: Int): Int {
            var result = 0
            if (types and STATUS_BARS != 0) result = result or WindowInsets.Type.statusBars()
            if (types and NAVIGATION_BARS != 0) result = result or WindowInsets.Type.navigationBars()
            if (types and CAPTION_BAR != 0) result = result or WindowInsets.Type.captionBar()
            if (types and IME != 0) result = result or WindowInsets.Type.ime()
            return result
        }
    }

    /** Before API 30: status bars through FLAG_FULLSCREEN, navigation bars through system UI flags. */
    @Suppress("DEPRECATION")
    open class LegacyImpl(
        protected val window: Window,
        protected val decorView: DecorViewHolder
    ) : Impl() {
        override fun hide(types: Int) {
            if (types and STATUS_BARS != 0) {
                setSystemUiFlag(View.SYSTEM_UI_FLAG_FULLSCREEN)
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
            if (types and NAVIGATION_BARS != 0) setSystemUiFlag(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
            if (types and IME != 0) decorView.hide()
        }

        override fun applyBehavior() {
            unsetSystemUiFlag(View.SYSTEM_UI_FLAG_IMMERSIVE)
            setSystemUiFlag(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        }

        protected fun setSystemUiFlag(flag: Int) {
            val view = window.decorView
            view.systemUiVisibility = view.systemUiVisibility or flag
        }

        protected fun unsetSystemUiFlag(flag: Int) {
            val view = window.decorView
            view.systemUiVisibility = view.systemUiVisibility and flag.inv()
        }
    }

    /** API 26 to 29: hides the bars as [LegacyImpl] does. */
    class Api26Impl(window: Window, decorView: DecorViewHolder) : LegacyImpl(window, decorView)
}
