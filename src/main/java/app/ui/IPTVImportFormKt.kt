/*
 * Builds a D-pad driven Compose form for adding an IPTV playlist from a name, a URL and an
 * optional username and password, with Add and Cancel buttons and, on TV, a QR code card that
 * follows the focused field. IPTVImportForm owns two remembered state cells, the form values
 * (ChannelFormState) and the focus flags (IPTVFormFlags). It passes their current values down to
 * the fields and buttons, which report changes back through callbacks that replace the whole cell
 * value with a copy. Thin effect composables wrap LaunchedEffect around helper calls, so each
 * helper reruns only when its keys change. Key handlers in the fields and buttons move focus
 * between FocusRequesters in screen order (name, URL, username, password, Add) and hand focus to
 * the left panel through onBackToLeftPanel.
 */
package app.ui

import android.text.TextUtils
import android.view.View
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.vt.hibrowser.activity.iptv.IPTVRepository
import kotlinx.coroutines.delay

/**
 * Runs ChannelNameDefaulter in a coroutine keyed on isTv and the size of the existing-name set. It
 * therefore reruns when a playlist is added or removed, but not on each keystroke in the name
 * field. The name it receives is the value captured when the effect launched.
 */
@Composable
fun AutoGenerateNameEffect(
    isTv: Boolean,
    name: String,
    names: Set<String>,
    onUpdate: (String) -> Unit,
) {
    LaunchedEffect(isTv, names.size) {
        ChannelNameDefaulter(isTv, name, names, onUpdate)
    }
}

/**
 * Restarts FocusKeyboardHandler when the form switches between having and not having a focused
 * field, or when editing toggles. The keyboard controller and view are read from composition
 * locals here because a LaunchedEffect coroutine cannot read them.
 */
@Composable
fun FocusKeyboardEffect(
    state: IPTVFormFlags,
    active: Boolean,
) {
    // May be null when no software keyboard controller is provided; it is passed to the handler as
    // is.
    val keyboard = LocalSoftwareKeyboardController.current
    val view = LocalView.current

    // The key is the boolean result only, so moving focus from one field to another keeps the
    // running coroutine. That coroutine keeps the flags snapshot it started with.
    LaunchedEffect(state.isAnyFieldFocused(), active) {
        FocusKeyboardHandler(state, active, view, keyboard)
    }
}

/**
 * Starts HttpInputHandler once per isTv value with one setter per form field. The setters stay
 * valid for the coroutine's whole life because, in IPTVImportForm, they read formState.value at
 * call time rather than a captured copy.
 */
@Composable
fun HttpInputEffect(
    isTv: Boolean,
    onNameChange: (String) -> Unit,
    onUrlChange: (String) -> Unit,
    onUsernameChange: (String) -> Unit,
    onPasswordChange: (String) -> Unit,
) {
    LaunchedEffect(isTv) {
        HttpInputHandler(isTv, onNameChange, onUrlChange, onUsernameChange, onPasswordChange)
    }
}

/**
 * Two equal-width buttons, each highlighted from the focus flag passed in. Each reports its focus
 * through a callback and routes D-pad keys through handleDpadKeyEvent. The sibling button is the
 * sideways target, and the password field is the Up target.
 */
