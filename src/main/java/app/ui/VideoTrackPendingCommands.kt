/*
 * Builds the settings screen from sections of MenuItem2 rows and routes each selected row by its
 * key. Toggle rows write a SharedPreferences boolean through putPref, action rows clear data, and
 * the rest set openDialog, which picks the single dialog drawn below the list. A revision counter,
 * bumped after every write, makes the rows read the stored values again. Age lock PIN handling
 * runs as a small state machine in pinStep, which keeps PasswordDialog shown until a step clears
 * it. A language change is stored in the config and the app is restarted from its launcher
 * activity.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.webkit.CookieManager
import android.widget.Toast
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.vt.hibrowser.Config
import com.vt.hibrowser.TVBro
import com.vt.hibrowser.utils.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The home screen's "settings" route: the settings list (general, security and privacy, about) and
 * the dialogs its rows open. [focusRequester] is the route's entry requester from the side drawer;
 * it goes to the row that had focus last (the first row at start).
 */
@Composable
fun VideoTrackPendingCommands(title: String, focusRequester: FocusRequester?) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Called before the rows read SettingsPreferences; every read below still falls back to its
    // default if prefs is null.
    SettingsPreferences.ensureInitialized()
    val config = TVBro.instance.config
    // Bumped after each change, so the rows read the stored values again.
    var revision by remember { mutableStateOf(0) }
    // Key of the open dialog. The empty string means none, and each dialog's close handler sets it
    // back to empty.
    var openDialog by remember { mutableStateOf("") }
    // Set when the custom option (index 2) is picked in the startup dialog, so that the dialog's
    // close handler opens the custom URL dialog instead of just closing.
    val askCustomUrl = remember { mutableStateOf(false) }
    // Current PIN step: enable_new, enable_confirm, disable, change_old, change_new or
    // change_confirm. Empty hides the password dialog.
    var pinStep by remember { mutableStateOf("") }
    // First entry of a new PIN, kept until the confirm step compares it.
    var newPin by remember { mutableStateOf("") }
    // Key of the row last focused or selected, which is where the shared requester goes; it starts
    // at language, the first row.
    var lastFocusedKey by remember { mutableStateOf("language") }
    // A requester is made and remembered only when the drawer passes none.
    val itemFocusRequester = focusRequester ?: remember { FocusRequester() }

    // A null prefs gives the default, so the rows show their default state.
    fun pref(key: String, default: Boolean): Boolean = SettingsPreferences.prefs?.getBoolean(key, default) ?: default
    fun putPref(key: String, value: Boolean) {
        // apply writes to disk later but changes the in-memory value at once, so the recomposition
        // started by revision already reads the new value.
        SettingsPreferences.prefs?.edit()?.putBoolean(key, value)?.apply()
        revision++
    }

    // Read here so that a change of revision recomposes the rows with the stored values.
    @Suppress("UNUSED_VARIABLE") val currentRevision = revision
    val startupOption = SettingsPreferences.prefs?.getInt("startup_option", 0) ?: 0
    val ageLock = SettingsPreferences.isAgeLockOn()
    val startupTitles = listOf(
        stringResource(AppStrings.home_page),
        stringResource(AppStrings.continue_where_I_left_off),
        stringResource(AppStrings.custom)
    )
    // Looked up once while the screen stays composed; a lookup failure or a null versionName shows
    // an empty version.
    val versionName = remember {
        try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
    }
    // Each row's key drives onItemSelected. listOfNotNull drops the change PIN row while the age
    // lock is off, and toggle rows carry their current stored value as isToggledOn.
    val sections = listOf(
        stringResource(AppStrings.common) to listOf(
            item("language", stringResource(AppStrings.language), config.language.displayName),
            item("startup", stringResource(AppStrings.on_Startup), startupTitles.getOrElse(startupOption) { startupTitles[0] }),
            item("customize_home_page", stringResource(AppStrings.customize_home_page)),
            item("feature_preference", stringResource(AppStrings.feature_preference)),
            item("search_engine", stringResource(AppStrings.change_search_engine), config.guessSearchEngineName())
        ),
        stringResource(AppStrings.security_and_privacy) to listOfNotNull(
            item("ad_filtering", stringResource(AppStrings.ad_filtering), stringResource(AppStrings.ad_filtering_tips),
                SettingsPreferences.isAdFilteringEnabled()),
            item("whitelist", stringResource(AppStrings.whitelist), stringResource(AppStrings.whitelist_tips)),
            item("cookies", stringResource(AppStrings.cookies), stringResource(AppStrings.cookies_tips),
                SettingsPreferences.isCookiesEnabled()),
            item("save_searches", stringResource(AppStrings.save_searches), null, pref("save_searches_enabled", true)),
            item("age_lock", stringResource(AppStrings.age_related_lock), null, ageLock),
            if (ageLock) item("change_pin", stringResource(AppStrings.change_PIN)) else null,
            item("clear_search_history", stringResource(AppStrings.clear_search_history), stringResource(AppStrings.clear_search_history_tips)),
            item("clear_cookies", stringResource(AppStrings.clear_cookies), stringResource(AppStrings.clear_cookies_tips)),
            item("clear_all_browsing_data", stringResource(AppStrings.clear_all_browsing_data),
                stringResource(AppStrings.clear_all_browsing_data_tips))
        ),
        stringResource(AppStrings.about) to listOf(
            item("version", stringResource(AppStrings.version_s, versionName)),
            item("release_note", stringResource(AppStrings.release_note)),
            item("licenses", stringResource(AppStrings.third_party_licenses))
        )
    )
    val allItems = sections.flatMap { it.second }
    // Title of the first row, language, which is passed to SettingsSectionItemContent; first()
    // would throw on an empty list, but the common section always has five rows.
    val firstTitle = allItems.first().title

    // Example: with ad filtering on, the reported item has isToggledOn true, so newValue is false
    // and ad_filtering_enabled is written as false. A row without a switch gives newValue true.
    val onItemSelected: (MenuItem2) -> Unit = { item ->
        lastFocusedKey = item.key
        // For toggles the reported item holds the value before the change.
        val newValue = !(item.isToggledOn ?: false)
        when (item.key) {
            "language", "startup", "search_engine", "customize_home_page", "feature_preference", "release_note", "licenses", "whitelist" ->
                openDialog = item.key
            "ad_filtering" -> {
                putPref("ad_filtering_enabled", newValue)
                SettingsAnalytics.logFeatureToggle("ad_filtering", "settings", newValue)
            }
            "cookies" -> {
                putPref("cookies_enabled", newValue)
                CookieManager.getInstance().setAcceptCookie(newValue)
                SettingsAnalytics.logFeatureToggle("cookies", "settings", newValue)
            }
            "save_searches" -> {
                putPref("save_searches_enabled", newValue)
                SettingsAnalytics.logFeatureToggle("save_searches", "settings", newValue)
            }
            "age_lock" -> {
                // Nothing is written here; age_lock_enabled changes only once the PIN steps
                // succeed.
                pinStep = if (newValue) "enable_new" else "disable"
                SettingsAnalytics.logParentalControlItem(if (newValue) "enable" else "disable")
            }
            "change_pin" -> {
                pinStep = "change_old"
                SettingsAnalytics.logParentalControlItem("change_pin")
            }
            "clear_search_history" -> {
                SettingsAnalytics.logClearData("search_history")
                SearchHistoryClearer(context).clearSearchHistory()
            }
            "clear_cookies" -> {
                SettingsAnalytics.logClearData("cookies")
                // Passing null asks for no completion callback, so the toast can show before the
                // removal has finished.
                CookieManager.getInstance().removeAllCookies(null)
                Toast.makeText(context, AppStrings.cookies_cleared, Toast.LENGTH_SHORT).show()
            }
            "clear_all_browsing_data" -> {
                SettingsAnalytics.logClearData("all")
                // Runs on the IO dispatcher in the screen's remembered scope, so leaving the
                // screen cancels it.
                scope.launch(Dispatchers.IO, block = ClearBrowsingDataCoroutine(context))
            }
            else -> Unit
        }
    }

    Column(modifier = Modifier.fillMaxSize().padding(horizontal = 32.dp, vertical = 24.dp)) {
        Text(text = title, color = Color.White, fontSize = 24.sp, fontWeight = FontWeight.Bold)
        LazyColumn(modifier = Modifier.fillMaxWidth().padding(top = 8.dp)) {
            sections.forEach { section ->
                item(key = section.first) {
                    // The focus callback maps the shown text back to a row, matching either its
                    // label or its title, to record lastFocusedKey. The returned lambda is called
                    // at once with the LazyItemScope.
                    SettingsSectionItemContent(
                        section,
                        firstTitle,
                        { text -> allItems.firstOrNull { it.label == text || it.title == text }?.let { lastFocusedKey = it.key } },
                        lastFocusedKey,
                        itemFocusRequester,
                        onItemSelected
                    )(this)
                }
            }
        }
    }

    val closeDialog: () -> Unit = { openDialog = "" }
    // Only one dialog at a time, chosen by openDialog; licenses is handled separately below.
    when (openDialog) {
        "language" -> LanguageDialog(true, config.language, { language, ctx ->
            openDialog = ""
            // Picking the language already in use only closes the dialog, with no restart.
            if (language != config.language) {
                config.language = language
                restartApp(ctx)
            }
        }, closeDialog)
        "startup" -> {
            // Both start at the stored option each time this branch is entered.
            val focusedIndex = remember { mutableStateOf(startupOption) }
            val selectedIndex = remember { mutableStateOf(startupOption) }
            Dialog(onDismissRequest = closeDialog) {
                Surface(modifier = Modifier.width(565.dp), shape = RoundedCornerShape(13.dp), color = AppColors2.dialogSurface) {
                    // The first callback handles a pick. The second handles the dialog's close: it
                    // reads askCustomUrl to move on to the URL dialog and then resets the flag.
                    StartUpOptionsContent(startupOption, focusedIndex, selectedIndex, { index ->
                        // The custom page (2) is stored once its URL is entered.
                        if (index == 2) askCustomUrl.value = true else SettingsPreferences.setStartupOption(index)
                        revision++
                    }, {
                        openDialog = if (askCustomUrl.value) "custom_url" else ""
                        askCustomUrl.value = false
                    })
                }
            }
        }
        "search_engine" -> RecomposeWrapper2(Config.searchEnginesURLs.indexOf(config.searchEngineURL.value), closeDialog, { index ->
            config.searchEngineURL.value = Config.searchEnginesURLs[index]
            // openDialog is cleared before the bump, so the recomposition shows no dialog and the
            // row reads guessSearchEngineName again.
            openDialog = ""
            revision++
        }, true)
        "custom_url" -> Dialog(onDismissRequest = closeDialog) {
            Surface(modifier = Modifier.width(565.dp), shape = RoundedCornerShape(13.dp), color = AppColors2.dialogSurface) {
                UrlInputContent(0, stringResource(AppStrings.custom_home_page_url), closeDialog) { url ->
                    SettingsPreferences.setCustomUrl(url)
                    // The custom option is stored only here, after a URL is entered, so a
                    // cancelled URL dialog keeps the previous option.
                    SettingsPreferences.setStartupOption(2)
                    openDialog = ""
                    revision++
                }()
            }
        }
        "customize_home_page" -> CustomizeHomePageDialog(
            true,
            pref("show_favorites", true),
            pref("show_last_visited", true),
            pref("show_recommend", true),
            { putPref("show_favorites", it) },
            { putPref("show_last_visited", it) },
            { putPref("show_recommend", it) },
            closeDialog
        )
        "feature_preference" -> FeaturePreferenceDialog(
            true,
            SettingsPreferences.isVideoControlEnabled(),
            pref("smart_video_player_enabled", true),
            SettingsPreferences.isDarkModeEnabled(),
            pref("always_show_nav_bar_enabled", false),
            {
                // Each feature switch stores its pref and logs the change; putPref also bumps
                // revision.
                putPref("video_control_enabled", it)
                SettingsAnalytics.logFeatureToggle("video_control", "settings", it)
            },
            {
                putPref("smart_video_player_enabled", it)
                SettingsAnalytics.logFeatureToggle("smart_video_player", "settings", it)
            },
            {
                putPref("dark_mode_enabled", it)
                SettingsAnalytics.logFeatureToggle("dark_mode", "settings", it)
            },
            {
                putPref("always_show_nav_bar_enabled", it)
                SettingsAnalytics.logFeatureToggle("always_show_nav_bar", "settings", it)
            },
            closeDialog
        )
        "release_note" -> NewFeaturesDialog(true, closeDialog)
        "whitelist" -> WhitelistSettingsDialog(true, closeDialog)
    }
    // Drawn outside the when, reading openDialog itself; closeDialog clears the key for it too.
    ScrollableInfoDialog.show(openDialog == "licenses", stringResource(AppStrings.third_party_licenses),
        "third_party_licenses.txt", context, closeDialog)

    if (pinStep.isNotEmpty()) {
        // Confirm steps ask for confirmation, change_new asks for the new PIN, and enable_new,
        // disable and change_old ask for the password.
        val pinTitle = when (pinStep) {
            "enable_confirm", "change_confirm" -> stringResource(AppStrings.please_confirm_password)
            "change_new" -> stringResource(AppStrings.new_password)
            else -> stringResource(AppStrings.please_enter_password)
        }
        PasswordDialog(true, pinTitle, { pin ->
            val saved = SettingsPreferences.prefs?.getString("age_lock_password", "") ?: ""
            when (pinStep) {
                "enable_new", "change_new" -> {
                    newPin = pin
                    // Example: enabling goes from enable_new to enable_confirm; changing goes from
                    // change_old to change_new and then change_confirm.
                    pinStep = if (pinStep == "enable_new") "enable_confirm" else "change_confirm"
                }
                "enable_confirm", "change_confirm" -> {
                    // A mismatch shows the error and ends the flow, so the lock stays as it was
                    // and the user starts again from the row.
                    if (pin == newPin) {
                        SettingsPreferences.prefs?.edit()
                            ?.putString("age_lock_password", Utils.md5Encrypt(pin) ?: "")
                            ?.putBoolean("age_lock_enabled", true)
                            ?.apply()
                    } else {
                        Toast.makeText(context, AppStrings.incorrect_password, Toast.LENGTH_SHORT).show()
                    }
                    pinStep = ""
                    newPin = ""
                    revision++
                }
                "disable", "change_old" -> {
                    // A wrong PIN ends the flow. For change_old, a match moves on to change_new
                    // without writing anything.
                    if (Utils.md5Encrypt(pin) == saved) {
                        if (pinStep == "disable") {
                            SettingsPreferences.prefs?.edit()?.putBoolean("age_lock_enabled", false)?.apply()
                            pinStep = ""
                        } else {
                            pinStep = "change_new"
                        }
                    } else {
                        Toast.makeText(context, AppStrings.incorrect_password, Toast.LENGTH_SHORT).show()
                        pinStep = ""
                    }
                    revision++
                }
            }
        }, {
            // Cancelling at any step drops the flow and the first PIN entry.
            pinStep = ""
            newPin = ""
            // A switch flipped before the PIN was asked goes back to the stored value.
            revision++
        })
    }
}

/**
 * A row without a label shows its title as the label; isToggledOn stays null for rows that are not
 * toggles.
 */
private fun item(key: String, title: String, label: String? = null, isToggledOn: Boolean? = null): MenuItem2 =
    MenuItem2(key, title, label ?: title, isToggledOn)

/** Starts the app again from its launcher activity, so every screen picks up the new language. */
private fun restartApp(context: Context) {
    // With no launcher intent, nothing is restarted.
    val intent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
    // CLEAR_TASK together with NEW_TASK ends the current task's activities, so no screen keeps the
    // old language.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    context.startActivity(intent)
}
