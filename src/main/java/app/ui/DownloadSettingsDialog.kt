/*
 * Renders a full-screen download-settings dialog with a title and one APK auto-install toggle row,
 * plus a debug dialog that lists the download records returned by the download DAO.
 * DownloadSettingsDialog owns the scrim and dismissal and hands its values to
 * DownloadSettingsDialogContent, which lays out the card and moves focus onto the toggle row once
 * it appears. ApkAutoInstallOption keeps a local copy of the checked value, resyncs it from the
 * caller and reports every flip through its callback. DebugDownloadRecordsDialog loads records off
 * the main thread, then draws each one through DebugDownloadRecordItem as a stack of DebugField
 * label/value rows.
 */
package app.ui

import android.view.KeyEvent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.vt.hibrowser.model.Download
import com.vt.hibrowser.singleton.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Stateless wrapper: the caller owns show and the setting values, and changes leave only through
 * the callbacks.
 */
@Composable
fun DownloadSettingsDialog(
    show: Boolean,
    downloadFolder: String,
    apkAutoInstall: Boolean,
    onDownloadFolderClick: () -> Unit,
    onApkAutoInstallChanged: (Boolean) -> Unit,
    onDismissRequest: () -> Unit
) {
    // The Dialog is opened and closed by composing it only while show is true, so setting show to
    // false removes the window.
    if (show) {
        // Back dismisses through the platform. Outside clicks are not platform-dismissed.
        // usePlatformDefaultWidth=false lets the Box below fill the whole window, so it can act as
        // a scrim with its own tap-to-dismiss.
        Dialog(
            onDismissRequest = onDismissRequest,
            properties = DialogProperties(
                dismissOnBackPress = true,
                dismissOnClickOutside = false,
                usePlatformDefaultWidth = false
            )
        ) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .pointerInput(Unit) {
                        // Any tap that reaches the scrim dismisses. Taps on the card are swallowed
                        // by the Surface's own detector and never get here.
                        detectTapGestures {
                            onDismissRequest()
                        }
                    }
                    .background(AppColors.Surface.copy(alpha = 0.4f))
                    .onKeyEvent { event ->
                        if (event.key == Key.Back && event.nativeKeyEvent.action == KeyEvent.ACTION_UP) {
                            // Back is acted on at key-up only, so one press gives one dismissal
                            // rather than one for down and one for up.
                            onDismissRequest()
                            // Returning true marks the Back event consumed.
                            true
                        } else {
                            // Back key-down and every other key pass on unconsumed to the focused
                            // content.
                            false
                        }
                    },
                contentAlignment = Alignment.Center
            ) {
                // The 16dp padding sits inside the 565dp width, so the drawn card is 565 − 32 =
                // 533dp wide.
                Surface(
                    modifier = Modifier
                        .width(565.dp)
                        .padding(16.dp)
                        .pointerInput(Unit) {
                            // This empty tap handler consumes taps inside the card, so the scrim's
                            // tap-to-dismiss does not fire for them.
                            detectTapGestures { }
                        },
                    shape = RoundedCornerShape(13.dp),
                    color = AppColors.Surface
                ) {
                    DownloadSettingsDialogContent(
                        downloadFolder = downloadFolder,
                        onDownloadFolderClick = onDownloadFolderClick,
                        onApkAutoInstallChanged = onApkAutoInstallChanged,
                        apkAutoInstall = apkAutoInstall
                    )
                }
            }
        }
    }
}

/**
 * Lays out the title and the auto-install row, then focuses that row once on first composition so
 * key events have a target.
 */
