/*
 * Builds a full-width dialog that collects a playlist name, URL, username and password and starts
 * an import, with a QR card beside the form that follows the focused row. One remembered
 * ChannelListFocusState holds the field values, focus flags and editing flag.
 * IPTVImportSectionDialog creates it, SetupEffects reacts to its changes, and DialogContent passes
 * it down to the form, the input rows, the QR panel and the buttons. Rows start read-only and
 * focus moves with the D-pad. Enter or a touch press turns editing on, and Up or Down turns it off
 * and moves on. Keyboard visibility follows the editing flag and is hidden through several routes
 * whenever a row is focused but not being edited.
 */
package app.ui

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.detectTapGestures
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
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalTextInputService
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextInputService
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import com.vt.hibrowser.activity.iptv.IPTVRepository
import kotlinx.coroutines.delay

/**
 * Dialog for adding a playlist via URL.
 * Form panel on the left, QR code panel on the right.
 */
@Composable
fun IPTVImportSectionDialog(
    onDismiss: () -> Unit,
    onImportSuccess: () -> Unit
) {
    // The context is only passed down to the import call in ActionButtons.
    val context = LocalContext.current
    // The repository is fetched once and kept across recompositions; here it is only used to build
    // the view model factory.
    val repository = remember { IPTVRepository.getInstance() }
    // viewModel() returns the instance held by the nearest ViewModelStoreOwner, so the factory is
    // consulted only when that instance is first created, and the same view model survives
    // recomposition.
    val viewModel: PlaylistImportViewModel = viewModel(factory = IPTVViewModelFactory(repository, context))
    val keyboardController = LocalSoftwareKeyboardController.current
    // Captured here, outside the Dialog, and handed to FormPanel, which provides it to the rows
    // only while editing.
    val textInputService = LocalTextInputService.current
    val currentView = LocalView.current

    // The single form state shared by every composable below; remembering it keeps typed values
    // and focus flags across recompositions.
    val focusState = remember { ChannelListFocusState() }
    // Remembered with the view and controller present on first composition, so later changes to
    // either are not picked up by the holder.
    val keyboardController2 = remember {
        ViewKeyboardHolder(currentView, keyboardController)
    }

    // Bring-into-view requesters for the username and password fields
    val bringIntoViewSearch = remember { BringIntoViewRequester() }
    val bringIntoViewFavorites = remember { BringIntoViewRequester() }

    // Set once the dialog content has been laid out
    val keyboardHidden = remember { mutableStateOf(false) }

    // Called in the caller's composition rather than inside the Dialog, so these effects start and
    // stop with IPTVImportSectionDialog itself and observe the same focusState object that the
    // dialog content writes.
    SetupEffects(
        target = focusState,
        viewModel = viewModel,
        keyboardHolder = keyboardController2,
        controller = keyboardController,
        requester = bringIntoViewSearch,
        requester2 = bringIntoViewFavorites,
        isVisible = keyboardHidden.value
    )

    // usePlatformDefaultWidth = false lets the content take the full window width instead of the
    // platform's default dialog width; the full-size backdrop Box in DialogContent depends on
    // that.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        // onShow sets keyboardHidden to true on the first layout pass, which lets SetupEffects
        // show the keyboard; later layout passes write the same value and change nothing.
        DialogContent(
            target = focusState,
            repository = viewModel,
            context = context,
            controller = keyboardController,
            service = textInputService,
            requester = bringIntoViewSearch,
            requester2 = bringIntoViewFavorites,
            onDismiss = onDismiss,
            onImportSuccess = onImportSuccess,
            onShow = { keyboardHidden.value = true }
        )
    }
}

/**
 * Gathers every side effect of the dialog: hiding and showing the keyboard, filling a default
 * name, forwarding commands and setting up scrolling. Most effects are keyed on the focus and
 * editing flags of target, so they rerun whenever those flags change, and a rekeyed LaunchedEffect
 * cancels its previous run before starting again.
 */
