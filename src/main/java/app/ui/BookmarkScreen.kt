/*
 * Shows a horizontally scrolling row of saved bookmarks built for remote-control (D-pad)
 * navigation. BookmarksSection loads the items from a BookmarksModel, draws a header with a
 * delete-all button and its confirm dialog, and hands the list to BookmarksList. BookmarksList
 * creates per-item focus requesters, picks where focus goes after a delete, and renders each entry
 * as a BookmarkItemView. Each item keeps its own menu state: a menu flag plus two marks saying
 * which overlay button (open or delete) a click will act on, driven by key events, card clicks and
 * focus changes. Pressing LEFT on the delete-all button sets a shared selected flag, which the
 * list consumes by scrolling back to its start and then resetting the flag.
 */
package app.ui

import android.text.TextUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.Image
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
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import kotlinx.coroutines.launch

/**
 * These six helpers only read or write the value of the MutableState passed in, whatever it stands
 * for; the item view pairs them with its flags regardless of their names, for example
 * setDeleteVisible also writes showDeleteOverlay and setFavoriteVisible writes the open-button
 * mark.
 */
fun isMenuOpen(state: MutableState<Boolean>): Boolean = state.value

fun setMenuOpen(state: MutableState<Boolean>, value: Boolean) { state.value = value }

fun isDeleteFocused(state: MutableState<Boolean>): Boolean = state.value

fun setDeleteVisible(state: MutableState<Boolean>, value: Boolean) { state.value = value }

fun isFavoriteFocused(state: MutableState<Boolean>): Boolean = state.value

fun setFavoriteVisible(state: MutableState<Boolean>, value: Boolean) { state.value = value }

/**
 * Draws one bookmark card with favicon, domain and title, plus an overlay menu with open and
 * delete buttons. State lives only in this composition: showMenu opens the overlay, and the two
 * button marks decide what the next card click or highlight applies to.
 */
