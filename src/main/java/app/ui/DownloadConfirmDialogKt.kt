/*
 * Builds a full-screen Compose confirmation dialog for a pending Download. DownloadConfirmDialog
 * decides whether to show it, and DownloadConfirmDialogContent works out the file type, a size
 * label and the free storage label, then lays out the info rows, an APK warning and the action
 * buttons. The focus flags for the two buttons are written by ActionButtons callbacks and read by
 * the key handler through lambdas, so both share the current values. After composition, a launched
 * effect moves focus to confirm for APK or PDF files, and to cancel for any other file.
 */
package app.ui

import android.os.Environment
import android.os.StatFs
import android.text.TextUtils
import android.text.format.Formatter
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.vt.hibrowser.model.Download

/**
 * Download confirmation dialog, shown while [visible] is set and a [download] is given.
 *
 * Shows the file name, source, file size and free storage space, lets the user
 * confirm or cancel with D-pad keys and moves focus to the matching button.
 */
@Composable
fun DownloadConfirmDialog(
    visible: Boolean,
    download: Download?,
    onConfirm: () -> Unit,
    onCancel: () -> Unit,
    onDismiss: () -> Unit = onCancel
) {
    // Nothing is composed while hidden or without a download. Back press calls onDismiss, which
    // defaults to onCancel.
    if (visible && download != null) {
        // Outside clicks are not handled by the window itself; the full-screen Box in the content
        // passes onDismiss to detectOutsideTap. The platform default width is turned off so that
        // overlay can fill the screen.
        Dialog(
            onDismissRequest = onDismiss,
            properties = DialogProperties(
                dismissOnBackPress = true,
                dismissOnClickOutside = false,
                usePlatformDefaultWidth = false
            )
        ) {
            DownloadConfirmDialogContent(
                download = download,
                onConfirm = onConfirm,
                onCancel = onCancel,
                onDismiss = onDismiss
            )
        }
    }
}

/**
 * Renders the dialog body; it is called by DownloadConfirmDialog, which supplies the window and
 * the visibility check.
 */