@Composable
fun SetupEffects(
    target: ChannelListFocusState,
    viewModel: PlaylistImportViewModel,
    keyboardHolder: ViewKeyboardHolder,
    controller: SoftwareKeyboardController?,
    requester: BringIntoViewRequester,
    requester2: BringIntoViewRequester,
    isVisible: Boolean
) {
    // Hide the keyboard while a field is focused but not being edited
    DisposableEffect(target.isNameFocused(), target.isUrlFocused(), target.isUsernameFocused(), target.isPasswordFocused()) {
        // True when any of the four text rows holds focus; focus on the Import or Cancel button
        // does not count.
        val hasArrow = target.isNameFocused() || target.isUrlFocused() || target.isUsernameFocused() || target.isPasswordFocused()
        // A focused row that is not being edited means D-pad navigation, so the keyboard is closed
        // through the view delegate, the holder's controller and the passed controller; a failing
        // delegate lookup is swallowed so that the other two hides still run.
        if (hasArrow && !target.isNameInput()) {
            try {
                val delegate = ComposeDelegate.find(keyboardHolder.view)
                delegate?.impl?.hide(8) // IME insets type
            } catch (e: Exception) { }
            keyboardHolder.keyboardController?.hide()
            controller?.hide()
        }
        // Nothing needs undoing, so onDispose is empty; the effect exists only to rerun when its
        // keys change.
        onDispose { }
    }

    // When editing starts, focus the selected field and show the keyboard; otherwise hide it
    LaunchedEffect(target.isNameInput()) {
        // Runs once per change of the editing flag. On entering edit mode, focus is requested on
        // the first focused row in the order name, URL, username, password, so only one request is
        // ever made per run.
        if (target.isNameInput()) {
            if (target.isNameFocused()) {
                target.nameFocus.requestFocus()
            } else if (target.isUrlFocused()) {
                target.urlFocus.requestFocus()
            } else if (target.isUsernameFocused()) {
                target.usernameFocus.requestFocus()
            } else if (target.isPasswordFocused()) {
                target.passwordFocus.requestFocus()
            }
            // The show call waits 100 ms after the focus request, giving the focus change time to
            // apply before the keyboard is asked for.
            delay(100)
            try {
                val delegate = ComposeDelegate.find(keyboardHolder.view)
                // When no delegate is found, or the lookup throws, the holder's controller is used
                // instead, so one of the two show routes is tried in every case.
                if (delegate != null) {
                    delegate.impl.show(8) // IME insets type
                } else {
                    keyboardHolder.keyboardController?.show()
                }
            } catch (e: Exception) {
                keyboardHolder.keyboardController?.show()
            }
        } else {
            // Leaving edit mode closes the keyboard by the same two routes as the first effect,
            // but without calling the passed controller.
            try {
                val delegate = ComposeDelegate.find(keyboardHolder.view)
                delegate?.impl?.hide(8) // IME insets type
            } catch (e: Exception) { }
            keyboardHolder.keyboardController?.hide()
        }
    }

    // Keep hiding the keyboard for a short while after focus moves to a field that is not being edited
    LaunchedEffect(target.isNameFocused(), target.isUrlFocused(), target.isUsernameFocused(), target.isPasswordFocused(), target.isNameInput()) {
        // Same test as the first effect, but this effect also restarts when the editing flag
        // changes.
        val hasArrow = target.isNameFocused() || target.isUrlFocused() || target.isUsernameFocused() || target.isPasswordFocused()
        if (hasArrow && !target.isNameInput()) {
            // Five hides spaced 20 ms apart cover roughly the first 100 ms after a focus change;
            // if focus moves again or editing starts, the key change cancels this loop and, where
            // the test still holds, starts a fresh one.
            repeat(5) {
                delay(20)
                controller?.hide()
            }
        }
    }

    // Auto-fill playlist name if empty
    val uiState = viewModel.repository.uiState.value
    // Reading uiState.value during composition makes this function recompose when the repository
    // state changes, and keying on the list reruns the name fill whenever the stored playlists
    // change.
    LaunchedEffect(uiState.list) {
        // Only a blank name is filled, so a name typed by the user or filled on an earlier run is
        // never overwritten.
        if (target.playlistName.value.isBlank()) {
            val existingNames = uiState.list.map { it.name }.toSet()
            // Picks the lowest free number: with existing names Channel list 1 and Channel list 2
            // the loop tests 1, then 2, then stops at 3 and sets Channel list 3; with no playlists
            // it sets Channel list 1 at once.
            var counter = 1
            var newName = "Channel list $counter"
            while (newName in existingNames) {
                counter++
                newName = "Channel list $counter"
            }
            target.playlistName.value = newName
        }
    }

    // Reset InputFocusHolder on dialog open and forward its commands to the form
    LaunchedEffect(Unit) {
        // Keyed on Unit, so the reset and the collector start once while the dialog stays
        // composed.
        InputFocusHolder.commands.reset()
        // collect suspends this coroutine until the flow completes or the dialog leaves
        // composition, so anything placed after it in this block would wait; the bring-into-view
        // setup therefore runs in its own effect below.
        InputFocusHolder.flow.collect { command ->
            target.handleCommand(command)
        }
    }

    // Set up text field BringIntoView callbacks
    LaunchedEffect(Unit) {
        // Runs once, handing the form state and both requesters to ViewModelKeyboard.
        ViewModelKeyboard.bringIntoView(target, requester, requester2)
    }

    // React to the dialog having been laid out
    LaunchedEffect(isVisible) {
        // isVisible turns true after DialogContent's first layout, so the keyboard is requested
        // once the dialog is on screen; in this file the flag is never set back to false.
        if (isVisible) {
            controller?.show()
        }
    }

    DisposableEffect(Unit) {
        onDispose { }
    }
}