@Composable
fun BookmarkItemView(
	favorite: FavoritesItem,
	onClick: () -> Unit,
	selected: Boolean = false,
	onDelete: () -> Unit = {},
	onFocusChanged: (Boolean) -> Unit = {},
	focusRequester: FocusRequester? = null,
	fallbackFocusRequester: FocusRequester? = null,
) {
	
	val isFocused = remember { mutableStateOf(false) }
	val isPressed = remember { mutableStateOf(false) }
	val showMenu = remember { mutableStateOf(false) }
	val showDeleteOverlay = remember { mutableStateOf(false) }
	val deleteButtonFocused = remember { mutableStateOf(false) }
	val favoriteButtonFocused = remember { mutableStateOf(false) }
	val currentIsFocused = isFocused.value
	val favicon = FaviconLoader.rememberFavicon(favorite.url)
	// An item counts as selected when the list says so or when its card holds focus; this one
	// value drives the border, scale, elevation and whether Enter may open the menu.
	val currentSelected = selected || currentIsFocused
	
	
	// Reads the direction of the first configured locale, so LEFT/RIGHT between the two buttons
	// can be mirrored for right-to-left languages.
	val isRtl = TextUtils.getLayoutDirectionFromLocale(
		androidx.compose.ui.platform.LocalContext.current.resources.configuration.locales[0]
	) == android.util.LayoutDirection.RTL
	
	
	// Every time the menu closes, both button marks are cleared, so the next opening starts with
	// only the mark that the opening click or key sets.
	LaunchedEffect(isMenuOpen(showMenu)) {
		if (!isMenuOpen(showMenu)) {
			setFavoriteVisible(favoriteButtonFocused, false)
			setDeleteVisible(deleteButtonFocused, false)
		}
	}
	
	
	// The scale takes the first matching case: pressed gives 0.98; a marked button or a selected
	// item gives 1.06; otherwise 1. The border is 2 dp white only when selected.
	val cardModifier = Modifier
		.size(150.dp, 100.dp)
		.scale(
			when {
				isPressed.value -> 0.98f
				isDeleteFocused(deleteButtonFocused) || isFavoriteFocused(favoriteButtonFocused) || currentSelected -> 1.06f
				else -> 1f
			}
		)
		.border(
			width = if (currentSelected) 2.dp else 0.dp,
			color = if (currentSelected) Color.White else Color.Transparent,
			shape = RoundedCornerShape(12.dp)
		)
		.onFocusChanged {
			// Focus is reported to the caller as well as stored. Gaining focus while the menu is
			// closed resets the button marks, so a stale mark cannot be acted on.
			isFocused.value = it.isFocused
			onFocusChanged(it.isFocused)
			if (it.isFocused && !isMenuOpen(showMenu)) {
				setDeleteVisible(showDeleteOverlay, true)
				setDeleteVisible(deleteButtonFocused, false)
				setFavoriteVisible(favoriteButtonFocused, false)
			}
		}
	
	// The key handler sits on the column that wraps the card, so it sees keys from the focused
	// card. Returning true consumes a key and stops default focus movement. The event type is not
	// checked, so each branch runs on both key down and key up.
	Column(
		modifier = Modifier
			.padding(4.dp)
			.then(
				if (focusRequester != null)
					Modifier.focusRequester(focusRequester)
				else Modifier
			)
			.onKeyEvent { event ->
				when (event.key) {
					Key.Enter, Key.DirectionCenter -> {
						// A selected item opens its menu with the "open" button focused
						if (!isMenuOpen(showMenu) && currentSelected) {
							setMenuOpen(showMenu, true)
							setFavoriteVisible(favoriteButtonFocused, true)
							setDeleteVisible(deleteButtonFocused, false)
							true
						} else {
							false
						}
					}
					
					// DOWN is swallowed while the menu is open or the item is selected, so focus
					// stays in the bookmark row instead of moving below it.
					Key.DirectionDown -> isMenuOpen(showMenu) || currentSelected
					
					// With the menu open, LTR LEFT moves the mark from delete to open and RIGHT
					// from open to delete; RTL swaps the keys. The key is consumed even when no
					// mark moves, for example RIGHT while delete is already marked.
					Key.DirectionLeft, Key.DirectionRight -> {
						if (isMenuOpen(showMenu)) {
							if (isRtl) {
								// RTL: LEFT/RIGHT navigates buttons
								if (event.key == Key.DirectionLeft) {
									if (isFavoriteFocused(favoriteButtonFocused)) {
										setDeleteVisible(deleteButtonFocused, true)
										setFavoriteVisible(favoriteButtonFocused, false)
									}
								} else { // RIGHT
									if (isDeleteFocused(deleteButtonFocused)) {
										setFavoriteVisible(favoriteButtonFocused, true)
										setDeleteVisible(deleteButtonFocused, false)
									}
								}
							} else {
								// LTR: LEFT/RIGHT navigates buttons
								if (event.key == Key.DirectionLeft) {
									if (isDeleteFocused(deleteButtonFocused)) {
										setFavoriteVisible(favoriteButtonFocused, true)
										setDeleteVisible(deleteButtonFocused, false)
									}
								} else { // RIGHT
									if (isFavoriteFocused(favoriteButtonFocused)) {
										setDeleteVisible(deleteButtonFocused, true)
										setFavoriteVisible(favoriteButtonFocused, false)
									}
								}
							}
							true
						} else false
					}
					
					// UP is consumed only while the menu is open; otherwise it passes on to focus
					// navigation.
					Key.DirectionUp -> {
						if (isMenuOpen(showMenu)) true else false
					}
					
					// Back closes an open menu and clears every flag, consuming the key; with the
					// menu closed it returns false so outer handlers can still act on Back.
					Key.Back -> {
						if (isMenuOpen(showMenu)) {
							setMenuOpen(showMenu, false)
							setDeleteVisible(showDeleteOverlay, false)
							setDeleteVisible(deleteButtonFocused, false)
							setFavoriteVisible(favoriteButtonFocused, false)
							true
						} else false
					}
					
					else -> false
				}
			},
		horizontalAlignment = Alignment.CenterHorizontally
	) {
		// The first click only opens the menu, with the "open" button marked (a remote's ENTER reaches
		// this click, not the Enter branch above). Later clicks act on whichever button flag is set,
		// and a click with neither set just closes the menu.
		Card(
			onClick = {
				when {
					!isMenuOpen(showMenu) -> {
						setMenuOpen(showMenu, true)
						setFavoriteVisible(favoriteButtonFocused, true)
					}
					isFavoriteFocused(favoriteButtonFocused) -> {
						onClick()
						setMenuOpen(showMenu, false)
					}
					// Focus is sent to the neighbour chosen by BookmarksList before the menu
					// closes, so after onDelete removes this entry focus lands on another card.
					isDeleteFocused(deleteButtonFocused) -> {
						onDelete()
						fallbackFocusRequester?.requestFocus()
						setMenuOpen(showMenu, false)
					}
					else -> {
						setMenuOpen(showMenu, false)
					}
				}
			},
			modifier = cardModifier,
			shape = RoundedCornerShape(12.dp),
			colors = CardDefaults.cardColors(containerColor = Color(0xFF2D2D2D)),
			elevation = CardDefaults.cardElevation(defaultElevation = if (currentSelected && !isDeleteFocused(deleteButtonFocused) && !isFavoriteFocused(favoriteButtonFocused)) 8.dp else 0.dp)
		) {
			Box(modifier = Modifier.fillMaxSize()) {
				Column(modifier = Modifier.fillMaxSize()) {
					Row(
						modifier = Modifier
							.fillMaxWidth()
							.height(32.dp)
							.padding(horizontal = 8.dp, vertical = 4.dp),
						verticalAlignment = Alignment.CenterVertically
					) {
						// While rememberFavicon yields null, a white star is drawn in the same 16
						// dp slot, so the domain text does not shift when the icon arrives.
						Box(modifier = Modifier.size(16.dp), contentAlignment = Alignment.Center) {
							if (favicon != null) {
								Image(bitmap = favicon, contentDescription = "网站图标", modifier = Modifier.size(16.dp))
							} else {
								Icon(imageVector = Icons.Filled.Star, contentDescription = "网站图标", modifier = Modifier.size(16.dp), tint = Color.White)
							}
						}
						Spacer(modifier = Modifier.width(6.dp))
						// The domain takes all width left after the 16 dp icon and 6 dp spacer and
						// is cut to one line with an ellipsis.
						Text(
							text = DomainNormalizer.normalize(favorite.url),
							modifier = Modifier.weight(1f),
							color = Color.White,
							fontSize = 11.sp,
							fontWeight = FontWeight.Medium,
							overflow = TextOverflow.Ellipsis,
							maxLines = 1
						)
					}
					// The empty weighted box soaks up the spare height, pushing the title strip to
					// the bottom of the 100 dp card.
					Box(
						modifier = Modifier
							.fillMaxWidth()
							.weight(1f),
						contentAlignment = Alignment.Center
					) { }
					Box(
						modifier = Modifier
							.fillMaxWidth()
							.height(34.dp)
							.padding(horizontal = 8.dp, vertical = 1.dp),
						contentAlignment = Alignment.CenterStart
					) {
						// The title may wrap to two lines inside the 34 dp strip before it is
						// ellipsized.
						Text(
							text = favorite.title,
							color = Color.White,
							fontSize = 11.sp,
							fontWeight = FontWeight.Medium,
							overflow = TextOverflow.Ellipsis,
							maxLines = 2
						)
					}
				}
				
				// The dimmed overlay covers the whole card only while the menu is open.
				if (isMenuOpen(showMenu)) {
					Box(
						modifier = Modifier
							.fillMaxSize()
							.pointerInput(Unit) {
								// Any pointer press inside the overlay closes the menu and clears
								// the overlay flag and both marks. Every change in each event is
								// consumed, so the gesture is not handled again further up.
								awaitPointerEventScope {
									while (true) {
										val event = awaitPointerEvent()
										val clicked = event.changes.any { it.pressed }
										if (clicked) {
											setMenuOpen(showMenu, false)
											setDeleteVisible(showDeleteOverlay, false)
											setDeleteVisible(deleteButtonFocused, false)
											setFavoriteVisible(favoriteButtonFocused, false)
										}
										event.changes.forEach { it.consume() }
									}
								}
							}
							.background(Color.Black.copy(alpha = 0.7f))
							.clickable(enabled = false) { },
						contentAlignment = Alignment.Center
					) {
						// The open button comes first and the delete button second, 20 dp apart,
						// matching the LEFT/RIGHT order used for LTR in the key handler.
						Row(
							horizontalArrangement = Arrangement.spacedBy(20.dp),
							verticalAlignment = Alignment.CenterVertically
						) {
							Column(horizontalAlignment = Alignment.CenterHorizontally) {
								// Clicking this button opens the bookmark and closes the menu
								// directly, whatever mark is set.
								Card(
									onClick = { onClick(); setMenuOpen(showMenu, false) },
									modifier = Modifier
										.size(32.dp)
										.scale(if (isFavoriteFocused(favoriteButtonFocused)) 1.06f else 1f)
										.focusable()
										.onFocusChanged { focusState ->
											// Only a gained focus marks the button: the unfocused state reported when the
											// menu appears must not clear the mark the card's click set.
											if (isMenuOpen(showMenu) && focusState.isFocused) setFavoriteVisible(favoriteButtonFocused, focusState.isFocused)
										},
									shape = RoundedCornerShape(16.dp),
									colors = CardDefaults.cardColors(containerColor = Color.Transparent),
									elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
								) {
									// The circle is drawn under the icon with radius half the box
									// width: for the 32 dp button that is 16 dp, so it fills the
									// box. It turns red while the open mark is set.
									Box(
										modifier = Modifier
											.fillMaxSize()
											.drawWithContent {
												val circleColor = if (isFavoriteFocused(favoriteButtonFocused)) Color.Red else Color(0xFF424242)
												drawCircle(color = circleColor, radius = size.width / 2)
												drawContent()
											},
										contentAlignment = Alignment.Center
									) {
										Icon(imageVector = Icons.Filled.PlayArrow, contentDescription = "Open", modifier = Modifier.size(12.dp), tint = Color.White)
									}
								}
								// The text label appears only while this button is marked and the
								// menu is open.
								if (isFavoriteFocused(favoriteButtonFocused) && isMenuOpen(showMenu)) {
									Text(text = stringResource(AppStrings.open), color = Color.White, fontSize = 10.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 2.dp).zIndex(2f))
								}
							}
							Column(horizontalAlignment = Alignment.CenterHorizontally) {
								// This direct click removes the bookmark and closes the menu, but
								// unlike the card's delete path it does not request the fallback
								// focus.
								Card(
									onClick = { onDelete(); setMenuOpen(showMenu, false) },
									modifier = Modifier
										.size(32.dp)
										.scale(if (isDeleteFocused(deleteButtonFocused)) 1.06f else 1f)
										.focusable()
										.onFocusChanged { focusState ->
											if (isMenuOpen(showMenu) && focusState.isFocused) setDeleteVisible(deleteButtonFocused, focusState.isFocused)
										},
									shape = RoundedCornerShape(16.dp),
									colors = CardDefaults.cardColors(containerColor = Color.Transparent),
									elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
								) {
									Box(
										modifier = Modifier
											.fillMaxSize()
											.drawWithContent {
												val circleColor = if (isDeleteFocused(deleteButtonFocused)) Color.Red else Color(0xFF424242)
												drawCircle(color = circleColor, radius = size.width / 2)
												drawContent()
											},
										contentAlignment = Alignment.Center
									) {
										Icon(imageVector = Icons.Filled.Delete, contentDescription = "Delete", modifier = Modifier.size(12.dp), tint = Color.White)
									}
								}
								if (isDeleteFocused(deleteButtonFocused) && isMenuOpen(showMenu)) {
									Text(text = stringResource(AppStrings.delete), color = Color.White, fontSize = 10.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 2.dp).zIndex(2f))
								}
							}
						}
					}
				}
			}
		}
	}
}

