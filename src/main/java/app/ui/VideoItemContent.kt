/*
 * Builds the content of one video list entry as a ColumnScope composable lambda that a caller
 * places inside its own column. The lambda reads the videoInfo fields and selectedState.value each
 * time it runs, so changing selectedState recomposes the title colour and the play badge. An outer
 * row spaces a weighted left group against the optional play badge. The left group holds a
 * fixed-width 16:9 thumbnail with an optional duration overlay, then a text column with the title,
 * the first resolution and the URL.
 */
package app.ui

import com.vt.hibrowser.R
import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.vt.hibrowser.model.VideoInfo

/**
 * This function is not composable itself: it only captures its arguments and returns the lambda,
 * so it can be called outside composition. Index is used only for the fallback title.
 */
fun VideoItemContent(
    videoInfo: VideoInfo,
    context: Context,
    index: Int,
    selectedState: MutableState<Boolean>
): @Composable ColumnScope.() -> Unit = {

    // Row chính
    Row(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // --- Phần bên trái: Thumbnail + Thông tin ---
        Row(
            modifier = Modifier.weight(1f),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Thumbnail container với aspect ratio 16:9
            Box(
                modifier = Modifier
                    .width(100.dp)
                    .aspectRatio(16f / 9f)
                    .clip(RoundedCornerShape(6.dp))
                    .background(Color(0xFF1A1A1A)),
                contentAlignment = Alignment.Center
            ) {
                // isNullOrBlank treats null, empty and whitespace-only thumbnails alike, and skips
                // the image load for all of them in favour of the bundled icon.
                if (!videoInfo.thumbnail.isNullOrBlank()) {
                    // The same icon is the placeholder while loading and the error image on
                    // failure, so a slow or failed load looks like a missing thumbnail. Crop fills
                    // the 16:9 box and trims the image edges.
                    AsyncImage(
                        model = ImageRequest.Builder(context)
                            .data(videoInfo.thumbnail)
                            .crossfade(true)
                            .build(),
                        contentDescription = "Video thumbnail",
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop,
                        placeholder = painterResource(id = R.drawable.movie_icon),
                        error = painterResource(id = R.drawable.movie_icon)
                    )
                } else {
                    // Fit rather than Crop keeps the whole icon visible inside the 16:9 box.
                    Image(
                        painter = painterResource(id = R.drawable.movie_icon),
                        contentDescription = "Default movie icon",
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Fit
                    )
                }

                // Duration badge (nếu có)
                if (!videoInfo.duration.isNullOrBlank()) {
                    // This badge is declared after the image so it draws on top. The padding
                    // before background insets the badge 4 dp from the bottom-right corner, and
                    // the padding after it gives the text its inner margin.
                    Box(
                        modifier = Modifier
                            .align(Alignment.BottomEnd)
                            .padding(4.dp)
                            .background(
                                Color.Black.copy(alpha = 0.85f),
                                RoundedCornerShape(3.dp)
                            )
                            .padding(horizontal = 4.dp, vertical = 2.dp)
                    ) {
                        Text(
                            text = videoInfo.duration,
                            color = Color.White,
                            fontSize = 9.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }

            Spacer(modifier = Modifier.width(12.dp))

            // Thông tin video
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                // Tiêu đề
                val title = videoInfo.title?.takeIf { it.isNotBlank() }
                    ?: "Video ${index + 1}"
                // A null or blank title falls back to a one-based label; for example, index 0
                // shows "Video 1". The title is cut to one line with an ellipsis and is brighter
                // while selected.
                Text(
                    text = title,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    color = if (selectedState.value) Color.White else Color(0xFFCCCCCC),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )

                Spacer(modifier = Modifier.height(2.dp))

                // Chỉ hiển thị resolution đầu tiên (nếu có)
                if (videoInfo.resolutions.isNotEmpty()) {
                    // Only the first resolution's label is shown. With an empty list this text is
                    // left out, but both spacers around it remain, leaving 4 dp between the title
                    // and the URL.
                    Text(
                        text = "◼ " + videoInfo.resolutions.first().label(),
                        fontSize = 11.sp,
                        color = Color(0xFFFFA500),
                        fontWeight = FontWeight.Medium
                    )
                }

                Spacer(modifier = Modifier.height(2.dp))

                // URL (giới hạn 1 dòng)
                Text(
                    text = videoInfo.url,
                    fontSize = 10.sp,
                    color = Color(0xFF999999),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }

        // --- Icon Play khi được chọn ---
        if (selectedState.value) {
            // This badge is shown only while selected. Because it sits outside the weighted left
            // row, that row takes the remaining width and shrinks to make room for the 32 dp
            // circle.
            Box(
                modifier = Modifier
                    .size(32.dp)
                    .clip(CircleShape)
                    .background(Color(0xFF00AAA6)),
                contentAlignment = Alignment.Center
            ) {
                // A 20 dp icon centred in the 32 dp circle leaves a 6 dp coloured ring on each
                // side.
                Icon(
                    imageVector = Icons.Filled.PlayArrow,
                    contentDescription = "Play video",
                    modifier = Modifier.size(20.dp),
                    tint = Color.White
                )
            }
        }
    }
}
