/*
 * Builds a Compose language picker. LanguageDialog shows a dismissable dialog only while isVisible
 * is true and passes the current and system languages to the content composable. Each LanguageItem
 * renders one focusable card row: it works out whether it is selected, turns a tap on the system
 * language into SYSTEM before calling back, and hands its text and check mark to a left- or
 * right-aligned variant.
 */
package app.ui

import android.content.Context
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.vt.hibrowser.Config

@Composable
fun LanguageDialog(
    isVisible: Boolean,
    currentLanguage: Config.Language,
    onLanguageSelected: (Config.Language, Context) -> Unit,
    onDismissRequest: () -> Unit
) {
    if (isVisible) {
        // Passed down so rows can label and select the language it returns.
        val systemLanguage = Config.Language.getSystemLanguage()
        
        // Values are read without being used
        currentLanguage.displayName
        currentLanguage.code
        systemLanguage.displayName
        systemLanguage.code

        // Forcing Ltr makes Start and End mean left and right whatever the locale, so
        // right-to-left rows are aligned by hand in LanguageItem.
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
            // Back press and outside taps both go to onDismissRequest, and the dialog stays shown
            // until the caller sets isVisible to false.
            Dialog(
                onDismissRequest = onDismissRequest,
                properties = DialogProperties(
                    usePlatformDefaultWidth = true,
                    dismissOnBackPress = true,
                    dismissOnClickOutside = true
                )
            ) {
                LanguageDialogContent2(onDismissRequest, currentLanguage, systemLanguage, onLanguageSelected)
            }
        }
    }
}

@Composable
fun LanguageItem(
    language: Config.Language,
    selectedLanguage: Config.Language,
    systemLanguage: Config.Language,
    onLanguageSelected: (Config.Language, Context) -> Unit
) {
    val context = LocalContext.current
    val focusRequester = remember { FocusRequester() }

    var isFocused by remember { mutableStateOf(false) }

    // A row is selected when it is the chosen language, or when SYSTEM is chosen and this row is
    // the resolved system language; for example, if SYSTEM is chosen and getSystemLanguage returns
    // KURDISH, the KURDISH row is checked.
    val isSelected = selectedLanguage == Config.Language.SYSTEM && language == systemLanguage ||
        selectedLanguage == language

    val displayText = if (language == systemLanguage) {
        language.displayName + " (System Default)"
    } else {
        language.displayName
    }

    // Only these two languages get right-aligned rows; every other language uses the left-aligned
    // layout.
    val isRtl = language == Config.Language.ARABIC || language == Config.Language.KURDISH


    // isFocused, updated by onFocusChanged, switches between a 2 dp white border with a lighter
    // background and a transparent 0 dp border.
    Card(
        modifier = Modifier.fillMaxWidth().height(56.dp).focusRequester(focusRequester).onFocusChanged {
            isFocused = it.isFocused
        }.border(
            width = if (isFocused) 2.dp else 0.dp,
            color = if (isFocused) Color.White else Color.Transparent,
            shape = RoundedCornerShape(8.dp)
        ).clickable {
            // A tap on the system language row stores SYSTEM rather than the concrete language,
            // and the first clause of isSelected keeps that row checked.
            val languageToSet = if (language == systemLanguage) {
                Config.Language.SYSTEM
            } else {
                language
            }
            onLanguageSelected(languageToSet, context)
        }.focusable(),
        colors = CardDefaults.cardColors(
            containerColor = if (isFocused) Color(0xFF3D3D3D) else Color(0xFF252525)
        ),
        shape = RoundedCornerShape(8.dp)
    ) {
        // With End arrangement, the right-to-left text and the check mark after it are packed
        // against the right edge.
        Row(
            modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
            horizontalArrangement = if (isRtl) Arrangement.End else Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (isRtl) {
                LanguageItemRTL(displayText, isSelected, isRtl)
            } else {
                LanguageItemLTR(displayText, isSelected, isRtl)
            }
        }
    }
    // Runs once when the row enters composition and compares against selectedLanguage directly, so
    // when SYSTEM is chosen only a row whose language is SYSTEM would take focus.
    LaunchedEffect(Unit) {
        if (language == selectedLanguage) {
            // Any exception from the focus request is swallowed, which leaves the row unfocused
            // rather than failing.
            try {
                focusRequester.requestFocus()
            } catch (e: Exception) {
            }
        }
    }
}

/**
 * Puts the text at the start of the row and, when the row is selected, a full-width box that
 * pushes the teal check mark to the far right.
 */
@Composable
fun LanguageItemLTR(
    displayText: String,
    isSelected: Boolean,
    isRtl: Boolean
) {
    // LanguageItem always passes isRtl as false here, so only selection makes the text white;
    // unselected text is light grey.
    Text(
        text = displayText,
        color = if (isRtl || isSelected) Color.White else Color(0xFFCCCCCC),
        fontSize = 16.sp,
        fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal
    )

    if (isSelected) {
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.CenterEnd
        ) {
            Icon(
                Icons.Filled.Check,
                contentDescription = "Selected",
                modifier = Modifier.size(24.dp),
                tint = Color(0xFF00AAA6)
            )
        }
    }
}

/**
 * Unlike the left-to-right variant, the check mark has no filling box, so it sits right beside the
 * text.
 */
@Composable
fun LanguageItemRTL(
    displayText: String,
    isSelected: Boolean,
    isRtl: Boolean
) {
    // The row's end arrangement right-aligns the text, and the check mark follows it.
    Box(
        modifier = Modifier,
        contentAlignment = Alignment.CenterEnd
    ) {
        // Always white, because every call in this file passes isRtl as true; bold only when
        // selected.
        Text(
            text = displayText,
            color = if (isRtl || isSelected) Color.White else Color(0xFFCCCCCC),
            fontSize = 16.sp,
            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal
        )
    }

    if (isSelected) {
        Icon(
            Icons.Filled.Check,
            contentDescription = "Selected",
            modifier = Modifier.size(24.dp),
            tint = Color(0xFF00AAA6)
        )
    }
}