@Composable
fun IPTVActionButtons(
    isProcessing: Boolean,
    addFocusState: Boolean,
    cancelFocusState: Boolean,
    addFocusRequester: FocusRequester,
    cancelFocusRequester: FocusRequester,
    passwordFocusRequester: FocusRequester,
    isRtl: Boolean,
    onEditingChange: (Boolean) -> Unit,
    onLeftTransition: (() -> Unit)?,
    onAddFocusChange: (Boolean) -> Unit,
    onCancelFocusChange: (Boolean) -> Unit,
    onAddAction: () -> Unit,
    onCancelAction: () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Passes true for isAddButton, so Left and Right on this button either leave for the left
        // panel or move to Cancel, depending on layout direction.
        Button(
            onClick = onAddAction,
            modifier = Modifier
                .weight(1f)
                .height(50.dp)
                .focusRequester(addFocusRequester)
                .onFocusChanged { onAddFocusChange(it.isFocused) }
                .onPreviewKeyEvent { event ->
                    handleDpadKeyEvent(
                        event, true, isRtl, onEditingChange, onLeftTransition,
                        { cancelFocusRequester.requestFocus() },
                        { passwordFocusRequester.requestFocus() },
                    )
                },
            colors = ButtonDefaults.buttonColors(
                containerColor = if (addFocusState) AppColors.accent else AppColors.surface,
                contentColor = if (addFocusState) Color.Black else Color.White,
            ),
            shape = RoundedCornerShape(10.dp),
        ) {
            // The spinner uses the same focus-dependent colour as the label, so it stays visible
            // on the accent background.
            if (isProcessing) {
                CircularProgressIndicator(
                    modifier = Modifier.size(14.dp),
                    color = if (addFocusState) Color.Black else Color.White,
                )
            } else {
                Text(
                    text = stringResource(ResString.add),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }

        // Passes false for isAddButton, so in handleDpadKeyEvent Left and Right are consumed here
        // without moving focus; only Up acts and goes to the password field.
        Button(
            onClick = onCancelAction,
            modifier = Modifier
                .weight(1f)
                .height(50.dp)
                .focusRequester(cancelFocusRequester)
                .onFocusChanged { onCancelFocusChange(it.isFocused) }
                .onPreviewKeyEvent { event ->
                    handleDpadKeyEvent(
                        event, false, isRtl, onEditingChange, onLeftTransition,
                        { addFocusRequester.requestFocus() },
                        { passwordFocusRequester.requestFocus() },
                    )
                },
            colors = ButtonDefaults.buttonColors(
                containerColor = if (cancelFocusState) AppColors.accent else AppColors.surface,
                contentColor = if (cancelFocusState) Color.Black else Color.White,
            ),
            shape = RoundedCornerShape(10.dp),
            content = CancelButtonContent,
        )
    }
}

/**
 * Composes the whole form. It creates the state cells, focus and bring-into-view requesters and
 * the view model, starts the effects, and lays out the centred field column with the QR section at
 * the end edge. Every field and button edit writes a copy into formState or flags, which
 * recomposes this function and feeds the new values back down.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun IPTVImportForm(
    /** Focus requester of the URL field; one is remembered internally when null. */
    urlFieldFocusRequester: FocusRequester? = null,
    autoFocusOnShow: Boolean = true,
    /** Called when focus leaves the form towards the left panel. */
    onBackToLeftPanel: (() -> Unit)? = null,
    onCancel: (() -> Unit)? = null,
    /** Enables the QR code and the TV-specific effects. */
    isTv: Boolean = true,
    initialFocusEnabled: Boolean = false,
    onInitialFocus: () -> Unit = {},
    /** Callback when a playlist is successfully imported **/
    onImportSuccess: () -> Unit,
) {
    if (isTv) {
        // SideEffect runs after every successful composition, so TvModeSideEffect repeats on each
        // recomposition while isTv stays true.
        SideEffect(TvModeSideEffect)
    }
    val context = LocalContext.current

    // Remembered, so getInstance is called only when the form first enters composition.
    val repository = remember { IPTVRepository.getInstance() }
    // viewModel returns the instance scoped to the current ViewModelStoreOwner; the factory is
    // used only when that owner has no instance yet.
    val viewModel: PlaylistImportViewModel = viewModel(
        factory = IPTVViewModelFactory(repository, context)
    )

    val view = LocalView.current
    // getLayoutDirectionFromLocale returns View.LAYOUT_DIRECTION_RTL, which is 1, for
    // right-to-left locales. Only the first configured locale is considered, and the result
    // decides which horizontal key leaves each field.
    val isRtl = TextUtils.getLayoutDirectionFromLocale(context.resources.configuration.locales[0]) == 1

    // Form values and focus flags live in separate cells, so focus movement never rewrites the
    // typed values and vice versa. Each write replaces the object through copy.
    val formState = remember { mutableStateOf(ChannelFormState()) }
    val flags = remember { mutableStateOf(IPTVFormFlags()) }
    // Set to true by the outer Box's first layout and passed to InitialFocusEffect as a key, so
    // the initial focus request starts again once the nodes are laid out. Compose requires a focus
    // node to be attached before requestFocus.
    val isPositioned = remember { mutableStateOf(false) }

    // Focus requesters, in on-screen order
    val nameFocusRequester = remember { FocusRequester() }
    // A requester supplied by the caller is used directly, which lets the caller move focus to the
    // URL field from outside the form.
    val urlFocusRequester = urlFieldFocusRequester ?: remember { FocusRequester() }
    val usernameFocusRequester = remember { FocusRequester() }
    val passwordFocusRequester = remember { FocusRequester() }
    val addFocusRequester = remember { FocusRequester() }
    val cancelFocusRequester = remember { FocusRequester() }

    // Only the username and password rows get bring-into-view requesters; KeyboardScrollEffect
    // uses them together with scrollState.
    val usernameBringIntoViewRequester = remember { BringIntoViewRequester() }
    val passwordBringIntoViewRequester = remember { BringIntoViewRequester() }
    val scrollState = rememberScrollState()
    // collectAsState recomposes the form on every emission of the view model's UI state; its
    // playlists feed the existing-name set below.
    val uiState by viewModel.uiStateFlow.collectAsState()

    // Stays null until the producer sets a bitmap and is always null when isTv is false, so the QR
    // section composes nothing.
    val qrCodeBitmap = rememberQRCodeBitmap(isTv)

    // The editing flag alone drives keyboard visibility; any field or button that calls
    // onEditingChange affects it.
    KeyboardControlEffect(visible = formState.value.isEditing, view = view)

    FocusKeyboardEffect(state = flags.value, active = formState.value.isEditing)

    HttpInputEffect(
        isTv = isTv,
        onNameChange = { formState.value = formState.value.copy(name = it) },
        onUrlChange = { formState.value = formState.value.copy(url = it) },
        onUsernameChange = { formState.value = formState.value.copy(username = it) },
        onPasswordChange = { formState.value = formState.value.copy(password = it) },
    )

    KeyboardScrollEffect(
        isTv = isTv,
        isEditing = formState.value.isEditing,
        isUsernameFocused = flags.value.isUsernameFocused,
        isPasswordFocused = flags.value.isPasswordFocused,
        usernameBringIntoViewRequester = usernameBringIntoViewRequester,
        passwordBringIntoViewRequester = passwordBringIntoViewRequester,
        scrollState = scrollState,
    )

    // readState reads the cell during composition, so the form recomposes when layout flips it,
    // and the effect key changes from false to true.
    InitialFocusEffect(
        autoFocus = initialFocusEnabled,
        isTv = isTv,
        isPositioned = readState(isPositioned),
        isUrlFocused = flags.value.isUrlFocused,
        requester = urlFocusRequester,
        onFocusApplied = onInitialFocus,
    )

    // Auto-generate name
    val existingNames = uiState.playlists.map { it.name }.toSet()
    // The set is rebuilt on every recomposition, but the effect keys only on its size; for
    // example, going from two playlists to three restarts it.
    AutoGenerateNameEffect(isTv = isTv, name = formState.value.name, names = existingNames) { newName ->
        formState.value = formState.value.copy(name = newName)
    }

    // Rebuilt on each recomposition, so the snapshot argument always holds the values of the
    // latest composition, while the cell argument can be read later at call time.
    val importAction = ImportPlaylistAction(context, formState, formState.value, viewModel, onImportSuccess) {
        formState.value = it
    }
    // The callback stores the state it is given first, then calls onCancel only when a cancel
    // handler was supplied.
    val cancelAction = RequestFocusAction3(cancelFocusRequester) {
        formState.value = it
        onCancel?.invoke()
    }

    // onGloballyPositioned fires after every layout pass. Rewriting true is harmless because a
    // MutableState write of an equal value does not invalidate readers.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 40.dp, vertical = 24.dp)
            .onGloballyPositioned { isPositioned.value = true },
    ) {
        // Separate keys give the form column and the QR section their own composition identity, so
        // the QR box appearing later does not disturb the column's remembered state.
        key("form_section") {
            // The column shares scrollState with KeyboardScrollEffect, which is how that effect
            // can scroll the fields into view.
            Column(
                modifier = Modifier
                    .width(420.dp)
                    .align(Alignment.Center)
                    .verticalScroll(scrollState),
                verticalArrangement = Arrangement.spacedBy(6.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = stringResource(ResString.iptv_add_playlist),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 12.dp, bottom = 12.dp),
                    color = Color.White,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                )

                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    // Up needs no target here because the field itself consumes Up when its kind
                    // is NAME.
                    IPTVInputField(
                        label = stringResource(ResString.iptv_playlist_name),
                        value = formState.value.name,
                        onValueChange = { formState.value = formState.value.copy(name = it) },
                        placeholder = "Channel list 1",
                        focusRequester = nameFocusRequester,
                        isFocused = flags.value.isNameFocused,
                        onFocusChanged = { flags.value = flags.value.copy(isNameFocused = it) },
                        fieldType = InputKind.NAME,
                        isRtl = isRtl,
                        isEditing = formState.value.isEditing,
                        onEditingChange = { formState.value = formState.value.copy(isEditing = it) },
                        onMoveLeft = onBackToLeftPanel,
                        onMoveUp = {},
                        onMoveDown = { urlFocusRequester.requestFocus() },
                        searchMode = SearchMode.IPTV_NAME,
                    )

                    // Uses the possibly caller-supplied requester, so outside focus requests land
                    // on this field.
                    IPTVInputField(
                        label = stringResource(ResString.iptv_playlist_url),
                        value = formState.value.url,
                        onValueChange = { formState.value = formState.value.copy(url = it) },
                        placeholder = "https://",
                        focusRequester = urlFocusRequester,
                        isFocused = flags.value.isUrlFocused,
                        onFocusChanged = { flags.value = flags.value.copy(isUrlFocused = it) },
                        fieldType = InputKind.URL,
                        isRtl = isRtl,
                        isEditing = formState.value.isEditing,
                        onEditingChange = { formState.value = formState.value.copy(isEditing = it) },
                        onMoveLeft = onBackToLeftPanel,
                        onMoveUp = { nameFocusRequester.requestFocus() },
                        onMoveDown = { usernameFocusRequester.requestFocus() },
                        searchMode = SearchMode.IPTV_URL,
                    )

                    // Attaches the username bring-into-view requester so KeyboardScrollEffect can
                    // reveal this row.
                    IPTVInputField(
                        label = stringResource(ResString.iptv_playlist_username),
                        value = formState.value.username,
                        onValueChange = { formState.value = formState.value.copy(username = it) },
                        placeholder = stringResource(ResString.iptv_optional),
                        focusRequester = usernameFocusRequester,
                        bringIntoViewRequester = usernameBringIntoViewRequester,
                        isFocused = flags.value.isUsernameFocused,
                        onFocusChanged = { flags.value = flags.value.copy(isUsernameFocused = it) },
                        fieldType = InputKind.USERNAME,
                        isRtl = isRtl,
                        isEditing = formState.value.isEditing,
                        onEditingChange = { formState.value = formState.value.copy(isEditing = it) },
                        onMoveLeft = onBackToLeftPanel,
                        onMoveUp = { urlFocusRequester.requestFocus() },
                        onMoveDown = { passwordFocusRequester.requestFocus() },
                        searchMode = SearchMode.IPTV_USERNAME,
                    )

                    // Down leaves the fields for the Add button; Up returns to username.
                    IPTVInputField(
                        label = stringResource(ResString.iptv_playlist_password),
                        value = formState.value.password,
                        onValueChange = { formState.value = formState.value.copy(password = it) },
                        placeholder = stringResource(ResString.iptv_optional),
                        focusRequester = passwordFocusRequester,
                        bringIntoViewRequester = passwordBringIntoViewRequester,
                        isFocused = flags.value.isPasswordFocused,
                        onFocusChanged = { flags.value = flags.value.copy(isPasswordFocused = it) },
                        fieldType = InputKind.PASSWORD,
                        isRtl = isRtl,
                        isEditing = formState.value.isEditing,
                        onEditingChange = { formState.value = formState.value.copy(isEditing = it) },
                        onMoveLeft = onBackToLeftPanel,
                        onMoveUp = { usernameFocusRequester.requestFocus() },
                        onMoveDown = { addFocusRequester.requestFocus() },
                        searchMode = SearchMode.IPTV_PASSWORD,
                    )
                }

                // The message is read from the same composition's state as the check, so the
                // non-null assertion follows from it.
                if (formState.value.errorMessage != null) {
                    Text(
                        text = formState.value.errorMessage!!,
                        modifier = Modifier.fillMaxWidth(),
                        color = Color.Red,
                        fontSize = 10.sp,
                        textAlign = TextAlign.Center,
                    )
                }

                // The spinner shows while isImporting is set, and the focus flags decide which
                // button is drawn highlighted.
                IPTVActionButtons(
                    isProcessing = formState.value.isImporting,
                    addFocusState = flags.value.isAddFocused,
                    cancelFocusState = flags.value.isCancelFocused,
                    addFocusRequester = addFocusRequester,
                    cancelFocusRequester = cancelFocusRequester,
                    passwordFocusRequester = passwordFocusRequester,
                    isRtl = isRtl,
                    onEditingChange = { formState.value = formState.value.copy(isEditing = it) },
                    onLeftTransition = onBackToLeftPanel,
                    onAddFocusChange = { flags.value = flags.value.copy(isAddFocused = it) },
                    onCancelFocusChange = { flags.value = flags.value.copy(isCancelFocused = it) },
                    onAddAction = importAction,
                    onCancelAction = cancelAction,
                )
            }
        }

        // Aligned to the end edge of the outer Box, beside the centred 420 dp column, and composed
        // only once a bitmap exists.
        key("qr_code_section") {
            if (qrCodeBitmap != null) {
                Box(modifier = Modifier.align(Alignment.CenterEnd)) {
                    // Receives the current flags so the card can hide itself when no field is
                    // focused and follow the focused one.
                    IPTVQRCodeIndicator(qrCodeBitmap, flags.value)
                }
            }
        }
    }

    // With Unit as the key, FormDisposableEffect runs once on entering composition, and its
    // dispose callback runs once on leaving.
    DisposableEffect(Unit, FormDisposableEffect)
}

