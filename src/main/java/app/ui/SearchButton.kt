/*
 * Draws a dark, rounded search bar that shows a query and calls back when clicked. It also reacts
 * to focus: the whole row runs on two flags, isFocused and isLongPressing, which set the scale,
 * the shadow and a white outline. isFocused is written from the focus listener and the click
 * handler, and the graphics layer, draw pass and outline all read it. A switch can make the bar
 * consume Down key presses.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun SearchButton(
    showText: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    downKeyEnabled: Boolean = false
) {
    // isFocused is set true on click, but the focus listener overwrites it with the real focus
    // state on every focus change.
    var isFocused by remember { mutableStateOf(false) }
    var isLongPressing by remember { mutableStateOf(false) }

    // 缓存截断后的文本，仅在showText变化时重新计算
    val truncatedText by remember(showText) {
        derivedStateOf {
            if (showText.length > 60) {
                "${showText.take(60)}..."  // 超过60字符才截断
            } else {
                showText
            }
        }
    }

    // There is no remember key, so the style is built once and kept for the life of this
    // composition.
    val textStyle = remember {
        TextStyle(
            color = Color.White,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Start
        )
    }

    // 优化scale计算，使用derivedStateOf缓存
    val scale by remember(isLongPressing, isFocused) {
        derivedStateOf {
            when {
                isLongPressing -> 0.98f
                isFocused -> 1.01f
                else -> 1f
            }
        }
    }

    // The 66dp height is the 46dp card plus the 20dp spacer at the bottom.
    Column(
        modifier = modifier
            .height(66.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Card(
            // 点击时标记为聚焦并触发点击回调
            onClick = {
                isFocused = true
                onClick()
            },
            modifier = Modifier
                .height(46.dp)
                .fillMaxWidth()
                .onFocusChanged { focusState -> isFocused = focusState.isFocused }
                .onKeyEvent { keyEvent ->
                    // 开关开启时拦截DOWN键按下事件
                    downKeyEnabled && keyEvent.key == Key.DirectionDown && keyEvent.type == KeyEventType.KeyDown
                }
                .graphicsLayer {
                    scaleX = scale
                    scaleY = scale
                    // The scale, shadow and clip all use this one 28dp shape, so the shadow and
                    // clip follow the same rounded edge.
                    shape = RoundedCornerShape(28.dp)
                    clip = true
                    shadowElevation = if (isFocused) 8.dp.toPx() else 0f
                }
                .drawWithContent {
                    // The content is drawn first so the outline lies on top of it. Because this
                    // runs inside the clipped layer, only the inner part of the 3dp stroke, which
                    // is centred on the edge, stays visible.
                    drawContent()
                    // 聚焦时绘制白色描边
                    if (isFocused) {
                        drawRoundRect(
                            color = Color.White,
                            topLeft = Offset.Zero,
                            size = size,
                            cornerRadius = CornerRadius(28.dp.toPx()),
                            style = Stroke(width = 3.dp.toPx())
                        )
                    }
                },
            colors = CardDefaults.cardColors(
                containerColor = Color(0xFF2D2D2D)
            )
        ) {
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The weight lets the search icon and text take the leftover width, so the arrow
                // icon keeps its 24dp at the right edge.
                Row(
                    modifier = Modifier.weight(1f),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        imageVector = Icons.Default.Search,
                        contentDescription = "搜索",
                        modifier = Modifier.size(24.dp),
                        tint = Color.White.copy(alpha = 0.7f)
                    )
                    SpacerHelper.spacer(12, Modifier)
                    // Ellipsis cuts the text again when the width runs out, even if it is under 60
                    // characters.
                    Text(
                        text = truncatedText,
                        style = textStyle,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowForward,
                    contentDescription = "导航",
                    modifier = Modifier.size(24.dp),
                    tint = Color.White.copy(alpha = 0.7f)
                )
            }
        }
        Spacer(modifier = Modifier.height(20.dp))
    }
}