/**
 * Fills the window with a tap-to-dismiss backdrop and centres the form and the QR panel on it.
 */
@Composable
fun DialogContent(
    target: ChannelListFocusState,
    repository: PlaylistImportViewModel,
    context: android.content.Context,
    controller: SoftwareKeyboardController?,
    service: TextInputService?,
    requester: BringIntoViewRequester,
    requester2: BringIntoViewRequester,
    onDismiss: () -> Unit,
    onImportSuccess: () -> Unit,
    onShow: () -> Unit = {}
) {
    // onGloballyPositioned calls onShow on every layout pass, not only the first, which is
    // harmless because onShow only writes true.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .onGloballyPositioned { onShow() }
            .pointerInput(Unit) {
                // A tap anywhere on the backdrop outside the panels dismisses the dialog.
                detectTapGestures { onDismiss() }
            }
            .focusable(false)
            .padding(vertical = 4.dp),
        contentAlignment = Alignment.Center
    ) {
        // Main two-column layout
        Row(
            modifier = Modifier.pointerInput(Unit) {
                // This empty tap handler consumes taps that land on the panels, so they do not
                // reach the backdrop's handler and close the dialog.
                detectTapGestures { }
            },
            horizontalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The form comes first in the Row, so the QR panel sits to its right, and the two are
            // centred as a group with 16 dp between them.
            FormPanel(target, repository, context, controller, service, requester, requester2, onImportSuccess)

            // Arrow indicator and QR code
            QRCodePanel(target)
        }
    }
}

/**
 * Wraps the title, the four input rows, any error text and the buttons in a scrollable card at
 * most 420 dp wide.
 */
@Composable
fun FormPanel(
    target: ChannelListFocusState,
    repository: PlaylistImportViewModel,
    context: android.content.Context,
    controller: SoftwareKeyboardController?,
    service: TextInputService?,
    bringRequester: BringIntoViewRequester,
    bringRequester2: BringIntoViewRequester,
    onImport: () -> Unit
) {
    // Previewing at the panel runs before the text fields' own handlers, so while any field has
    // focus Left, and Right outside the name row, are consumed here and neither leaves the dialog
    // nor moves the text cursor; Right on the name row goes to that row's own handler.
    Surface(
        modifier = Modifier
            .widthIn(max = 420.dp)
            .wrapContentWidth()
            .onPreviewKeyEvent { event ->
                // Intercept DirectionLeft/Right when arrow is visible to prevent
                // them from escaping the dialog or moving cursor in text field
                if (event.type == KeyEventType.KeyDown &&
                    (event.key == Key.DirectionLeft || event.key == Key.DirectionRight)
                ) {
                    // Worked cases: URL row focused and Left pressed, consumed here; name row
                    // focused and Right pressed, passed on so the name row's onRight runs; Import
                    // button focused, passed on for normal focus movement.
                    val hasArrow =
                        target.isNameFocused() || target.isUrlFocused() || target.isUsernameFocused() || target.isPasswordFocused()
                    if (hasArrow && !(event.key == Key.DirectionRight && target.isNameFocused())) {
                        true // consume without calling handleNavigation
                    } else {
                        false
                    }
                } else {
                    false
                }
            },
        shape = RoundedCornerShape(10.dp),
        color = ViewAppColors.surface
    ) {
        // Vertical scrolling keeps every row reachable when the window is short; the username and
        // password requesters act on this scrollable column.
        Column(
            modifier = Modifier
                .padding(12.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Title
            Text(
                text = stringResource(AppStrings.iptv_add_playlist),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 12.dp, bottom = 12.dp),
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )

            // Text input service is only provided while a field is being edited
            val localService = if (target.isNameInput()) service else null
            CompositionLocalProvider(LocalTextInputService provides localService) {
                InputFields(target, controller, bringRequester, bringRequester2)
            }

            // The error line appears only while errorMessage is non-null and sits between the rows
            // and the buttons.
            target.errorMessage.value?.let { error ->
                Text(
                    text = error,
                    modifier = Modifier.fillMaxWidth(),
                    color = Color.Red,
                    fontSize = 10.sp,
                    textAlign = TextAlign.Center
                )
            }

            // onImport is forwarded unchanged and is passed to importPlaylistAsync together with
            // the context when Import is clicked.
            ActionButtons(
                target = target,
                repository = repository,
                context = context,
                controller = controller,
                onImport = onImport
            )
        }
    }
}

