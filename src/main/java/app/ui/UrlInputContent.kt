package app.ui

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * URL 入力ダイアログの内容を表すクラスです。
 *
 * @param changedFlags 変更が発生したことを示すフラグ
 * @param title ダイアログのタイトル
 * @param onCancel キャンセルボタンが押された際に呼び出されるコールバック
 * @param onConfirm 確定ボタンが押された際に呼び出されるコールバック
 */
class UrlInputContent(private val changedFlags: Int, private val title: String, private val onCancel: () -> Unit, private val onConfirm: (String) -> Unit) {
    /**
     * Calling the instance as a function emits the dialog body; every state below is remembered at
     * this call site, so it survives recomposition but starts over when the content leaves
     * composition and returns.
     */
    @Composable
    operator fun invoke() {
        // Each requester lets other code move focus to the URL field, cancel or confirm; all three
        // go to FocusKeyHandler, and the confirm requester also goes to both enter handlers of the
        // field.
        val urlFocusRequester = remember { FocusRequester() }
        val cancelFocusRequester = remember { FocusRequester() }
        val confirmFocusRequester = remember { FocusRequester() }
        // Starts true, so the field shows its focused border and background before any focus event
        // arrives; afterwards the field's onFocusChanged passes it to FocusStateListener4.
        val isUrlFocused = remember { mutableStateOf(true) }
        // Only FocusKeyHandler receives this string state; nothing else in this method reads or
        // writes it.
        val hadFocus = remember { mutableStateOf("cancel") }
        // These flags also feed each DialogButton's isEnabled, so a button is passed enabled only
        // while it holds focus.
        val cancelFocused = remember { mutableStateOf(false) }
        val confirmFocused = remember { mutableStateOf(false) }
        // Holds the URL text, starting with the scheme already filled in; its current value is
        // what the confirm callbacks pass on.
        val externalUrl = remember { mutableStateOf("https://") }
        // Rebuilt on every recomposition, but it captures only remembered requesters and states,
        // so it always sees the same objects.
        val keyHandler = FocusKeyHandler(cancelFocusRequester, confirmFocusRequester, urlFocusRequester, isUrlFocused, hadFocus, cancelFocused, confirmFocused)
        // Key events bubble from the focused child up to this column, so FocusKeyHandler receives
        // the keys the children leave unconsumed.
        Column(
            modifier = Modifier.padding(20.dp).onKeyEvent(keyHandler),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = title,
                color = TextColors.primary,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Left
            )
            VerticalSpacer.spacer(16.dp, Modifier)
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(StringResources.input_url),
                    modifier = Modifier.padding(end = 8.dp),
                    color = TextColors.primary,
                    fontSize = 16.sp,
                    textAlign = TextAlign.Center
                )
                // The outline's border colours are all transparent, so the only visible edge is
                // the custom border: 2dp in the primary text colour while focused, 0dp otherwise.
                // Enter is handled on two routes, both given the confirm requester: hardware key
                // events go through EnterKeyFocusHandler and the soft keyboard's Done action goes
                // through FocusRequestAction4.
                OutlinedTextField(
                    value = externalUrl.value,
                    onValueChange = TabTextStateSetter(externalUrl),
                    modifier = Modifier
                        .height(56.dp) // 標準的なTextField高さ
                        .weight(1f)  // 残りの幅を全て使用
                        .focusRequester(urlFocusRequester)
                        .onFocusChanged(FocusStateListener4(isUrlFocused))
                        .border(
                            width = if (isUrlFocused.value) 2.dp else 0.dp,
                            color = if (isUrlFocused.value) TextColors.primary else Color.Transparent,
                            shape = CircleShape
                        )
                        .onKeyEvent(EnterKeyFocusHandler(confirmFocusRequester)),
                    placeholder = EmptyContent.instance,
                    keyboardOptions= KeyboardOptions(imeAction = ImeAction.Done),
                    keyboardActions = KeyboardActions(FocusRequestAction4(confirmFocusRequester)),
                    singleLine = true,
                    shape = RoundedCornerShape(20.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = AppColors2.fieldText,
                        unfocusedTextColor = AppColors2.fieldText,
                        focusedContainerColor = if(isUrlFocused.value) AppColors2.fieldFocusedBackground else AppColors2.fieldBackground,
                        unfocusedContainerColor = AppColors2.fieldBackground,
                        cursorColor = AppColors2.cursor,
                        focusedBorderColor = Color.Transparent,
                        unfocusedBorderColor = Color.Transparent,
                        disabledBorderColor = Color.Transparent,
                    )
                )
            }
            Spacer(modifier = Modifier.height(16.dp))
            // The 20dp end padding comes on top of the column's own 20dp, so the buttons sit
            // further in from the right edge than the field does.
            Row(
                modifier = Modifier.fillMaxWidth().padding(end = 20.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                // onCancel is wired twice, through DialogButton's onClick and a clickable
                // modifier, each in its own ActionWrapper. focusable() comes last so the requester
                // and focus listener before it attach to this node's focus target.
                DialogButton(
                    text = stringResource(StringResources.cancel),
                    onClick = ActionWrapper(onCancel),
                    modifier = Modifier.widthIn(max = 150.dp).focusRequester(cancelFocusRequester)
                        .onFocusChanged(FocusStateListener4(cancelFocused))
                        .clickable(onClick = ActionWrapper(onCancel))
                        .focusable(),
                    isEnabled = cancelFocused.value
                )
                SpacerHelper.spacer(8.dp, Modifier)
                // The two click routes differ: onClick uses StateValueCallback with onConfirm and
                // the URL state. The clickable modifier uses OnTitleSubmitAction, which also
                // receives the confirm focus flag.
                DialogButton(
                    text = stringResource(StringResources.confirm),
                    onClick = StateValueCallback(onConfirm, externalUrl),
                    modifier = Modifier.widthIn(max = 150.dp).focusRequester(confirmFocusRequester)
                        .onFocusChanged(FocusStateListener4(confirmFocused))
                        .clickable(
                            onClick = OnTitleSubmitAction(
                                onConfirm,
                                confirmFocused,
                                externalUrl
                            )
                        )
                        .focusable(),
                    isEnabled = confirmFocused.value
                )
            }
            // A Unit key means recomposition never restarts the effect; it runs after the
            // composition is applied, when the URL field's requester is already attached.
            LaunchedEffect(Unit, FocusRequestCoroutine5(urlFocusRequester))
        }
    }
}
