/*
 * Renders the body of a startup-options dialog: a bold title and three option rows built from
 * string resources, each row focusable and clickable. The caller owns two shared states:
 * focusedIndex decides which row gets the focused background and text colours, and selectedIndex
 * decides which row shows the check icon. Each row passes its index, these states and the onSelect
 * and onDismiss callbacks to helper objects that handle focus changes, clicks and tap gestures. On
 * first composition, the row at initialIndex is asked to take focus.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * محتوى خيارات بدء التشغيل
 *
 * @param initialIndex الفهرس الأولي المحدد
 * @param focusedIndex حالة تتبع العنصر المركز عليه
 * @param selectedIndex حالة تتبع العنصر المحدد
 * @param onSelect دالة استدعاء عند تحديد خيار
 * @param onDismiss دالة إغلاق الحوار
 */
@Composable
fun StartUpOptionsContent(
    initialIndex: Int,
    focusedIndex: MutableState<Int>,
    selectedIndex: MutableState<Int>,
    onSelect: (Int) -> Unit,
    onDismiss: () -> Unit
) {
    Column(
        modifier = Modifier
            .padding(horizontal = 20.dp, vertical = 30.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // عنوان الحوار
        Text(
            text = stringResource(Res.string.on_Startup),
            color = TextColors.title,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Left
        )

        // The order of this list fixes the indices used below: 0 is the home page, 1 is continuing
        // where the user left off, and 2 is custom, so an initialIndex of 1 focuses the middle
        // row.
        val startupOptions = listOf(
            stringResource(Res.string.home_page),
            stringResource(Res.string.continue_where_I_left_off),
            stringResource(Res.string.custom)
        )
        
        // إنشاء مراجع تركيز لكل عنصر
        val focusRequesters = List(startupOptions.size) { FocusRequester() }
        
        // تركيز تلقائي على العنصر المحدد عند ظهور الحوار
        LaunchedEffect(Unit) {
            // Runs only once because the Unit key never changes, so later recompositions do not
            // pull focus back to initialIndex.
            focusInitialItem(focusRequesters, initialIndex)
        }
        
        startupOptions.forEachIndexed { index, option ->
            val focusInteractionSource = remember { MutableInteractionSource() }
                        
            // Padding is applied both before and after the background, so the outer 8 dp spaces
            // the rows apart and the inner 16 dp pads the label inside the rounded fill.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 8.dp)
                    .background(
                        if (focusedIndex.value == index) AppColors2.focusedBackground else AppColors2.unfocusedBackground,
                        RoundedCornerShape(13.dp)
                    )
                    .padding(16.dp)
                    // إضافة مراجع التركيز
                    .focusRequester(focusRequesters[index])
                    .onFocusChanged(remember(focusedIndex, index) { SetIntStateOnFocus(index, focusedIndex) })
                    .clickable(
                        interactionSource = focusInteractionSource,
                        indication = null,
                        onClick = remember(index, selectedIndex, onSelect, onDismiss) {
                            // Remembered with these keys, so the same click handler is reused
                            // across recompositions until the index, the state or a callback
                            // changes.
                            SelectIndexAction(index, onSelect, onDismiss, selectedIndex)
                        }
                    )
                    .pointerInput(index, selectedIndex, onSelect, onDismiss, block = remember(index, selectedIndex, onSelect, onDismiss) {
                        // The pointerInput keys match the remember keys, so the tap-handling
                        // coroutine restarts with a fresh TapGestureCoroutine whenever any of them
                        // changes; that object's invoke is passed in as the gesture block.
                        TapGestureCoroutine(index, onSelect, onDismiss, selectedIndex)
                    }::invoke)
                    .focusable(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Weight 1 lets the label take all the width left over after the icon, which keeps
                // the icon at the end of the row.
                Text(
                    text = option,
                    modifier = Modifier.weight(1f), // استخدام نسبة موزونة لإعطاء المزيد من المساحة للنص
                    color = if (focusedIndex.value == index) AppColors2.focusedText else AppColors2.unfocusedText,
                    fontSize = 16.sp
                )
                
                // إظهار أيقونة للخيار المحدد
                if (selectedIndex.value == index) {
                    VectorIcon(
                        imageVector = Icons.Rounded.CheckCircle,
                        contentDescription = "Selected",
                        tint = Color(0xFF4282F0)
                    )
                }
            }
        }
    }
}