/**
 * Shows the QR card only while a text row has focus; with focus on a button or nowhere in the form
 * the panel is not composed at all.
 */
@Composable
fun QRCodePanel(target: ChannelListFocusState) {
    if (!target.isNameFocused() && !target.isUrlFocused() &&
        !target.isUsernameFocused() && !target.isPasswordFocused()) return

    // Built on first composition and then kept; it stays null when no local address is found or
    // encoding returns null, and in that case only the hint text appears in the card.
    val qrBitmap = remember {
        NetworkAddressProvider.getLocalAddress()?.let { address ->
            QrCodeGenerator.encode2("http://$address:8080")?.asImageBitmap()
        }
    }
    // Targets step by 56 dp, which is one 50 dp row plus the 6 dp gap between rows, so the card's
    // vertical offset tracks the focused row; changes of focus animate instead of jumping.
    val arrowOffset = animateDpAsState(
        when {
            target.isNameFocused() -> (-101).dp
            target.isUrlFocused() -> (-45).dp
            target.isUsernameFocused() -> (11).dp
            target.isPasswordFocused() -> (67).dp
            else -> 0.dp
        },
        label = "arrow_position"
    )

    // The offset moves the whole column, chevron and card together, 20 dp to the left and
    // vertically by the animated value.
    Column(
        modifier = Modifier
            .width(150.dp)
            .offset(x = (-20).dp, y = arrowOffset.value),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterStart) {
            // DrawChevronIcon paints into this 28 dp canvas, placed at the start edge of the row.
            Canvas(
                modifier = Modifier
                    .size(28.dp)
                    .offset(0.dp, 0.dp)
            ) { DrawChevronIcon.draw(this) }

            // The card is shifted 12 dp to the right inside a Box aligned at its start, so it
            // overlaps the 28 dp chevron instead of starting after it.
            Box(
                modifier = Modifier
                    .offset(12.dp, 0.dp)
                    .background(ViewAppColors.surface, RoundedCornerShape(10.dp))
                    .border(1.dp, Color.White.copy(alpha = 0.3f), RoundedCornerShape(10.dp))
                    .padding(12.dp),
                contentAlignment = Alignment.TopStart
            ) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    qrBitmap?.let { bmp ->
                        Image(
                            painter = BitmapPainter(bmp),
                            contentDescription = null,
                            modifier = Modifier.size(100.dp)
                        )
                    }
                    // The hint is limited to the 100 dp width of the QR image, so longer text
                    // wraps under the code.
                    Text(
                        text = stringResource(AppStrings.iptv_qr_code_hint),
                        modifier = Modifier.width(100.dp),
                        color = Color.White.copy(alpha = 0.9f),
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Center,
                        lineHeight = 14.sp
                    )
                }
            }
        }
    }
}

/**
 * Stacks the four input rows; each row reads and writes its own fields of target, and all four
 * receive the same editing flag as isPrimary.
 */
