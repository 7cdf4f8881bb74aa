/*
 * Shows a full-window modal that asks what to load at application start and reports the answer as
 * an Int through onSelect. Four option rows share the focusedIndex and selectedIndex states. The
 * rows, the icon and the DialogButtons pair each call onDismiss first and then onSelect. The icon
 * reports 5, the dismiss button reports 4, a row's config button reports 3, and OK reports
 * selectedIndex. Every focus target comes from one map of six FocusRequesters keyed "0" to "5",
 * which DialogButtons also receives.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.vt.hibrowser.R

/**
 * Both callbacks default to doing nothing, so a caller may omit either one.
 */
@Composable
fun OnStartUpDialog(
    show: Boolean,
    initialIndex: Int = 0,
    onDismiss: () -> Unit = NoOpAction,
    onSelect: (Int) -> Unit = NoOpIntConsumer
) {
    // Both states are remembered for the composable's lifetime, so initialIndex seeds them only on
    // first composition. The effect below re-seeds them on each opening.
    val focusedIndex = remember { mutableStateOf(initialIndex) }
    val selectedIndex = remember { mutableStateOf(initialIndex) }

    if (show) {
        // This effect enters composition when show becomes true and leaves when it becomes false.
        // It therefore runs once per opening and resets both indices to initialIndex.
        LaunchedEffect(show) {
            focusedIndex.value = initialIndex
            selectedIndex.value = initialIndex
        }
        // A back press dismisses through onDismiss, but a tap outside does not. Turning off the
        // platform default width lets the Box below cover the whole window.
        Dialog(
            onDismissRequest = onDismiss,
            properties = DialogProperties(dismissOnBackPress = true, dismissOnClickOutside = false, usePlatformDefaultWidth = false)
        ) {
            // pointerInput keyed on Unit never restarts, so SecondaryPressWatcher keeps the
            // onDismiss captured on first composition. The dialog surface colour at 0.4 alpha dims
            // what lies behind.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .pointerInput(Unit) { SecondaryPressWatcher(onDismiss) }
                    .background(AppColors2.dialogSurface.copy(alpha = 0.4f)),
                contentAlignment = Alignment.Center
            ) {
                // The 16 dp padding is applied inside the 565 dp width, so the rounded card is
                // drawn 533 dp wide.
                Surface(
                    modifier = Modifier
                        .width(565.dp)
                        .padding(16.dp),
                    shape = RoundedCornerShape(13.dp),
                    color = AppColors2.dialogSurface
                ) {
                    Column {

                        // The range is fixed, so remember runs the same number of times in the
                        // same order on every composition, which keeps each requester stable.
                        // String keys match the map type that DialogButtons and FocusFirstField
                        // take.
                        val focusRequesters = (0..5).associate { it.toString() to remember { FocusRequester() } }
                        // LaunchedEffect to focus the initial item
                        LaunchedEffect(Unit) {
                            // An initialIndex outside 0..5 finds no requester, and nothing is
                            // focused.
                            focusRequesters[initialIndex.toString()]?.requestFocus()
                        }
                        // Hover state lives here and is passed to DialogButtons together with a
                        // setter, so it survives the button item leaving composition.
                        var isHoverExitDelayed by remember { mutableStateOf(false) }

                        // Holds three lazy items in order: the title, the option rows with the
                        // icon, and the button pair.
                        LazyColumn(modifier = Modifier.padding(16.dp)) {
                            item {
                                Text(
                                    "Choose what to load when the application is started",
                                    fontWeight = FontWeight.Bold,
                                    fontSize = 18.sp,
                                    modifier = Modifier.padding(bottom = 8.dp, top = 8.dp)
                                )
                            }
                            item {
                                // Labels are indexed 0 to 3. repeat builds one row per label, so
                                // adding a label adds a row.
                                val items = listOf(
                                    "Re-open what was open last time Hichrome was closed",
                                    "Empty new tab page",
                                    "Homepage or a set of multiple pages",
                                    "Configurations"
                                )

                                // The icon tint follows the light or dark theme.
                                val tint = if (Theme.current.isLight) RegularTeal else DarkBlueGray
                                Row(verticalAlignment = Alignment.CenterVertically) {

                                    Column {
                                        // Every row shares the same focusedIndex and selectedIndex
                                        // objects, so a change made through one row is seen by all
                                        // of them. A row's onDismiss receives an Int, which is
                                        // forwarded to onSelect after onDismiss runs.
                                        repeat(items.size) { index ->
                                            ConfigBoxItem(
                                                index = index,
                                                items = items,
                                                focusedIndex = focusedIndex,
                                                selectedIndex = selectedIndex,
                                                onDismiss = {
                                                    onDismiss();
                                                    onSelect(it)
                                                },
                                                onShiftTabPressed = {
                                                    // Move focus to the third ConfigBox (index 2)
                                                    focusedIndex.value = 2
                                                    focusRequesters["2"]?.requestFocus()
                                                },
                                                onConfigButtonClick = {
                                                    onDismiss();
                                                    onSelect(3) // to open configuration
                                                },
                                                startUpNavigation = true,
                                                modifier = Modifier
                                            )
                                        }
                                    }
                                    // The icon shows full tint only while LocalPressedRight is
                                    // true and 40 percent alpha otherwise. onKeyEvent sits ahead
                                    // of focusable, so it receives keys while the icon holds
                                    // focus.
                                    Icon(
                                        painter = painterResource(R.drawable.remove),
                                        contentDescription = "config",
                                        tint = if (LocalPressedRight.current) tint else tint.copy(
                                            0.4f
                                        ),
                                        modifier = Modifier
                                            .pressedRight()
                                            .size(27.dp)
                                            .bounceClick(3) {
                                                // A click takes the same path as the Enter key
                                                // below: dismiss first, then report 5.
                                                onDismiss();
                                                onSelect(5) // Configure
                                            }
                                            .onKeyEvent { event ->
                                                if (event.type == KeyEventType.KeyDown) {
                                                    // Only key-down of Enter or the remote's centre key
                                                    // is handled. Key-up and all other keys fall
                                                    // through.
                                                    when (event.key) {

                                                        // ENTER / CENTER
                                                        Key.DirectionCenter,
                                                        Key.Enter -> {
                                                            onDismiss()
                                                            onSelect(5)
                                                            // Returning true consumes the key so that no parent
                                                            // handler sees it.
                                                            return@onKeyEvent true
                                                        }

                                                        else -> Unit
                                                    }
                                                }
                                                // Returning false leaves other keys to default
                                                // handling, such as moving focus with the arrow
                                                // keys.
                                                false
                                            }
                                            .then(
                                                if (!Platform.isAndroidTV) Modifier.pointerHoverIcon(
                                                    PointerIcon.Hand
                                                ) else Modifier
                                            )
                                            .focusable()

                                    )
                                }
                            }

                            item {
                                // Runs when this lazy item first composes, and again if the item
                                // re-enters composition. It focuses the requester keyed "5", which
                                // is why setFocus is false.
                                LaunchedEffect(Unit) { FocusFirstField(focusRequesters) }
                                // OK reads selectedIndex.value at click time, so it reports the
                                // latest selection.
                                DialogButtons(
                                    onDismiss = { onDismiss(); onSelect(4) }, // to quit
                                    onOk = { onDismiss(); onSelect(selectedIndex.value) }, // to apply the selection
                                    okText = "OK",
                                    setFocus = false, // focus will be set manually by FocusFirstField
                                    focusRequesters = focusRequesters,
                                    focusedIndex = focusedIndex,
                                    isHoverExitDelayed = isHoverExitDelayed,
                                    onHoverExitDelayedChange = { isHoverExitDelayed = it }
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
