/*
 * Shows a full-screen changelog dialog with two layouts, chosen by the compact flag.
 * NewFeaturesDialog opens a Dialog only while show is true and passes its dismiss callback to
 * NewFeaturesDialogContent. That function builds a flat list of strings from string-array
 * resources and renders each one through ChangelogItem. In compact mode the list puts a version
 * header and a release-note header before each version's entries, and the OK button takes focus;
 * otherwise only the latest entries appear and a ten-second countdown dismisses the dialog.
 * ChangelogItem chooses heading or bullet styling by matching the same localized labels the list
 * builder prepends.
 */
package app.ui

import com.vt.hibrowser.R
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.Dialog
import kotlinx.coroutines.delay

@Composable
fun NewFeaturesDialog(
    show: Boolean,
    onDismissRequest: () -> Unit,
    compact: Boolean = false
) {
    if (show) {
        // Back press dismisses but a tap outside does not; with the platform default width turned
        // off, the content's own width modifiers decide the size.
        Dialog(
            onDismissRequest = onDismissRequest,
            properties = DialogProperties(
                dismissOnBackPress = true,
                dismissOnClickOutside = false,
                usePlatformDefaultWidth = false
            )
        ) {
            NewFeaturesDialogContent(compact = compact, onDismissRequest = onDismissRequest)
        }
    }
}

@Composable
internal fun NewFeaturesDialogContent(
    compact: Boolean = false,
    onDismissRequest: () -> Unit
) {
    val context = LocalContext.current
    // remember keeps this string across recompositions; it is the header text in non-compact mode
    // and follows the version label in compact mode.
    val currentVersion = remember { "5.5.r20260424.944" }
    val releaseNote = stringResource(R.string.release_note)
    val version = stringResource(R.string.version)
    
    // In compact mode the latest array plus the nine history arrays give ten groups, each made of
    // a "<version label> <number>" line, a "<release note label>:" line, then that array's
    // entries.
    val updateItems = if (compact) {
        val versionHistory = listOf(
            "5.5.r20260410.933" to R.array.changelog_v9,
            "5.4.r20260313.826" to R.array.changelog_v8,
            "5.4.r20260226.775" to R.array.changelog_v7,
            "5.4.r20260204.752" to R.array.changelog_v6,
            "5.3.r20260123.629" to R.array.changelog_v5,
            "5.3.r20260115.581" to R.array.changelog_v4,
            "5.3.r20260109.544" to R.array.changelog_v3,
            "5.2.r20251217" to R.array.changelog_v2,
            "5.1.r20251120" to R.array.changelog_v1
        )
        
        buildList {
            add("$version $currentVersion")
            add("$releaseNote:")
            // A failed resource lookup is replaced by one fallback line, so the dialog still
            // renders instead of throwing during composition.
            addAll(try { context.resources.getStringArray(R.array.changelog_latest).toList() } catch (e: Exception) { listOf("Unable to load update information") })
            
            // History pairs are listed newest first, and the built list keeps that order.
            versionHistory.forEach { (versionNumber, resId) ->
                add("$version $versionNumber")
                add("$releaseNote:")
                addAll(try { context.resources.getStringArray(resId).toList() } catch (e: Exception) { listOf("Unable to load version information") })
            }
            
            val firstFewItems = this.take(5).map { it.take(40) }
        }
    } else {
        try { 
            context.resources.getStringArray(R.array.changelog_latest).toList() 
        } catch (e: Exception) { 
            listOf("Unable to load update information") 
        }
    }
    
    // These values are remembered per content instance, so after show turns false and back to true
    // the countdown starts again at 10.
    val buttonFocusRequester = remember { FocusRequester() }
    val buttonFocused = remember { mutableStateOf(false) }
    // Seconds left before the automatic dismiss, also shown in the button label.
    val autoDismiss = remember { mutableStateOf(10) }
    // Set by the button so the countdown loop stops and does not call onDismissRequest again after
    // a manual close.
    val dismissed = remember { mutableStateOf(false) }
    
    if (!compact) {
        // Keyed on Unit, so it runs once per entry into composition. Each tick waits one second,
        // then checks dismissed again in case the button was pressed during the delay, then
        // decrements. Starting from 10, the tenth tick sets 0, calls onDismissRequest once, and
        // the loop exits.
        LaunchedEffect(Unit) {
            while (autoDismiss.value > 0 && !dismissed.value) {
                delay(1000)
                val currentDismissed = dismissed.value
                if (!currentDismissed) {
                    val newValue = autoDismiss.value - 1
                    autoDismiss.value = newValue
                    if (newValue <= 0) onDismissRequest()
                }
            }
        }
    }
    
    val density = LocalDensity.current
    
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(DialogColors.background.copy(alpha = 0.4f)),
        Alignment.Center
    ) {
        // The card is transparent in the non-compact layout, so its background is drawn here
        var blurWrapperModifier: Modifier = Modifier
        if (!compact) {
            // Paints a near-black rounded rectangle with the same 14.dp radius as the Card shape;
            // because it comes after padding in the chain, it fills only the area inside the
            // padding, which is where the transparent card sits.
            blurWrapperModifier = blurWrapperModifier.drawBehind {
                val radius = with(density) { 14.dp.toPx() }
                drawRoundRect(
                    color = Color(0xFF0A0A0A),
                    cornerRadius = CornerRadius(radius, radius)
                )
            }
        }

        // The compact card is 580.dp wide and between 400.dp and 900.dp tall; the non-compact card
        // is 500.dp wide and as tall as its content.
        val innerModifier = Modifier
            .width(if (compact) 580.dp else 500.dp)
            .then(if (compact) Modifier.heightIn(400.dp, 900.dp) else Modifier.wrapContentHeight())
            .padding(horizontal = 30.dp, vertical = 20.dp)
            .then(blurWrapperModifier)

        Card(
            modifier = innerModifier,
            shape = RoundedCornerShape(14.dp),
            colors = CardDefaults.cardColors(containerColor = if (!compact) Color.Transparent else DialogColors.background),
            elevation = CardDefaults.cardElevation(defaultElevation = if (compact) 8.dp else 0.dp)
        ) {
            if (!compact) {
                Text(
                    text = currentVersion,
                    color = Color.White,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(start = 20.dp, top = 20.dp, end = 20.dp)
                )
            }

            // weight with fill = false lets the list take only the space left after the header and
            // button, so under the 900.dp cap the button stays on screen while the list scrolls.
            Column(
                modifier = Modifier
                    .padding(20.dp)
                    .weight(1f, fill = false)
                    .verticalScroll(rememberScrollState())
            ) {
                updateItems.forEach { item ->
                    ChangelogItem(text = item, compact = compact)
                }
            }

            // Sets dismissed before calling the callback, so the countdown coroutine sees it on
            // its next check.
            Button(
                onClick = {
                    dismissed.value = true
                    onDismissRequest()
                },
                modifier = Modifier
                    .align(Alignment.End)
                    .padding(end = 20.dp, bottom = 20.dp)
                    .focusRequester(buttonFocusRequester)
                    .onFocusChanged { buttonFocused.value = it.isFocused }
            ) {
                // Reading autoDismiss.value here makes the label recompose each second with the
                // remaining count.
                Text(text = if (compact) "OK" else "OK (${autoDismiss.value})")
            }
        }
    }
    
    // Compact mode only: the 100 ms wait lets the focusRequester modifier attach before
    // requestFocus runs; if the request throws, focus simply stays where it was.
    LaunchedEffect(Unit) {
        if (compact) {
            delay(100)
            try {
                buttonFocusRequester.requestFocus()
            } catch (e: Exception) {
                // Ignore focus request errors
            }
        }
    }
}

