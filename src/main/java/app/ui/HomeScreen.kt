/*
 * Builds a TV home screen in Jetpack Compose: a search and privacy bar followed by up to three
 * horizontally scrolling rows (saved favorites, recently visited pages and a fixed set of
 * recommended shortcuts), each shown or hidden by a boolean read from shared preferences.
 * HomeScreen owns one BookmarksModel and one HistoryModel and hands them to the section
 * composables, which collect the models' flows and ask them to load on entry and when the
 * LocalHostProvider value changes. The favorites and last-visited sections render nothing when
 * their list is empty. Each section passes its list to BasicLazyRowView, which hands a per-item
 * selected flag to a card composable. Every card uses the same highlight recipe: when selected or
 * focused it scales to 1.06, gains a shadow and gets a white 3dp rounded border drawn over its
 * content.
 */
package app.ui

import androidx.compose.foundation.background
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Language
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import coil.compose.rememberAsyncImagePainter

/**
 * Draws one favorite as a 170x100dp card. When a screenshot bitmap is available, it fills the card
 * as a cropped, 80% opaque background under two gradient scrims. A 30dp title bar holds the
 * favicon and a one-line title. The card is highlighted either through the selected parameter or
 * through its own focus, and every focus change is also reported to onFocusChanged.
 */
@Composable
fun FavoritesCard(
    favorite: FavoritesItem,
    onClick: () -> Unit,
    selected: Boolean = false,
    onFocusChanged: (Boolean) -> Unit = {}
) {
    // Local focus flag. It is combined with selected below, so the card lights up when the row
    // marks it selected or when it actually holds focus.
    var isFocused by remember { mutableStateOf(false) }
    // Pressed flag read only by the scale in graphicsLayer. When true it wins over the highlight
    // and shrinks the card to 0.98.
    var isClicked by remember { mutableStateOf(false) }
    // 使用通用的favicon加载器
    val faviconBitmap = FaviconLoader.rememberFavicon(favorite.url)
    
    // 截图加载状态
    var backgroundBitmap by remember(favorite.screenshot) { mutableStateOf<ImageBitmap?>(null) }
    // Both the bitmap and this flag are keyed on the screenshot value. Switching the card to a
    // favorite with a different screenshot resets them to null and false, so the previous item's
    // image is not carried over.
    var hasAttemptedLoad by remember(favorite.screenshot) { mutableStateOf(false) }
    
    // 截图或加载状态变化时重新加载截图
    LaunchedEffect(favorite.screenshot, hasAttemptedLoad) {
        // The effect restarts, cancelling any earlier run, whenever the screenshot or
        // hasAttemptedLoad changes. A fresh holder state is handed to ImageLoadCoroutine along
        // with a separate state copy of hasAttemptedLoad. Whatever the holder contains once that
        // call returns becomes the result; a null keeps the plain background branch.
        val bitmap = mutableStateOf<ImageBitmap?>(null).also { ImageLoadCoroutine(favorite.screenshot, mutableStateOf(hasAttemptedLoad), it) }.value
        // Writing this state recomposes the card. That switches the Box below between the
        // screenshot layers and the default background.
        backgroundBitmap = bitmap
    }
    // Recomputed on every recomposition. Because isFocused is state, a focus change recomposes the
    // card and refreshes the value used by the scale, shadow and border.
    val isHighlighted = selected || isFocused
    Column(
        modifier = Modifier.padding(4.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // graphicsLayer comes before drawWithContent in the chain, so the border is drawn inside
        // the scaled layer and grows and shrinks with the card. clickable and focusable come last,
        // after the visual modifiers.
        Card(
            onClick = onClick,
            modifier = Modifier
                .size(170.dp, 100.dp)
                .onFocusChanged { focusState ->
                    isFocused = focusState.isFocused
                    // Local state is updated first, then the change is forwarded so a parent can
                    // track which card has focus.
                    onFocusChanged(focusState.isFocused)
                }
                .graphicsLayer {
                    // Example: a pressed card gives 0.98. A card that is not pressed but is
                    // selected or focused gives 1.06, drawn about 180dp wide on the 170dp width.
                    // Anything else gives 1.0. Scaling in the layer does not change the layout
                    // size, so neighbouring cards do not move.
                    val scale = if (isClicked) 0.98f else if (isHighlighted) 1.06f else 1f
                    scaleX = scale
                    scaleY = scale
                    // Shadow appears only while highlighted. The 8dp is converted with toPx
                    // because shadowElevation is in pixels.
                    shadowElevation = if (isHighlighted) 8.dp.toPx() else 0f
                    shape = RoundedCornerShape(12.dp)
                    clip = true
                }
                .drawWithContent {
                    // Content is drawn first so the border lands on top of the screenshot and
                    // title instead of underneath them.
                    drawContent()
                    if (isHighlighted) {
                        // The white 3dp stroke uses the same 12dp corner radius as the card shape,
                        // so the outline follows the rounded corners.
                        drawRoundRect(
                            color = Color.White,
                            cornerRadius = androidx.compose.ui.geometry.CornerRadius(12.dp.toPx()),
                            style = Stroke(width = 3.dp.toPx())
                        )
                    }
                }
                .clickable { isFocused = true; onClick() }
                .focusable(),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = Color(0xFF2D2D2D)),
            elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
        ) {
            // TopStart places both the background layer and the title column from the card's
            // top-left corner. The background branch fills the whole card underneath the text.
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.TopStart
            ) {
                // 背景图片（如果有截图）
                if (backgroundBitmap != null) {
                    // Layers are drawn in order: screenshot, vertical scrim, then the 30dp
                    // horizontal scrim behind the title. The gradients' endY of 100 and endX of
                    // 150 are pixel values, not dp. Past those points the last color simply
                    // continues to the card edge.
                    Box(modifier = Modifier.fillMaxSize()) {
                        // 背景截图
                        Image(
                            bitmap = backgroundBitmap!!,
                            contentDescription = "网站截图",
                            modifier = Modifier
                                .fillMaxSize()
                                .graphicsLayer(
                                    alpha = 0.8f // 主页收藏卡背景图不透明度 (0.0-1.0)，值越小背景越透明
                                ),
                            contentScale = ContentScale.Crop
                        )
                        
                        // 渐变遮罩，确保文字可读
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(
                                    Brush.verticalGradient(
                                        colors = listOf(
                                            Color.Transparent,  // 渐变起始颜色（默认透明）
                                            Color.Transparent,  // 渐变中间颜色（默认透明）
                                            Color.Black.copy(alpha = 0.2f),  // 底部开始变深，可调整alpha值控制透明度
                                            Color.Black.copy(alpha = 0.4f)   // 渐变结束颜色（40%不透明度黑色）
                                        ),
                                        startY = 0f,
                                        endY = 100f
                                    )
                                )
                        )
                        
                        // 标题栏深色背景遮罩 - 左侧深右侧浅的水平渐变
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(30.dp) // 只影响标题栏高度部分
                                .background(
                                    Brush.horizontalGradient(
                                        colors = listOf(
                                            Color.Black.copy(alpha = 0.6f), // 最左边不透明度为0.6（较深）
                                            Color.Black.copy(alpha = 0.4f), // 中间不透明度为0.4
                                            Color.Transparent               // 最右边完全透明
                                        ),
                                        startX = 0f,
                                        endX = 150f
                                    )
                                )
                        )
                    }
                } else {
                    // 默认背景
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(Color(0xFF2D2D2D))
                    )
                }
                
                // The 30dp title row sits first and the weighted Box after it takes the remaining
                // 70dp of the 100dp card.
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // 标题和网站图标
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(30.dp)
                            .padding(horizontal = 8.dp, vertical = 4.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // A 16dp circle with a translucent white fill. The graphicsLayer placed
                        // after the background clips whatever is drawn inside it to a circle.
                        Box(
                            modifier = Modifier
                                .size(16.dp)
                                .background(
                                    color = Color.White.copy(alpha = 0.2f),
                                    shape = CircleShape
                                )
                                .graphicsLayer(
                                    shadowElevation = 4f,
                                    shape = CircleShape,
                                    clip = true
                                ),
                            contentAlignment = Alignment.Center
                        ) {
                            // When the loader has no bitmap for this URL, a white Language icon of
                            // the same 16dp size stands in.
                            if (faviconBitmap != null) {
                                Image(
                                    bitmap = faviconBitmap,
                                    contentDescription = "网站图标",
                                    modifier = Modifier.size(16.dp)
                                )
                            } else {
                                Icon(
                                    imageVector = Icons.Default.Language,
                                    contentDescription = "网站图标",
                                    modifier = Modifier.size(16.dp),
                                    tint = Color.White
                                )
                            }
                        }
                        // Example: the card's 170dp width minus 8dp padding on each side leaves
                        // 154dp. Subtracting the 16dp icon and this 6dp gap leaves 132dp for the
                        // title.
                        Spacer(modifier = Modifier.width(6.dp))
                        // weight(1f) gives the title all remaining row width. Longer titles are
                        // cut to one line with an ellipsis.
                        Text(
                            text = favorite.title,
                            modifier = Modifier.weight(1f),
                            color = Color.White,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Medium,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )

                    }
                    
                    // 弹性空间，确保内容位于顶部
                    Box(modifier = Modifier.weight(1f))
                }
            }
        }
    }
}

