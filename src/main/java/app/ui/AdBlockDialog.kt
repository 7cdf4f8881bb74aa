/*
 * Builds an ad-blocking settings dialog whose title shows the blocked count, with a one-time
 * report button and a toggle card for the current domain. AdBlockDialog hands its body to
 * BaseSettingDialog, and that body holds the report row and an AdBlockSettingItem. A report click
 * sets the local sent flag, then calls the report callback, then the dismiss callback. The toggle
 * card keeps a local copy of the caller's checked value, flips it on click and passes the new
 * value on.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * AdBlockDialog - 广告屏蔽设置对话框
 * 
 * 功能：
 * 1. 广告拦截开关
 * 2. 漏网之鱼报告功能
 */
@Composable
fun AdBlockDialog(
    show: Boolean,
    currentDomain: String, // 当前域名
    blockedCount: Int,
    isBlockingEnabled: Boolean,
    onToggle: (Boolean) -> Unit,
    onReportClick: () -> Unit, // 漏网之鱼
    onDismissRequest: () -> Unit
) {
    val context = androidx.compose.ui.platform.LocalContext.current
    // This flag lives only while this composable stays in composition. Once it is true, the report
    // button is disabled and greyed out, so each composition can send at most one report.
    val reportSent = remember { mutableStateOf(false) }
    
    // For example, a blockedCount of 3 gives the formatted title with 3 as its argument, while 0
    // or a negative count gives the plain title.
    val titleText = if (blockedCount > 0) {
        context.getString(StringResources.adblock_settings_blocked, blockedCount)
    } else {
        context.getString(StringResources.adblock_settings)
    }

    BaseSettingDialog(
        show = show,
        title = titleText,
        iconPainter = painterResource(DrawableRes.ic_ad_blocked_compact),
        width = 450.dp,
        onDismissRequest = onDismissRequest
    ) {
        // 提示 + 报告按钮在同一行
        val interactionSource = remember { MutableInteractionSource() }
        // The same interactionSource is passed to the clickable below, so keyboard or remote focus
        // on the button drives its background, border and text colors.
        val isFocused by interactionSource.collectIsFocusedAsState()
        
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the hint all the width the button does not use, which pushes the
            // button to the right edge.
            Text(
                text = stringResource(StringResources.adblock_report_hint),
                color = if (reportSent.value) Color(0xFF444444) else Color(0xFF888888),
                fontSize = 11.sp,
                modifier = Modifier.weight(1f)
            )
            Spacer(modifier = Modifier.width(8.dp))
            // 报告按钮 - 焦点色边框
            Row(
                modifier = Modifier
                    .clip(RoundedCornerShape(8.dp))
                    .background(
                        if (reportSent.value) Color(0xFF1E1E1E) 
                        else if (isFocused) Color(0xFF3A3A3A) 
                        else Color(0xFF2A2A2A)
                    )
                    .border(
                        width = 1.dp,
                        color = if (reportSent.value) Color(0xFF333333) 
                                else if (isFocused) Color.White
                                else Color(0xFF606060),
                        shape = RoundedCornerShape(8.dp)
                    )
                    .clickable(
                        interactionSource = interactionSource,
                        indication = null,
                        enabled = !reportSent.value
                    ) {
                        // The flag is set before either callback runs, so any recomposition they
                        // trigger already sees the button as sent and disabled.
                        reportSent.value = true
                        onReportClick()
                        onDismissRequest()
                    }
                    .padding(horizontal = 14.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Colors take priority in this order: sent, then focused, then the default.
                Text(
                    text = if (reportSent.value) stringResource(StringResources.adblock_report_sent) else stringResource(StringResources.adblock_report_button),
                    color = if (reportSent.value) Color(0xFF555555) else if (isFocused) Color.White else Color(0xFFCCCCCC),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium
                )
            }
        }

        Spacer(modifier = Modifier.height(10.dp))

        // 广告拦截总开关 - 显示域名
        AdBlockSettingItem(
            title = currentDomain,
            checked = isBlockingEnabled,
            onCheckedChange = onToggle
        )
    }
}

@Composable
fun AdBlockSettingItem(title: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    // Keying remember on checked rebuilds this state whenever the caller passes a new value. For
    // example, if checked is false, a click makes the local value true and calls
    // onCheckedChange(true). If the caller then passes true, the state is rebuilt as true. If the
    // caller keeps passing false, the local copy stays true.
    val checkedState = remember(checked) { mutableStateOf(checked) }
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused by interactionSource.collectIsFocusedAsState()

    // When the card is not focused, the border is 0 dp wide and transparent, so only focus adds a
    // visible white outline.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .height(60.dp)
            .border(
                width = if (isFocused) 2.dp else 0.dp,
                color = if (isFocused) Color.White else Color.Transparent,
                shape = RoundedCornerShape(16.dp)
            )
            .clickable(interactionSource = interactionSource, indication = null) {
                // The flip happens first, so the callback always gets the value after the toggle,
                // not the old one.
                checkedState.value = !checkedState.value
                onCheckedChange(checkedState.value)
            },
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = if (isFocused) Color(0xFF2D2D2D) else Color(0xFF1E1E1E))
    ) {
        // This builds the content object from the same checked state and callback, then calls its
        // invoke() inside the Card. isBold is a State that holds the latest isFocused value on
        // each recomposition.
        with(app.ui.AdBlockSettingItemContent(
            title = title,
            checkedState = checkedState,
            onCheckedChange = onCheckedChange,
            isBold = rememberUpdatedState(isFocused)
        )) { invoke() }
    }
}
