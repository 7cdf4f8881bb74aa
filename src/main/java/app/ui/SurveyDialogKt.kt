/*
 * Builds a modal survey dialog with three single-choice questions, a free-text feedback field and,
 * when showContact is set, a contact form. SurveyDialog only opens the window. SurveyDialogContent
 * owns all answer, error and focus state and lays out the questions through QuestionSection, which
 * draws one RadioOption per choice. On submit it packs the chosen indexes and the feedback text
 * into SurveyAnswers for onSubmitClick. An index of -1 means unanswered, and the answers are
 * validated only when the contact form is hidden. showContact also decides which elements can take
 * focus: the question rows in survey mode, and the text field and contact form otherwise.
 */
package app.ui

import com.vt.hibrowser.R
import android.text.TextUtils
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.pointer.PointerType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import kotlinx.coroutines.launch

/**
 * Composes nothing while visible is false, so all state remembered inside SurveyDialogContent is
 * dropped and a later reopen starts with nothing selected. Back presses dismiss through onDismiss
 * but taps outside do not. The platform default width is turned off so it does not narrow the
 * fixed 700 dp card inside.
 */
@Composable
fun SurveyDialog(
    visible: Boolean,
    showContact: Boolean = false,
    onSubmitClick: (SurveyAnswers) -> Unit,
    onDismiss: () -> Unit = {},
) {
    if (!visible) return

    Dialog(
        onDismissRequest = onDismiss,
        properties = androidx.compose.ui.window.DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false,
        ),
    ) {
        SurveyDialogContent(
            showContact = showContact,
            onSubmitClick = onSubmitClick,
            onDismiss = onDismiss,
        )
    }
}

/**
 * Holds the survey state for one opening of the dialog. Each q*Index starts at -1 and becomes the
 * tapped option's position in its list. The showQ*Error flags are raised only by the submit
 * handler, and are cleared there or when the matching question gets an answer.
 */