/**
 * Hands the favorites to BasicLazyRowView, passing selected as its interactive flag. Each card
 * receives the per-item selection flag the row supplies, and a click reports the favorite to
 * onItemClick.
 */
@Composable
fun FavoritesList(
    favorites: List<FavoritesItem>,
    onItemClick: (FavoritesItem) -> Unit = {},
    selected: Boolean = false
) {
    BasicLazyRowView(
        items = favorites,
        interactive = selected,
        itemContent = { favorite, isSelected ->
            FavoritesCard(
                favorite = favorite,
                onClick = { onItemClick(favorite) },
                selected = isSelected
            )
        }
    )
}

/**
 * Collects the bookmarks flow, asks the model to load favorites and shows a titled row only when
 * the list is non-empty. The selected parameter is inverted before it reaches the list.
 */
@Composable
fun FavoritesSection(
    bookmarksModel: BookmarksModel,
    onItemClick: (FavoritesItem) -> Unit = {},
    selected: Boolean = true
) {
    // collectAsState subscribes to the model's flow, so each emitted list recomposes this section.
    val bookmarks by bookmarksModel.bookmarks.collectAsState()
    val context = LocalContext.current
     // Read from the LocalHostProvider composition local. It is used only as an effect key, so any
     // change in its value restarts the effect below and reloads the favorites.
     val refreshTrigger = LocalHostProvider.current
    
    // 监听refreshTrigger变化，刷新数据
    LaunchedEffect(refreshTrigger) {
        // Runs on entry and again every time refreshTrigger changes, with no check on its value.
        bookmarksModel.loadFavorites(context)
    }
    
    LaunchedEffect(bookmarksModel) {
        // Keyed on the model instance: it runs on entry and again only if a different
        // BookmarksModel is passed in. Both this effect and the one above start when the section
        // first enters composition.
        bookmarksModel.loadFavorites(context)
    }
    
    // Keyed on the list itself and returning it unchanged, so favorites is always the current
    // bookmarks list.
    val favorites = remember(bookmarks) {
        bookmarks
    }
    
    // With an empty list, neither the header nor the row is emitted, so the section takes no
    // space.
    if (favorites.isNotEmpty()) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(AppStrings.favorites),
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                modifier = Modifier.padding(bottom =4.dp)
            )
            // Example: HomeScreen passes selected = false when no section is visible below
            // favorites, so the list receives true. With any section below, it receives false.
            FavoritesList(
                favorites = favorites,
                onItemClick = onItemClick,
                selected = !selected
            )
        }
    }
}