@Composable
fun DownloadSettingsDialogContent(
    downloadFolder: String,
    apkAutoInstall: Boolean,
    onDownloadFolderClick: () -> Unit,
    onApkAutoInstallChanged: (Boolean) -> Unit
) {
    // One requester per focusable row. With a single row, index 0 belongs to the auto-install
    // option and is the one focused at start.
    val focusRequesters = List(1) { FocusRequester() }
    // Records which row last gained focus. The auto-install row writes 1 here on focus, and its
    // enabled argument is computed by comparing against 1.
    var focusedIndex by remember { mutableStateOf(0) }
    // Decides whether the debug records dialog is layered over this content. Its onDismiss clears
    // the flag, which removes that dialog.
    var showDebugRecords by remember { mutableStateOf(false) }
    
    Column(
        modifier = Modifier.padding(
            horizontal = 20.dp,
            vertical = 30.dp
        ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(StringResources.download_settings),
            color = TextColors.Primary,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Left
        )
        // Together with the next spacer, this gives 16 + 8 = 24dp between the title and the
        // option.
        VerticalSpacer(16, Modifier)
        
        VerticalSpacer(8, Modifier)
        
        // The checked value comes from the caller, and toggles go straight to
        // onApkAutoInstallChanged.
        ApkAutoInstallOption(
            checked = apkAutoInstall,
            onCheckedChange = onApkAutoInstallChanged,
            focusRequester = focusRequesters[0],
            enabled = focusedIndex == 1,
            onFocusChanged = { isFocused -> 
                if (isFocused) focusedIndex = 1
            }
        )
    }
    
    // Placed after the Column. Because it is a Dialog, it opens in its own window above this one.
    if (showDebugRecords) {
        DebugDownloadRecordsDialog(
            onDismiss = { showDebugRecords = false }
        )
    }
    
    // Keyed on Unit, so this runs once when the content enters composition. It runs from an effect
    // so the requester is already attached to the card's modifier when focus is requested.
    LaunchedEffect(Unit) {
        focusRequesters.first().requestFocus()
    }
}

/**
 * A toggle row in which the whole card is the focus and click target. It shows a local isChecked
 * at once and reports each flip through onCheckedChange, while a new checked value from the caller
 * replaces the local one.
 */
@Composable
fun ApkAutoInstallOption(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    focusRequester: FocusRequester,
    enabled: Boolean,
    onFocusChanged: (Boolean) -> Unit
) {
    // Keyed on checked, so each new caller value resets the local state. Between caller updates,
    // the local value lets the switch flip immediately.
    var isChecked by remember(checked) { mutableStateOf(checked) }
    // Set by the card's focus callback. It drives the focused colours and the switch scale.
    var isFocused by remember { mutableStateOf(false) }
    
    // Copies each new caller value into the local state after composition.
    LaunchedEffect(checked) {
        isChecked = checked
    }
    
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .height(60.dp)
            .focusRequester(focusRequester)
            .onFocusChanged { focusState ->
                isFocused = focusState.isFocused
                // Forwards every focus change, including loss of focus, so the parent can track
                // which row is active.
                onFocusChanged(focusState.isFocused)
            }
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = { 
                    val newValue = !isChecked
                    isChecked = newValue
                    onCheckedChange(newValue)
                }
            )
            .pointerInput(checked, onCheckedChange) {
                // Touch taps are handled here. The pointerInput keys restart the detector when
                // checked or onCheckedChange change, and the new value is the inverse of the local
                // isChecked.
                detectTapGestures(
                    onTap = {
                        val newValue = !isChecked
                        isChecked = newValue
                        onCheckedChange(newValue)
                    }
                )
            }
            .focusable(),
            
        colors = CardDefaults.cardColors(
            containerColor = if (isFocused) AppColors.FocusBackground else AppColors.CardBackground
        ),
        elevation = CardDefaults.cardElevation(0.dp),
        shape = RoundedCornerShape(13.dp)
    ) {
        // The text column takes the remaining width through weight, so the switch keeps its
        // natural size at the right end.
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = stringResource(StringResources.apk_auto_install),
                    color = if (isFocused) AppColors.TextFocused else AppColors.TextSubtitle,
                    fontSize = 16.sp
                )
                VerticalSpacer(2, Modifier)
                Text(
                    text = stringResource(StringResources.apk_auto_install_tips),
                    color = if (isFocused) {
                        // The tips line uses the title colour at 70% opacity, both focused and
                        // unfocused.
                        AppColors.TextFocused.copy(alpha = 0.7f)
                    } else {
                        AppColors.TextSubtitle.copy(alpha = 0.7f)
                    },
                    fontSize = 12.sp
                )
            }
            
            // Switch flips follow the same path as card taps: update the local state first, then
            // notify the caller. The switch grows from 0.8 to 0.9 scale while the card is focused.
            Switch(
                checked = isChecked,
                onCheckedChange = { newValue ->
                    isChecked = newValue
                    onCheckedChange(newValue)
                },
                // The card handles focus, so the switch itself is not focusable
                modifier = Modifier
                    .scale(if (isFocused) 0.9f else 0.8f)
                    .focusable(enabled = false),
                colors = SwitchDefaults.colors(
                    checkedThumbColor = Color.White,
                    checkedTrackColor = Color(0xFF00AAA6),
                    uncheckedThumbColor = Color.White,
                    uncheckedTrackColor = Color.Gray
                )
            )
        }
    }
}
/**
 * Shows the records returned by the download DAO's getAll in a scrollable list, with a loading
 * label until the query ends.
 */