@Composable
internal fun ChangelogItem(text: String, compact: Boolean = false) {
    // These are the same labels NewFeaturesDialogContent prepends, so its header lines are
    // recognised here; an entry that itself begins with either label would also be styled as a
    // header.
    val RELEASE_NOTE = stringResource(R.string.release_note) + ":"
    val VERSION = stringResource(R.string.version)
    
    val safeText = text.take(50)
    val trimmedText = text.trim()
    val isReleaseNote = trimmedText.startsWith(RELEASE_NOTE)
    val isVersion = trimmedText.startsWith(VERSION)
    val shortText = trimmedText.take(30)
    
    if (isReleaseNote || isVersion) {
        // The release-note check is made first, so a line matching both prefixes gets the
        // release-note style.
        if (isReleaseNote) {
            Text(
                text = trimmedText,
                color = DialogColors.onBackground.copy(alpha = 0.9f),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                modifier = Modifier.fillMaxWidth().padding(top = 8.dp, bottom = 4.dp)
            )
        } else if (isVersion) {
            Text(
                text = trimmedText,
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = if (compact) 0.dp else 16.dp, bottom = 4.dp)
                    .onGloballyPositioned { }
            )
        }
    } else {
        // A main item starts with digits and a period after any leading whitespace: "2. Faster
        // tabs" matches, "- detail" does not.
        val isMainItem = text.trimStart().matches(Regex("^[0-9]+\\..*"))

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = "▫️",
                color = DialogColors.accent,
                fontSize = if (isMainItem) 18.sp else 14.sp,
                modifier = Modifier.padding(end = 8.dp, top = if (isMainItem) 0.dp else 2.dp)
            )
            
            // For example, "  12.  Dark mode" becomes "Dark mode"; other lines keep their leading
            // whitespace.
            val cleanedText = if (isMainItem) {
                text.trimStart().replaceFirst(Regex("^[0-9]+\\.\\s*"), "")
            } else {
                text
            }
            
            // weight(1f) gives the text the rest of the row's width, so long entries wrap beside
            // the bullet instead of pushing past the row.
            Text(
                text = cleanedText,
                color = DialogColors.onBackground,
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                lineHeight = 20.sp,
                modifier = Modifier.weight(1f)
            )
        }
    }
}