/**
 * Reads three visibility flags, creates the history and bookmarks models and keeps them while it
 * stays in composition, and stacks the search bar and enabled sections top to bottom. Each section
 * is told whether any enabled section follows it.
 */
@Composable
fun HomeScreen(
    modifier: Modifier = Modifier,
    title: String = "欢迎使用TV浏览器",
    onQueryChanged: (String) -> Unit = {}, // 搜索查询变化回调
    onFavoritesClick: () -> Unit = {},
    onLastVisitedClick: () -> Unit = {},
    navController: androidx.navigation.NavController? = null,
    onShortcutClick: (ShortcutItem) -> Unit = {},
    onFavoriteItemClick: (FavoritesItem) -> Unit = {},
    onLastVisitedItemClick: (LastVisitedItem) -> Unit = {},
    focusRequester: FocusRequester,
    onSearchTextChanged: ((String) -> Unit)? = null
) {
    // 获取Context用于SharedPreferences
    val context = LocalContext.current
    
    // 初始化设置存储
    SettingsPreferences.init(context)
    
    // 从SharedPreferences读取各区块的显示状态
    val showFavorites = remember { mutableStateOf(SettingsPreferences.prefs?.getBoolean("show_favorites", true) ?: true) }
    // Each flag falls back to true when no value is stored or prefs is null. Because remember has
    // no key, the stored value is read only when the screen enters composition; later changes
    // arrive only through the coroutine below.
    val showLastVisited = remember { mutableStateOf(SettingsPreferences.prefs?.getBoolean("show_last_visited", true) ?: true) }
    val showRecommend = remember { mutableStateOf(SettingsPreferences.prefs?.getBoolean("show_recommend", true) ?: true) }
    
    // 页面显示时重新加载设置
    LaunchedEffect(Unit) {
        // Runs once per entry into composition. The three state holders are passed in so the
        // coroutine object can work on them, and the trailing () invokes it.
        LoadVisibilityPrefsCoroutine(showFavorites, showLastVisited, showRecommend)()
    }
    
    // 创建模型实例
    val historyModel = remember { HistoryModel() }
    // remember keeps both models while HomeScreen stays in composition. Leaving and returning
    // creates new instances, which also restarts the sections' model-keyed load effects.
    val bookmarksModel = remember { BookmarksModel() }
    
    // 订阅收藏和历史记录状态
    val historyItems by bookmarksModel.bookmarks.collectAsState()
    // Together with the line above, this subscribes HomeScreen itself to the bookmarks and history
    // flows, so an emission from either recomposes the whole screen.
    val actualHistoryItems by historyModel.history.collectAsState()
    getDefaultShortcuts()
    
    // The outer Box takes the caller's modifier. The inner Box is padded and given zIndex 1, so it
    // is drawn above any other child of the outer Box.
    Box(
        modifier = modifier.fillMaxSize()
    ) {
        // 内容层
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 10.dp, vertical = 16.dp)
                .zIndex(1f),
        ) {
            // Sections stack in a fixed order: search, favorites, last visited, recommendations.
            // The search section gets disabled = true whenever at least one of the three is
            // visible, and false only when all three are hidden. Its onVoiceClick and
            // onIncognitoClick receive onFavoritesClick and onLastVisitedClick respectively.
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // 检查是否有任何区块显示
                val hasAnySectionVisible = showFavorites.value || showLastVisited.value || showRecommend.value
                
                // 搜索和隐私场景
                SearchAndPrivacySection.Section(
                    onSubmit = onQueryChanged,
                    onVoiceClick = onFavoritesClick,
                    onIncognitoClick = onLastVisitedClick,
                    focusRequester = focusRequester,
                    disabled = hasAnySectionVisible
                )
                // 搜索区域下方间距2dp
                Spacer(modifier = Modifier.height(2.dp))
                // 收藏场景
                if (showFavorites.value) {
                    // Example: with favorites and recommendations on and last visited off, this is
                    // true, so the favorites row ends up with interactive = false after the
                    // inversion in FavoritesSection.
                    val hasAnySectionVisibleBelow = showLastVisited.value || showRecommend.value
                    FavoritesSection(
                        bookmarksModel = bookmarksModel,
                        onItemClick = onFavoriteItemClick,
                        selected = hasAnySectionVisibleBelow
                    )
                    // 添加收藏位置间距2dp
                    Spacer(modifier = Modifier.height(2.dp))
                }
                // 最近访问
                if (showLastVisited.value) {
                    // Only recommendations can sit below last visited, so this is just that flag.
                    val hasAnySectionVisibleBelow = showRecommend.value
                    LastVisitedSection(
                        historyModel = historyModel,
                        navController = navController,
                        onItemClick = onLastVisitedItemClick,
                        onSearchTextChanged = onSearchTextChanged,
                        selected = hasAnySectionVisibleBelow
                    )
                    // 添加历史记录位置间距2dp
                    Spacer(modifier = Modifier.height(2.dp))
                }
                
                // 热门推荐
                if (showRecommend.value) {
                    // Recommendations get no selection flag; their row uses BasicLazyRowView's
                    // default for interactive.
                    ShortcutsSection(onShortcutClick = onShortcutClick)
                }
                
            }
        }
    }
    
}

