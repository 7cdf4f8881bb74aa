/*
 * Draws one download as a card row built for D-pad navigation. The row shows the start time, a
 * file-type icon, the name and a /Download/ path. It also shows a progress bar while downloading,
 * a size or status label, and two action buttons chosen by the download's state. Live numbers come
 * from a DownloadManager.ProgressListener registered per download id, which writes bytes and total
 * into local state, and a second effect copies the passed Download back in whenever the manager
 * has no active task for that id. Four flags derived from that state (downloading, completed,
 * cancelled, error) choose the buttons, their callbacks and where the Right key sends focus. Three
 * FocusRequesters link the card and buttons, so Right steps from the card to the primary button
 * and then to cancel or secondary, while Left steps back; every callback except onClick defaults
 * to a do-nothing object.
 */
package com.vt.hibrowser.activity.downloads

import android.text.format.Formatter
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Android
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.outlined.Description
import androidx.compose.material.icons.outlined.VideoLibrary
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.vt.hibrowser.R
import com.vt.hibrowser.model.Download
import java.text.SimpleDateFormat
import java.util.Date

/**
 * onClick runs only when a completed card is clicked, and onActive and onInactive alternate from
 * the play/pause button. onCancel is the close button on a running download, onPrimary the folder
 * button and onRetry the retry button. onSecondary is the delete button in both the completed and
 * the failed states. activeDownloadsModel supplies live progress and the list of active tasks, and
 * shouldFocus turning true pulls focus onto the card.
 */