@Composable
fun InputFields(
    target: ChannelListFocusState,
    controller: SoftwareKeyboardController?,
    requester: BringIntoViewRequester?,
    requester2: BringIntoViewRequester?
) {
    // Only the username and password rows get bring-into-view requesters, and the name row's onUp
    // does nothing, so Up on the top row is consumed without moving focus.
    Column(
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Name field
        FormInputRow(
            label = stringResource(AppStrings.iptv_playlist_name),
            value = target.playlistName.value,
            onValueChange = { target.playlistName.value = it },
            placeholder = "Channel list 1",
            focusRequester = target.nameFocus,
            isFocused = target.isNameFocused(),
            onFocusChanged = { target.nameFocused.value = it },
            target = InputTarget.IPTV_NAME,
            isPrimary = target.isNameInput(),
            onActivate = { target.nameActive.value = it },
            controller = controller,
            bringRequester = null,
            onUp = {},
            onDown = { target.onNameDown() },
            onRight = { target.onNameRight() }
        )

        // URL field
        FormInputRow(
            label = stringResource(AppStrings.iptv_playlist_url),
            value = target.urlValue.value,
            onValueChange = { target.urlValue.value = it },
            placeholder = "https://",
            focusRequester = target.urlFocus,
            isFocused = target.isUrlFocused(),
            onFocusChanged = { target.urlFocused.value = it },
            target = InputTarget.IPTV_URL,
            isPrimary = target.isNameInput(),
            onActivate = { target.urlActive.value = it },
            controller = controller,
            bringRequester = null,
            onUp = { target.onUrlUp() },
            onDown = { target.onUrlDown() },
            onRight = null
        )

        // Username field
        FormInputRow(
            label = stringResource(AppStrings.iptv_playlist_username),
            value = target.usernameValue.value,
            onValueChange = { target.usernameValue.value = it },
            placeholder = stringResource(AppStrings.iptv_optional),
            focusRequester = target.usernameFocus,
            isFocused = target.isUsernameFocused(),
            onFocusChanged = { target.usernameFocused.value = it },
            target = InputTarget.IPTV_USERNAME,
            isPrimary = target.isNameInput(),
            onActivate = { target.usernameActive.value = it },
            controller = controller,
            bringRequester = requester,
            onUp = { target.onUsernameUp() },
            onDown = { target.onUsernameDown() },
            onRight = null
        )

        // Password field
        FormInputRow(
            label = stringResource(AppStrings.iptv_playlist_password),
            value = target.passwordValue.value,
            onValueChange = { target.passwordValue.value = it },
            placeholder = stringResource(AppStrings.iptv_optional),
            focusRequester = target.passwordFocus,
            isFocused = target.isPasswordFocused(),
            onFocusChanged = { target.passwordFocused.value = it },
            target = InputTarget.IPTV_PASSWORD,
            isPrimary = target.isNameInput(),
            onActivate = { target.passwordActive.value = it },
            controller = controller,
            bringRequester = requester2,
            onUp = { target.onPasswordUp() },
            onDown = { target.onPasswordDown() },
            onRight = null
        )
    }
}

/**
 * One labelled row, fixed at 50 dp high, with a white 2 dp border while focused and a text field
 * that is read-only unless isPrimary is true.
 */