/**
 * Draws a history entry with the same 170x100dp frame and highlight as the favorite card, but with
 * no screenshot. The 30dp title row sits at the top and the formatted URL sits in a 34dp strip at
 * the bottom.
 */
@Composable
fun LastVisitedCard(
    lastvisited: LastVisitedItem,
    onClick: () -> Unit,
    selected: Boolean = false,
    onFocusChanged: (Boolean) -> Unit = {},
) {
    var isFocused by remember { mutableStateOf(false) }
    var isClicked by remember { mutableStateOf(false) }
    // 使用自定义的favicon加载器加载图标
    val faviconBitmap = FaviconLoader.rememberFavicon(lastvisited.url.takeIf { it.isNotEmpty() } ?: "")
    // Same rule as the favorite card: either the row's selection or real focus turns on scale,
    // shadow and border.
    val isHighlighted = selected || isFocused
    Column(
        modifier = Modifier.padding(4.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Card(
            onClick = onClick,
            modifier = Modifier
                .size(170.dp, 100.dp)
                .onFocusChanged { focusState ->
                    isFocused = focusState.isFocused
                    onFocusChanged(focusState.isFocused)
                }
                .graphicsLayer {
                    val scale = if (isClicked) 0.98f else if (isHighlighted) 1.06f else 1f
                    scaleX = scale
                    scaleY = scale
                    shadowElevation = if (isHighlighted) 8.dp.toPx() else 0f
                    shape = RoundedCornerShape(12.dp)
                    clip = true
                }
                .drawWithContent {
                    // Content is drawn first so the white border overlays the title and URL.
                    drawContent()
                    if (isHighlighted) {
                        drawRoundRect(
                            color = Color.White,
                            cornerRadius = androidx.compose.ui.geometry.CornerRadius(12.dp.toPx()),
                            style = Stroke(width = 3.dp.toPx())
                        )
                    }
                }
                .clickable { isFocused = true; onClick() }
                .focusable(),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = Color(0xFF2D2D2D)),
            elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
        ) {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // 标题
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(30.dp)
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // 网站图标
                    Box(
                        modifier = Modifier
                            .size(16.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // Falls back to a white Language icon when the favicon loader has no
                        // bitmap.
                        if (faviconBitmap != null) {
                            Image(
                                bitmap = faviconBitmap,
                                contentDescription = "网站图标",
                                modifier = Modifier.size(16.dp)
                            )
                        } else {
                            Icon(
                                imageVector = Icons.Default.Language,
                                contentDescription = "网站图标",
                                modifier = Modifier.size(16.dp),
                                tint = Color.White
                            )
                        }
                    }
                    
                    Spacer(modifier = Modifier.width(6.dp))
                    
                    // The title takes the width left after the 16dp icon and the 6dp spacer, cut
                    // to one line.
                    Text(
                        text = lastvisited.title,
                        modifier = Modifier.weight(1f),
                        color = Color.White,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Medium,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
                
                // Empty weighted spacer. The 100dp card minus the 30dp title row and the 34dp URL
                // strip leaves 36dp, which pushes the URL to the bottom edge.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    contentAlignment = Alignment.Center
                ) {
                }
                
                // URL
                Box(
                    modifier = Modifier
                            .fillMaxWidth()
                            .height(34.dp)
                            .padding(horizontal = 8.dp, vertical = 1.dp),
                    contentAlignment = Alignment.CenterStart
                ) {
                    // Shows formatUrl's result rather than the raw URL; anything still too long is
                    // ellipsized on one line.
                    Text(
                        text = formatUrl(lastvisited.url),
                        color = Color.White,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Medium,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                }
            }
        }
    }
}

/**
 * Lays out recent pages in a BasicLazyRowView, capped at twelve cards plus a trailing show-more
 * card that uses NavigateToHistoryAction as its click handler. selected is passed through as the
 * row's interactive flag.
 */
@Composable
fun LastVisitedList(
    lastvisiteds: List<LastVisitedItem>,
    navController: androidx.navigation.NavController? = null,
    onItemClick: (LastVisitedItem) -> Unit = {},
    onSearchTextChanged: ((String) -> Unit)? = null,
    selected: Boolean = false
) {
    // 只显示最多12个最近访问项目，然后在末尾添加显示更多按钮
    val maxVisibleItems = 12
    // Example: 20 items become the first 12 plus one null, 13 cells in all, with the last one
    // being the show-more card. Exactly 12 items stay 12 cells with no show-more. Appending the
    // null makes the element type nullable.
    val visibleItems = if (lastvisiteds.size > maxVisibleItems) {
        // 将前12个项目和显示更多按钮组合
        lastvisiteds.take(maxVisibleItems) + listOf<LastVisitedItem?>(null)
    } else {
        // 如果项目不超过12个，直接显示所有项目
        lastvisiteds
    }
    
    // The row's per-item isSelected flag is passed to both kinds of card.
    BasicLazyRowView(
        items = visibleItems,
        interactive = selected,
        itemContent = { item, isSelected ->
            when (item) {
                // Null can only come from the sentinel appended above, because the incoming list
                // holds non-null items.
                null -> {
                    // 显示更多按钮，item为null时代表显示更多
                    ShowMoreCard(
                        onClick = NavigateToHistoryAction(
                            navController = navController,
                            onNavigate = onSearchTextChanged
                        ),
                        selected = isSelected
                    )
                }
                else -> {
                    // 普通项目
                    LastVisitedCard(
                        lastvisited = item,
                        onClick = { onItemClick(item) },
                        selected = isSelected
                    )
                }
            }
        }
    )
}

/**
 * Collects the history flow, drops date headers, converts the remaining entries to LastVisitedItem
 * and shows a titled row when any remain. As in the favorites section, selected is inverted before
 * it reaches the list.
 */
@Composable
fun LastVisitedSection(
    historyModel: HistoryModel,
    navController: androidx.navigation.NavController? = null,
    onItemClick: (LastVisitedItem) -> Unit = {},
    onSearchTextChanged: ((String) -> Unit)? = null,
    selected: Boolean = true
) {
    // Each emitted history list recomposes this section and reruns the conversion below.
    val historyItems by historyModel.history.collectAsState()
    
    // 监听全局刷新触发器
    val refreshTrigger = LocalHostProvider.current
    
    // 当刷新触发器变化时，重新加载数据
    LaunchedEffect(refreshTrigger) {
        // The refresh effect reloads only for positive trigger values. The entry load comes from
        // the model-keyed effect below, so a trigger of zero or less at start adds no extra load.
        if (refreshTrigger > 0) {
            historyModel.loadHistory()
        }
    }
    
    // 模型变化时加载历史记录
    LaunchedEffect(historyModel) {
        // Runs on entry and again only when a different HistoryModel instance is passed in.
        historyModel.loadHistory()
    }
    
    // 将HistoryItem转换为LastVisitedItem并过滤掉日期标题
    val lastVisitedItems = remember(historyItems) {
        // Date header rows are removed first, then each entry is mapped, with its id converted by
        // toString. This is recomputed only when the history list object changes.
        historyItems
            .filter { !it.isDateHeader } // 过滤掉日期标题
            .map { historyItem ->
            LastVisitedItem(
                id = historyItem.id.toString(),
                title = historyItem.title,
                url = historyItem.url,
                favicon = historyItem.favicon // 转换favicon字段
            )
        }
    }
    
    // The section is omitted when nothing is left after filtering, for example a history holding
    // only date headers.
    if (lastVisitedItems.isNotEmpty()) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(AppStrings.last_visited),
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                modifier = Modifier.padding(bottom = 4.dp)
            )
            // Inverted as in FavoritesSection: the row gets interactive = true only when no
            // visible section follows.
            LastVisitedList(
                lastvisiteds = lastVisitedItems,
                navController = navController,
                onItemClick = onItemClick,
                onSearchTextChanged = onSearchTextChanged,
                selected = !selected
            )
        }
    }
}