/**
 * Reading cell.value inside a composable subscribes that composition to later writes of the cell.
 */
fun readState(cell: MutableState<Boolean>): Boolean = cell.value

/**
 * One labelled row with a text field that stays read-only until isEditing is set, so D-pad focus
 * can pass over fields without typing. Enter or Centre starts editing, every handled arrow key is
 * consumed, and the row border turns 2 dp white while the field is focused.
 */
@Composable
fun IPTVInputField(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    focusRequester: FocusRequester,
    bringIntoViewRequester: BringIntoViewRequester? = null,
    isFocused: Boolean,
    onFocusChanged: (Boolean) -> Unit,
    fieldType: InputKind,
    isRtl: Boolean,
    isEditing: Boolean,
    onEditingChange: (Boolean) -> Unit,
    onMoveLeft: (() -> Unit)?,
    onMoveUp: () -> Unit,
    onMoveDown: () -> Unit,
    searchMode: SearchMode,
) {
    // The bring-into-view modifier is added only when a requester is supplied; otherwise the empty
    // Modifier leaves the chain unchanged.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(50.dp)
            .then(
                if (bringIntoViewRequester != null) Modifier.bringIntoViewRequester(bringIntoViewRequester)
                else Modifier
            )
            .background(
                Color(0xFF2A2A2A),
                shape = RoundedCornerShape(8.dp)
            )
            .border(
                width = if (isFocused) 2.dp else 0.dp,
                color = if (isFocused) Color.White else Color.Transparent,
                shape = RoundedCornerShape(8.dp)
            )
            .padding(horizontal = 12.dp)
            .pointerInput(Unit) {
                // Keyed on Unit, so this block is not restarted when focusRequester or
                // onEditingChange change across recompositions; it keeps the ones it captured
                // first.
                awaitPointerEventScope {
                    requestFocusOnPress(focusRequester, onEditingChange)
                }
            },
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = label,
            modifier = Modifier.width(70.dp),
            color = Color.White,
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium,
        )

        OutlinedTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier
                .weight(1f)
                .focusRequester(focusRequester)
                .onFocusChanged { focusState ->
                    onFocusChanged(focusState.isFocused)

                    // The search target is set only on gaining focus; losing focus leaves the
                    // previous target in place.
                    if (focusState.isFocused) {
                        SearchStateStore.setTarget(searchMode)
                    }
                }
                .onPreviewKeyEvent { keyEvent ->
                    if (keyEvent.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false

                    // Only KeyDown events reach this branch; KeyUp and other types return false
                    // above and continue to the text field.
                    when (keyEvent.key) {
                        // Leaving sideways only happens towards the start side of the layout
                        Key.DirectionLeft -> {
                            // Both horizontal keys are consumed in every case, so the text cursor
                            // never moves with them, even while editing. In LTR only Left leaves
                            // the field; in RTL only Right does.
                            if (!isRtl) {
                                onEditingChange(false)
                                onMoveLeft?.invoke()
                            }
                            true
                        }
                        Key.DirectionRight -> {
                            if (isRtl) {
                                onEditingChange(false)
                                onMoveLeft?.invoke()
                            }
                            true
                        }
                        Key.DirectionUp -> {
                            // The name field is the first one, so Up is consumed there
                            if (fieldType != InputKind.NAME) {
                                onEditingChange(false)
                                onMoveUp()
                            }
                            true
                        }
                        // Down always ends editing before moving on, including from the password
                        // field to the Add button.
                        Key.DirectionDown -> {
                            onEditingChange(false)
                            onMoveDown()
                            true
                        }
                        // Worked cases: on NAME or URL with editing on, Enter keeps editing true.
                        // On USERNAME with editing on, Enter turns it off, and a second Enter
                        // turns it back on.
                        Key.Enter, Key.NumPadEnter, Key.DirectionCenter -> {
                            // Username and password toggle editing, other fields always start it
                            if (fieldType != InputKind.USERNAME &&
                                fieldType != InputKind.PASSWORD) {
                                onEditingChange(true)
                            } else {
                                onEditingChange(!isEditing)
                            }
                            true
                        }
                        else -> false
                    }
                },
            enabled = true,
            readOnly = !isEditing,
            textStyle = TextStyle(color = Color.White, fontSize = 13.sp, lineHeight = 16.sp),
            placeholder = {
                Text(
                    text = placeholder,
                    color = Color.Gray,
                    fontSize = 13.sp,
                    lineHeight = 16.sp,
                    maxLines = 1,
                )
            },
            keyboardOptions = KeyboardOptions(
                imeAction = ImeAction.None,
            ),
            singleLine = true,
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = Color.White,
                unfocusedTextColor = Color.White.copy(alpha = 0.6f),
                disabledTextColor = Color.White.copy(alpha = 0.6f),
                focusedContainerColor = Color.Transparent,
                unfocusedContainerColor = Color.Transparent,
                disabledContainerColor = Color.Transparent,
                cursorColor = Color.White,
                focusedBorderColor = Color.Transparent,
                unfocusedBorderColor = Color.Transparent,
                disabledBorderColor = Color.Transparent,
            ),
        )
    }
}

