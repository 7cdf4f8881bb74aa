/*
 * Shows the ad-block whitelist from SettingsPreferences in a list dialog and swaps in a small
 * input dialog for adding a site. A remembered snapshot list holds the entries, and every add or
 * delete writes the whole list back. Two remembered flags decide which dialog shows: adding hides
 * the list and shows the input dialog. shown, which the delete action also holds, can hide the
 * list. Deletion is delegated to WhitelistDeleteAction, which gets the same list, a save callback
 * and the state holders.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.vt.hibrowser.activity.home.model.WhitelistItem

/**
 * The ad-block whitelist kept in SettingsPreferences: lists the sites, "add more" asks for a
 * domain and adds it, "delete" removes the selected sites; every change is stored at once.
 */
@Composable
fun WhitelistSettingsDialog(visible: Boolean, onClose: () -> Unit) {
    // Returning before any remember call drops the remembered list, flags and delete action while
    // hidden. When visible turns true again, the list is reloaded from SettingsPreferences.
    if (!visible) return
    val context = LocalContext.current
    val items = remember {
        // SettingsPreferences is initialized before getWhitelist is read. Both run inside
        // remember, so they run once per showing rather than on every recomposition.
        SettingsPreferences.init(context)
        mutableStateListOf<WhitelistItem>().apply { addAll(SettingsPreferences.getWhitelist()) }
    }
    val shown = remember { mutableStateOf(true) }
    val refresh = remember { mutableStateOf(0) }
    val adding = remember { mutableStateOf(false) }
    // Remembered so one action instance, bound to this list and these state holders, survives
    // recomposition. The save callback copies the list, so storage never holds the live state
    // list.
    val delete = remember { WhitelistDeleteAction(items, { SettingsPreferences.setWhitelist(items.toList()) }, shown, refresh) }

    // Callback slots are wired against their names. Dismiss triggers deletion, cancel opens the
    // add dialog, and confirm closes the whole feature through onClose.
    WhiteListDialog(
        visible = shown.value && !adding.value,
        title = stringResource(AppStrings.whitelist),
        whitelist = items,
        onDismiss = delete,
        onCancel = { adding.value = true },
        onConfirm = onClose
    )
    if (adding.value) {
        WhitelistAddDialog(
            onAdd = { text ->
                val domain = DomainNormalizer.normalize(text.trim())
                if (domain.isNotEmpty() && items.none { DomainNormalizer.normalize(it.url) == domain }) {
                    // The trimmed text the user typed is stored, not the normalized domain. The
                    // full list is then saved at once.
                    items.add(WhitelistItem(false, text.trim()))
                    SettingsPreferences.setWhitelist(items.toList())
                }
                adding.value = false
            },
            onCancel = { adding.value = false }
        )
    }
}

/** Asks for a domain or URL to add to the whitelist. */
@Composable
private fun WhitelistAddDialog(onAdd: (String) -> Unit, onCancel: () -> Unit) {
    // The text starts empty each time the input dialog enters composition, because it is
    // remembered inside it.
    val text = remember { mutableStateOf("") }
    val focusRequester = remember { FocusRequester() }
    Dialog(onDismissRequest = onCancel) {
        Surface(shape = RoundedCornerShape(20.dp), color = ItemColors.dialogBackground) {
            Column(modifier = Modifier.padding(20.dp).width(470.dp)) {
                Text(
                    text = stringResource(AppStrings.whitelist),
                    color = TextColors.primary,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.height(12.dp))
                OutlinedTextField(
                    value = text.value,
                    onValueChange = { text.value = it },
                    singleLine = true,
                    label = { Text(stringResource(AppStrings.url)) },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Uri, imeAction = ImeAction.Done),
                    keyboardActions = KeyboardActions(onDone = { onAdd(text.value) }),
                    modifier = Modifier.fillMaxWidth().focusRequester(focusRequester)
                )
                Spacer(modifier = Modifier.height(12.dp))
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                    DialogButton(stringResource(AppStrings.cancel), onCancel, Modifier.width(150.dp))
                    Spacer(Modifier.width(14.dp))
                    DialogButton(stringResource(AppStrings.add), { onAdd(text.value) }, Modifier.width(150.dp), isPrimary = true)
                }
            }
        }
        // Runs once after the dialog content first composes, requesting focus on the field whose
        // modifier attached this requester.
        LaunchedEffect(Unit) { focusRequester.requestFocus() }
    }
}