@Composable
fun FormInputRow(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    focusRequester: FocusRequester,
    isFocused: Boolean,
    onFocusChanged: (Boolean) -> Unit,
    target: InputTarget,
    isPrimary: Boolean,
    onActivate: (Boolean) -> Unit,
    controller: SoftwareKeyboardController?,
    bringRequester: BringIntoViewRequester? = null,
    onUp: () -> Unit,
    onDown: () -> Unit,
    onRight: (() -> Unit)? = null
) {
    // The bring-into-view requester is attached only when one is given, which in this file means
    // the username and password rows.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(50.dp)
            .then(
                if (bringRequester != null)
                    Modifier.bringIntoViewRequester(bringRequester)
                else
                    Modifier
            )
            .background(Color(0xFF2A2A2A), RoundedCornerShape(8.dp))
            .border(
                width = if (isFocused) 2.dp else 0.dp,
                color = if (isFocused) Color.White else Color.Transparent,
                shape = RoundedCornerShape(8.dp)
            )
            .padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Text(
            text = label,
            modifier = Modifier.width(70.dp),
            color = Color.White,
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium
        )

        // weight(1f) gives the field whatever width remains after the 70 dp label and the 10 dp
        // gap.
        OutlinedTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier
                .weight(1f)
                .pointerInput(Unit) {
                    // A press focuses the field and activates it
                    awaitPointerEventScope {
                        // Loops for as long as the field is composed and never consumes events, so
                        // a press both focuses and activates the row while the text field still
                        // receives it.
                        while (true) {
                            val event = awaitPointerEvent()
                            if (event.type == PointerEventType.Press) {
                                focusRequester.requestFocus()
                                onActivate(true)
                            }
                        }
                    }
                }
                .focusRequester(focusRequester)
                .onFocusChanged { state ->
                    onFocusChanged(state.isFocused)
                    // Each gain of focus records this row's InputTarget in InputFocusHolder and,
                    // when not editing, hides the keyboard at once.
                    if (state.isFocused) {
                        InputFocusHolder.focusedTarget.value = target
                        if (!isPrimary) {
                            controller?.hide()
                        }
                    }
                }
                .onPreviewKeyEvent { event ->
                    if (event.type == KeyEventType.KeyDown) {
                        // Keys consumed here never reach the text field's own key handling, so
                        // they cannot move the cursor or insert text.
                        when (event.key) {
                            Key.DirectionUp -> {
                                // Up and Down clear this row's active flag before the move
                                // callback runs.
                                onActivate(false)
                                onUp()
                                true
                            }
                            Key.DirectionDown -> {
                                onActivate(false)
                                onDown()
                                true
                            }
                            Key.DirectionRight -> {
                                // Only the name row passes onRight; on every other row this branch
                                // returns false.
                                if (onRight != null) {
                                    onActivate(false)
                                    onRight()
                                    true
                                } else false
                            }
                            Key.Enter, Key.NumPadEnter, Key.DirectionCenter -> {
                                // Toggle keyboard activation on Enter or D-pad center
                                onActivate(!isPrimary)
                                true
                            }
                            else -> false
                        }
                    } else false
                },
            readOnly = !isPrimary,
            textStyle = TextStyle(
                color = Color.White,
                fontSize = 13.sp,
                lineHeight = 16.sp
            ),
            placeholder = {
                Text(
                    text = placeholder,
                    color = Color.Gray,
                    fontSize = 13.sp,
                    lineHeight = 16.sp,
                    maxLines = 1
                )
            },
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.None),
            singleLine = true,
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = Color.White,
                unfocusedTextColor = Color.White.copy(alpha = 0.6f),
                focusedContainerColor = Color.Transparent,
                unfocusedContainerColor = Color.Transparent,
                cursorColor = Color.White,
                focusedBorderColor = Color.Transparent,
                unfocusedBorderColor = Color.Transparent
            )
        )
    }
}

/**
 * Import and Cancel buttons split the row width equally; each records its focus in target and
 * switches to the accent colour while its busy flag is set.
 */
@Composable
fun ActionButtons(
    target: ChannelListFocusState,
    repository: PlaylistImportViewModel,
    context: android.content.Context,
    controller: SoftwareKeyboardController?,
    onImport: () -> Unit
) {
    // The Import click sets importRequested before starting importPlaylistAsync with the context
    // and onImport; the Cancel click only sets cancelRequested.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Import button
        Button(
            onClick = {
                target.importRequested.value = true
                repository.importPlaylistAsync(context, onImport)
            },
            modifier = Modifier
                .weight(1f)
                .height(50.dp)
                .focusRequester(target.importFocus)
                .onFocusChanged { target.importFocused.value = it.isFocused }
                .onPreviewKeyEvent { event ->
                    false
                },
            colors = ButtonDefaults.buttonColors(
                containerColor = if (target.isImporting.value) ViewAppColors.accent else ViewAppColors.surface,
                contentColor = if (target.isImporting.value) Color.Black else Color.White
            )
        ) {
            // The label comes from string resources, so it follows the device language like the
            // rest of the form.
            Text(stringResource(AppStrings.iptv_import))
        }

        // Cancel button
        Button(
            onClick = {
                target.cancelRequested.value = true
            },
            modifier = Modifier
                .weight(1f)
                .height(50.dp)
                .focusRequester(target.cancelFocus)
                .onFocusChanged { target.cancelFocused.value = it.isFocused }
                .onPreviewKeyEvent { event ->
                    false
                },
            colors = ButtonDefaults.buttonColors(
                containerColor = if (target.isCancelling.value) ViewAppColors.accent else ViewAppColors.surface,
                contentColor = if (target.isCancelling.value) Color.Black else Color.White
            )
        ) {
            Text(stringResource(AppStrings.iptv_cancel))
        }
    }
}
