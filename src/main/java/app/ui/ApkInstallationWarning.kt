/*
 * Shows a full-width note in orange text on a faint rounded panel of the same hue, with the string
 * telling the user to turn on unknown sources for the app.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Note under the file details of an APK: installing it needs the "unknown apps" permission. */
@Composable
fun ApkInstallationWarning() {
    // The background comes before the padding in the modifier chain, so the rounded fill also
    // covers the padded area. The fill uses the text colour's RGB with a 0x33 alpha, which makes
    // it a faint tint.
    Text(
        text = stringResource(AppStrings.turn_on_unknown_sources_for_app),
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(0x33FFA000), RoundedCornerShape(8.dp))
            .padding(horizontal = 12.dp, vertical = 8.dp),
        color = Color(0xFFFFA000),
        fontSize = 13.sp,
        fontWeight = FontWeight.Medium
    )
}
