package com.vt.hibrowser.activity.main

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Patterns
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.URLUtil
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.lifecycleScope
import app.ui.ActivityMainBinding
import app.ui.ActivityStateCheck
import app.ui.AdblockModel
import app.ui.ClearViewsOnEmpty
import app.ui.DeferredTask
import app.ui.DeferredUiAction
import app.ui.FavoriteSaveJob
import app.ui.ReloadBlankTabAction
import app.ui.IsActivityDestroyedCheck
import app.ui.ComposeDialogHost
import app.ui.LoadTabsEffect
import app.ui.MainActivityResetAction
import app.ui.MainActivityStartTask
import app.ui.AdBlockReportAction
import app.ui.ComposeFlags
import app.ui.SettingsPreferences
import app.ui.ShortcutManager
import app.ui.StartupCleaner
import app.ui.WebsiteWhitelist
import app.ui.updateAdBlock
import app.ui.TabsModel
import com.vt.hibrowser.Config
import com.vt.hibrowser.TVBro
import com.vt.hibrowser.activity.main.view.ActionBar
import com.vt.hibrowser.activity.main.view.CursorLayout
import com.vt.hibrowser.activity.main.view.FullscreenGuideOverlay
import com.vt.hibrowser.model.FavoriteItem
import com.vt.hibrowser.model.HistoryItem
import com.vt.hibrowser.model.HomePageLink
import com.vt.hibrowser.model.WebTabState
import com.vt.hibrowser.singleton.AppDatabase
import com.vt.hibrowser.singleton.FaviconSaver
import com.vt.hibrowser.utils.activemodel.ActiveModelsRepository
import com.vt.hibrowser.webengine.WebEngineWindowProviderCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The browser: shows web pages in tabs under a top action bar, with a D-pad cursor, a Compose menu
 * overlay and dialogs (tabs, history, bookmarks, search). It is started with the URL (or search
 * text) to open as the intent's data.
 */
open class MainActivity : AppCompatActivity(), ActionBar.Listener {

    /** What D-pad keys do on the page: move the cursor, or move focus between page elements. */
    enum class Mode { CURSOR_MODE, FOCUS_MODE }

    /** Which views take focus: the page under the cursor, or the bars' focusable views. */
    enum class FocusableList { CURSOR_MODE, FOCUS_MODE }

    /** A view and the toolbar it belongs to, for focus requests. */
    class Session(val toolbar: View)

    /** Blocks focus moves back to the page while an overlay owns focus. */
    class FocusBlocker {
        private var blockers = 0
        fun block() { blockers++ }
        fun unblock() { if (blockers > 0) blockers-- }
        fun isBlocking(): Boolean = blockers > 0
    }

    /** The current tab and what is done to it. */
    open inner class TabHandler(val tab: WebTabState)

