/*
 * Renders one favorite-channel card: a rounded dark box centered on either the channel's logo or a
 * TV placeholder icon. The placeholder is chosen when logoUrl is null or empty, or when
 * ChannelLogoCache.logoErrors records a failure for that URL. Otherwise Coil's AsyncImage loads
 * the logo, with its loading, success and error callbacks built from the channel.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Tv
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.vt.hibrowser.activity.iptv.IPTVChannel

class FavoriteChannelCardContent(
    private val channel: IPTVChannel
) {
    @Composable
    fun ColumnScope.FavoriteChannelCardContent() {
        // The gradient runs from the grey 0xFF2D2D2D to the same grey at 80% alpha, painted within
        // 12dp rounded corners.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        colors = listOf(
                            Color(0xFF2D2D2D),
                            Color(0xFF2D2D2D).copy(alpha = 0.8f)
                        )
                    ),
                    RoundedCornerShape(12.dp)
                ),
            contentAlignment = Alignment.Center
        ) {
            // The safe call plus "== true" sends both a null and an empty URL to the else branch;
            // a whitespace-only URL still counts as present.
            if (channel.logoUrl?.isNotEmpty() == true) {
                // A URL with no entry in the map counts as no error, so a logo is tried until a
                // failure is recorded for that exact URL.
                val hasError = ChannelLogoCache.logoErrors[channel.logoUrl] ?: false
                
                // Show the placeholder icon if loading this logo has failed
                if (hasError) {
                    Icon(
                        imageVector = Icons.Default.Tv,
                        contentDescription = "Default channel icon",
                        modifier = Modifier.size(48.dp),
                        tint = Color.White.copy(alpha = 0.8f)
                    )
                } else {
                    // Crossfade is off, so the logo appears without a fade. Each callback is
                    // remembered with the channel as key, so the same instances are reused across
                    // recompositions until the channel changes.
                    AsyncImage(
                        model = ImageRequest.Builder(LocalContext.current)
                            .data(channel.logoUrl)
                            .crossfade(false)
                            .build(),
                        contentDescription = "${channel.name} logo",
                        modifier = Modifier.size(64.dp),
                        contentScale = ContentScale.Fit,
                        onLoading = remember(channel) { LogoModelFactory(channel) },
                        onSuccess = remember(channel) { IptvChannelNameAction(channel) },
                        onError = remember(channel) { LogoLoadErrorHandler(channel) },
                    )
                }
            } else {
                // Default channel icon when no logo URL is provided
                Icon(
                    imageVector = Icons.Default.Tv,
                    contentDescription = "Default channel icon",
                    modifier = Modifier.size(48.dp),
                    tint = Color.White.copy(alpha = 0.8f)
                )
            }
        }
    }
}