@Composable
private fun SurveyDialogContent(
    showContact: Boolean,
    onSubmitClick: (SurveyAnswers) -> Unit,
    onDismiss: () -> Unit,
) {
    val context = LocalContext.current
    // Only the first configured locale decides RTL. The texts that read this flag then use
    // absolute TextAlign.Right in place of Left, or in place of Center for the headings.
    val isRtl = TextUtils.getLayoutDirectionFromLocale(context.resources.configuration.locales[0]) == View.LAYOUT_DIRECTION_RTL

    // Survey Answers
    var q1Index by remember { mutableStateOf(-1) }
    var q2Index by remember { mutableStateOf(-1) }
    var q3Index by remember { mutableStateOf(-1) }
    // TextFieldValue keeps the cursor and selection along with the text; only its text part goes
    // into SurveyAnswers.
    var feedbackText by remember { mutableStateOf(TextFieldValue("")) }
    var showQ1Error by remember { mutableStateOf(false) }
    var showQ2Error by remember { mutableStateOf(false) }

    // FocusRequester do pierwszego elementu listy
    val q1FirstFocusRequester = remember { FocusRequester() }
    // Attached to the submit button; its focus is released at the start of every survey-mode
    // submit.
    val submitFocusRequester = remember { FocusRequester() }
    var showQ3Error by remember { mutableStateOf(false) }
    // Focused by the LaunchedEffect at the end of this function whenever the contact form is
    // shown.
    val contactFocusRequester = remember { FocusRequester() }

    // Hoisted out of the Column so the submit handler can animate it back to the top when
    // validation fails.
    val scrollState = rememberScrollState()


    // Pełnoekranowy overlay - blokuje wszystkie klikniecia PILOTA, CM, myszy i touch
    Box(
        modifier = Modifier
            .fillMaxSize()
            // Blokuj wszystkie zdarzenia dotykowe i mouse (CM, myszy, touch)
            .pointerInput(Unit) {
                // The loop never exits on its own; it runs until the pointerInput block is
                // cancelled when the Box leaves composition. awaitPointerEvent waits on the Main
                // pass, which reaches children before parents. So the radio rows and the submit
                // button inside the card see each event before this overlay consumes it. Only the
                // first change of each event is checked.
                awaitPointerEventScope {
                    while (true) {
                        val event = awaitPointerEvent()
                        val change = event.changes.firstOrNull()
                        if (change == null) continue

                        // Block all mouse/touch events (clicks, drags, etc.)
                        if (change.type == PointerType.Mouse ||
                            change.type == PointerType.Touch ||
                            (change.pressed != change.previousPressed)) { // Any press state change
                            // We consume the event so it doesn't propagate to elements underneath
                             // Consuming the change keeps it from being handled again by the same
                             // event pass.
                             change.consume()
                        }
                    }
                }
            }
            .background(AppColors2.overlay.copy(alpha = 0.4f))
            // Obsluga BACK z pilota.
            .onKeyEvent { keyEvent ->
                if (KeyEventHandler.isBackKey600(keyEvent)) {
                    // Returning true marks the back key as handled. Any other key returns false
                    // and keeps travelling up the hierarchy.
                    onDismiss()
                    true
                } else false
            },
        contentAlignment = Alignment.Center
    ) {
        // Okno dialogu z ankieta
        Card(
            modifier = Modifier
                .width(700.dp)
                .height(
                    if (showContact) 850.dp else 700.dp
                )
                .padding(horizontal = 30.dp, vertical = 20.dp),
            shape = RoundedCornerShape(14.dp),
            colors = CardDefaults.cardColors(
                containerColor = AppColors2.overlay,
            ),
            elevation = CardDefaults.cardElevation(defaultElevation = 8.dp),
        ) {
            // Zakres korutyn do przewijania listy
            val coroutineScope = rememberCoroutineScope()

            // Scrolls vertically because the fixed card height can be shorter than the content:
            // 850 dp with the contact form, 700 dp without, both before padding.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(40.dp)
                    .verticalScroll(scrollState),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = stringResource(R.string.survey_title),
                    modifier = Modifier.fillMaxWidth(),
                    color = AppColors2.textPrimary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = if (isRtl) TextAlign.Right else TextAlign.Center,
                )

                // The explanation appears only in contact mode, between the title and the first
                // question.
                if (showContact) {
                    Text(
                        text = stringResource(R.string.survey_contact_explanation),
                        modifier = Modifier.fillMaxWidth(),
                        color = AppColors2.textPrimary,
                        fontSize = 14.sp,
                        textAlign = if (isRtl) TextAlign.Right else TextAlign.Center,
                        lineHeight = 20.sp,
                    )
                }

                // Only the first question gets q1FirstFocusRequester. A failed validation
                // therefore returns focus to question 1's first option, even when a later question
                // is the one left unanswered. All three sections are focusable only outside
                // contact mode.
                Spacer(modifier = Modifier.height(10.dp))

                // Pytanie 1
                QuestionSection(
                    title = stringResource(R.string.survey_q1_title),
                    items = listOf(
                        stringResource(R.string.survey_q1_opt1),
                        stringResource(R.string.survey_q1_opt2),
                        stringResource(R.string.survey_q1_opt3),
                        stringResource(R.string.survey_q1_opt4),
                        stringResource(R.string.survey_q1_opt5)
                    ),
                    selectedIndex = q1Index,
                    onItemSelected = {
                        q1Index = it
                        showQ1Error = false
                    },
                    focusRequester = q1FirstFocusRequester,
                    focusable = !showContact,
                    isRtl = isRtl
                )

                // Shown after a failed survey-mode submit, and hidden as soon as an option in
                // question 1 is chosen through its onItemSelected; questions 2 and 3 follow the
                // same pattern.
                if (showQ1Error) {
                    Text(
                        text = stringResource(R.string.survey_select_answer),
                        color = Color.Red,
                        fontSize = 14.sp,
                        modifier = Modifier.padding(start = 16.dp),
                        textAlign = if (isRtl) TextAlign.Right else TextAlign.Left
                    )
                }

                Spacer(modifier = Modifier.height(16.dp))

                // Pytanie 2
                QuestionSection(
                    title = stringResource(R.string.survey_q2_title),
                    items = listOf(
                        stringResource(R.string.survey_q2_opt1),
                        stringResource(R.string.survey_q2_opt2),
                        stringResource(R.string.survey_q2_opt3),
                        stringResource(R.string.survey_q2_opt4)
                    ),
                    selectedIndex = q2Index,
                    onItemSelected = {
                        q2Index = it
                        showQ2Error = false
                    },
                    focusable = !showContact,
                    isRtl = isRtl
                )

                if (showQ2Error) {
                    Text(
                        text = stringResource(R.string.survey_select_answer),
                        color = Color.Red,
                        fontSize = 14.sp,
                        modifier = Modifier.padding(start = 16.dp),
                        textAlign = if (isRtl) TextAlign.Right else TextAlign.Left
                    )
                }

                Spacer(modifier = Modifier.height(16.dp))

                // Pytanie 3
                QuestionSection(
                    title = stringResource(R.string.survey_q3_title),
                    items = listOf(
                        stringResource(R.string.survey_q3_opt1),
                        stringResource(R.string.survey_q3_opt2),
                        stringResource(R.string.survey_q3_opt3),
                        stringResource(R.string.survey_q3_opt4)
                    ),
                    selectedIndex = q3Index,
                    onItemSelected = {
                        q3Index = it
                        showQ3Error = false
                    },
                    focusable = !showContact,
                    isRtl = isRtl
                )

                if (showQ3Error) {
                    Text(
                        text = stringResource(R.string.survey_select_answer),
                        color = Color.Red,
                        fontSize = 14.sp,
                        modifier = Modifier.padding(start = 16.dp),
                        textAlign = if (isRtl) TextAlign.Right else TextAlign.Left
                    )
                }

                Spacer(modifier = Modifier.height(16.dp))

                // Otwarta sugestia
                Text(
                    text = stringResource(R.string.survey_feedback_title),
                    modifier = Modifier.fillMaxWidth(),
                    color = AppColors2.textPrimary,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = if (isRtl) TextAlign.Right else TextAlign.Left,
                    lineHeight = 22.sp
                )

                // The field can take focus only in contact mode. In survey mode, focusProperties
                // turns focus off so directional focus moves pass over it, although the value can
                // still change through onValueChange.
                androidx.compose.material3.OutlinedTextField(
                    value = feedbackText,
                    onValueChange = { feedbackText = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(82.dp)
                        .then(
                            if (!showContact) {
                                Modifier.focusProperties { canFocus = false }
                            } else {
                                Modifier
                            }
                        ),
                    textStyle = androidx.compose.ui.text.TextStyle(
                        fontSize = 14.sp,
                        color = AppColors2.textSecondary,
                        lineHeight = 20.sp,
                        textAlign = if (isRtl) TextAlign.Right else TextAlign.Left
                    ),
                    colors = androidx.compose.material3.TextFieldDefaults.colors(
                        focusedContainerColor = AppColors2.card,
                        unfocusedContainerColor = AppColors2.card,
                        cursorColor = AppColors2.textPrimary,
                        focusedIndicatorColor = AppColors2.primary,
                        unfocusedIndicatorColor = AppColors2.gray,
                    ),
                    shape = RoundedCornerShape(8.dp)
                )

                // Kontakt (opcjonalnie)
                if (showContact) {
                    // The contact form sits between the feedback field and the submit button and
                    // exists only in contact mode.
                    Spacer(modifier = Modifier.height(16.dp))
                    ContactForm(focusRequester = contactFocusRequester,focusable = false, onContactChange = {})
                }

                Spacer(modifier = Modifier.height(20.dp))

                // Przycisk submit
                Box(
                    modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    // In survey mode all three questions are checked independently, so each
                    // unanswered one gets its own message. For example, q1Index = 2, q2Index = -1,
                    // q3Index = 0 raises only showQ2Error. The handler then starts the scroll to
                    // the top in a coroutine, requests focus on question 1's first option without
                    // waiting for that scroll, and returns without calling onSubmitClick. Contact
                    // mode skips validation entirely, so its answers may still carry -1.
                    SimpleButton(
                        text = stringResource(R.string.common_submit),
                        onClick = {
                            // Ukrywamy bledy przed walidacja
                            showQ1Error = false
                            showQ2Error = false
                            showQ3Error = false
                            var hasErrors2 = false

                            if (!showContact) {
                                // 1. BLOKADA FOCUSU: Zatrzymujemy focus tak zeby focusList byly nonFocusable
                                submitFocusRequester.freeFocus()

                                // 2. WALIDACJA
                                if (q1Index == -1) { showQ1Error = true; hasErrors2 = true }
                                if (q2Index == -1) { showQ2Error = true; hasErrors2 = true }
                                if (q3Index == -1) { showQ3Error = true; hasErrors2 = true }

                                // 3. JEZELI BLAD TO PRZYWRACAMY FOCUS - ale focus na PIERWSZY element aby mozna bylo nawigowac prawidlowo
                                if (hasErrors2) {
                                    // scroll na pierwszy element.
                                    coroutineScope.launch { scrollState.animateScrollTo(0) }

                                    // Odblokuj focusowanie
                                    q1FirstFocusRequester.requestFocus()
                                    // Leaves only the onClick lambda, so no SurveyAnswers is built
                                    // for this attempt. The raised error flags stay visible until
                                    // an option is picked or submit is pressed again.
                                    return@SimpleButton
                                }
                            }

                            // WALIDACJA BYLA POPRAWNA
                            val answers = SurveyAnswers(
                                smoothnessAnswer = q1Index,
                                featuresAnswer = q2Index,
                                improvementAnswer = q3Index,
                                feedbackText = feedbackText.text
                            )

                            onSubmitClick(answers)
                        },
                        isPrimary = true,
                        focusRequester = submitFocusRequester,
                    )
                }
            }
        }
    }

    // Automatically request focus on contact when it appears
    if (showContact) {
        // Keyed on Unit, the effect runs once while showContact stays true. It runs again only if
        // showContact goes false and later true, since the effect then leaves and re-enters
        // composition. It runs after the composition is applied, so the request comes after
        // ContactForm has been composed with this requester.
        LaunchedEffect(Unit) {
            contactFocusRequester.requestFocus()
        }
    }
}