    /** Page and window events of one tab's web engine. */
    inner class TabCallback(val tabState: WebTabState) : TabHandler(tabState), WebEngineWindowProviderCallback {
        override val activity: Activity?
            get() = if (IsActivityDestroyedCheck(this@MainActivity)()) null else this@MainActivity

        override fun onPageStarted(url: String?) {
            if (url != null) tabState.url = url
            if (url != null) lifecycleScope.launch { CheckAdblockHost(this@MainActivity, url, this@TabCallback)() }
            if (tabState === tabsModel.currentTab.value) {
                vb.headerBar.visibility = View.VISIBLE
                url?.let { vb.actionBar.setAddressBoxText(it) }
                updateNavigationButtons()
            }
        }

        override fun onPageFinished(url: String?) {
            if (url != null) tabState.url = url
            val webView = tabState.webEngine.getView() as? WebView
            webView?.title?.let { if (it.isNotBlank()) tabState.title = it }
            if (tabState === tabsModel.currentTab.value) {
                vb.headerBar.visibility = View.INVISIBLE
                url?.let { vb.actionBar.setAddressBoxText(it) }
                updateNavigationButtons()
                refreshFavoriteButton()
                if (url != null && isWatchableUrl(url)) lifecycleScope.launch { ShowWatchModeGuide(this@MainActivity)() }
            }
            if (url != null && isAdBlockingEnabled() && !WebsiteWhitelist.isWhitelisted(this@MainActivity, url)) {
                adblockModel.cosmeticScript(extractHost(url))?.let { tabState.webEngine.evaluateJavascript(it) }
            }
            tabsModel.saveTab(tabState)
            if (url != null) recordHistory(tabState, url)
            scheduleThumbnail(this)
        }

        override fun onProgressChanged(newProgress: Int) {
            if (tabState === tabsModel.currentTab.value) vb.headerBar.progress = newProgress
        }

        override fun onReceivedTitle(title: String) {
            tabState.title = title
        }

        override fun onReceivedIcon(icon: Bitmap) {
            val host = try { Uri.parse(tabState.url).host } catch (e: Exception) { null }
            if (host.isNullOrEmpty() || tabState.incognito) return
            lifecycleScope.launch {
                try {
                    FaviconSaver(icon, tabState.findHostConfig(false), host).save()
                } catch (e: Exception) {
                }
            }
        }

        override fun shouldOverrideUrlLoading(url: String): Boolean {
            val uri = Uri.parse(url)
            val scheme = uri.scheme?.lowercase() ?: return false
            if (scheme == "http" || scheme == "https" || scheme == "about" || scheme == "data" ||
                scheme == "javascript" || scheme == "blob" || scheme == "file"
            ) return false
            // other schemes belong to other apps: ask before leaving
            val intent = if (scheme == "intent") {
                try { Intent.parseUri(url, Intent.URI_INTENT_SCHEME) } catch (e: Exception) { return true }
            } else Intent(Intent.ACTION_VIEW, uri)
            askToOpenUnknownUrl(url, intent)
            return true
        }

        override fun onOpenInNewTabRequested(url: String) {
            openInNewTab(url, tabsModel.tabs.indexOf(tabState) + 1)
        }

        override fun onPageLongTap() {
            // copy the selected text (else the page's URL), or paste into the page's focused field
            AlertDialog.Builder(this@MainActivity)
                .setItems(arrayOf(getString(app.ui.AppStrings.copy_to_clipboard), getString(app.ui.AppStrings.paste)), app.ui.ClipboardActionListener(this@MainActivity))
                .show()
        }

        override fun onCreateWindow(dialog: Boolean, userGesture: Boolean): WebView? {
            if (!userGesture) {
                // a window the user did not ask for is blocked, with a note at the corner
                handler.post(DeferredUiAction(this@MainActivity, !dialog))
                return null
            }
            val tab = WebTabState(incognito = config.incognitoMode)
            tab.parentTabId = tabState.id
            tab.parentTabUrl = tabState.url
            tabsModel.addTab(tab, tabsModel.tabs.indexOf(tabState) + 1)
            selectTab(tab)
            return tab.webEngine.getView() as? WebView
        }

        override fun closeWindow(window: WebView) {
            val tab = tabsModel.tabs.firstOrNull { it.webEngine.getView() === window } ?: return
            TabCloseHandler(this@MainActivity).invoke(tab)
            if (tabsModel.tabs.isEmpty()) showHomePage()
        }

        override fun onShowCustomView(view: View) {
            fullscreenView?.let { vb.rlRoot.removeView(it) }
            fullscreenView = view
            vb.rlRoot.addView(view, FrameLayout.LayoutParams(-1, -1))
            view.requestFocus()
        }

        override fun onHideCustomView() {
            fullscreenView?.let { vb.rlRoot.removeView(it) }
            fullscreenView = null
            focusPage()
        }

        override fun onDownloadStart(url: String, userAgent: String, contentDisposition: String, mimetype: String?, contentLength: Long) {
            val name = URLUtil.guessFileName(url, contentDisposition, mimetype)
            // the confirm dialog starts the download through DownloadService
            pendingDownload.value = com.vt.hibrowser.model.Download().apply {
                this.url = url; filename = name; mimeType = mimetype; userAgentString = userAgent
                referer = tabState.url; size = contentLength.coerceAtLeast(0); time = System.currentTimeMillis()
            }
            downloadDialogVisible.value = true
            showDialog(DIALOG_DOWNLOAD) { app.ui.DownloadConfirmDialogContent(this@MainActivity)() }
        }

        override fun requestPermissions(permissions: Array<String>, geo: Boolean) {
            this@MainActivity.requestPermissions(permissions, if (geo) REQUEST_CODE_GEO_PERMISSIONS else REQUEST_CODE_WEB_PERMISSIONS)
        }

        override fun isAdBlockingEnabled(): Boolean =
            tabState.adblock ?: tabState.hostConfig?.adFilter ?: SettingsPreferences.isAdFilteringEnabled()

        override fun isAd(request: WebResourceRequest, baseUri: Uri?): Boolean = adblockModel.isAd(request, baseUri)

        override fun onBlockedAd(uri: Uri) {
            if (tabState === tabsModel.currentTab.value) {
                blockedAds++
                vb.actionBar.setAdsBlockedCount(blockedAds)
            }
        }

        override fun onJsBackNotConsumed() {
            if (!navigateBack()) showHomePage()
        }

        override fun requestNavBarFocus(payloadJson: String) {
            showTopBar(true)
            vb.actionBar.focusMenu()
        }

        override val homePageLinks: List<HomePageLink>
            get() = viewModel.homeLinks

        override fun markBookmarkRecommendationAsUseful(bookmarkId: Int) {
            lifecycleScope.launch {
                try {
                    withContext(Dispatchers.IO) { AppDatabase.db.favoritesDao().markAsUseful(bookmarkId.toLong()) }
                } catch (e: Exception) {
                }
            }
        }

        override fun onEditHomePageBookmarkSelected(index: Int) {
            lifecycleScope.launch { ShowBookmarkDialog(this@MainActivity, index)() }
        }
    }

