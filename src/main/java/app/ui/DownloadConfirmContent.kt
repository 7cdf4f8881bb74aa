/*
 * Lays out the body of a download confirmation card inside the caller's column. From top to bottom
 * it shows a bold centred title, a scrollable block with the file name, size, free space and URL,
 * an optional warning, and a row with cancel and download buttons. The caller owns the focus
 * requesters and the two MutableState flags. Each button reads its flag as its focused state and
 * writes changes back through its callback, so focus can be steered from outside. When isSupported
 * is false, the download button gets a no-op click, no focus requester, a focused value forced to
 * false and a disabled flag.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.vt.hibrowser.R
import com.vt.hibrowser.model.Download

// 下载确认卡片内容：标题、文件信息、不支持提示以及取消/下载按钮
@Composable
fun ColumnScope.DownloadConfirmCardContent(
    download: Download,
    fileSizeText: String?,
    availableSpaceText: String?,
    isSupported: Boolean,
    onCancel: () -> Unit,
    cancelFocusRequester: FocusRequester,
    cancelFocused: MutableState<Boolean>,
    onDownload: () -> Unit,
    downloadFocusRequester: FocusRequester,
    downloadFocused: MutableState<Boolean>
) {
    // Title, dividers, info block and button row are spaced 16.dp apart and centred horizontally,
    // with 24.dp padding on every side.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(R.string.download_confirm_title),
            modifier = Modifier.fillMaxWidth(),
            color = AppColors2.primaryText,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
        // The divider takes the primary text colour at 20% alpha, so it follows the text palette
        // rather than a fixed colour.
        HorizontalDivider(thickness = 1.dp, color = AppColors2.primaryText.copy(alpha = 0.2f))

        // The info block is capped at 300.dp and scrolls vertically, so a long URL or the warning
        // cannot push the buttons off the card.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(max = 300.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            InfoRowSingleLine(stringResource(R.string.download_filename), download.filename)
            // The size and space labels are formatted with an empty argument, so only the label is
            // shown and the value sits in its own slot.
            InfoRowSingleLine(stringResource(R.string.download_file_size, ""), fileSizeText!!)
            InfoRowSingleLine(stringResource(R.string.download_available_space, ""), availableSpaceText!!)
            Spacer(Modifier.height(4.dp))
            // The URL goes through the multi-line row, so it wraps instead of being cut to a
            // single line.
            InfoMultiLine(download.url)
            if (!isSupported) {
                // The warning gets an extra 8.dp on top of the 12.dp spacing, which separates it
                // from the URL.
                VerticalSpacer(8, Modifier)
                Text(
                    text = stringResource(R.string.download_unsupported_file_type),
                    modifier = Modifier.fillMaxWidth(),
                    color = Color(0xFFFFA000),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
            }
        }

        HorizontalDivider(thickness = 1.dp, color = AppColors2.primaryText.copy(alpha = 0.2f))

        // Each button takes weight 1f, so the two split the row width equally with 12.dp between
        // them.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Cancel is always clickable and focusable, and its focus changes go straight into
            // cancelFocused.
            DialogActionButton(
                stringResource(R.string.cancel),
                onCancel,
                Modifier
                    .weight(1f)
                    .focusRequester(cancelFocusRequester),
                cancelFocused.value,
                { cancelFocused.value = it }
            )
            // 不支持的文件类型时下载按钮不可用，也不参与焦点
            DialogActionButton(
                stringResource(R.string.download),
                if (isSupported) onDownload else ({}),
                Modifier
                    .weight(1f)
                    .then(if (isSupported) Modifier.focusRequester(downloadFocusRequester) else Modifier),
                downloadFocused.value && isSupported,
                { if (isSupported) downloadFocused.value = it },
                isSupported
            )
        }
    }
}