/**
 * Returns before composing anything when no field is focused. Because animateDpAsState is then not
 * called, reappearing starts the animation fresh at its target with no slide.
 */
@Composable
fun IPTVQRCodeIndicator(
    qrCodeBitmap: ImageBitmap,
    flags: IPTVFormFlags,
) {
    val shouldShow = flags.isAnyFieldFocused()

    if (!shouldShow) return

    // Calculate offset based on which field has focus
    val targetOffsetY = when {
        // Offsets in dp from the centred position, 56 dp apart, which is one 50 dp field height
        // plus the 6 dp spacing. For example, URL at -45 plus 56 gives username at 11.
        flags.isNameFocused -> -101
        flags.isUrlFocused -> -45
        flags.isUsernameFocused -> 11
        flags.isPasswordFocused -> 67
        else -> 0
    }

    // Animates between targets when focus moves from one field to another while the card stays
    // shown.
    val animatedOffset by animateDpAsState(
        targetValue = targetOffsetY.dp,
        label = "arrow_position"
    )

    // Shifts the arrow and card towards the form column.
    val xPosition = (-25).dp

    Box(
        modifier = Modifier.offset(x = xPosition, y = animatedOffset),
        contentAlignment = Alignment.CenterStart
    ) {
        // Arrow pointing at the focused field
        Canvas(
            modifier = Modifier
                .size(28.dp, 28.dp)
                .offset(x = 0.dp, y = 0.dp),
            onDraw = DrawChevronIcon,
        )

        // QR Code Card
        Box(
            modifier = Modifier
                .offset(x = 12.dp)
                .background(
                    AppColors.surface,
                    shape = RoundedCornerShape(10.dp)
                )
                .border(
                    1.dp,
                    Color.White.copy(alpha = 0.3f),
                    shape = RoundedCornerShape(10.dp)
                )
                .padding(12.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Image(
                    painter = BitmapPainter(qrCodeBitmap),
                    contentDescription = null,
                    modifier = Modifier.size(100.dp)
                )

                Text(
                    text = stringResource(ResString.iptv_qr_code_hint),
                    color = Color.White.copy(alpha = 0.9f),
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center,
                    lineHeight = 14.sp,
                    modifier = Modifier.width(100.dp)
                )
            }
        }
    }
}