/**
 * Draws a recommended site as a 110x65dp card filled with a vertical gradient of its background
 * color, with the icon centered and the title below the card. It has the same scale, shadow and
 * border highlight as the other cards.
 */
@Composable
fun ShortcutCard(
        shortcut: ShortcutItem,
        onClick: () -> Unit,
        selected: Boolean = false,
        onFocusChanged: (Boolean) -> Unit = {},
) {
    var isFocused by remember { mutableStateOf(false) }
    var isClicked by remember { mutableStateOf(false) }
    // derivedStateOf tracks only state reads such as isFocused, while selected is a plain
    // parameter. Keying remember on selected rebuilds the derived state when selected changes;
    // otherwise the first captured value would stick. isHighlighted is read only inside the layer
    // and draw lambdas, so focus changes are picked up in those phases.
    val isHighlighted by remember(selected) { derivedStateOf { selected || isFocused } }
    // Each cell is the 110x65dp card, a 4dp gap and the title, all inside 8dp padding.
    Column(
        modifier = Modifier.fillMaxWidth().padding(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The container is transparent, so the gradient Box inside is the card's only fill. That
        // gradient runs from the shortcut color at the top to the same color at 80% of its alpha
        // at the bottom.
        Card(
            onClick = onClick,
            modifier = Modifier
                .size(110.dp, 65.dp)
                .onFocusChanged { focusState ->
                    isFocused = focusState.isFocused
                    onFocusChanged(focusState.isFocused)
                }
                .graphicsLayer {
                    val scale = if (isClicked) 0.98f else if (isHighlighted) 1.06f else 1f
                    scaleX = scale
                    scaleY = scale
                    shadowElevation = if (isHighlighted) 8.dp.toPx() else 0f
                    shape = RoundedCornerShape(12.dp)
                    clip = true
                }
                .drawWithCache {
                    // Nothing is prepared in the cache block. The content is drawn first and the
                    // border on top of it, as in the other cards.
                    onDrawWithContent {
                        drawContent()
                        if (isHighlighted) {
                            drawRoundRect(
                                color = Color.White,
                                cornerRadius =
                                        androidx.compose.ui.geometry.CornerRadius(12.dp.toPx()),
                                style = Stroke(width = 3.dp.toPx())
                            )
                        }
                    }
                }
                .clickable { isFocused = true; onClick() }
                .focusable(),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = Color.Transparent),
            elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
        ) {
            // 渐变背景
            Box(
                    modifier =
                            Modifier.fillMaxSize()
                                    .background(
                                            brush =
                                                    Brush.Companion.verticalGradient(
                                                            colors =
                                                                    listOf(
                                                                            shortcut.backgroundColor,
                                                                            shortcut.backgroundColor
                                                                                    .copy(alpha = 0.8f)
                                                                    )
                                                    ),
                                            shape = RoundedCornerShape(12.dp)
                                    ),
                    contentAlignment = Alignment.Center
            ) {
                // 图标
                when {
                    // 优先使用实际资源图标
                    shortcut.iconRes != null -> {
                        // Coil gets the resource id as its model, and the same resource loaded
                        // through painterResource serves as the placeholder, so the icon shows
                        // before Coil's load finishes. At 64dp it nearly fills the 65dp card
                        // height, and Fit keeps its aspect ratio.
                        Image(
                                painter = rememberAsyncImagePainter(
                                        model = shortcut.iconRes,
                                        placeholder = painterResource(shortcut.iconRes)
                                ),
                                contentDescription = shortcut.title,
                                modifier = Modifier.size(64.dp),
                                contentScale = ContentScale.Fit
                        )
                    }
                    // 后备方案：使用默认图标
                    else -> {
                        // Used only when iconRes is null: a 48dp white Language icon.
                        Icon(
                                imageVector = Icons.Default.Language,
                                contentDescription = shortcut.title,
                                modifier = Modifier.size(48.dp),
                                tint = Color.White
                        )
                    }
                }
            }
        }
        // The title below the card is fixed to the card's 110dp width, centered and cut to one
        // line.
        Spacer(modifier = Modifier.height(4.dp))
        // 标题
        Text(
                text = shortcut.title,
                modifier = Modifier.Companion.width(110.dp),
                color = Color.White,
                fontSize = 12.sp,
                fontWeight = FontWeight.Companion.Medium,
                textAlign = TextAlign.Companion.Center,
                overflow = TextOverflow.Companion.Ellipsis,
                maxLines = 1
        )
    }
}

