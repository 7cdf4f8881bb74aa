/*
 * Shows a small popup at the top end of its parent, with a tips text beside a QR code for the
 * device's local server. Nothing is composed while visible is false. If no IP address is found or
 * encoding gives no bitmap, qrCode is null and the text shows alone.
 */
package app.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties

@Composable
fun QrCodeTipsPopup(
    visible: Boolean,
    offset: IntOffset = IntOffset(-4, 110)
) {
    // The early return also skips the remember below, so the QR code is computed again each time
    // the popup becomes visible.
    if (!visible) return

    // QR code pointing at the local server on port 8080, built once per composition
    val qrCode = remember {
        // Through the safe calls, a null address makes url, bitmap and qrCode all null.
        val url = NetworkAddressProvider.getIpAddress()?.let { "http://$it:8080" }
        val bitmap = url?.let { QrCodeGenerator.encode2(it) }
        bitmap?.asImageBitmap()
    }

    // The default IntOffset(-4, 110) moves the popup 4 px left and 110 px down from the top-end
    // anchor, and focusable = false keeps the popup from taking focus.
    Popup(
        alignment = Alignment.TopEnd,
        offset = offset,
        properties = PopupProperties(focusable = false)
    ) {
        // The fixed 250 by 100 dp box holds the row. The 140 dp text, the 8 dp spacer and the 80
        // dp image make 228 dp. Adding 8 dp of padding on each side gives 244 dp, so the row fits
        // across. The image's 80 dp plus 16 dp of padding fits the height.
        Box(
            modifier = BorderModifiers.roundedBorder(
                radius = 16f,
                modifier = Modifier
                    .width(250.dp)
                    .height(100.dp)
                    .shadow(4.dp)
                    .clip(RoundedCornerShape(16.dp)),
                borderWidth = 1.dp,
                borderColor = Color(0xFF65696C)
            ).background(AppColors.PopupBackground),
            contentAlignment = Alignment.Center
        ) {
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Capping the text at 140 dp makes long strings wrap at 16 sp line height instead
                // of pushing the QR code out.
                Text(
                    text = stringResource(StringResources.qr_code_tips),
                    modifier = Modifier.width(140.dp),
                    color = AppColors.PopupText,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Normal,
                    lineHeight = 16.sp
                )
                SpacerHelper.horizontalSpacer(8f, Modifier)
                qrCode?.let {
                    Image(
                        painter = BitmapPainter(it),
                        contentDescription = null,
                        modifier = Modifier.size(80.dp)
                    )
                }
            }
        }
    }
}
