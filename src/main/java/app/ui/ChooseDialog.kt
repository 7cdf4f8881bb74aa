/*
 * Two-button choice dialog for Compose: ChooseDialog opens a full-window Dialog only while show is
 * true, and ChooseDialogContent draws a dimmed backdrop with a centered card. Tapping the backdrop
 * calls onDismissRequest, while an empty tap detector on the card stops taps inside it from
 * reaching the backdrop. The key handler and CardContent get the same two focus requesters and the
 * same flag states. On first composition the first requester is passed to FocusRequestCoroutine3.
 */
package app.ui

import android.text.TextUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

@Composable
fun ChooseDialog(
    show:Boolean,
    description: String,
    leftButtonText: String,
    rightButtonText: String,
    onLeftButtonClick: () -> Unit,
    onRightButtonClick: () -> Unit,
    onDismissRequest: () -> Unit = {}
) {
    // 如果是显示状态，显示对话框
    if(show) {
        // Back press dismisses and outside-click dismissal is off. usePlatformDefaultWidth=false
        // lets the fillMaxSize backdrop cover the whole window, so the backdrop's own tap handler
        // does the dismissing.
        Dialog(
            onDismissRequest = onDismissRequest,
            properties = DialogProperties(
                dismissOnBackPress = true,
                dismissOnClickOutside = false,
                usePlatformDefaultWidth = false
            )
        ) {
            ChooseDialogContent(
                description,
                leftButtonText,
                rightButtonText,
                onLeftButtonClick,
                onRightButtonClick,
                onDismissRequest
            )
        }
    }

}

@Composable
fun ChooseDialogContent(
    description: String,
    leftButtonText: String,
    rightButtonText: String,
    onLeftButtonClick: () -> Unit,
    onRightButtonClick: () -> Unit,
    onDismissRequest: () -> Unit,
) {
    // 是否为从右到左的布局方向
    val layoutDirection =
        TextUtils.getLayoutDirectionFromLocale(LocalContext.current.resources.configuration.locales[0]) == 1
    // focusFlag and clearFlag are remembered so their values survive recomposition; the same
    // instances go to both the key handler and CardContent.
    val focusFlag = remember {
        mutableStateOf(false)
    }
    val clearFlag = remember {
        mutableStateOf(false)
    }
    val focusRequester = remember {
        FocusRequester()
    }
    val focusRequester2 = remember {
        FocusRequester()
    }
    // 显示半透明背景
    Box(
        modifier = Modifier
            .fillMaxSize()
            .pointerInput(Unit) { detectTapGestures { onDismissRequest() } }
            .background(AppColors2.cardBackground.copy(alpha = 0.4f))
            .onKeyEvent(remember(layoutDirection, focusFlag, focusRequester2, clearFlag, focusRequester) { KeyEventHandler(layoutDirection, focusRequester2 ,focusRequester ,focusFlag,clearFlag)}),
        contentAlignment = Alignment.Center
    ) {
        // 显示对话框
        Card(
            modifier = Modifier
                .width(360.dp)
                .wrapContentHeight()
                .padding(horizontal = 30.dp, vertical = 20.dp)
                .pointerInput(Unit) { detectTapGestures { } },
            shape = RoundedCornerShape(14.dp),
            colors = CardDefaults.cardColors(containerColor = AppColors2.cardBackground),
            elevation = CardDefaults.cardElevation(defaultElevation = 8.dp)
        ) {
            // These are the same flag and requester instances the key handler holds, so both act
            // on one shared focus state.
            CardContent(description,leftButtonText,onLeftButtonClick,focusRequester,focusFlag,rightButtonText,onRightButtonClick,focusRequester2,clearFlag)
        }
    }
    // Keyed on Unit, so it runs once when the content enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        FocusRequestCoroutine3(focusRequester)
    }

}