/**
 * Feeds the shortcuts to BasicLazyRowView and reports a click on a card with its shortcut. No
 * interactive flag is passed.
 */
@Composable
fun ShortcutsList(
    shortcuts: List<ShortcutItem>,
    onShortcutClick: (ShortcutItem) -> Unit = {}
) {
    BasicLazyRowView(
        items = shortcuts,
        itemContent = { shortcut, isSelected ->
            ShortcutCard(
                shortcut = shortcut,
                onClick = { onShortcutClick(shortcut) },
                selected = isSelected
            )
        }
    )
}

/**
 * Shows the recommendations header and row. getDefaultShortcuts is called on every recomposition,
 * so the list is rebuilt each time. Key events from focused children bubble up to this Column and
 * go to DirectionDownKeyPredicate, whose Boolean result tells Compose whether the event is
 * consumed.
 */
@Composable
fun ShortcutsSection(onShortcutClick: (ShortcutItem) -> Unit) {
    // 获取默认快捷方式列表
    val shortcuts = getDefaultShortcuts()
    
    Column(
            modifier =
                    Modifier.Companion
                            .fillMaxWidth()
                            .padding(horizontal = 20.dp)
                            .onKeyEvent(DirectionDownKeyPredicate),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Companion.Start
    ) {
        Text(
                text = stringResource(AppStrings.recommend),
                color = Color.Companion.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.Companion.Medium,
                modifier = Modifier.padding(bottom = 4.dp)
        )

        ShortcutsList(
                shortcuts = shortcuts,
                onShortcutClick = onShortcutClick
        )
    }
}