    /** Connection to the download service, while the activity is bound to it. */
    inner class DownloadServiceConnection : ServiceConnection {
        var binder: IBinder? = null
            private set

        var downloadService: com.vt.hibrowser.service.downloads.DownloadService? = null

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            binder = service
            downloadService = (service as? com.vt.hibrowser.service.downloads.DownloadService.Binder)?.service
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            binder = null
            downloadService = null
        }
    }

    /** Small settings of the browser window, kept in the app's preferences. */
    inner class SettingsModel {
        private val prefs get() = TVBro.instance.prefs
        val systemPointerEnabled = mutableStateOf<Boolean?>(prefs.getBoolean(PREF_SYSTEM_POINTER, false))
        val halfScreen = mutableStateOf(prefs.getBoolean(PREF_HALF_SCREEN, false))
        val showTopBar = mutableStateOf<Any>(true)
        val restartRequired = mutableStateOf(false)
        val urlCheckEnabled = mutableStateOf(prefs.getBoolean(PREF_URL_CHECK, false))

        fun save() {
            prefs.edit()
                .putBoolean(PREF_HALF_SCREEN, halfScreen.value)
                .putBoolean(PREF_SYSTEM_POINTER, systemPointerEnabled.value ?: false)
                .apply()
        }
    }

    /** The bookmarks shown as home-page links, and their edits. */
    inner class BrowserViewModel {
        /** The holder of the links (the first commit's StartupCleaner). */
        val startupCleaner: StartupCleaner = ActiveModelsRepository.get(StartupCleaner::class, this@MainActivity)
        val homeLinks get() = startupCleaner.homeLinks

        suspend fun load() {
            val links = try {
                withContext(Dispatchers.IO) {
                    AppDatabase.db.favoritesDao().getHomePageBookmarks().filterNotNull().map { HomePageLink.fromFavorite(it) }
                }
            } catch (e: Exception) {
                return
            }
            homeLinks.replaceAll(links.sortedBy { it.order })
        }

        /** Stores the edited (or new) bookmark [item] and updates its home-page link. */
        fun handleFavoriteItem(item: FavoriteItem) {
            lifecycleScope.launch {
                try {
                    FavoriteSaveJob(item, startupCleaner).save()
                } catch (e: Exception) {
                }
            }
        }
    }

    /** Incognito hint setting. */
    inner class Settings {
        fun setIncognitoModeHintSuppress(suppress: Boolean) {
            TVBro.instance.prefs.edit().putBoolean(PREF_INCOGNITO_HINT_SUPPRESS, suppress).apply()
        }

        fun isIncognitoModeHintSuppress(): Boolean =
            TVBro.instance.prefs.getBoolean(PREF_INCOGNITO_HINT_SUPPRESS, false)
    }

    /** Ad-block actions of the ad-block dialog for the current page. */
    inner class AdBlockHelper {
        /** Turns ad filtering off on [url]'s host. */
        fun setAdBlockSite(url: String) {
            val host = extractHost(url)
            lifecycleScope.launch {
                try {
                    adblockModel.setHostAdFilter(host, false)
                } catch (e: Exception) {
                }
                tabsModel.currentTab.value?.let {
                    it.adblock = false
                    it.webEngine.onUpdateAdblockSetting(false)
                }
                reloadPage()
            }
        }

        fun reportBlockedAds(url: String) {
            AdBlockReportAction(this@MainActivity, url, "user_report")()
        }

        fun dismissAdBlockConfirmDialog() {
            dialogHost.dismiss(DIALOG_ADBLOCK, ActivityStateCheck(this@MainActivity))
        }
    }

    lateinit var vb: ActivityMainBinding
        private set

    /** Same as [vb]. */
    val binding: ActivityMainBinding
        get() = vb

    val handler = Handler(Looper.getMainLooper())
    val tabsModel: TabsModel = ActiveModelsRepository.get(TabsModel::class, this)
    val settingsModel by lazy { SettingsModel() }
    /** The app settings (the config). */
    val settings: Config
        get() = config
    val viewModel = BrowserViewModel()

    val t = Settings()

    val config: Config
        get() = TVBro.instance.config

    /** The engine choice of the config. */
    val engine: Config
        get() = config

    val dialogHost = ComposeDialogHost()
    val adblockModel = AdblockModel()
    val adBlockHelper = AdBlockHelper()
    val focusBlocker = FocusBlocker()
    var mode = Mode.CURSOR_MODE
    var focusableList = FocusableList.CURSOR_MODE
    var fullscreenGuide: FullscreenGuideOverlay? = null
    var unknownUrlDialog: AlertDialog? = null

    /** A URL waiting for the child-lock password. */
    var pendingUrl: String? = null
    val passwordPromptVisible = mutableStateOf(false)
    val passwordErrorVisible = mutableStateOf(false)

    /** A download waiting for the user's confirmation, and whether the confirm dialog shows. */
    val downloadDialogVisible = mutableStateOf(false)
    val pendingDownload = mutableStateOf<com.vt.hibrowser.model.Download?>(null)
    val downloadServiceConnection = DownloadServiceConnection()

    val dialogVisible = mutableStateOf(false)
    val dialogRequest = mutableStateOf<String?>(null)
    var pendingDialog: String? = null

    /** True while a URL given at start waits for the tabs to load. */
    var pendingLaunch = false
    var openedDownloads = false
    var showingHistory = false
    private var watchMode = false
    private var blockedAds = 0
    private var blockedPopups = 0
    private var fullscreenView: View? = null
    private var pendingUpdate: Runnable? = null
    private var deferredTask: Runnable? = null
    private val flags = HashMap<String, Boolean>()
    private val clearViewsOnEmpty = ClearViewsOnEmpty(this)
    private val reloadBlankTab = ReloadBlankTabAction(this)
    /** Voice input: the system's voice screen, else the in-app recognizer once RECORD_AUDIO is granted. */
    val voiceSearchHelper = com.vt.hibrowser.utils.VoiceSearchHelper(this, REQUEST_CODE_VOICE)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        staticFlag = true
        vb = ActivityMainBinding.inflate(layoutInflater)
        setContentView(vb.root)
        vb.actionBar.listener = this
        vb.cursorLayout.listener = CursorListener(this)
        vb.headerBar.visibility = View.INVISIBLE
        tabsModel.tabs.subscribe(clearViewsOnEmpty)
        tabsModel.tabs.subscribe(reloadBlankTab)
        applyFullscreen()
        pendingLaunch = true
        lifecycleScope.launch { viewModel.load() }
        lifecycleScope.launch { updateAdBlock(adblockModel, false) }
        handler.post(app.ui.ServiceBindTask(this, downloadServiceConnection))
        // while started, the page's URL is checked again whenever the region flag changes
        lifecycleScope.launch(block = MainActivityStartTask(this))
        // the region check (a week's cache, else an IP lookup that fails quietly offline)
        app.ui.GeoRegionDetector.init(this)
        if (!app.ui.GeoRegionDetector.isReady.value) lifecycleScope.launch(Dispatchers.IO) { app.ui.CountryCodeLoader(applicationContext).load() }
        lifecycleScope.launch {
            LoadTabsEffect(tabsModel)
            val selected = tabsModel.tabs.firstOrNull { it.selected } ?: tabsModel.tabs.lastOrNull()
            if (!handleIntent(intent) && selected != null) {
                selectTab(selected)
            } else if (tabsModel.currentTab.value == null && selected != null) {
                selectTab(selected)
            }
            pendingLaunch = false
            // a first page held back for the child lock's password keeps the browser open
            if (tabsModel.tabs.isEmpty() && !passwordPromptVisible.value) showHomePage()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        if (!pendingLaunch) handleIntent(intent)
    }

    /** Opens the intent's URL or search text; false when it carries none. */
    private fun handleIntent(intent: Intent?): Boolean {
        if (intent == null) return false
        val text = intent.dataString ?: intent.getStringExtra(EXTRA_URL) ?: return false
        if (text.isBlank()) return false
        val source = intent.getStringExtra(EXTRA_SOURCE) ?: "intent"
        if (text == "about:home") {
            showHomePage()
            return true
        }
        if (intent.getBooleanExtra(EXTRA_SEARCH, false)) {
            search(text, source, true)
        } else if (pendingLaunch) {
            // the launch URL, once the tabs have loaded
            DeferredTask(0, this, text).run()
        } else {
            // a page asked for from outside while the browser runs opens in a tab of its own
            openInNewTab(fixUrl(text), tabsModel.tabs.size)
        }
        return true
    }

    override fun onResume() {
        super.onResume()
        (tabsModel.currentTab.value?.webEngine?.getView() as? WebView)?.onResume()
    }

    override fun onPause() {
        (tabsModel.currentTab.value?.webEngine?.getView() as? WebView)?.onPause()
        tabsModel.currentTab.value?.let { tabsModel.saveTab(it) }
        super.onPause()
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        unknownUrlDialog?.dismiss()
        unknownUrlDialog = null
        tabsModel.tabs.unsubscribe(clearViewsOnEmpty)
        tabsModel.tabs.unsubscribe(reloadBlankTab)
        try { unbindService(downloadServiceConnection) } catch (e: IllegalArgumentException) { }
        // the tabs model outlives this window: its web views go, the tabs are read again next time
        tabsModel.tabs.forEach { it.onDestroy() }
        tabsModel.currentTab.value = null
        tabsModel.loaded = false
        if (isIncognitoWindow) closeIncognitoTabs()
        super.onDestroy()
    }

    /** True for the incognito browser window, whose tabs are closed when it goes. */
    protected open val isIncognitoWindow: Boolean = false

    /** Deletes the incognito tabs and the web data they left. */
    protected open fun closeIncognitoTabs() {
        tabsModel.tabs.clear()
        android.webkit.CookieManager.getInstance().removeSessionCookies(null)
        android.webkit.WebStorage.getInstance().deleteAllData()
        TVBro.applicationScope.launch {
            try {
                withContext(Dispatchers.IO) { AppDatabase.db.tabsDao().deleteAll(true) }
            } catch (e: Exception) {
            }
        }
    }

    // ---- opening pages ----

    /** Loads [url] in the current tab, or in a new tab when there is none. */
    fun openUrl(url: String, tag: String? = null) {
        if (askAgeLockPassword(url)) return
        val fixed = fixUrl(url)
        val tab = tabsModel.currentTab.value
        if (tab == null) {
            openInNewTab(fixed, tabsModel.tabs.size)
        } else {
            tab.url = fixed
            tab.webEngine.loadUrl(fixed)
            vb.actionBar.setAddressBoxText(fixed)
        }
    }

    fun loadUrl(url: String) = openUrl(url, "load")

    /** Opens [text] as a URL when it looks like one, otherwise searches for it. */
    fun navigate(text: String) {
        if (text == "about:home") {
            showHomePage()
            return
        }
        if (isUrl(text)) openUrl(text, "navigate") else search(text, "navigate", false)
    }

    /** Searches [query] with the configured engine, in a new tab when [newTab]. */
    fun search(query: String, source: String, newTab: Boolean) {
        val url = if (isUrl(query)) fixUrl(query) else searchUrl(query)
        if (newTab || tabsModel.currentTab.value == null) openInNewTab(url, tabsModel.tabs.size)
        else openUrl(url, source)
    }

    fun performSearch(query: String) = search(query, "voice", false)

    fun afterSearchPerformed() {
        hideSearch()
        focusPage()
    }

    fun openInNewTab(url: String, index: Int) {
        if (askAgeLockPassword(url)) return
        val tab = WebTabState(url = url, incognito = config.incognitoMode)
        tabsModel.addTab(tab, index)
        selectTab(tab)
        tab.webEngine.loadUrl(url)
    }

    /** Opens the page of a popup tab in a new tab. */
    fun openNewTab(tab: WebTabState) {
        openInNewTab(tab.url, tabsModel.tabs.size)
    }

    /** With the child lock on and not yet unlocked, keeps [url] and asks for the password; true then. */
    private fun askAgeLockPassword(url: String): Boolean {
        if (!SettingsPreferences.isAgeLockOn() || ComposeFlags.ageLockEnabled) return false
        pendingUrl = url
        passwordPromptVisible.value = true
        closeMenus()
        dialogHost.addDialog("password", vb.rlRoot, ViewGroup.LayoutParams(-1, -1), ActivityStateCheck(this)) {
            app.ui.PasswordDialog(passwordPromptVisible.value, androidx.compose.ui.res.stringResource(app.ui.AppStrings.please_enter_password), PasswordVerifier(this), LockDisabler(this))
            if (passwordErrorVisible.value) {
                Toast.makeText(this, app.ui.AppStrings.incorrect_password, Toast.LENGTH_SHORT).show()
                passwordErrorVisible.value = false
            }
        }
        return true
    }

    private fun searchUrl(query: String): String =
        config.searchEngineURL.value.replace(Config.SEARCH_QUERY_PLACEHOLDER, Uri.encode(query))

    // ---- tabs ----

    /** Shows [tab]'s page and makes it the current tab. */
    fun selectTab(tab: WebTabState) {
        val previous = tabsModel.currentTab.value
        if (previous != null && previous !== tab) {
            (previous.webEngine.getView() as? WebView)?.onPause()
        }
        tab.webEngine.windowProviderCallback = TabCallback(tab)
        tab.webEngine.cursorLayout = vb.cursorLayout
        val view = tab.webEngine.getOrCreateView(this)
        tab.webEngine.webView?.videoCallback = VideoHint(tab)
        if (view.parent !== vb.container) {
            vb.container.removeAllViews()
            (view.parent as? ViewGroup)?.removeView(view)
            vb.container.addView(view, FrameLayout.LayoutParams(-1, -1))
        } else {
            for (i in vb.container.childCount - 1 downTo 0) {
                val child = vb.container.getChildAt(i)
                if (child !== view) vb.container.removeView(child)
            }
        }
        (view as? WebView)?.onResume()
        tab.scale?.let { lifecycleScope.launch { ApplyInitialScale(TabHandler(tab), (it * 100).toInt())() } }
        tabsModel.setActiveTab(tab)
        blockedAds = 0
        vb.actionBar.setAdsBlockedCount(0)
        vb.actionBar.setAddressBoxText(tab.url)
        if (tab.webEngine.url.isNullOrEmpty() && tab.url.isNotEmpty()) tab.webEngine.loadUrl(tab.url)
        updateNavigationButtons()
        refreshFavoriteButton()
        focusPage()
    }

    /** Closes [tab], showing a neighbour when it was the current one. */
    fun closeTab(tab: WebTabState) {
        TabCloseHandler(this).invoke(tab)
        val next = tabsModel.currentTab.value
        if (next != null) selectTab(next) else vb.container.removeAllViews()
    }

    fun refreshTabs() {
        hideDialog()
        tabsModel.currentTab.value?.let { selectTab(it) }
    }

    /**
     * The menu overlay's back (after a row action, or back/outside): closes the menu only, so a
     * dialog the action opened stays, and the page takes focus again.
     */
    fun reloadTabs() {
        closeMenus()
    }

    /** Remembers the page picture of the tab a little after its page finished loading. */
    private fun scheduleThumbnail(holder: TabHandler) {
        handler.postDelayed({
            if (IsActivityDestroyedCheck(this)()) return@postDelayed
            val engine = holder.tab.webEngine as? com.vt.hibrowser.webengine.webview.WebViewWebEngine ?: return@postDelayed
            lifecycleScope.launch {
                try {
                    val bitmap = engine.renderThumbnail() ?: return@launch
                    UpdateThumbnail(holder, this@MainActivity, bitmap)()
                    tabsModel.saveTab(holder.tab)
                } catch (e: Exception) {
                }
            }
        }, THUMBNAIL_DELAY_MS)
    }

    // ---- history ----

    private fun recordHistory(tab: WebTabState, url: String) {
        if (config.incognitoMode || tab.incognito) return
        if (url.isBlank() || url == "about:blank" || url.startsWith("data:")) return
        val item = HistoryItem().apply {
            this.url = url
            this.title = tab.title
            this.time = System.currentTimeMillis()
        }
        lifecycleScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    // the history DAO has no insert: the row is written with bound values
                    AppDatabase.db.openHelper.writableDatabase.execSQL(
                        "INSERT INTO history (time, title, url, favicon) VALUES (?, ?, ?, ?)",
                        arrayOf<Any?>(item.time, item.title, item.url, item.favicon)
                    )
                }
            } catch (e: Exception) {
            }
        }
    }

    // ---- navigation ----

    fun goBack() {
        trackAction("back")
        navigateBack()
    }

    private fun navigateBack(): Boolean {
        val webView = tabsModel.currentTab.value?.webEngine?.getView() as? WebView ?: return false
        if (webView.canGoBack()) {
            webView.goBack()
            return true
        }
        return false
    }

    fun goForward() {
        trackAction("forward")
        val webView = tabsModel.currentTab.value?.webEngine?.getView() as? WebView ?: return
        if (webView.canGoForward()) webView.goForward()
    }

    fun reloadPage() {
        tabsModel.currentTab.value?.webEngine?.reload()
    }

    fun refreshHome() = reloadPage()

    /** Leaves the browser for the home screen; tabs stay stored. */
    fun showHomePage() {
        tabsModel.currentTab.value?.let { tabsModel.saveTab(it) }
        val intent = Intent().setClassName(this, HOME_ACTIVITY)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        try {
            startActivity(intent)
        } catch (e: Exception) {
        }
        finish()
    }

    private fun updateNavigationButtons() {
        val webView = tabsModel.currentTab.value?.webEngine?.getView() as? WebView
        vb.actionBar.setNavigationState(webView?.canGoBack() ?: false, webView?.canGoForward() ?: false)
        val tab = tabsModel.currentTab.value
        vb.actionBar.setZoomText(((tab?.scale ?: DEFAULT_SCALE) * 100).toInt())
        vb.actionBar.setWatchModeVisible(tab != null && isWatchableUrl(tab.url))
    }

    private fun refreshFavoriteButton() {
        val state = mutableStateOf(false)
        lifecycleScope.launch {
            BookmarkStateSync(this@MainActivity, state)()
            vb.actionBar.setFavorite(state.value)
        }
    }

    // ---- view modes ----

    /** Applies the top-bar setting: the bar is shown unless full screen ("half screen") is on. */
    fun applyFullscreen() {
        val full = settingsModel.halfScreen.value
        settingsModel.showTopBar.value = !full
        settingsModel.save()
        showTopBar(!full)
    }

    private fun showTopBar(visible: Boolean) {
        vb.topBar.visibility = if (visible) View.VISIBLE else View.GONE
        vb.topBar.post { updateContentOffset() }
    }

    private fun updateContentOffset() {
        val showTop = settingsModel.showTopBar.value as Boolean && !watchMode
        val height = (if (showTop) vb.topBar.height else 0) + vb.headerBar.height
        vb.contentContainer.setTopBarHeight(height)
    }

    fun toggleWatchMode() {
        trackAction("watch_mode")
        watchMode = !watchMode
        vb.actionBar.setWatchModeActive(watchMode)
        showTopBar(!watchMode && !settingsModel.halfScreen.value)
        window.decorView.systemUiVisibility = if (watchMode) {
            View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        } else 0
        if (watchMode) window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        else window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /** Pages with video players that watch mode suits. */
    fun isWatchableUrl(url: String): Boolean {
        val host = extractHost(url)
        return WATCHABLE_HOSTS.any { host == it || host.endsWith(".$it") }
    }

    fun extractHost(url: String): String =
        try { Uri.parse(if (url.contains("://")) url else "http://$url").host } catch (e: Exception) { null }
            ?.removePrefix("www.") ?: "unknown"

    // ---- menus and dialogs ----

    /** Opens the settings dialog (Main / Shortcuts / Version tabs), as the menu's "settings" id does. */
    fun showSettings() {
        MenuActionHandler(this, lifecycleScope, mutableStateOf(false))(
            app.ui.ActionItem("settings", app.ui.AppStrings.nav_settings, Icons.Filled.Settings)
        )
    }

    /** Shows the menu overlay for the current page. */
    fun toggleMenu() {
        if (dialogHost.containsDialog(DIALOG_MENU)) closeMenus() else showMenuOverlay()
    }

    fun showMenuOverlay() {
        if (dialogHost.containsDialog(DIALOG_MENU)) return
        val tab = tabsModel.currentTab.value
        val webView = tab?.webEngine?.getView() as? WebView
        val canGoBack = webView?.canGoBack() ?: false
        val canGoForward = webView?.canGoForward() ?: false
        val currentUrl = tab?.url ?: ""
        val previousUrl = webView?.copyBackForwardList()?.let { list ->
            if (list.currentIndex > 0) list.getItemAtIndex(list.currentIndex - 1)?.url else null
        }
        val showWatch = tab != null && isWatchableUrl(currentUrl)
        focusBlocker.block()
        dialogHost.pendingViews[DIALOG_MENU] = ComposeView(this).apply { layoutParams = ViewGroup.LayoutParams(-1, -1) }
        handler.post(app.ui.MenuShowRunnable(this, vb.rlRoot, canGoBack, canGoForward, currentUrl, previousUrl, showWatch, watchMode))
    }

    fun closeMenus() {
        if (dialogHost.containsDialog(DIALOG_MENU)) {
            // the menu's view stays in pendingViews once MenuShowRunnable attached it; dismiss takes composeViews
            dialogHost.pendingViews.remove(DIALOG_MENU)?.let { dialogHost.composeViews[DIALOG_MENU] = it }
            dialogHost.dismiss(DIALOG_MENU, ActivityStateCheck(this)) { focusPage() }
            focusBlocker.unblock()
        }
    }

    fun hideMenus() = closeMenus()

    fun dismissOverflowMenu() = closeMenus()

    /** Closes the menu and every dialog but the search bar, which a caller may just have opened. */
    fun dismissOverlays() {
        closeMenus()
        if (pendingDialog != DIALOG_SEARCH) hideDialog()
    }

    fun dismissPopup() = dismissOverlays()

    /** Shows [content] as the browser's one dialog, replacing another. */
    fun showDialog(id: String, content: @Composable () -> Unit) {
        closeMenus()
        hideDialog()
        dialogRequest.value = id
        pendingDialog = id
        dialogVisible.value = true
        focusBlocker.block()
        dialogHost.addDialog(id, vb.rlRoot, ViewGroup.LayoutParams(-1, -1), ActivityStateCheck(this), content)
    }

    fun hideDialog() {
        val id = pendingDialog ?: return
        dialogHost.dismiss(id, ActivityStateCheck(this))
        focusBlocker.unblock()
        MainActivityResetAction(this)()
    }

    fun showTabs() {
        showDialog(DIALOG_TABS) {
            app.ui.TabsDialog(onDismiss = ToggleStateHandler(this), onFallback = ClearTabsHandler(this), onTabSelected = TabSelectHandler(this), onTabClosed = { tab -> closeTab(tab) }, onNewTab = NewTabHandler(this))
        }
    }

    fun showHistory() {
        showingHistory = true
        showDialog(DIALOG_HISTORY) {
            app.ui.HistoryDialog(HistoryItemClickAction(this), SourceSelectedHandler(this))
        }
    }

    fun openHistory() = showHistory()

    fun hideHistory() {
        showingHistory = false
        hideDialog()
    }

    fun showBookmarks() {
        showDialog(DIALOG_BOOKMARKS) {
            app.ui.BookmarkDialog(BookmarkClickAction(this), CloseDialogAction(this))
        }
    }

    fun showSearch(source: String?, newTab: Boolean) {
        showDialog(DIALOG_SEARCH) {
            app.ui.SearchBarDialog(
                onVoiceSearchClick = { startVoiceSearch() },
                onDismiss = { hideSearch() },
                onResult = app.ui.SearchSubmitHandler(this, newTab),
                source = source ?: "unknown"
            )
        }
    }

    fun hideSearch() = hideDialog()

    /** Starts the confirmed download through the download service, then closes the dialog. */
    fun processDownload() {
        val download = pendingDownload.value
        if (download != null) downloadServiceConnection.downloadService?.startDownload(download)
        resetDownloadDialog()
    }

    fun resetDownloadDialog() {
        downloadDialogVisible.value = false
        pendingDownload.value = null
        if (pendingDialog == DIALOG_DOWNLOAD) hideDialog()
    }

    /** Offers the videos found on the current page; choosing one starts the video player. */
    fun showVideoSelection() {
        val engine = tabsModel.currentTab.value?.webEngine ?: return
        if (engine.getDetectedVideos().isEmpty()) {
            Toast.makeText(this, app.ui.AppStrings.video_detected_fail, Toast.LENGTH_SHORT).show()
            return
        }
        showDialog("video") { VideoSelectionDialogContent(engine, this)() }
    }

    /** Hints at the video selection when the current tab's page offers its first video. */
    inner class VideoHint(private val tab: WebTabState) : com.vt.hibrowser.webengine.webview.WebViewEx.VideoCallback {
        override fun addDetectedVideo(videoInfo: com.vt.hibrowser.model.VideoInfo) {
            if (tab !== tabsModel.currentTab.value || tab.webEngine.getDetectedVideos().size != 1) return
            if (SettingsPreferences.prefs?.getBoolean("smart_video_player_enabled", true) == false) return
            Toast.makeText(this@MainActivity, app.ui.AppStrings.select_video_to_play, Toast.LENGTH_SHORT).show()
        }

        override fun onVideoInspected() {}
    }

    fun showUserAgents() {
        trackAction("user_agent")
        val userAgent = tabsModel.currentTab.value?.webEngine?.userAgentString ?: ""
        showDialog(DIALOG_USER_AGENT) {
            app.ui.UserAgentDialog(true, userAgent, { type -> hideDialog(); UserAgentSelector(this).invoke(type) }, { hideDialog() })
        }
    }

    /** Asks before handing [url] to another app. */
    fun askToOpenUnknownUrl(url: String, intent: Intent) {
        app.ui.DispatchRunnable3(this, url, intent, 1).run()
    }

    fun startVoiceSearch() {
        trackAction("voice")
        com.vt.hibrowser.utils.VoiceSearchHelper.startVoiceSearch(voiceSearchHelper, app.ui.VoiceSearchListener(this))
    }

    fun startVoiceInput() = startVoiceSearch()

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        @Suppress("UNCHECKED_CAST")
        if (voiceSearchHelper.handlePermissionsResult(requestCode, permissions as Array<String>, grantResults)) return
        if (requestCode == REQUEST_CODE_WEB_PERMISSIONS || requestCode == REQUEST_CODE_GEO_PERMISSIONS) {
            @Suppress("UNCHECKED_CAST")
            tabsModel.currentTab.value?.webEngine?.webView?.onPermissionsResult(permissions as Array<String>, grantResults)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
        // The voice screen's result goes through app.ui.VoiceSearchListener (performSearch).
        voiceSearchHelper.handleActivityResult(requestCode, resultCode, data)
    }

    /** Counts a blocked pop-up (the note about it is shown by DeferredUiAction). */
    fun onPopupBlocked() {
        blockedPopups++
    }

    // ---- small hooks the helpers call ----

    fun trackAction(name: String) {
        logEvent(name)
    }

    fun logEvent(name: String) {
        lastEvent = name
    }

    fun reportEvent(name: String, failed: Boolean) {
        lastEvent = name
    }

    fun setFlag(name: String, value: Boolean) {
        flags[name] = value
    }

    fun handleClick() = toggleMenu()

    fun handleBackKey() {
        if (!onBackKey()) showHomePage()
    }

    fun updateUiState() {
        updateNavigationButtons()
        updateContentOffset()
    }

    fun refreshViews() = updateUiState()

    /** Runs the update posted with [postPendingUpdate]. */
    fun runPendingUpdate() {
        val task = pendingUpdate ?: return
        pendingUpdate = null
        task.run()
    }

    fun postPendingUpdate(task: Runnable) {
        pendingUpdate = task
    }

    fun runDeferredTask() {
        val task = deferredTask ?: return
        deferredTask = null
        task.run()
    }

    fun handleDeferredTask() = runDeferredTask()

    /** The page view under screen x [x] (at the cursor's height), if any. */
    fun findViewAt(x: Float): View? {
        val y = vb.cursorLayout.getCursorPosition().y
        val container = vb.container
        for (i in container.childCount - 1 downTo 0) {
            val child = container.getChildAt(i)
            if (child.visibility == View.VISIBLE && x >= child.left && x < child.right && y >= child.top && y < child.bottom) return child
        }
        return null
    }

    fun requestToolbarFocus(toolbar: View): Boolean {
        if (vb.topBar.visibility != View.VISIBLE) return false
        return toolbar.requestFocus()
    }

    private fun focusPage() {
        if (focusBlocker.isBlocking()) return
        val view = tabsModel.currentTab.value?.webEngine?.getView()
        if (view == null || !view.requestFocus()) vb.cursorLayout.requestFocus()
    }

    // ---- keys ----

    /** Back: closes an overlay, then goes back in the page; false when nothing was left to do. */
    private fun onBackKey(): Boolean {
        if (fullscreenView != null) {
            (tabsModel.currentTab.value?.webEngine?.getView() as? WebView)?.let {
                tabsModel.currentTab.value?.webEngine?.windowProviderCallback?.onHideCustomView()
            }
            return true
        }
        if (dialogHost.containsDialog(DIALOG_MENU)) {
            closeMenus()
            return true
        }
        if (pendingDialog != null) {
            hideDialog()
            return true
        }
        if (watchMode) {
            toggleWatchMode()
            return true
        }
        // in page navigation mode the page may use back itself; it answers through the engine
        val engine = tabsModel.currentTab.value?.webEngine
        if (engine?.webView != null &&
            vb.cursorLayout.getCurrentNavigationMode() == CursorLayout.NavigationMode.PAGE_NAV_MODE
        ) {
            engine.dispatchBackToPage()
            return true
        }
        return navigateBack()
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val down = event.action == KeyEvent.ACTION_DOWN
        if (ShortcutManager.get().hasShortcut(event.keyCode)) {
            if (!down) ShortcutManager.get().launch(event.keyCode, this)
            return true
        }
        when (event.keyCode) {
            KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_ESCAPE -> {
                if (!down && !event.isCanceled) handleBackKey()
                return true
            }
            KeyEvent.KEYCODE_MENU -> {
                if (!down) toggleMenu()
                return true
            }
            KeyEvent.KEYCODE_PROG_RED -> {
                if (!down) toggleMenu()
                return true
            }
            KeyEvent.KEYCODE_SETTINGS -> {
                if (!down) showSettings()
                return true
            }
            KeyEvent.KEYCODE_ZOOM_IN -> {
                if (!down) onZoomIn()
                return true
            }
            KeyEvent.KEYCODE_ZOOM_OUT -> {
                if (!down) onZoomOut()
                return true
            }
            KeyEvent.KEYCODE_MEDIA_REWIND -> {
                if (!down) goBack()
                return true
            }
            KeyEvent.KEYCODE_MEDIA_FAST_FORWARD -> {
                if (!down) goForward()
                return true
            }
            KeyEvent.KEYCODE_MEDIA_PLAY, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_PROG_GREEN -> {
                if (!down) showVideoSelection()
                return true
            }
        }
        return super.dispatchKeyEvent(event)
    }

    // ---- action bar ----

    override fun onFirstAction() = goBack()
    override fun onSecondAction() = goForward()
    override fun onThirdAction() {
        trackAction("refresh")
        reloadPage()
    }
    override fun onFourthAction() {
        trackAction("home")
        showHomePage()
    }
    override fun onFifthAction() {
        trackAction("close_tab")
        val tab = tabsModel.currentTab.value
        val count = tabsModel.tabs.size
        if (tab != null) closeTab(tab)
        if (count <= 1) showHomePage()
    }
    override fun onActionOneClick() = toggleMenu()
    override fun onActionTwoClick() = showTabs()
    override fun onActionThreeClick() {
        val state = mutableStateOf(false)
        lifecycleScope.launch {
            BookmarkStateSync(this@MainActivity, state)()
            ToggleBookmarkAction(this@MainActivity, state)()
            vb.actionBar.setFavorite(state.value)
        }
    }
    override fun onActionFourClick() {
        settingsModel.halfScreen.value = !settingsModel.halfScreen.value
        applyFullscreen()
    }
    override fun onActionFiveClick() = toggleWatchMode()
    override fun onActionSixClick() {
        val tab = tabsModel.currentTab.value ?: return
        lifecycleScope.launch { ShowAdblockDialog(this@MainActivity, extractHost(tab.url), blockedAds, DIALOG_ADBLOCK)() }
    }
    override fun onZoomIn() {
        val tab = tabsModel.currentTab.value ?: return
        setZoom(this, tab, (((tab.scale ?: DEFAULT_SCALE) * 100).toInt() + 20).coerceIn(20, 500))
    }
    override fun onZoomOut() {
        val tab = tabsModel.currentTab.value ?: return
        setZoom(this, tab, (((tab.scale ?: DEFAULT_SCALE) * 100).toInt() - 20).coerceIn(20, 500))
    }
    override fun onUrlEntered(text: String) {
        navigate(text)
        focusPage()
    }

    companion object {
        const val EXTRA_SEARCH = "SEARCH"
        private const val HOME_ACTIVITY = "com.vt.hibrowser.activity.home.HomeActivity"
        const val EXTRA_SOURCE = "URL_ENTRY_SOURCE"
        const val EXTRA_URL = "URL"
        const val DIALOG_MENU = "menu"
        const val DIALOG_TABS = "tabs"
        const val DIALOG_HISTORY = "history"
        const val DIALOG_BOOKMARKS = "bookmarks"
        const val DIALOG_SEARCH = "search"
        const val DIALOG_ADBLOCK = "adblock"
        const val DIALOG_USER_AGENT = "user_agent"
        const val DIALOG_DOWNLOAD = "download"
        const val REQUEST_CODE_VOICE = 10008
        const val REQUEST_CODE_WEB_PERMISSIONS = 10010
        const val REQUEST_CODE_GEO_PERMISSIONS = 10011
        private const val THUMBNAIL_DELAY_MS = 1500L
        /** Page scale of a tab whose zoom was never changed (as the menu's zoom items assume). */
        private const val DEFAULT_SCALE = 1.6f
        private const val PREF_HALF_SCREEN = "main_half_screen"
        private const val PREF_SYSTEM_POINTER = "main_system_pointer"
        private const val PREF_URL_CHECK = "main_url_check"
        private const val PREF_INCOGNITO_HINT_SUPPRESS = "incognito_mode_hint_suppress"
        private val WATCHABLE_HOSTS = listOf("youtube.com", "youtu.be", "vimeo.com", "twitch.tv", "dailymotion.com", "netflix.com")

        /** Set when a video was handed to the player; the browser keeps its tabs as they are. */
        @JvmStatic
        var videoLaunched = false
        /** Set when history was closed with a mouse right click. */
        @JvmStatic
        var mouseRightClick = false
        @JvmStatic
        var isDebug = false
        /** True once a browser window was created in this process. */
        @JvmStatic
        var staticFlag = false
        @JvmStatic
        var statusFlag = 0
        /** Name of the last tracked action, for debugging. */
        @JvmStatic
        var lastEvent: String? = null

        /** Opens the search bar ([type] 1: from the menu, 2: for a new tab). */
        @JvmStatic
        fun openSearch(type: Int, activity: MainActivity, source: String?, newTab: Boolean) {
            activity.closeMenus()
            activity.showSearch(source ?: if (type == 2) "new_tab" else "menu", newTab)
        }

        /** Sets [tab]'s page zoom to [percent] (20..500). */
        @JvmStatic
        fun setZoom(activity: MainActivity, tab: WebTabState, percent: Int) {
            val value = percent.coerceIn(20, 500)
            tab.scale = value / 100f
            if (tab === activity.tabsModel.currentTab.value) activity.vb.actionBar.setZoomText(value)
            activity.tabsModel.saveTab(tab)
            // the page is laid out again at the new scale
            activity.lifecycleScope.launch {
                ApplyInitialScaleValue(activity.TabHandler(tab), value)()
                tab.webEngine.reload()
            }
        }

        /** Shows or hides the D-pad cursor as the system pointer setting says. */
        @JvmStatic
        fun applyCursorSettings(activity: MainActivity) {
            val systemPointer = activity.settingsModel.systemPointerEnabled.value ?: false
            activity.vb.cursorLayout.setNavigationMode(
                if (systemPointer) CursorLayout.NavigationMode.PAGE_NAV_MODE else CursorLayout.NavigationMode.DEFAULT_CURSOR_MODE
            )
        }

        @JvmStatic
        fun handleDeferredAction(activity: MainActivity) {
            activity.runDeferredTask()
        }

        /** Checks [url] of the current tab and marks the URL field when it is flagged. */
        @JvmStatic
        fun handleTabUrl(activity: MainActivity, url: String) {
            activity.lifecycleScope.launch {
                app.ui.ActionBarUpdater(activity.tabsModel, activity.vb.actionBar).update()
            }
        }

        @JvmStatic
        fun onDialogDismissed(activity: MainActivity) {
            activity.focusPage()
        }

        /** The menu overlay's content for the current page (ContentSetupRunnable shows it). */
        @JvmStatic
        fun MenuOverlayContent(
            canGoBack: Boolean, canGoForward: Boolean, currentUrl: String, previousUrl: String?,
            showWatchMode: Boolean, isWatching: Boolean, activity: MainActivity
        ): com.vt.hibrowser.activity.main.MenuOverlayContent =
            com.vt.hibrowser.activity.main.MenuOverlayContent(
                canGoBack, canGoForward, currentUrl, previousUrl ?: "", showWatchMode, isWatching, activity
            )

        /** A bare host, an IP or a URL with a scheme counts as a URL; anything else is searched. */
        @JvmStatic
        fun isUrl(text: String): Boolean {
            val t = text.trim()
            if (t.contains(' ')) return false
            if (t.startsWith("about:") || t.startsWith("file:") || t.startsWith("data:") || t.startsWith("javascript:")) return true
            if (t.contains("://")) return true
            return Patterns.WEB_URL.matcher(t).matches()
        }

        /** Adds http:// to a URL without a scheme. */
        @JvmStatic
        fun fixUrl(url: String): String {
            val t = url.trim()
            if (t.contains("://") || t.startsWith("about:") || t.startsWith("data:") || t.startsWith("javascript:") || t.startsWith("file:")) return t
            return if (isUrl(t)) "http://$t" else t
        }
    }
}
