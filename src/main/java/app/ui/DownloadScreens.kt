/*
 * Shows the download history as a scrolling list grouped by day, with a header row for the date
 * and a gear button that opens a settings dialog. DownloadScreen reads the history list from its
 * model and inserts synthetic header entries wherever the day changes. Header entries are drawn by
 * DownloadDateHeader, and real entries are drawn through DownloadListItem. On entry, and whenever
 * refreshToken changes to a positive value, stale history records are pruned on the model's own
 * scope. The APK auto-install toggle is read from and written to SettingsPreferences under one
 * shared key.
 */
package app.ui

import com.vt.hibrowser.R
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.vt.hibrowser.activity.downloads.DownloadManager
import com.vt.hibrowser.model.Download
import com.vt.hibrowser.utils.Utils
import java.text.DateFormat
import java.util.ArrayList
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Renders a date header: "today" for the current day, otherwise a localized date. The text starts
 * empty, so the first frame draws a blank line until the effect fills it in.
 */
@Composable
fun DownloadDateHeader(download: Download) {
    val isToday = Utils.isSameDate(download.time, System.currentTimeMillis())
    val today = stringResource(R.string.today)
    var dateText by remember(download.time) { mutableStateOf("") }

    // Keyed on the timestamp, so the text is only recomputed when the header moves to a different
    // time; changes to isToday alone do not restart it.
    LaunchedEffect(download.time) {
        dateText = if (isToday) {
            today
        } else {
            // Formatting runs off the main thread, and the result is assigned back in the effect's
            // own coroutine. getDateInstance uses the default style and locale.
            withContext(Dispatchers.IO) {
                DateFormat.getDateInstance().format(Date(download.time))
            }
        }
    }

    Text(
        text = dateText,
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp),
        color = Color.White,
        fontSize = 18.sp,
        fontWeight = FontWeight.Bold
    )
}

/**
 * Each callback defaults to a no-op, so a caller only wires the actions it supports. refreshToken
 * is a counter: bumping it to any new positive value re-runs the cleanup of missing downloads.
 */
