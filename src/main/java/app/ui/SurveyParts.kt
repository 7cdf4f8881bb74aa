/*
 * Two survey building blocks. SimpleButton wraps DialogButton and adds focus wiring only when a
 * requester is passed. ContactForm keeps the typed contact text in its own remembered state and
 * reports every edit to the caller, so the caller never has to feed the text back in.
 */
package app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.vt.hibrowser.R

/** A [DialogButton] that can take a focus requester. */
@Composable
fun SimpleButton(
    text: String,
    onClick: () -> Unit,
    isPrimary: Boolean = false,
    focusRequester: FocusRequester? = null,
) {
    // With no requester the plain Modifier is passed, so DialogButton gets no focus wiring at all.
    DialogButton(
        text = text,
        onClick = onClick,
        modifier = if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier,
        isPrimary = isPrimary,
    )
}

/**
 * Optional contact field of the survey: a title, a short explanation and one text field that
 * takes focusRequester. Each edit goes to onContactChange. The survey passes focusable = false
 * and focuses the field itself through focusRequester.
 */
@Composable
fun ContactForm(
    focusRequester: FocusRequester,
    focusable: Boolean,
    onContactChange: (String) -> Unit,
) {
    // The text lives only in this remember, so it starts empty each time the form enters the
    // composition and is lost when the form leaves it. The caller sees the text only through
    // onContactChange.
    var contact by remember { mutableStateOf("") }
    Column(modifier = Modifier.fillMaxWidth()) {
        Text(text = stringResource(R.string.survey_contact_title), color = Color.White, fontSize = 16.sp)
        Spacer(Modifier.height(4.dp))
        Text(text = stringResource(R.string.survey_contact_explanation), color = Color.LightGray, fontSize = 13.sp)
        Spacer(Modifier.height(8.dp))
        // Local state is set before the callback, so the field shows what was typed even if the
        // caller ignores it; singleLine keeps the contact on one line.
        OutlinedTextField(
            value = contact,
            onValueChange = {
                contact = it
                onContactChange(it)
            },
            singleLine = true,
            shape = RoundedCornerShape(8.dp),
            modifier = Modifier
                .fillMaxWidth()
                .focusRequester(focusRequester),
        )
    }
}