/**
 * Draws the show-more cell at the end of the last-visited row. It has the same 170x100dp frame,
 * color and highlight as the other cards but an empty body, so only the container, scale, shadow
 * and border are drawn. A click through clickable marks it focused before calling onClick.
 */
@Composable
fun ShowMoreCard(onClick: () -> Unit, selected: Boolean = false, onFocusChanged: (Boolean) -> Unit = {}) {
    // 获取焦点状态
    var isFocused by remember { mutableStateOf(false) }
    // Only read by the scale; when true it shrinks the card to 0.98.
    var isClicked by remember { mutableStateOf(false) }
    
    // 是否应该高亮显示卡片
    val isHighlighted = selected || isFocused

    Column(
        modifier = Modifier.padding(4.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Card(
            onClick = onClick,
            modifier = Modifier
                .size(170.dp, 100.dp)
                .onFocusChanged { focusState ->
                    isFocused = focusState.isFocused
                    onFocusChanged(focusState.isFocused)
                }
                .graphicsLayer {
                    // Same scale choice as the other cards: 0.98 when pressed, 1.06 when selected
                    // or focused, otherwise 1.0.
                    val scale = if (isClicked) 0.98f else if (isHighlighted) 1.06f else 1f
                    scaleX = scale
                    scaleY = scale
                    shadowElevation = if (isHighlighted) 8.dp.toPx() else 0f
                    shape = RoundedCornerShape(12.dp)
                    clip = true
                }
                .drawWithContent {
                    drawContent()
                    if (isHighlighted) {
                        drawRoundRect(
                            color = Color.White,
                            cornerRadius = androidx.compose.ui.geometry.CornerRadius(12.dp.toPx()),
                            style = Stroke(width = 3.dp.toPx())
                        )
                    }
                }
                .clickable { isFocused = true; onClick() }
                .focusable(),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = Color(0xFF2D2D2D)),
            elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
        ) {

        }
    }
}