/**
 * Lays out the bookmarks in a lazy row and wires each item to its click, its delete by id and its
 * focus requester. It also reacts to the selected flag raised from the header.
 */
@Composable
fun BookmarksList(
	bookmarks: List<FavoritesItem>,
	onBookmarksClick: (FavoritesItem) -> Unit,
	onRemoveBookmark: (String) -> Unit,
	focusRequester: FocusRequester? = null,
	selected: Boolean = false,
	onSelectedChange: (Boolean) -> Unit = {},
) {
	// One requester per bookmark, rebuilt only when the count changes. The first item is attached
	// to the caller's requester instead of its own entry.
	val focusRequesters = remember(bookmarks.size) { List(bookmarks.size) { FocusRequester() } }
	val lazyListState = rememberLazyListState()
	val scope = rememberCoroutineScope()
	// When the list gets selected from the header, scroll back to its start and clear the request
	LaunchedEffect(selected) {
		if (selected && bookmarks.isNotEmpty()) {
			scope.launch { lazyListState.scrollToItem(0) }
			// Clearing the flag through the callback matters because the effect is keyed on
			// selected: only a change back to false lets a later LEFT set it true and rerun the
			// scroll.
			onSelectedChange(false)
		}
	}
	// BasicLazyRowView hands each bookmark and its selected state to the item lambda.
	BasicLazyRowView(
		bookmarks,
		state = lazyListState
	) { bookmark, itemSelected ->
		val index2 = bookmarks.indexOf(bookmark)
		
		// Focus target after a delete: the previous item for the last one, otherwise the next one
		val nextFocusFallback = if (bookmarks.size > 2 && index2 == bookmarks.size - 1) {
			// Worked cases: with 5 items, the last (index 4) falls back to index 3 and index 1
			// falls back to index 2. With 2 items the last gets null, because size > 2 fails and
			// there is no next item. A single item also gets null.
			focusRequesters.getOrNull(index2 - 1)
		} else {
			if (index2 < bookmarks.size - 1) focusRequesters.getOrNull(index2 + 1) else null
		}

		BookmarkItemView(
			favorite = bookmark,
			onClick = { onBookmarksClick(bookmark) },
			selected = itemSelected,
			onDelete = { onRemoveBookmark(bookmark.id) },
			focusRequester = if (index2 == 0) focusRequester else focusRequesters.getOrNull(index2),
			fallbackFocusRequester = nextFocusFallback
		)
	}
}