/**
 * Restarts ConditionalFocusRequest when autoFocus or isPositioned changes. isTv and isUrlFocused
 * are only the values captured when the coroutine launched.
 */
@Composable
fun InitialFocusEffect(
    autoFocus: Boolean,
    isTv: Boolean,
    isPositioned: Boolean,
    isUrlFocused: Boolean,
    requester: FocusRequester,
    onFocusApplied: () -> Unit,
) {
    LaunchedEffect(autoFocus, isPositioned) {
        ConditionalFocusRequest(autoFocus, isTv, isPositioned, isUrlFocused, requester, onFocusApplied)
    }
}

/**
 * Restarts KeyboardVisibilityToggle each time the visible flag flips; the view and controller are
 * those of the current composition.
 */
@Composable
fun KeyboardControlEffect(
    visible: Boolean,
    view: View,
) {
    val keyboard = LocalSoftwareKeyboardController.current
    LaunchedEffect(visible) {
        KeyboardVisibilityToggle(visible, view, keyboard)
    }
}

/**
 * The requesters and scrollState are not keys; they are remembered by the caller, so the instances
 * captured at launch remain the ones in use.
 */
@ExperimentalFoundationApi
@Composable
fun KeyboardScrollEffect(
    isTv: Boolean,
    isEditing: Boolean,
    isUsernameFocused: Boolean,
    isPasswordFocused: Boolean,
    usernameBringIntoViewRequester: BringIntoViewRequester,
    passwordBringIntoViewRequester: BringIntoViewRequester,
    scrollState: ScrollState,
) {
    // Keyed on the flags too, so a change to the editing or focus flags starts it again with the
    // new values.
    LaunchedEffect(isTv, isEditing, isUsernameFocused, isPasswordFocused) {
        ScrollIntoViewOnFlags(
            isTv, isEditing, isUsernameFocused, isPasswordFocused,
            usernameBringIntoViewRequester, passwordBringIntoViewRequester, scrollState
        )
    }
}