@Composable
fun getDefaultShortcuts(): List<ShortcutItem> {
        // Every entry sets iconRes, so ShortcutCard always takes its image branch for these items.
        return listOf(
        ShortcutItem(
            id = "youtube",
            title = "Youtube",
            url = "https://www.youtube.com",
            backgroundColor = Color(0xFF212121),
            iconRes = AppImages.favicon_youtube
        ),
        ShortcutItem(
            id = "tiktok",
            title = "TikTok",
            url = "https://www.tiktok.com/",
            backgroundColor = Color(0xFF212121),
            iconRes = AppImages.favicon_tiktok
        ),
        ShortcutItem(
            id = "google",
            title = "Google",
            url = "https://www.google.com",
            backgroundColor = Color(0xFF212121),
            iconRes = AppImages.favicon_google
        ),
        ShortcutItem(
            id = "facebook",
            title = "Facebook",
            url = "https://www.facebook.com",
            backgroundColor = Color(0xFF039BE5),
            iconRes = AppImages.favicon_facebook
        ),
        ShortcutItem(
            id = "duckduckgo",
            title = "DuckDuckGo",
            url = "https://www.duckduckgo.com",
            backgroundColor = Color(0xFFFF3D00),
            iconRes = AppImages.favicon_duckduckgo
        ),
        ShortcutItem(
            id = "wikipedia",
            title = "Wikipedia",
            url = "https://www.wikipedia.org",
            backgroundColor = Color(0xFF212121),
            iconRes = AppImages.img_wikipedia
        ),
        ShortcutItem(
            id = "freestreamwebsite",
            title = "Free streaming Website",
            url = "https://free-streaming.example/freestreamingwebsites.html",
            backgroundColor = Color(0xFF212121),
            iconRes = AppImages.img_free_streaming_default_1
        )
    )
}