/**
 * Fills the screen and places the bookmarks section in a padded box drawn at zIndex 1 above its
 * sibling layer.
 */
@Composable
fun BookmarkScreen(
	title: String = "欢迎使用TV浏览器",
	onBookmarksClick: (FavoritesItem) -> Unit = {},
	focusRequester: FocusRequester? = null
) {
	
	Box(modifier = Modifier.fillMaxSize()) {
		Box(
			modifier = Modifier
				.fillMaxSize()
				.padding(horizontal = 10.dp, vertical = 16.dp)
				.zIndex(1f)
		) {
			Column(
				modifier = Modifier.fillMaxSize(),
				horizontalAlignment = Alignment.Start
			) {
				BookmarksSection(onBookmarksClick, focusRequester)
			}
		}
	}
}

/**
 * Owns the bookmark data and the header. It loads the list once, shows the delete-all button and
 * dialog, and links LEFT on that button to list selection.
 */
@Composable
fun BookmarksSection(
	onBookmarksClick: (FavoritesItem) -> Unit = {},
	focusRequester: FocusRequester? = null
) {
	// The model is remembered for this composition's lifetime, and its bookmarks flow is collected
	// as state so the row recomposes on each emission.
	val bookmarksModel = remember { BookmarksModel() }
	val bookmarks = bookmarksModel.bookmarks.collectAsState()
	
	
	// This flag alone decides whether the confirm dialog is shown.
	val deleteAllTrigger = remember { mutableStateOf(false) }

	
	val context = androidx.compose.ui.platform.LocalContext.current
	
	
	// Every way out of the dialog (cancel, confirm, dismiss) hides it and returns focus to the
	// delete-all button through this requester.
	val focusRequesterForDeleteAll = remember { FocusRequester() }

	val bookmarksSelected = remember { mutableStateOf(false) }

	
	// Confirming records a delete_all analytics event before asking the model to delete
	// everything; cancel and dismiss only hide the dialog.
	ChooseDialog(
		show = deleteAllTrigger.value,
		description = stringResource(AppStrings.dialog_Delete_all_msg),
		leftButtonText = stringResource(AppStrings.cancel),
		rightButtonText = stringResource(AppStrings.dialog_Delete_all_btn),
		onLeftButtonClick = {
			deleteAllTrigger.value = false
			focusRequesterForDeleteAll.requestFocus()
		},
		onRightButtonClick = {
			BrowserAnalytics.trackBookmarkAction("delete_all", "", null, "bookmark_screen")
			bookmarksModel.deleteAllBookmarks()
			deleteAllTrigger.value = false
			focusRequesterForDeleteAll.requestFocus()
		},
		onDismissRequest = {
			deleteAllTrigger.value = false

			focusRequesterForDeleteAll.requestFocus()
		}
	)

	
	// Keyed on the remembered model, so loading runs once when the section first composes, not on
	// every recomposition.
	LaunchedEffect(bookmarksModel) {
		bookmarksModel.loadBookmarks(true, context)
	}
	
	
	Column(
		modifier = Modifier
			.fillMaxWidth()
			.padding(horizontal = 20.dp),
		verticalArrangement = Arrangement.Top,
		horizontalAlignment = Alignment.Start
	) {
		Row(
			modifier = Modifier
				.fillMaxWidth()
				.padding(bottom = 4.dp),
			horizontalArrangement = Arrangement.spacedBy(8.dp),
			verticalAlignment = Alignment.CenterVertically
		) {
			Text(
				text = stringResource(AppStrings.favorites),
				color = Color.White,
				fontSize = 20.sp,
				fontWeight = FontWeight.Medium
			)
			Icon(
				imageVector = Icons.Filled.Star,
				contentDescription = "Favorites",
				modifier = Modifier
					.size(24.dp)
					.padding(start = 4.dp),
				tint = Color.White
			)
			Spacer(modifier = Modifier.width(4.dp))
			// The delete-all button exists only while at least one bookmark is present.
			if (bookmarks.value.isNotEmpty()) {
				TextButton(
					text = stringResource(AppStrings.dialog_Delete_all_btn),
					icon = Icons.Default.Delete,
					iconTint = Color.Red,
					modifier = Modifier
						.focusRequester(focusRequesterForDeleteAll)

						.onKeyEvent { keyEvent ->
							when (keyEvent.key) {
								// LEFT moves the selection into the bookmark list
								Key.DirectionLeft -> {
									// Only key down sets the flag. The handler still returns
									// false, so the focus system goes on to move focus left as
									// usual.
									if (keyEvent.type == KeyEventType.KeyDown) {
										bookmarksSelected.value = true
									}
									false
								}

								else -> false
							}
						},
					onClick = { deleteAllTrigger.value = true }
				)
			}
		}

		// The selected flag flows down to the list, which resets it through onSelectedChange after
		// scrolling to the first item.
		BookmarksList(
			bookmarks = bookmarks.value,
			onBookmarksClick = onBookmarksClick,
			onRemoveBookmark = { bookmarkId ->
				bookmarksModel.removeBookmark(bookmarkId)
			},
			focusRequester = focusRequester,
			selected = bookmarksSelected.value,
			onSelectedChange = { bookmarksSelected.value = it }
		)
	}
}