@Composable
fun DownloadConfirmDialogContent(
    download: Download,
    onConfirm: () -> Unit,
    onCancel: () -> Unit,
    onDismiss: () -> Unit
) {
    val context = LocalContext.current
    // Direction comes from the first configured locale and is handed to both the key handler and
    // ActionButtons.
    val isRtl = TextUtils.getLayoutDirectionFromLocale(
        context.resources.configuration.locales[0]
    ) == android.util.LayoutDirection.RTL

    // File analysis
    val isApkFile = remember(download) {
        // A file counts as an APK by MIME type or by extension; a null mimeType makes the first
        // test false, so the filename check decides.
        download.mimeType?.equals("application/vnd.android.package-archive", ignoreCase = true) == true ||
        download.filename.endsWith(".apk", ignoreCase = true)
    }
    
    val isPdfFile = remember(download) {
        download.mimeType?.equals("application/pdf", ignoreCase = true) == true ||
        download.filename.endsWith(".pdf", ignoreCase = true)
    }

    // Only APK and PDF files are treated as supported; this picks the initially focused button and
    // is passed on to the buttons and the key handler.
    val isSupportedFile = isApkFile || isPdfFile
    
    // Focus states
    var cancelFocused by remember { mutableStateOf(false) }
    // Written by the ActionButtons focus callbacks and read lazily by the key handler through
    // lambdas.
    var confirmFocused by remember { mutableStateOf(false) }
    val cancelFocusRequester = remember { FocusRequester() }
    val confirmFocusRequester = remember { FocusRequester() }
    
    // File size state
    var fileSizeBytes by remember { mutableStateOf(download.size) }
    
    // Mark the size as unknown when the download does not carry one
    LaunchedEffect(download.url) {
        // A size of zero or less becomes the -1 marker. For example, a size of 0 first renders the
        // loading text, then this effect sets -1 and the label changes to unknown.
        if (download.size <= 0) {
            fileSizeBytes = -1L
        }
    }
    
    val fileSize = remember(fileSizeBytes) {
        when {
            // Positive sizes are formatted with the platform's short size format; -1 shows
            // unknown, and any other value shows loading.
            fileSizeBytes > 0 -> Formatter.formatShortFileSize(context, fileSizeBytes)
            fileSizeBytes == -1L -> context.getString(AppStrings.unknown)
            else -> context.getString(AppStrings.loading)
        }
    }
    
    // Computed once while this content stays composed, so the label does not change while the
    // dialog is open.
    val availableSpace = remember {
        try {
            // From Android Q the public Downloads directory is measured; older versions measure
            // the external storage root.
            val path = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).path
            } else {
                Environment.getExternalStorageDirectory().path
            }
            // Any exception from the path lookup or StatFs shows the loading text instead of a
            // size.
            val stat = StatFs(path)
            Formatter.formatShortFileSize(context, stat.availableBytes)
        } catch (_: Exception) {
            context.getString(AppStrings.loading)
        }
    }

    // Full screen overlay with keyboard handling
    Box(
        modifier = Modifier
            .fillMaxSize()
            .pointerInput(Unit) { detectOutsideTap(onDismiss) }
            .background(DialogColors.surface.copy(alpha = 0.4f))
            .onKeyEvent { handleDialogKeyboardInput(it, isRtl, isSupportedFile, confirmFocusRequester, cancelFocusRequester, { cancelFocused }, { confirmFocused }) },
        contentAlignment = Alignment.Center
    ) {
        // Main dialog container
        Card(
            modifier = Modifier
                .width(600.dp)
                .wrapContentHeight()
                .padding(horizontal = 30.dp, vertical = 20.dp),
            shape = RoundedCornerShape(14.dp),
            colors = CardDefaults.cardColors(containerColor = DialogColors.surface),
            elevation = CardDefaults.cardElevation(defaultElevation = 8.dp)
        ) {
            // Header row: an empty 50 dp icon box, a spacer, then a weighted column holding the
            // title and the info rows.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(20.dp)
            ) {
                // Header with file info
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 16.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Icon area
                    Box(
                        modifier = Modifier
                            .size(50.dp)
                    )
                    
                    Spacer(modifier = Modifier.width(16.dp))
                    
                    // File information
                    Column(
                        modifier = Modifier.weight(1f)
                    ) {
                        Text(
                            text = context.getString(AppStrings.download_confirmation),
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Bold,
                            color = DialogColors.text,
                            modifier = Modifier.padding(bottom = 8.dp)
                        )
                        InfoRowSingleLine(context.getString(AppStrings.file_name), download.filename);
                        Spacer(modifier = Modifier.height(10.dp))
                        // The prompt text is followed by the filename and a question mark, and it
                        // wraps over several lines.
                        val downloadFileMessage: String = "${context.getString(AppStrings.do_you_want_to_download_setText)} ${download.filename}?";
                        InfoMultiLine(downloadFileMessage);
                        Spacer(modifier = Modifier.height(10.dp))
                        // The source URL is kept to one ellipsized line.
                        InfoRowSingleLine(context.getString(AppStrings.source), download.url);
                        Spacer(modifier = Modifier.height(10.dp))
                        InfoRowSingleLine(context.getString(AppStrings.file_size), fileSize);
                        // The free-space row and its spacer are skipped when the label is empty.
                        if(!availableSpace.isNullOrEmpty()) {
                            Spacer(modifier = Modifier.height(10.dp))
                            InfoRowSingleLine(context.getString(AppStrings.available_space),
                                availableSpace)
                        }
                    }
                }
                
                // APK warning if applicable
                if (isApkFile) {
                    // The installation warning appears only for APK files, not for PDFs.
                    Spacer(modifier = Modifier.height(10.dp))
                    ApkInstallationWarning()
                }

                // Action buttons
                Spacer(modifier = Modifier.height(20.dp))
                // Both focus requesters go to the buttons so the key handler and the launched
                // effect below can move focus between them.
                ActionButtons(
                    isRtl = isRtl,
                    isSupportedFile = isSupportedFile,
                    onCancel = onCancel,
                    cancelFocusRequester = cancelFocusRequester,
                    onCancelFocusChanged = {
                        cancelFocused = it
                    },
                    onConfirm = onConfirm,
                    confirmFocusRequester = confirmFocusRequester,
                    onConfirmFocusChanged = {
                        confirmFocused = it
                    }
                )
            }
        }
    }
    
    // Auto-focus management
    LaunchedEffect(isSupportedFile) {
        // LaunchedEffect runs after the composition is applied, so the buttons composed above have
        // had their requesters attached before focus is requested.
        if (isSupportedFile) {
            confirmFocusRequester.requestFocus()
        } else {
            cancelFocusRequester.requestFocus()
        }
    }
}
/**
 * Shows a dimmed label with a trailing space, then the value on a single line that is cut with an
 * ellipsis when it does not fit.
 */
@Composable
fun InfoRowSingleLine(
    label: String,
    value: String
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {

        Text(
            text = "$label ",
            color = DialogColors.text.copy(alpha = 0.7f),
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal
        )

        Text(
            text = value,
            color = DialogColors.text,
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1
        )
    }
}

/**
 * Full-width text that wraps freely, used for the download prompt.
 */
@Composable
fun InfoMultiLine(
    text: String
) {
    Text(
        text = text,
        modifier = Modifier.fillMaxWidth(),
        color = DialogColors.text,
        fontSize = 13.sp,
        fontWeight = FontWeight.Normal,
        lineHeight = 18.sp
    )
}
