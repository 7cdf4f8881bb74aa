package com.vt.hibrowser.activity.main.dialogs.settings

import android.content.Context
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.webkit.CookieManager
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import androidx.compose.runtime.mutableStateOf
import app.ui.AdFilterSwitchListener
import app.ui.HomePageModeSelectListener
import app.ui.MenuClickListener
import app.ui.SettingsCheckListener
import app.ui.SettingsPreferences
import app.ui.SettingsViewCallback
import app.ui.AppStrings
import app.ui.WebEngineSelectionListener
import com.vt.hibrowser.Config
import com.vt.hibrowser.R
import com.vt.hibrowser.TVBro

/**
 * The Main tab of the settings dialog: web engine, home page, cookies and ad filtering.
 */
class MainSettingsView(context: Context) : FrameLayout(context) {

    /** The values edited here that are saved when the dialog closes. */
    inner class SettingsModel {
        /** Whether websites may store cookies (the cookies check box). */
        val checkedState = mutableStateOf(SettingsPreferences.isCookiesEnabled())
    }

    /** The ad-block list update started from the "update ad blocker list" button. */
    inner class ViewModel {
        val inProgress = mutableStateOf(false)

        /**
         * Asks for the ad-block lists to be downloaded again: with [force] their last update is
         * cleared, so the browser's next list update (updateAdBlock) fetches them. The view is
         * refreshed when done.
         */
        fun startTask(force: Boolean) {
            inProgress.value = true
            try {
                if (force) config.adBlockListLastUpdate = 0L
            } finally {
                inProgress.value = false
                SettingsViewCallback(this@MainSettingsView)(true)
            }
        }
    }

    val config: Config = TVBro.instance.config
    val binding: MainSettingsViewBinding = MainSettingsViewBinding.inflate(LayoutInflater.from(context), this, true)
    val settingsModel = SettingsModel()
    val viewModel = ViewModel()

    init {
        SettingsPreferences.ensureInitialized()

        binding.spWebEngine.adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, Config.supportedWebEngines)
        binding.spWebEngine.setSelection(Config.supportedWebEngines.indexOf(config.webEngine).coerceAtLeast(0), false)
        binding.spWebEngine.onItemSelectedListener = WebEngineSelectionListener(this)

        binding.spHomePageMode.adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item,
            context.resources.getStringArray(R.array.home_page_modes))
        binding.spHomePageMode.onItemSelectedListener = HomePageModeSelectListener(this)
        binding.spHomePageLinks.adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item,
            context.resources.getStringArray(R.array.home_page_links_modes))
        binding.spHomePageLinks.setSelection(config.homePageLinksMode.ordinal, false)

        binding.cbCookies.isChecked = settingsModel.checkedState.value
        binding.cbCookies.setOnCheckedChangeListener(SettingsCheckListener(this))

        binding.adFilterSwitch.isChecked = SettingsPreferences.isAdFilteringEnabled()
        binding.adFilterContainer.visibility = if (binding.adFilterSwitch.isChecked) View.VISIBLE else View.GONE
        binding.llAdFilter.setOnClickListener(AdFilterSwitchListener(this))
        binding.btnAdBlockListUpdate.setOnClickListener(MenuClickListener(this, 1))
        refresh()
    }

    /** Shows the ad-block list's last update and re-enables the update button once it is done. */
    fun refresh() {
        val lastUpdate = config.adBlockListLastUpdate
        val date = if (lastUpdate == 0L) context.getString(AppStrings.never) else
            DateFormat.getMediumDateFormat(context).format(lastUpdate) + " " + DateFormat.getTimeFormat(context).format(lastUpdate)
        binding.tvAdBlockListLastUpdate.text = context.getString(AppStrings.last_update) + ": " + date
        binding.btnAdBlockListUpdate.isEnabled = !viewModel.inProgress.value
    }

    /** Stores the home-page links mode and the cookie choice. */
    fun save() {
        config.homePageLinksMode = Config.HomePageLinksMode.values()[binding.spHomePageLinks.selectedItemPosition.coerceAtLeast(0)]
        val cookies = settingsModel.checkedState.value
        SettingsPreferences.prefs?.edit()?.putBoolean("cookies_enabled", cookies)?.apply()
        CookieManager.getInstance().setAcceptCookie(cookies)
    }
}
