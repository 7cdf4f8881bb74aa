/*
 * Shows one Download record as a vertical debug list: a bold header with the caller's index and
 * the record id, then one labelled row per field through DebugField. Nullable fields appear as the
 * literal text "null", and the timestamp appears both raw and formatted.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.vt.hibrowser.model.Download
import java.text.SimpleDateFormat
import java.util.Date

/**
 * index is only shown in the header and is not read from Download.
 */
internal class DownloadDebugItem(private val index: Int, private val download: Download) {
    @Composable
    fun Content() {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Header
            Text(
                text = "#$index - ID: ${download.id}",
                color = Color(0xFF00AAA6),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
            // Gap between the header and the field rows.
            Spacer(modifier = Modifier.height(8.dp))

            // Display all debug fields
            DebugField("filename", download.filename)
            DebugField("filepath", download.filepath)
            DebugField("url", download.url)
            // Counts are printed as raw numbers with a "bytes" suffix and no unit conversion, for
            // example 1048576 shows as "1048576 bytes".
            DebugField("size", "${download.size} bytes")
            DebugField("bytesReceived", "${download.bytesReceived} bytes")
            // time goes through Date(long), so it is read as epoch milliseconds and formatted in
            // the default time zone; for example 0 shows as "0 (1970-01-01 00:00:00)" in UTC. A
            // new SimpleDateFormat is built on every composition.
            DebugField(
                "time",
                "${download.time} (${
                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(
                        Date(download.time)
                    )
                })"
            )
            // The Elvis fallback shows a missing value as the visible text "null" rather than an
            // empty row.
            DebugField("mimeType", download.mimeType ?: "null")
            DebugField("referer", download.referer ?: "null")
            DebugField("userAgentString", download.userAgentString ?: "null")
            // Booleans show as "true" or "false" through toString.
            DebugField("cancelled", download.cancelled.toString())
            DebugField("isDateHeader", download.isDateHeader.toString())
            DebugField("operationAfterDownload", download.operationAfterDownload.name)
        }
    }
}