/**
 * Renders a title and one RadioOption per entry of items, and reports the tapped entry's
 * zero-based index to onItemSelected. Each option's selected state is recomputed from
 * selectedIndex, so -1 or any index past the list leaves every option unchecked. The optional
 * focusRequester goes to the first option only, while all options share the same focusable flag.
 */
@Composable
internal fun QuestionSection(
    title: String,
    items: List<String>,
    selectedIndex: Int,
    onItemSelected: (Int) -> Unit,
    focusRequester: androidx.compose.ui.focus.FocusRequester? = null,
    focusable: Boolean = true,
    isRtl: Boolean = false,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Only the title follows isRtl; RadioOption takes no direction flag, so the option labels
        // keep the default alignment.
        Text(
            text = title,
            modifier = Modifier.fillMaxWidth(),
            color = AppColors2.textPrimary,
            fontSize = 15.sp,
            fontWeight = FontWeight.Medium,
            textAlign = if (isRtl) TextAlign.Right else TextAlign.Left,
            lineHeight = 22.sp
        )

        items.forEachIndexed { index, item ->
            RadioOption(
                text = item,
                selected = selectedIndex == index,
                onClick = { onItemSelected(index) },
                focusRequester = if (index == 0) focusRequester else null,
                focusable = focusable
            )
        }
    }
}

