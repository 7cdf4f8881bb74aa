package com.vt.hibrowser.activity.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import app.ui.ActionBarAlphaRunnable
import app.ui.ActionBarBadgeCountRunnable
import app.ui.ActionBarBinding
import app.ui.ActionBarColorRunnable
import app.ui.ActionBarFifthClick
import app.ui.ActionBarFirstClick
import app.ui.ActionBarFiveClickListener
import app.ui.ActionBarFourClickListener
import app.ui.ActionBarFourthClick
import app.ui.ActionBarOneClickListener
import app.ui.ActionBarSecondClick
import app.ui.ActionBarSixClickListener
import app.ui.ActionBarThirdClick
import app.ui.ActionBarThreeClickListener
import app.ui.ActionBarTwoClickListener
import app.ui.ActionBarVisibilityRunnable

/**
 * The browser's top bar (layout view_actionbar): back, forward, refresh, home, close tab, URL
 * field, zoom, tabs, favorites, watch mode, ad-block badge, top-bar toggle and menu. Button
 * presses go to [listener].
 */
class ActionBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface Listener {
        /** back */
        fun onFirstAction()
        /** forward */
        fun onSecondAction()
        /** refresh */
        fun onThirdAction()
        /** home */
        fun onFourthAction()
        /** close the current tab */
        fun onFifthAction()
        /** menu */
        fun onActionOneClick()
        /** tabs */
        fun onActionTwoClick()
        /** favorite (bookmark star) */
        fun onActionThreeClick()
        /** top-bar (full screen) toggle */
        fun onActionFourClick()
        /** watch mode */
        fun onActionFiveClick()
        /** ad-block */
        fun onActionSixClick()
        fun onZoomIn()
        fun onZoomOut()
        /** text entered in the URL field */
        fun onUrlEntered(text: String)
    }

    var listener: Listener? = null

    val binding: ActionBarBinding = ActionBarBinding.bind(LayoutInflater.from(context), this)

    /** Same as [binding]. */
    val vb: ActionBarBinding
        get() = binding

    init {
        orientation = HORIZONTAL
        binding.backButton.setOnClickListener(ActionBarFirstClick(this))
        binding.forwardButton.setOnClickListener(ActionBarSecondClick(this))
        binding.refreshButton.setOnClickListener(ActionBarThirdClick(this))
        binding.homeButton.setOnClickListener(ActionBarFourthClick(this))
        binding.closeButton.setOnClickListener(ActionBarFifthClick(this))
        binding.menuButton.setOnClickListener(ActionBarOneClickListener(this))
        binding.tabsButton.setOnClickListener(ActionBarTwoClickListener(this))
        binding.favoritesButton.setOnClickListener(ActionBarThreeClickListener(this))
        binding.toggleModeButton.setOnClickListener(ActionBarFourClickListener(this))
        binding.watchModeButton.setOnClickListener(ActionBarFiveClickListener(this))
        binding.adBlockButton.setOnClickListener(ActionBarSixClickListener(this))
        binding.zoomInButton.setOnClickListener { listener?.onZoomIn() }
        binding.zoomOutButton.setOnClickListener { listener?.onZoomOut() }
        binding.urlField.setOnEditorActionListener { v, actionId, event ->
            val enter = actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE ||
                (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)
            if (enter) {
                val text = v.text?.toString()?.trim() ?: ""
                if (text.isNotEmpty()) listener?.onUrlEntered(text)
            }
            enter
        }
    }

    /** Shows [url] in the URL field; about:blank shows an empty field. */
    fun setAddressBoxText(url: String) {
        post { binding.urlField.setText(if (url == "about:blank") "" else url) }
    }

    fun setAddressBoxTextColor(color: Int) {
        post(ActionBarColorRunnable(color, this))
    }

    /** Shows or hides the ad-block frame (and its counter). */
    fun setAdBlockEnabled(enabled: Boolean) {
        post {
            val visibility = if (enabled) View.VISIBLE else View.GONE
            if (binding.adBlockFrame.visibility != visibility) binding.adBlockFrame.visibility = visibility
            if (!enabled && binding.adCountText.visibility != View.GONE) binding.adCountText.visibility = View.GONE
        }
    }

    fun setAdsBlockedCount(count: Int) {
        post(ActionBarBadgeCountRunnable(count, this))
    }

    fun setWatchModeVisible(visible: Boolean) {
        post(ActionBarVisibilityRunnable(this, visible))
    }

    fun setWatchModeActive(active: Boolean) {
        post(ActionBarAlphaRunnable(this, active))
    }

    fun setZoomText(percent: Int) {
        binding.zoomText.text = "$percent%"
    }

    fun setFavorite(favorite: Boolean) {
        binding.favoritesButton.isSelected = favorite
    }

    fun setNavigationState(canGoBack: Boolean, canGoForward: Boolean) {
        binding.backButton.isEnabled = canGoBack
        binding.forwardButton.isEnabled = canGoForward
    }

    /** Marks the URL field with the URL check's answer (UrlCheckTask: the page's URL answers). */
    fun updateUrlIndicator(flagged: Boolean) {
        binding.urlFrame.isActivated = flagged
    }

    fun focusMenu(): Boolean = binding.menuButton.visibility == View.VISIBLE && binding.menuButton.requestFocus()
}
