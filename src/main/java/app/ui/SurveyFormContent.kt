/*
 * Renders the scrollable body of a survey dialog: an optional contact card, three multiple-choice
 * questions, a free-text feedback field and a submit button. All state is hoisted, so the caller
 * passes MutableState holders for the three answer indices, the feedback text and the validation
 * and focus flags, and this code only reads and writes them. Picking the fourth improvement option
 * adds the feedback field and moves focus into it. On submit it first checks that every answer
 * index is non-negative, then that feedback is non-blank when that option is chosen, and only then
 * hands a SurveyAnswers to onSubmit.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * A negative answer value counts as unanswered, and the submit check relies on that.
 * contactFocusRequester is attached to exactly one target. It goes to the hidden box when
 * showContact is true and to the first question otherwise, so the caller can request it either
 * way.
 */
@Composable
internal fun SurveyFormContent(
    scrollState: ScrollState,
    showContact: Boolean,
    contactFocusRequester: FocusRequester,
    isRtl: Boolean,
    smoothnessAnswer: MutableState<Int>,
    featuresAnswer: MutableState<Int>,
    improvementAnswer: MutableState<Int>,
    feedbackFocusRequester: FocusRequester,
    feedbackText: MutableState<TextFieldValue>,
    feedbackInvalid: MutableState<Boolean>,
    showRequiredError: MutableState<Boolean>,
    onSubmit: (SurveyAnswers) -> Unit,
    submitFocusRequester: FocusRequester,
    submitFocused: MutableState<Boolean>
) {
    // The ScrollState comes from the caller, so the scroll position is kept across recompositions
    // and the caller can scroll the form itself.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(scrollState)
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(20.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Contact section, shown above the questions
        if (showContact) {
            // A zero-size focusable box holds contactFocusRequester while the contact card is
            // shown. Focus can then land at the top of the form without giving it to the first
            // question, which is made non-focusable in this case.
            Box(
                Modifier
                    .size(0.dp)
                    .focusRequester(contactFocusRequester)
                    .focusable()
                    .onFocusChanged { }
            )
            // A dark card with rounded corners groups the contact title, the QR image and the
            // contact text.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        color = Color(0xFF2D2D2D),
                        shape = RoundedCornerShape(12.dp)
                    )
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // The card heading is taken from string resources, so it follows the app locale.
                Text(
                    text = stringResource(Res.string.survey_contact_title),
                    color = AppColors.textPrimary,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold
                )
                
                // The QR image and the contact text sit side by side and are centred vertically
                // against each other.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // QR Code
                    Image(
                        painter = painterResource(Res.drawable.telegram_qr_code),
                        contentDescription = "Telegram QR Code",
                        modifier = Modifier.size(100.dp)
                    )
                    
                    // Contact Info
                    Column(
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The line height is set explicitly so that wrapped lines of this text
                        // keep even spacing.
                        Text(
                            text = stringResource(Res.string.join_telegram_to_communicate),
                            color = AppColors.textPrimary,
                            fontSize = 13.sp,
                            lineHeight = 18.sp
                        )
                        // This contact line is a string literal, not a resource, so it is not
                        // translated with the rest of the card.
                        Text(
                            text = "Email: support@contact.example",
                            color = Color(0xFF00AAA6),
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }

            // The divider is drawn only together with the contact card and separates it from the
            // questions.
            HorizontalDivider(
                modifier = Modifier.fillMaxWidth(),
                thickness = 1.dp,
                color = Color(0xFF3D3D3D)
            )
        }

        // Alignment is picked from isRtl rather than left to the layout, so Right is used for RTL
        // and Left otherwise. The same choice is repeated for every full-width text below.
        Text(
            text = stringResource(Res.string.survey_help_text),
            modifier = Modifier.fillMaxWidth(),
            color = AppColors.textPrimary,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            textAlign = if (isRtl) TextAlign.Right else TextAlign.Left,
            lineHeight = 26.sp
        )

        // Answer indices are positions in this options list; submit sends the indices.
        QuestionSection(
            title = stringResource(Res.string.survey_question_smoothness),
            items = listOf(
                stringResource(Res.string.survey_answer_smooth),
                stringResource(Res.string.survey_answer_okay),
                stringResource(Res.string.survey_answer_laggy)
            ),
            selectedIndex = smoothnessAnswer.value,
            onItemSelected = { smoothnessAnswer.value = it },
            focusRequester = if (showContact) null else contactFocusRequester,
            focusable = !showContact,
            isRtl = isRtl
        )

        // Only the first question gets a focus requester and focusable flag. This one and the next
        // pass neither.
        QuestionSection(
            title = stringResource(Res.string.survey_question_features),
            items = listOf(
                stringResource(Res.string.survey_answer_easy),
                stringResource(Res.string.survey_answer_tricky),
                stringResource(Res.string.survey_answer_hard)
            ),
            selectedIndex = featuresAnswer.value,
            onItemSelected = { featuresAnswer.value = it },
            isRtl = isRtl
        )

        // Index 3 ("Other") drives the feedback field, the auto-focus and the feedback sent on
        // submit. It must stay the fourth entry here.
        QuestionSection(
            title = stringResource(Res.string.survey_question_improvement),
            items = listOf(
                stringResource(Res.string.survey_answer_ads),
                stringResource(Res.string.survey_answer_controls),
                stringResource(Res.string.survey_answer_loading),
                stringResource(Res.string.survey_answer_other)
            ),
            selectedIndex = improvementAnswer.value,
            onItemSelected = { improvementAnswer.value = it },
            isRtl = isRtl
        )

        // Show feedback field if "Other" is selected
        if (improvementAnswer.value == 3) {
            // This column leaves composition when another option is picked. The caller-owned
            // feedbackText keeps what was typed, but submit drops it unless index 3 is still
            // selected.
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // The prompt above the text field follows the same RTL alignment rule as the other
                // texts.
                Text(
                    text = stringResource(Res.string.survey_feedback_prompt),
                    modifier = Modifier.fillMaxWidth(),
                    color = AppColors.textPrimary,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = if (isRtl) TextAlign.Right else TextAlign.Left
                )
                // Any edit clears feedbackInvalid, even one that leaves the text blank. Blankness
                // is checked again only on the next submit.
                OutlinedTextField(
                    value = feedbackText.value,
                    onValueChange = {
                        feedbackText.value = it
                        feedbackInvalid.value = false
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(100.dp)
                        .focusRequester(feedbackFocusRequester),
                    placeholder = {
                        Text(
                            text = stringResource(Res.string.survey_feedback_placeholder),
                            color = AppColors.textTertiary,
                            fontSize = 13.sp
                        )
                    },
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Default),
                    singleLine = false,
                    maxLines = 4,
                    isError = feedbackInvalid.value,
                    shape = RoundedCornerShape(9.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = Color.White,
                        unfocusedTextColor = Color.White,
                        focusedContainerColor = FieldColors.focusedContainer,
                        unfocusedContainerColor = FieldColors.unfocusedContainer,
                        cursorColor = Color.White,
                        focusedBorderColor = if (feedbackInvalid.value) Color.Red else Color.White,
                        unfocusedBorderColor = if (feedbackInvalid.value) Color.Red else Color.Gray,
                        focusedLabelColor = Color.White,
                        unfocusedLabelColor = Color.Gray
                    )
                )
                // The error text is shown only while feedbackInvalid is true, so it disappears at
                // the first keystroke.
                if (feedbackInvalid.value) {
                    Text(
                        text = stringResource(Res.string.survey_validation_error),
                        modifier = Modifier.fillMaxWidth(),
                        color = Color.Red,
                        fontSize = 12.sp,
                        textAlign = if (isRtl) TextAlign.Right else TextAlign.Left
                    )
                }
            }

            // Auto-focus feedback field when "Other" is selected
            LaunchedEffect(improvementAnswer.value) {
                // The effect is keyed on the answer value, so it restarts each time the selection
                // changes. The inner check keeps the focus request tied to index 3.
                if (improvementAnswer.value == 3) {
                    // The short delay gives the newly added text field time to be composed and
                    // attached before focus is requested.
                    kotlinx.coroutines.delay(100)
                    try {
                        // A FocusRequester that is not attached to a composed node throws on
                        // requestFocus. Any exception is swallowed, so the form keeps working
                        // without the auto-focus.
                        feedbackFocusRequester.requestFocus()
                    } catch (_: Exception) {}
                }
            }
        }

        // This flag is set to true on a submit with a missing answer, and cleared by the next
        // submit that has every question answered.
        if (showRequiredError.value) {
            // The red message appears under the questions and stays until a later submit that
            // passes the answer check.
            Text(
                text = stringResource(Res.string.survey_all_questions_required),
                modifier = Modifier.fillMaxWidth(),
                color = Color.Red,
                fontSize = 12.sp,
                textAlign = if (isRtl) TextAlign.Right else TextAlign.Left
            )
        }

        // spacedBy with Alignment.End pushes the button to the end edge of the row, which follows
        // the layout direction.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.End),
            verticalAlignment = Alignment.Top
        ) {
            // Two paths write submitFocused, the modifier and the button's own onFocusChanged
            // callback, and isPrimary follows it. For example, with smoothness 0, features -1 and
            // improvement 3, a tap only sets the required error. After features becomes 1 with
            // blank feedback, the tap clears that error but marks the feedback invalid. With
            // feedback "slow menus" it sends SurveyAnswers(0, 1, 3, "slow menus").
            DialogButton(
                text = stringResource(Res.string.survey_submit),
                onClick = {
                    if (smoothnessAnswer.value < 0 ||
                        featuresAnswer.value < 0 ||
                        improvementAnswer.value < 0
                    ) {
                        // Setting the flag recomposes the form and shows the required-answers
                        // message. Nothing is sent.
                        showRequiredError.value = true
                        // Returning here skips the feedback check, so both errors are never raised
                        // by the same tap.
                        return@DialogButton
                    }
                    showRequiredError.value = false

                    if (improvementAnswer.value == 3 && feedbackText.value.text.isBlank()) {
                        // Setting this flag turns the field border red and shows the validation
                        // text under the field.
                        feedbackInvalid.value = true
                        // The field is composed whenever improvement is 3, so focus can be moved
                        // straight to it here.
                        feedbackFocusRequester.requestFocus()
                        // Nothing is sent until the feedback holds at least one non-whitespace
                        // character.
                        return@DialogButton
                    }

                    onSubmit(
                        SurveyAnswers(
                            smoothnessAnswer = smoothnessAnswer.value,
                            featuresAnswer = featuresAnswer.value,
                            improvementAnswer = improvementAnswer.value,
                            feedbackText = if (improvementAnswer.value == 3) feedbackText.value.text else ""
                        )
                    )
                },
                modifier = Modifier
                    .width(120.dp)
                    .focusRequester(submitFocusRequester)
                    .onFocusChanged { submitFocused.value = it.isFocused },
                isPrimary = submitFocused.value,
                onFocusChanged = { submitFocused.value = it }
            )
        }
    }
}
