/*
 * Runs the home screen, whose Compose content draws one dialog at a time chosen by a single dialog
 * state that back presses, launch counts and preferences set. On a fresh start a background
 * coroutine reads the startup option and hands a history or custom URL to loadUrl, which posts the
 * launch to the main looper. Lifecycle callbacks bump a recompose trigger that reaches the content
 * through a composition local. Incognito is switched off at creation and, when the user leaves,
 * closed through toggleIncognito unless skipLeaveCheck skips that one pass. Voice search results
 * and permission answers reach the voice search helper before the superclass.
 */
package com.vt.hibrowser.activity.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.lifecycleScope
import app.ui.ActiveModel2
import app.ui.AppStrings
import app.ui.ChooseDialog
import app.ui.ComposeFlags
import app.DelayedStartupTasks
import app.ui.LaunchUrlTask
import app.LocalRecomposeTrigger
import app.ui.LocaleHelper
import app.ui.NewFeaturesDialog
import app.ScreenStateHolder
import app.ui.SearchMode
import app.ui.SettingsPreferences
import app.ui.SurveyDialog
import app.ui.TaskRunner
import app.ui.ThankYouDialog
import app.ui.VersionPrefs
import app.handleBackPress
import com.vt.hibrowser.R
import com.vt.hibrowser.TVBro
import com.vt.hibrowser.singleton.AppDatabase
import com.vt.hibrowser.utils.VoiceSearchHelper
import com.vt.hibrowser.utils.activemodel.ActiveModelsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HomeActivity : AppCompatActivity() {

    /**
     * Both onActivityResult and onRequestPermissionsResult offer their results to this helper
     * first, and as a field initializer it is built together with the activity, before any result
     * can arrive.
     */
    internal val voiceSearchHelper = VoiceSearchHelper(this, 10008)

    /**
     * Recompose trigger for the Compose content, provided to it through a
     * composition local. Incremented in onResume, onNewIntent and
     * onUserLeaveHint.
     */
    private val recomposeTrigger = mutableStateOf(0)

    /** Focus requester of the home search bar while the content is shown. */
    private var searchBarFocusRequester: FocusRequester? = null

    /**
     * Wraps the base context in the configured language before the framework attaches it, so
     * resources resolved later in the activity use that locale; the code "system" keeps the device
     * locale.
     */
    override fun attachBaseContext(newBase: Context) {
        var baseContext = newBase
        // Any exception from reading the config or building the localized context leaves newBase
        // as the base context.
        try {
            val lang = TVBro.instance.config.language.code
            if (lang != "system") {
                baseContext = LocaleHelper.createLocalizedContext(baseContext, lang)
            }
        } catch (_: Exception) {
            // Fall back to the unwrapped context.
        }
        super.attachBaseContext(baseContext)
    }

    /**
     * Secondary mouse button press is handled on the main thread.
     */
    override fun dispatchGenericMotionEvent(event: MotionEvent): Boolean {
        // Only a press event with the secondary button bit set is consumed; every other generic
        // motion event, primary presses included, goes to the superclass.
        if (event.action == MotionEvent.ACTION_BUTTON_PRESS) {
            if ((event.buttonState and MotionEvent.BUTTON_SECONDARY) != 0) {
                val handler = Handler(Looper.getMainLooper())
                // Posting instead of running inline makes the task run after this dispatch has
                // returned.
                handler.post(TaskRunner(this, 2))
                return true
            }
        }
        return super.dispatchGenericMotionEvent(event)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A true result means the helper consumed it, so the superclass never sees it.
        if (voiceSearchHelper.handleActivityResult(requestCode, resultCode, data)) return
        super.onActivityResult(requestCode, resultCode, data)
    }
    /**
     * Milliseconds since boot from the monotonic clock; it stays 0 until onCreate runs.
     */
    internal var createdAtMillis: Long = 0

    /** Set once the first-launch startup timing has been handled (see StartupTimingAction). */
    internal var pendingAction = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Captured at the very top of onCreate.
        createdAtMillis = SystemClock.elapsedRealtime()
        super.onCreate(savedInstanceState)

        // Incognito never carries over into a new creation of the home screen: the flag is cleared
        // before the Compose content copies it into its remembered state.
        if (TVBro.instance.config.incognitoMode) {
            TVBro.instance.config.incognitoMode = false
        }

        // startupHandled lives in the companion, so the startup URL opens at most once per
        // process, and a non-null savedInstanceState marks a recreation, which skips it. The flag
        // is set only when openStartupUrl returns true.
        if (!startupHandled && savedInstanceState == null) {
            // Runs off the main thread: openStartupUrl() queries the database.
            lifecycleScope.launch(Dispatchers.IO) {
                if (openStartupUrl()) startupHandled = true
            }
        }

        SettingsPreferences.init(this)
        SettingsPreferences.ensureInitialized()

        // Increment app launch count using SettingsPreferences
        SettingsPreferences.ensureInitialized()
        // Read then write: on a first launch the read gives 0 and 1 is stored; if prefs is null
        // the read falls back to 0 and the safe calls skip the write.
        val currentCount = SettingsPreferences.prefs?.getInt("app_launch_count", 0) ?: 0

        SettingsPreferences.prefs?.edit()?.putInt("app_launch_count", currentCount + 1)?.apply()

        // Initialize version preferences
        if (VersionPrefs.prefs == null) {
            // Assigned only while still null, so a later creation of the activity keeps the
            // instance already there.
            val p = getSharedPreferences("version_preferences", MODE_PRIVATE)
            VersionPrefs.prefs = p
        }

        SettingsPreferences.ensureInitialized()
        // apply() updates the in-memory preferences at once, so this re-read sees the incremented
        // value, e.g. 1 on the first launch.
        val launchCount = SettingsPreferences.prefs?.getInt("app_launch_count", 0) ?: 0
        SettingsPreferences.ensureInitialized()
                val hasShownLike = SettingsPreferences.prefs?.getBoolean("has_shown_like_app_dialog", false) ?: false

        DelayedStartupTasks.schedule(this)

        // Store in local variables for Compose
        val currentLaunchCount = launchCount
        // shouldShowLike carries hasShownLike unchanged; the like dialog is offered only while it
        // is false.
        val shouldShowLike = hasShownLike

        setContent {
            var showNewFeaturesDialog by remember { mutableStateOf(false) }
            val focusRequester = remember { FocusRequester() }
            // Each composition stores its requester on the activity so openInputUrl in the
            // companion can reach the search bar from outside the composable.
            searchBarFocusRequester = focusRequester
            // Remembered once for the life of this composition, so later changes to the config
            // flag do not update this state by themselves.
            val incognito = remember { mutableStateOf(TVBro.instance.config.incognitoMode) }
            var shouldRefocusUrl by remember { mutableStateOf(false) }
            val dialogState = remember { mutableStateOf<DialogState>(DialogState.NoDialog) }

            val activity = this@HomeActivity

            // Gives the window's root view focus once, when the content first enters composition.
            LaunchedEffect(Unit) {
                activity.window.decorView.requestFocus()
            }

            // Provide the recompose trigger so the content refreshes whenever it is bumped.
            CompositionLocalProvider(LocalRecomposeTrigger provides recomposeTrigger.value) {
                AppContent(incognito, focusRequester, activity)
            }

            // A back press never exits directly; it only opens the exit confirmation.
            activity.handleBackPress {
                dialogState.value = DialogState.ExitDialog(visible = true)
            }

            // Render different dialogs based on state
            when (val currentDialog = dialogState.value) {
                is DialogState.ExitDialog -> {
                    if (currentDialog.visible) {
                        // Two of the three callbacks just return to NoDialog; ExitAppAction is
                        // remembered with dialogState as key, so recompositions reuse the same
                        // instance.
                        ChooseDialog(
                            true,
                            stringResource(AppStrings.dialog_exit_app_msg),
                            stringResource(AppStrings.cancel),
                            stringResource(AppStrings.exit),
                            {
                                dialogState.value = DialogState.NoDialog
                            },
                            remember(dialogState) { ExitAppAction(dialogState, activity) },
                            {
                                dialogState.value = DialogState.NoDialog
                            }
                        )
                    }
                }
                is DialogState.LikeAppDialog -> {
                    if (currentDialog.visible) {
                        // Yes opens the store page to rate the app, no leads on to the survey; every
                        // way out marks the dialog as shown.
                        ChooseDialog(
                            true,
                            stringResource(AppStrings.dialog_like_app_msg),
                            stringResource(AppStrings.yes),
                            stringResource(AppStrings.no),
                            remember(dialogState) { RateAppAction(dialogState, activity) },
                            remember(dialogState) { ClearDataAction(dialogState) },
                            remember(dialogState) { LikeAppDismissAction(dialogState) }
                        )
                    }
                }
                is DialogState.SurveyDialog -> {
                    if (currentDialog.visible) {
                        // Submitting stores the answers and leads on to the thank-you dialog.
                        SurveyDialog(true, false, remember(dialogState) { FeedbackAnswersHandler(activity, dialogState) }::invoke, {
                            dialogState.value = DialogState.NoDialog
                        })
                    }
                }
                is DialogState.ThankYouDialog -> {
                    if (currentDialog.visible) {
                        ThankYouDialog(true, {
                            dialogState.value = DialogState.NoDialog
                        })
                    }
                }
                is DialogState.FeedbackDialog -> {
                }
                DialogState.NoDialog -> {
                    // No dialog
                }
                else -> {
                }
            }

            LaunchedEffect(Unit) {
                SettingsPreferences.init(activity)
            }

            // Picks the startup dialog once: on launch 1 the new-features dialog shows and the
            // like dialog is skipped; e.g. on launch 3 with hasShownLike false the like dialog
            // opens.
            LaunchedEffect(Unit) {
                if (currentLaunchCount == 1) {
                    showNewFeaturesDialog = true
                } else if (!shouldShowLike) {
                    dialogState.value = DialogState.LikeAppDialog(visible = true)
                }
            }

            // Drawn on every composition but visible only while the flag is true; its dismiss
            // callback clears the flag.
            NewFeaturesDialog(showNewFeaturesDialog, { showNewFeaturesDialog = false })

            // Runs once after the first composition, so it moves focus to the search bar only if
            // shouldRefocusUrl is already true then, no dialog is open and the activity is not
            // finishing.
            LaunchedEffect(Unit) {
                if (shouldRefocusUrl && dialogState.value == DialogState.NoDialog && !activity.isFinishing) {
                    shouldRefocusUrl = false
                    focusRequester.requestFocus()
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Same order as activity results: the helper gets first claim, the superclass the rest.
        if (voiceSearchHelper.handlePermissionsResult(requestCode, permissions, grantResults)) return
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Resets process-wide state after the superclass finishes: Compose flags off, shared screen
     * state reset and search mode back to SEARCH, so the next home screen starts from these
     * defaults.
     */
    override fun onDestroy() {
        super.onDestroy()

        ComposeFlags.enabled = false

        // Reset screen state
        ScreenStateHolder.state.reset()
        ScreenStateHolder.mode.value = SearchMode.SEARCH
    }

    override fun onResume() {
        // A skip that no leave hint used up is dropped here, so it never outlasts a return to the
        // screen.
        skipLeaveCheck = false

        // Bump the recompose trigger so the Compose content refreshes when
        // the home screen becomes visible again.
        recomposeTrigger.value = recomposeTrigger.value + 1

        super.onResume()
    }

    /**
     * A new intent for the running instance refreshes the content as onResume does.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        recomposeTrigger.value = recomposeTrigger.value + 1
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        // One leave hint is suppressed per skip, and the flag is cleared as it is used.
        if (skipLeaveCheck) { skipLeaveCheck = false; return }
        // The config flag is cleared first, then toggleIncognito(true) resets the active model and
        // sends the broadcast; the toast tells the user and the trigger bump refreshes the
        // content.
        if (TVBro.instance.config.incognitoMode) {
            TVBro.instance.config.incognitoMode = false
            toggleIncognito(true)
            Toast.makeText(this, getString(AppStrings.incognito_tabs_will_close), Toast.LENGTH_SHORT).show()
            recomposeTrigger.value = recomposeTrigger.value + 1
        }
    }

    /**
     * Returns true only once a URL has gone to loadUrl: option 1 reopens the first item of last(1)
     * from history, option 2 the custom URL or about:home if it is empty. Any other option, an
     * empty history or a database exception returns false, leaving startupHandled unset.
     */
    private suspend fun openStartupUrl(): Boolean {
        SettingsPreferences.init(this)
        SettingsPreferences.ensureInitialized()
        val option = SettingsPreferences.prefs?.getInt("startup_option", 0) ?: 0
        SettingsPreferences.ensureInitialized()
        val customUrl = SettingsPreferences.prefs?.getString("custom_url", "") ?: ""
        if (option != 1 && option != 2) return false
        val url = if (option == 1) {
            try {
                val items = AppDatabase.getDb().historyDao().last(1)
                if (items.isEmpty()) return false
                items[0].url
            } catch (_: Exception) { return false }
        } else {
            customUrl.ifEmpty { "about:home" }
        }
        // loadUrl posts to main, so it is safe from this background context.
        loadUrl(url, "unknown", false)
        return true
    }

    /**
     * Callable from any thread: the task is only posted to the main looper, so it runs later on
     * the main thread and this returns at once.
     */
    fun loadUrl(url: String, source: String, forceNew: Boolean) {
        Handler(Looper.getMainLooper()).post(LaunchUrlTask(this, url, forceNew, source))
    }

    /** Shown when a URL is too large to hand to the browser activity. */
    fun showUrlTooLongMessage() {
        Toast.makeText(this, getString(R.string.url_too_long), Toast.LENGTH_LONG).show()
    }

    fun toggleIncognito(off: Boolean) {
        if (off) {
            // Only when off is true is the shared ActiveModel2 reset, before the broadcast goes
            // out.
            ActiveModelsRepository.get(ActiveModel2::class, applicationContext).reset()
        }
        val intent = Intent("com.examplevendor.TOGGLE_INCOGNITO_MODE")
        // Limiting the intent to this app's package keeps the broadcast to receivers inside the
        // app.
        intent.`package` = applicationContext.packageName
        sendBroadcast(intent)
    }

    /**
     * Companion fields belong to the process, not to one activity instance, so they keep their
     * values across recreation.
     */
    companion object {
        /** True after the Startup Option URL has been loaded in this process. */
        internal var startupHandled = false
        /**
         * When true, the next onUserLeaveHint returns early without closing incognito; that early
         * return and onResume both clear it.
         */
        var skipLeaveCheck = false

        fun searchFromBar(activity: HomeActivity, query: String) {
            // Blank queries, whitespace-only ones included, are dropped; any other query goes to
            // loadUrl with source "search_bar" and forceNew true.
            if (query.isBlank()) return
            activity.loadUrl(query, "search_bar", true)
        }

        /** Puts focus back on the search bar so the address can be entered again. */
        fun openInputUrl(activity: HomeActivity) {
            try {
                // The requester is null until setContent has composed once; until then nothing
                // happens.
                activity.searchBarFocusRequester?.requestFocus()
            } catch (_: IllegalStateException) {
                // The search bar is not laid out (yet).
            }
        }
    }

}