@Composable
fun DownloadScreen(
    downloadsHistoryModel: DownloadModel,
    onOpen: (Download) -> Unit = {},
    activeDownloadsModel: DownloadManager,
    onRename: (Download) -> Unit = {},
    onPause: (Download) -> Unit = {},
    onCancel: (Download) -> Unit = {},
    onRetry: (Download) -> Unit = {},
    refreshToken: Int = 0
) {
    val downloadList by downloadsHistoryModel.downloadsState.collectState()
    activeDownloadsModel.activeTasks.observeState()
    val listState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()

    // Fixed path handed only to the settings dialog for display; nothing in this screen changes
    // it.
    val downloadPath by remember { mutableStateOf("/storage/emulated/0/Download") }
    // Settings toggleable items
    var showSettingsDialog by remember { mutableStateOf(false) }
    // ensureInitialized must run before prefs is read. A null prefs falls back to false, as does a
    // missing key.
    var apkAutoInstall by remember {
        SettingsPreferences.ensureInitialized()
        mutableStateOf(SettingsPreferences.prefs?.getBoolean("apk_auto_install", false) ?: false)
    }

    val settingsFocusRequester = remember { FocusRequester() }

    // Launched on modelScope rather than the effect's scope, so the cleanup is not cancelled when
    // this screen leaves composition. The two deletes run one after the other, history first.
    LaunchedEffect(downloadsHistoryModel) {
        downloadsHistoryModel.modelScope.launch(Dispatchers.IO) {
            downloadsHistoryModel.deleteDownloadsHistoryNotExist()
            downloadsHistoryModel.deleteDownloadsNotExist()
        }
    }

    LaunchedEffect(refreshToken) {
        // With the default 0 the first composition skips this, leaving the first cleanup to the
        // effect above. A positive token on first composition runs the cleanup twice.
        if (refreshToken > 0) {
            downloadsHistoryModel.modelScope.launch(Dispatchers.IO) {
                downloadsHistoryModel.deleteDownloadsHistoryNotExist()
                downloadsHistoryModel.deleteDownloadsNotExist()
            }
        }
    }

    // Insert a date header item before the first download of each day
    val downloadListWithDateHeader = remember(downloadList) {
        val items = ArrayList<Download>()
        // Sentinel for the first entry, so it is compared against no real prior download.
        var lastTime = -1L
        for (download in downloadList) {
            // A header is only added when the day differs from the previous entry's. Example: days
            // A, A, B give [header A, d1, d2, header B, d3]. An unordered list such as A, B, A
            // gets a second header for A.
            if (!Utils.isSameDate(download.time, lastTime)) {
                lastTime = download.time
                // Synthetic entry that carries only the time and the header flag; the item lambda
                // below routes it to DownloadDateHeader.
                items.add(Download().apply {
                    time = download.time
                    dateHeader = true
                })
            }
            items.add(download)
        }
        items
    }

    // Emitted before the Box as a sibling in the caller's layout, so the list draws over it when
    // the two stack.
    Image(
        painter = painterResource(id = R.drawable.background),
        contentDescription = "背景图片",
        modifier = Modifier.fillMaxSize(),
        contentScale = ContentScale.Crop
    )

    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 10.dp, vertical = 16.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // The weight takes up the remaining width, which pushes the settings button to the
                // right edge.
                Text(
                    text = stringResource(R.string.downloads),
                    color = Color.White,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Medium,
                    modifier = Modifier.weight(1f) // 占位将下一元素推到右侧
                )

                var focused by remember { mutableStateOf(false) }

                // Focus drives the look: white circle with a black icon when focused, transparent
                // with a gray icon otherwise. onFocusChanged sits ahead of the focus targets added
                // by clickable and focusable, so it sees their changes. Because indication is
                // null, that colour change is the only feedback.
                Box(
                    modifier = Modifier
                        .size(36.dp)
                        .background(
                            color = if (focused) Color.White else Color.Transparent,
                            shape = CircleShape
                        )
                        .focusRequester(settingsFocusRequester)
                        .onFocusChanged { focusState ->
                            focused = focusState.isFocused
                        }
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            showSettingsDialog = true
                        }
                        .focusable(),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        imageVector = Icons.Default.Settings,
                        contentDescription = "Settings",
                        modifier = Modifier.size(24.dp),
                        tint = if (focused) Color.Black else Color.Gray
                    )
                }
            }

            LazyColumn(
                modifier = Modifier.fillMaxWidth(),
                state = listState,
                contentPadding = PaddingValues(horizontal = 20.dp, vertical = 2.dp),
                verticalArrangement = Arrangement.spacedBy(2.dp)
            ) {
                // Items are keyed by key and grouped by type, so row state follows each entry, and
                // header and download rows reuse separate slots.
                items(
                    items = downloadListWithDateHeader,
                    key = { it.key },
                    contentType = { it.type }
                ) { download ->
                    if (download.dateHeader) {
                        DownloadDateHeader(download)
                        // Ends this item after the header, so no download row is drawn for the
                        // synthetic entry.
                        return@items
                    }

                    // DownloadListItem returns a function that is called at once with the item
                    // scope and the entry's position. That position comes from indexOf in the list
                    // that includes headers, so it counts header rows too.
                    DownloadListItem(
                        stringDecoder = downloadListWithDateHeader,
                        downloadEntityFetcher = activeDownloadsModel,
                        downloads = downloadListWithDateHeader,
                        onDownloadClick = onOpen,
                        onDownloadLongPress = onRename,
                        onDownloadPause = onPause,
                        onDownloadCancel = onCancel,
                        downloadPaths = coroutineScope,
                        onDownloadStart = onRetry
                    )(this, downloadListWithDateHeader.indexOf(download))
                }
            }
        }
    }

    // Always composed, and visibility is controlled by show. Dismissing resets the flag so the
    // gear can open the dialog again. The toggle updates local state first and then persists under
    // the same key read at startup.
    DownloadSettingsDialog(
        show = showSettingsDialog,
        downloadFolder = downloadPath,
        apkAutoInstall = apkAutoInstall,
        {},
        onApkAutoInstallChanged = {
            apkAutoInstall = it
            SettingsPreferences.ensureInitialized()
            SettingsPreferences.prefs?.edit()?.putBoolean("apk_auto_install", it)?.apply()
        },
        onDismissRequest = { showSettingsDialog = false }
    )
}