/**
 * Draws one selectable row and keeps its own focus and press flags, which drive its scale, border,
 * background, elevation and text style. selected comes only from the caller, so the check mark
 * changes only when the caller updates its state in onClick.
 */
@Composable
fun RadioOption(
    text: String,
    selected: Boolean,
    onClick: () -> Unit,
    focusRequester: androidx.compose.ui.focus.FocusRequester? = null,
    focusable: Boolean = true
) {
    // Obsluga wizualizacji klikniecia i focusu
    var isFocused by remember { mutableStateOf(false) }
    // Set only by the tap detector below, for as long as a pointer is held down on the row.
    var isPressed by remember { mutableStateOf(false) }

    // Wszystkie wizualne efekty na Card level - staly kształt, kolor gdy focus
    val cardModifier = Modifier
        .fillMaxWidth()
        .height(50.dp)
        .scale(
            when {
                // A press takes priority over focus: a focused row being pressed shrinks to 0.98
                // instead of growing to 1.02.
                isPressed -> 0.98f
                isFocused -> 1.02f
                else -> 1.0f
            }
        )
        .border(
            width = if (isFocused) 2.dp else 0.dp,
            color = if (isFocused) Color.White else Color.Transparent,
            shape = RoundedCornerShape(8.dp)
        )
        .then(focusRequester?.let { Modifier.focusRequester(it) } ?: Modifier)
        .onFocusChanged { focusState ->
            isFocused = focusState.isFocused
        }
        .clickable(onClick = onClick)
        .then(if (focusable) Modifier.focusable() else Modifier)
        .pointerInput(Unit) {
            // onPress sets isPressed, then tryAwaitRelease suspends until the pointer is lifted or
            // the gesture is cancelled. The flag is cleared in either case, and only a completed
            // tap reaches onTap.
            detectTapGestures(
                onPress = {
                    isPressed = true
                    tryAwaitRelease()
                    isPressed = false
                },
                onTap = { onClick() }
            )
        }

    // The container color depends on focus only; pressing or selecting the row leaves it
    // unchanged.
    Card(
        modifier = cardModifier,
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(
            containerColor = if (isFocused) {
                // Jasniejsze szare tło gdy focus (FF2D2D2D)
                Color(0xFF2D2D2D)
            } else {
                // Ciemnoszare tło dla całej opcji gdy nie ma focus (FF1E1E1E)
                Color(0xFF1E1E1E)
            }
        ),
        elevation = CardDefaults.cardElevation(
            defaultElevation = when {
                // A press uses the same 4 dp as the idle state, so only focus raises the card, to
                // 8 dp.
                isPressed -> 4.dp
                isFocused -> 8.dp
                else -> 4.dp
            }
        ),
        border = null // Uzywamy .border() modifier zamiast tego
    ) {
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The outer circle is filled white when selected, and its outline turns from gray to
            // white with focus. The smaller dot below is drawn on top of it only for the selected
            // option.
            Box(
                modifier = Modifier
                    .size(18.dp)
                    .background(
                        color = if (selected) Color.White else Color.Transparent,
                        shape = CircleShape
                    )
                    .border(
                        width = 2.dp,
                        color = if (isFocused) Color.White else Color.Gray,
                        shape = CircleShape
                    ),
                contentAlignment = Alignment.Center
            ) {
                if (selected) {
                    // Kolor kropki gdy zaznaczenie (FF00AAA6)
                    val blueColor = Color(0xFF00AAA6)
                    Box(
                        modifier = Modifier
                            .size(10.dp)
                            .background(color = blueColor, shape = CircleShape)
                    )
                }
            }

            Spacer(modifier = Modifier.width(12.dp))

            // Focus alone changes the label's color and weight; selection shows only in the
            // circle.
            Text(
                text = text,
                color = if (isFocused) Color.White else Color.LightGray,
                fontSize = 14.sp,
                fontWeight = if (isFocused) FontWeight.Bold else FontWeight.Normal
            )
        }
    }
}