@Composable
fun DebugDownloadRecordsDialog(
    onDismiss: () -> Unit
) {
    // The load runs in this scope, which is cancelled when the dialog leaves composition.
    val coroutineScope = rememberCoroutineScope()
    var downloads by remember { mutableStateOf<List<Download>>(emptyList()) }
    // Starts true so the loading label shows until the query finishes or throws.
    var isLoading by remember { mutableStateOf(true) }

    LaunchedEffect(Unit) {
        // The query runs in the remembered scope. That scope and the effect are both tied to this
        // composable, so dismissing the dialog cancels a pending load.
        coroutineScope.launch {
            try {
                // The database read runs on the IO dispatcher, and execution then resumes in the
                // scope's UI context before the state is assigned.
                val allDownloads = withContext(Dispatchers.IO) {
                    AppDatabase.db.downloadDao().getAll()
                }
                // Assigning the state triggers a recomposition that fills the list and updates the
                // count in the header.
                downloads = allDownloads
            } catch (e: Exception) {
                // A failed load leaves the list empty
            } finally {
                // Cleared in finally, so the loading label goes away whether the query returns or
                // throws.
                isLoading = false
            }
        }
    }

    // The platform's outside-click dismissal is enabled here. Unlike in the settings dialog, the
    // scrim Box has no tap handler of its own.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false
        )
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(AppColors.Surface.copy(alpha = 0.4f))
                .onKeyEvent { event ->
                    if (event.key == Key.Back && event.nativeKeyEvent.action == KeyEvent.ACTION_UP) {
                        // Same rule as the settings dialog: Back is handled on key-up only, and
                        // then consumed.
                        onDismiss()
                        true
                    } else {
                        false
                    }
                },
            contentAlignment = Alignment.Center
        ) {
            // The card takes 90% of the width and 85% of the height, minus 16dp padding on each
            // side. For example, in a 1000dp-wide window the card is 900 − 32 = 868dp wide.
            Surface(
                modifier = Modifier
                    .fillMaxWidth(0.9f)
                    .fillMaxHeight(0.85f)
                    .padding(16.dp),
                shape = RoundedCornerShape(13.dp),
                color = AppColors.Surface
            ) {
                Column(
                    modifier = Modifier.padding(20.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Header with count only
                    Text(
                        text = "下载记录 (${downloads.size}条)",
                        color = TextColors.Primary,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Left
                    )
                    // The header above is drawn in both states, so it shows a count of 0 while the
                    // load is still running.
                    VerticalSpacer(16, Modifier)
                    
                    // While loading, the label fills the remaining space. Afterwards the
                    // LazyColumn takes that space through weight and scrolls on its own.
                    if (isLoading) {
                        // Loading state
                        Box(
                            modifier = Modifier.fillMaxSize(),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = "加载中...",
                                color = TextColors.Secondary,
                                fontSize = 14.sp
                            )
                        }
                    } else {
                        // Scrollable list of download records
                        LazyColumn(
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f),
                            contentPadding = PaddingValues(8.dp),
                            verticalArrangement = Arrangement.spacedBy(4.dp)
                        ) {
                            // Items are addressed by position. The number passed on is one-based,
                            // so the first record is shown as #1.
                            items(downloads.size) { index ->
                                val download = downloads[index]
                                DebugDownloadRecordItem(index + 1, download)
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Prints one record as a bold one-line header plus one DebugField per property. Nullable text
 * fields show the literal word null.
 */
@Composable
fun DebugDownloadRecordItem(
    index: Int,
    download: Download
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(
            containerColor = Color(0xFF2A2A2A)
        )
    ) {
        // Rows are spaced 8dp apart. The header and the MappingKey row print mappingKey with
        // contentToString, which lists the array's elements, such as [1, 2], rather than its
        // identity.
        Column(
            modifier = Modifier.padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Header
            Text(
                text = "#$index ${download.name ?: "Unnamed"} [映射 ${download.mappingKey.contentToString()}]",
                color = Color.White,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            
            // Core Download Info
            DebugField("ID", download.id.toString())
            // Each nullable value falls back to the literal null, so an absent value can be told
            // apart from an empty one.
            DebugField("WorkerKey", download.workerKey ?: "null")

            DebugField("URL", download.url ?: "null")
            DebugField("Filename", download.filename ?: "null")
            // A size of zero or below is shown as a fixed text label instead of being formatted.
            DebugField("Size", if (download.size > 0) formatFileSize(download.size) else "未知大小")
            DebugField("Status", download.status.toString())
            DebugField("Progress", "${download.progress}%")
            // Unlike Size, the downloaded byte count is always passed through formatFileSize, even
            // at 0.
            DebugField("Downloaded", formatFileSize(download.downloadedBytes))
            DebugField("MimeType", download.mimeType ?: "null")
            // A speed of zero or below prints as 0 B/s without calling formatSpeed.
            DebugField("Speed", if (download.downloadSpeed > 0) formatSpeed(download.downloadSpeed) else "0 B/s")
            // The segment count is shown raw with toString.
            DebugField("SegmentsDownloaded", download.segmentsDownloaded.toString())

            DebugField("ErrorMessage", download.errorMessage ?: "null")

            
            // MappingKey
            DebugField("MappingKey", download.mappingKey.contentToString())
            
            // Timestamps
            DebugField("CreatedTime", download.createdTime?.let { formatTimestamp(it) } ?: "null")
            // Timestamps go through formatTimestamp only when present. A null timestamp prints as
            // null.
            DebugField("UpdatedTime", download.updatedTime?.let { formatTimestamp(it) } ?: "null")
        }
    }
}

/**
 * A fixed 140dp label column keeps values aligned across rows. The value stays on one line and
 * scrolls sideways instead of wrapping.
 */
@Composable
fun DebugField(
    label: String,
    value: String
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 2.dp),
        verticalAlignment = Alignment.Top
    ) {
        // A colon is appended to the label. Labels longer than 140dp wrap inside their column.
        Text(
            text = "$label:",
            color = Color(0xFFAAAAAA),
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium,
            modifier = Modifier.width(140.dp)
        )
        // horizontalScroll measures the text at its full width, and TextOverflow.Visible avoids an
        // ellipsis. Together they let a long value, such as a URL, be scrolled into view within
        // its weighted slot.
        Text(
            text = value,
            color = Color.White,
            fontSize = 12.sp,
            modifier = Modifier
                .weight(1f)
                .horizontalScroll(rememberScrollState()),
            overflow = TextOverflow.Visible,
            maxLines = 1
        )
    }
}