/**
 * D-pad handling for the Add and Cancel buttons; returns true when the key is consumed.
 */
fun handleDpadKeyEvent(
    event: KeyEvent,
    isAddButton: Boolean,
    isRtl: Boolean,
    onEditingChange: (Boolean) -> Unit,
    onLeftTransition: (() -> Unit)?,
    onSideTransition: () -> Unit,
    onUpTransition: () -> Unit,
): Boolean {
    // Only KeyDown is handled; other event types return false so the button still gets them.
    if (event.type != KeyEventType.KeyDown) return false
    when (event.key) {
        // Worked cases: in LTR, Add plus Left goes to the left panel and Add plus Right goes to
        // Cancel; in RTL the two swap. For Cancel, neither horizontal key moves focus, but the key
        // is still consumed.
        Key.DirectionLeft -> {
            if (isRtl) {
                if (isAddButton) {
                    onEditingChange(false)
                    onSideTransition()
                }
            } else if (isAddButton) {
                onEditingChange(false)
                onLeftTransition?.invoke()
            }
        }
        Key.DirectionRight -> {
            if (isRtl) {
                if (isAddButton) {
                    onEditingChange(false)
                    onLeftTransition?.invoke()
                }
            } else if (isAddButton) {
                onEditingChange(false)
                onSideTransition()
            }
        }
        // Up from either button ends editing and moves to the password field.
        Key.DirectionUp -> {
            onEditingChange(false)
            onUpTransition()
        }
        Key.DirectionRight -> {
            if (isRtl) {
                if (isAddButton) {
                    onEditingChange(false)
                    onLeftTransition?.invoke()
                } else {
                    onEditingChange(false)
                    onSideTransition()
                }
            } else if (isAddButton) {
                onEditingChange(false)
                onSideTransition()
            }
        }
        Key.DirectionUp -> {
            onEditingChange(false)
            onUpTransition()
        }
        else -> return false
    }
    // Every matched key is consumed, whether or not focus moved.
    return true
}

/**
 * Produces the QR bitmap in a coroutine keyed on isTv. The result starts as null and stays null
 * off TV, when no local IP is found, or when encoding returns null. Setting value recomposes the
 * caller.
 */
@Composable
fun rememberQRCodeBitmap(isTv: Boolean): ImageBitmap? {
    return produceState<ImageBitmap?>(initialValue = null, isTv) {
        if (!isTv) return@produceState
        // The address lookup waits 500 ms after the producer starts, so the card cannot appear
        // sooner. The wait is skipped if the form leaves composition first, because produceState
        // cancels its coroutine.
        delay(500)
        val ipAddress = NetworkAddressProvider.getLocalIpAddress()
        // A null IP yields a null value through the safe call, so the QR section stays hidden.
        value = ipAddress?.let { ip ->
            val url = "http://$ip:8080"
            // Encodes an http URL built from the local IP and converts the resulting Android
            // Bitmap for Compose; a null from encode2 also leaves the value null.
            QrCodeGenerator.encode2(url)?.asImageBitmap()
        }
    }.value
}
