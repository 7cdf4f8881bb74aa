package com.vt.hibrowser.activity.main.dialogs.settings

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.ui.AppStrings
import app.ui.VersionSettingsClickListener
import app.ui.VersionSettingsClickListener2
import com.vt.hibrowser.TVBro

/**
 * The Version tab of the settings dialog: the app version, its release notes (opened through the
 * [Callback]) and the app version mark, which can be entered and applied.
 */
class VersionSettingsView(context: Context) : FrameLayout(context) {

    interface Callback {
        fun onNeedToOpenUrl(url: String)
    }

    val binding: VersionSettingsViewBinding = VersionSettingsViewBinding.inflate(LayoutInflater.from(context), this, true)
    private var callback: Callback? = null

    init {
        val versionName = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
        binding.tvVersion.text = context.getString(AppStrings.version_s, versionName)
        binding.versionInput.setText(TVBro.instance.config.appVersionCodeMark.toString())
        binding.btnReleaseNotes.setOnClickListener(VersionSettingsClickListener2(this))
        binding.btnApplyVersion.setOnClickListener(VersionSettingsClickListener(this))
    }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    /** Stores [version] as the app version mark; text that is not a number is ignored. */
    fun applyVersion(version: String) {
        val code = version.trim().toIntOrNull() ?: return
        TVBro.instance.config.appVersionCodeMark = code
    }

    fun openUrl(url: String) {
        callback?.onNeedToOpenUrl(url)
    }
}