@Composable
fun DownloadItemView(
    download: Download,
    onClick: () -> Unit,
    onSecondary: () -> Unit = NoOpAction1.instance,
    onPrimary: () -> Unit = NoOpAction2.instance,
    onCancel: () -> Unit = NoOpAction3.instance,
    onInactive: () -> Unit = NoOpAction4.instance,
    onActive: () -> Unit = NoOpAction5.instance,
    onRetry: () -> Unit = NoOpAction6.instance,
    activeDownloadsModel: DownloadManager,
    shouldFocus: Boolean = false
) {
    // Mirrors the card's own focus and drives its scale, border and elevation; a click also sets
    // it without requesting real focus.
    var isFocused by remember { mutableStateOf(false) }
    // Focus target of the card itself; the first button of each state sends Left presses back
    // here.
    val focusRequester = remember { FocusRequester() }
    
    // Attached to whichever button comes first in the current state (pause/play, folder or retry),
    // so the card's Right handler can target it in all three states.
    val primaryButtonFocusRequester = remember { FocusRequester() }
    // Only attached while downloading; Right on the pause/play button moves here.
    val cancelButtonFocusRequester = remember { FocusRequester() }
    // Attached to the delete button, both in the completed state and in the cancelled or error
    // state.
    val secondaryButtonFocusRequester = remember { FocusRequester() }
    
    
    // Play/pause toggle, keyed by download.id so a card reused for another download starts again
    // at false, which shows the Pause icon.
    val checkedState = remember(download.id) { mutableStateOf(false) }
    
    
    
    // Used by the size label to load localized strings and format byte counts.
    val context = LocalContext.current
    
    // Keyed on shouldFocus, so the request repeats only when the flag changes, not on every
    // recomposition while it stays true.
    LaunchedEffect(shouldFocus) {
        if (shouldFocus) {
            focusRequester.requestFocus()
        }
    }
    
    // Local copy of the download plus its received bytes (BUFF) and total (SIZE); keying on
    // download.id resets all three when this slot shows another download. SIZE also carries
    // CANCELLED_MARK and BROKEN_MARK, which encode the two failure states.
    var currentDownload by remember(download.id) { mutableStateOf(download) }
    var BUFF by remember(download.id) { mutableStateOf(download.bytesReceived) }
    var SIZE by remember(download.id) { mutableStateOf(download.size) }
    
    // Registers one listener per download id and manager, and onDispose removes it when the card
    // leaves composition or either key changes, so an old listener never writes into another
    // download's state.
    DisposableEffect(download.id, activeDownloadsModel) {
        val listener = object : DownloadManager.ProgressListener {
            override fun onDownloadProgress(downloadId: Long, current: Long, total: Long) {
                if (downloadId == download.id) {
                    // Writing BUFF and SIZE makes the next recomposition recompute the four state
                    // flags and the progress fraction.
                    BUFF = current
                    SIZE = total
                    
                    // Built from the download captured when this effect started, with only the two
                    // progress fields replaced; the size label reads these fields.
                    currentDownload = download.copy(
                        bytesReceived = current,
                        size = total
                    )
                }
            }
            
            // Left empty: completion and failure reach this view only as progress values or
            // through the resync effect below.
            override fun onDownloadCompleted(downloadId: Long, filePath: String) {
            }
            
            override fun onDownloadFailed(downloadId: Long, error: String) {
            }
        }
        
        // Registration happens once per key change, not on each recomposition.
        activeDownloadsModel.addProgressListener(listener)
        
        onDispose {
            activeDownloadsModel.removeProgressListener(listener)
        }
    }
    
    // Resync from the passed item only while no active task tracks this download
    LaunchedEffect(download) {
        // The effect reruns each time a Download unequal to the previous one is passed. While the
        // manager still has an active task for this id, the listener's values are kept, so a stale
        // copy passed down cannot pull progress backwards.
        if (!activeDownloadsModel.getActiveDownloads().any { it.downloadInfo.id == download.id }) {
            currentDownload = download
            BUFF = download.bytesReceived
            SIZE = download.size
        }
    }
    
    // Downloading means a known positive total that has not been reached and no failure mark. For
    // example, SIZE 1000 with BUFF 400 is downloading, and BUFF reaching 1000 turns this off and
    // isCompleted on.
    val isDownloading = remember(SIZE, BUFF) {
        SIZE > 0L && SIZE != BUFF &&
                SIZE != Download.BROKEN_MARK && SIZE != Download.CANCELLED_MARK
    }
    // With SIZE 0 (total unknown), or any other non-positive value that is not a mark, all four
    // flags are false. There is then no progress bar and no action buttons, and Right on the card
    // moves nothing.
    val isCompleted = remember(SIZE, BUFF) { SIZE > 0L && SIZE == BUFF }
    // Cancelled and error are read from SIZE alone, whatever BUFF holds.
    val isCancelled = remember(SIZE) { SIZE == Download.CANCELLED_MARK }
    val isError = remember(SIZE) { SIZE == Download.BROKEN_MARK }
    
    // focusRequester, onFocusChanged and onKeyEvent come before focusable so they act on the
    // card's focus target; scale, border and elevation follow isFocused.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp)
            .scale(if (isFocused) 1.02f else 1f)
            .border(
                width = if (isFocused) 2.dp else 0.dp,
                color = if (isFocused) Color.White else Color.Transparent,
                shape = RoundedCornerShape(8.dp)
            )
            .focusRequester(focusRequester)
            .onFocusChanged { focusState ->
                isFocused = focusState.isFocused
            }
        .onKeyEvent { keyEvent ->
            when {
                // Right on KeyDown moves to the primary button in each of the three states that
                // have buttons; other keys return false, so Up, Down and Left keep the default
                // focus search.
                keyEvent.type == KeyEventType.KeyDown && keyEvent.key == Key.DirectionRight -> {
                    // When no buttons exist, the else branch still consumes Right so focus stays
                    // on the card.
                    when {
                        isDownloading -> {
                            primaryButtonFocusRequester.requestFocus()
                            true
                        }
                        isCompleted -> {
                            primaryButtonFocusRequester.requestFocus()
                            true
                        }
                        // Cancelled and error share the retry button as their primary.
                        isCancelled || isError -> {
                            primaryButtonFocusRequester.requestFocus()
                            true
                        }
                        else -> true
                    }
                }
                else -> false
            }
        }
        .focusable()
        .clickable {
            // Sets the highlight directly; onClick fires only for completed downloads, so clicks
            // on running or failed items just highlight the card.
            isFocused = true
            if (isCompleted) {
                onClick()
            }
        },
        colors = CardDefaults.cardColors(
            containerColor = Color(0xFF1E1E1E)
        ),
        elevation = CardDefaults.cardElevation(
            defaultElevation = if (isFocused) 8.dp else 4.dp
        ),
        shape = RoundedCornerShape(8.dp)
    ) {
        // Three regions from left to right: the time column, a weighted info column that takes the
        // spare width, and the size label with its buttons.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp)
                .heightIn(min = 56.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            
            Column(
                modifier = Modifier.width(60.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // currentDownload.time is read as epoch milliseconds and shown as 24-hour hours
                // and minutes in the default time zone, e.g. 14:05, with no day shown.
                val sdf = SimpleDateFormat("HH:mm")
                val timeString = sdf.format(Date(currentDownload.time))
                Text(
                    text = timeString,
                    fontSize = 14.sp,
                    color = Color.Gray,
                    fontWeight = FontWeight.Medium
                )
            }
            
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(6.dp),
                horizontalAlignment = Alignment.Start
            ) {
                val fileName = remember(currentDownload.filename) { currentDownload.filename }
                // The shown path is always /Download/ followed by the file name, built from the
                // name alone and not read from the download record.
                val downloadPath = remember(fileName) { "/Download/${fileName}" }
                
                // Suffix checks are case-sensitive, so movie.MP4 gets the generic document icon;
                // only .apk and the seven listed video suffixes get special icons.
                val fileIcon = remember(fileName) {
                    when {
                        fileName.endsWith(".apk") -> Icons.Default.Android
                        fileName.endsWith(".mp4") || fileName.endsWith(".avi") ||
                        fileName.endsWith(".mkv") || fileName.endsWith(".mov") ||
                        fileName.endsWith(".wmv") || fileName.endsWith(".flv") ||
                        fileName.endsWith(".webm") -> Icons.Outlined.VideoLibrary
                        else -> Icons.Outlined.Description
                    }
                }
                
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The weight lets the name take the remaining width and ellipsize instead of
                    // pushing the row wider.
                    Row(
                        modifier = Modifier.weight(1f),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Decorative icon with no content description.
                        Icon(
                            imageVector = fileIcon,
                            contentDescription = null,
                            modifier = Modifier.size(18.dp),
                            tint = Color.White
                        )
                        Spacer(modifier = Modifier.width(6.dp))
                        Text(
                            text = fileName,
                            color = Color.White,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Medium,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                }
                
                if (downloadPath.isNotEmpty()) {
                    Text(
                        text = downloadPath,
                        color = Color.Gray,
                        fontSize = 12.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
                
                // The bar appears only while downloading, so completed, failed and unknown-size
                // items show none.
                if (isDownloading) {
                    // Fraction of bytes received, clamped to 0..1: 250 of 1000 gives 0.25, and
                    // BUFF above SIZE would show a full bar.
                    val progress = remember(BUFF, SIZE) {
                        if (SIZE > 0) {
                            (BUFF.toFloat() / SIZE.toFloat()).coerceIn(0f, 1f)
                        } else {
                            0f
                        }
                    }
                    // The lambda form of progress reads the value when the bar draws.
                    LinearProgressIndicator(
                        progress = { progress },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(4.dp),
                        color = Color(0xFF00AAA6)
                    )
                }
            }
            
            // The label comes from currentDownload, which the listener and the resync effect
            // update together with BUFF and SIZE. The marks give the localized cancelled or error
            // text, and a total of 0 shows just the received amount. A reached total shows the
            // total alone, and otherwise the label is received/total, something like 250 kB/1.0 MB
            // for 250,000 of 1,000,000 bytes. Any other negative size gives an empty label.
            val sizeText = remember(currentDownload.size, currentDownload.bytesReceived) {
                when {
                    currentDownload.size == Download.CANCELLED_MARK -> context.getString(R.string.cancelled)
                    currentDownload.size == Download.BROKEN_MARK -> context.getString(R.string.error)
                    currentDownload.size == 0L -> {
                        val bufferSize = Formatter.formatShortFileSize(context, currentDownload.bytesReceived)
                        bufferSize
                    }
                    currentDownload.size > 0L -> {
                        if (currentDownload.size == currentDownload.bytesReceived) {
                            Formatter.formatShortFileSize(context, currentDownload.size)
                        } else {
                            val bufferSize = Formatter.formatShortFileSize(context, currentDownload.bytesReceived)
                            val totalSize = Formatter.formatShortFileSize(context, currentDownload.size)
                            "$bufferSize/$totalSize"
                        }
                    }
                    else -> ""
                }
            }
            
            // Only the broken mark turns the label red; cancelled and normal labels are both gray.
            val sizeColor = when {
                currentDownload.size == Download.BROKEN_MARK -> Color.Red
                currentDownload.size == Download.CANCELLED_MARK -> Color.Gray
                else -> Color.Gray
            }
            
            // wrapContentWidth keeps this group at its natural width so the weighted info column
            // gets the rest.
            Row(
                modifier = Modifier.wrapContentWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The 60dp minimum keeps the buttons from shifting as the label grows or shrinks.
                Text(
                    text = sizeText,
                    modifier = Modifier.widthIn(min = 60.dp),
                    color = sizeColor,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium
                )
                
                Spacer(modifier = Modifier.width(8.dp))
                
                // Exactly one branch runs, or none at all. Each branch's buttons attach the shared
                // primary and secondary requesters, so the focus links follow the state as it
                // changes.
                when {
                    isDownloading -> {
                        // Remembered inside the branch, so these flags are dropped and start false
                        // again whenever the state branch changes.
                        val playPauseFocused = remember { mutableStateOf(false) }
                        val cancelFocused = remember { mutableStateOf(false) }
                        
                        // Rebuilt only when checkedState or either callback instance changes, so a
                        // caller passing new lambdas on each recomposition replaces it each time.
                        val playPauseOnClick = remember(checkedState, onActive, onInactive) {
                            {
                                // The flag flips first: the first press sets it true and calls
                                // onActive, and the second sets it false and calls onInactive.
                                checkedState.value = !checkedState.value
                                if (checkedState.value) {
                                    onActive()
                                } else {
                                    onInactive()
                                }
                            }
                        }
                        
                        
                        // Primary button while downloading; its container turns white when
                        // focused.
                        Button(
                            onClick = playPauseOnClick,
                            modifier = Modifier
                                .width(60.dp)
                                .height(32.dp)
                                .focusRequester(primaryButtonFocusRequester)
                                .onFocusChanged { focusState ->
                                    playPauseFocused.value = focusState.isFocused
                                }
                            .onKeyEvent { keyEvent ->
                                when {
                                    // Left returns to the card and Right moves on to Cancel, and
                                    // both consume KeyDown; all other events return false and go
                                    // on to other handlers.
                                    keyEvent.type == KeyEventType.KeyDown && keyEvent.key == Key.DirectionLeft -> {
                                        focusRequester.requestFocus()
                                        true
                                    }
                                    keyEvent.type == KeyEventType.KeyDown && keyEvent.key == Key.DirectionRight -> {
                                        cancelButtonFocusRequester.requestFocus()
                                        true
                                    }
                                    else -> false
                                }
                            },
                            
                            enabled = true,
                            colors = ButtonDefaults.buttonColors(
                                containerColor = if (playPauseFocused.value) Color.White else Color(0xFF424242)
                            ),
                            contentPadding = PaddingValues(0.dp)
                        ) {
                            // Tint priority: a true checkedState gives white; otherwise focus
                            // gives the card's dark color against the white focused container;
                            // otherwise teal.
                            val targetColor = when {
                                checkedState.value -> Color.White
                                playPauseFocused.value -> Color(0xFF1E1E1E)
                                else -> Color(0xFF00AAA6)
                            }
                            // Animates between tints instead of switching at once.
                            val iconTint by animateColorAsState(targetColor, label = "IconTint")
                            // Shows PlayArrow while checkedState is true and Pause otherwise.
                            Icon(
                                imageVector = if (checkedState.value) Icons.Default.PlayArrow else Icons.Default.Pause,
                                contentDescription = null,
                                tint = iconTint,
                                modifier = Modifier.size(18.dp)
                            )
                        }
                        
                        // Cancel turns red when focused. It handles only Left, back to the primary
                        // button, so Right is left to default focus search.
                        Button(
                            onClick = { onCancel() },
                            modifier = Modifier
                                .width(60.dp)
                                .height(32.dp)
                                .focusRequester(cancelButtonFocusRequester)
                                .onFocusChanged { focusState ->
                                    cancelFocused.value = focusState.isFocused
                                }
                            .onKeyEvent { keyEvent ->
                                when {
                                    keyEvent.type == KeyEventType.KeyDown && keyEvent.key == Key.DirectionLeft -> {
                                        primaryButtonFocusRequester.requestFocus()
                                        true
                                    }
                                    else -> false
                                }
                            },
                            enabled = true,
                            colors = ButtonDefaults.buttonColors(
                                containerColor = if (cancelFocused.value) Color(0xFFD32F2F) else Color(0xFF424242)
                            ),
                            contentPadding = PaddingValues(0.dp)
                        ) {
                            Icon(
                                imageVector = Icons.Default.Close,
                                contentDescription = null,
                                tint = Color.White,
                                modifier = Modifier.size(18.dp)
                            )
                        }
                    }
                    
                    // Completed items offer folder (onPrimary) and delete (onSecondary).
                    isCompleted -> {
                        val folderFocused = remember { mutableStateOf(false) }
                        val deleteFocused = remember { mutableStateOf(false) }
                        
                        // The folder button takes the primary requester, so Right from the card
                        // lands here.
                        Button(
                            onClick = { onPrimary() },
                            modifier = Modifier
                                .width(60.dp)
                                .height(32.dp)
                                .focusRequester(primaryButtonFocusRequester)
                                .onFocusChanged { focusState ->
                                    folderFocused.value = focusState.isFocused
                                }
                            .onKeyEvent { keyEvent ->
                                when {
                                    // Left goes back to the card and Right on to delete.
                                    keyEvent.type == KeyEventType.KeyDown && keyEvent.key == Key.DirectionLeft -> {
                                        focusRequester.requestFocus()
                                        true
                                    }
                                    keyEvent.type == KeyEventType.KeyDown && keyEvent.key == Key.DirectionRight -> {
                                        secondaryButtonFocusRequester.requestFocus()
                                        true
                                    }
                                    else -> false
                                }
                            },
                            enabled = true,
                            colors = ButtonDefaults.buttonColors(
                                containerColor = if (folderFocused.value) Color.White else Color(0xFF424242)
                            ),
                            contentPadding = PaddingValues(0.dp)
                        ) {
                            // Dark tint when focused, against the white container, and teal
                            // otherwise.
                            val targetColor = when {
                                folderFocused.value -> Color(0xFF1E1E1E)
                                else -> Color(0xFF00AAA6)
                            }
                            val iconTint by animateColorAsState(targetColor, label = "IconTint")
                            Icon(
                                imageVector = Icons.Default.Folder,
                                contentDescription = null,
                                tint = iconTint,
                                modifier = Modifier.size(18.dp)
                            )
                        }
                        
                        // Delete turns red when focused, and Left returns to the folder button.
                        Button(
                            onClick = { onSecondary() },
                            modifier = Modifier
                                .width(60.dp)
                                .height(32.dp)
                                .focusRequester(secondaryButtonFocusRequester)
                                .onFocusChanged { focusState ->
                                    deleteFocused.value = focusState.isFocused
                                }
                            .onKeyEvent { keyEvent ->
                                when {
                                    keyEvent.type == KeyEventType.KeyDown && keyEvent.key == Key.DirectionLeft -> {
                                        primaryButtonFocusRequester.requestFocus()
                                        true
                                    }
                                    else -> false
                                }
                            },
                            enabled = true,
                            colors = ButtonDefaults.buttonColors(
                                containerColor = if (deleteFocused.value) Color(0xFFD32F2F) else Color(0xFF424242)
                            ),
                            contentPadding = PaddingValues(0.dp)
                        ) {
                            Icon(
                                imageVector = Icons.Default.Delete,
                                contentDescription = null,
                                tint = Color.White,
                                modifier = Modifier.size(18.dp)
                            )
                        }
                    }
                    
                    // Cancelled and failed items offer retry (onRetry) and delete (onSecondary),
                    // with the same focus chain as the completed case.
                    isCancelled || isError -> {
                        val retryFocused = remember { mutableStateOf(false) }
                        val deleteFocused = remember { mutableStateOf(false) }
                        
                        // Retry holds the primary requester and mirrors the folder button's keys
                        // and colors.
                        Button(
                            onClick = { onRetry() },
                            modifier = Modifier
                                .width(60.dp)
                                .height(32.dp)
                                .focusRequester(primaryButtonFocusRequester)
                                .onFocusChanged { focusState ->
                                    retryFocused.value = focusState.isFocused
                                }
                            .onKeyEvent { keyEvent ->
                                when {
                                    keyEvent.type == KeyEventType.KeyDown && keyEvent.key == Key.DirectionLeft -> {
                                        focusRequester.requestFocus()
                                        true
                                    }
                                    keyEvent.type == KeyEventType.KeyDown && keyEvent.key == Key.DirectionRight -> {
                                        secondaryButtonFocusRequester.requestFocus()
                                        true
                                    }
                                    else -> false
                                }
                            },
                            enabled = true,
                            colors = ButtonDefaults.buttonColors(
                                containerColor = if (retryFocused.value) Color.White else Color(0xFF424242)
                            ),
                            contentPadding = PaddingValues(0.dp)
                        ) {
                            val targetColor = when {
                                retryFocused.value -> Color(0xFF1E1E1E)
                                else -> Color(0xFF00AAA6)
                            }
                            val iconTint by animateColorAsState(targetColor, label = "IconTint")
                            Icon(
                                imageVector = Icons.Default.Refresh,
                                contentDescription = null,
                                tint = iconTint,
                                modifier = Modifier.size(18.dp)
                            )
                        }
                        
                        // Delete for a failed item calls the same onSecondary as for a completed
                        // one.
                        Button(
                            onClick = { onSecondary() },
                            modifier = Modifier
                                .width(60.dp)
                                .height(32.dp)
                                .focusRequester(secondaryButtonFocusRequester)
                                .onFocusChanged { focusState ->
                                    deleteFocused.value = focusState.isFocused
                                }
                            .onKeyEvent { keyEvent ->
                                when {
                                    keyEvent.type == KeyEventType.KeyDown && keyEvent.key == Key.DirectionLeft -> {
                                        primaryButtonFocusRequester.requestFocus()
                                        true
                                    }
                                    else -> false
                                }
                            },
                            enabled = true,
                            colors = ButtonDefaults.buttonColors(
                                containerColor = if (deleteFocused.value) Color(0xFFD32F2F) else Color(0xFF424242)
                            ),
                            contentPadding = PaddingValues(0.dp)
                        ) {
                            Icon(
                                imageVector = Icons.Default.Delete,
                                contentDescription = null,
                                tint = Color.White,
                                modifier = Modifier.size(18.dp)
                            )
                        }
                    }
                }
            }
        }
    }
}
