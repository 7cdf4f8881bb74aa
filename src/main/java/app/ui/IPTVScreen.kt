/*
 * Shows either the channel list or the playlist import form, depending on whether the view model
 * state has any channels or a non-empty favorites group. Both layers are stacked full size, and
 * their alpha and zIndex are swapped so only one is visible and on top. The main screen stays
 * composed all the time, while the form is composed only while it shows. A shared hasFocus flag
 * asks the visible layer to take initial focus, and that layer clears it through its callback.
 * Tapping a channel starts the player activity with the channel's id, name, url and playlist id as
 * extras.
 */
package app.ui

import android.content.Intent
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.vt.hibrowser.activity.iptv.IPTVPlayerActivity
import kotlinx.coroutines.delay

@Composable
fun IPTVScreen(
	title: String = "IPTV",
	requester: FocusRequester? = null,
	enabled: Boolean = true,
	viewModel: PlaylistImportViewModel,
	onBack: (() -> Unit)? = null
) {
	val ts = System.currentTimeMillis()
	val state by viewModel.uiStateFlow.collectAsState()
	val context = LocalContext.current

	val tcheck = System.currentTimeMillis()
	// Recomputed whenever the collected state changes; for example, no channels plus a favorites
	// group holding 3 channels gives false, so the main screen shows.
	val showImportForm by remember { derivedStateOf {
		// 检查收藏分组是否存在并且包含频道
		val favoritesGroup = state.groups.firstOrNull { it.name == "⭐ Favorites" }
		val favoritesExist = favoritesGroup != null && favoritesGroup.channels.isNotEmpty()
		
		// 只有当频道列表为空并且收藏也为空时才显示导入表单
		state.channels.isEmpty() && !favoritesExist
	} }

	LaunchedEffect(showImportForm) {
	}

	// 初始焦点请求 FocusRequester
	val mainRequester = requester ?: remember { androidx.compose.ui.focus.FocusRequester() }
	// When a requester is passed in, both layers share it; otherwise each layer gets its own
	// remembered requester.
	val importRequester = requester ?: remember { androidx.compose.ui.focus.FocusRequester() }
	
	// One-shot request for initial focus: it is set true on a toggle or on outer focus, and
	// cleared by whichever visible layer consumes it.
	val hasFocus = remember { mutableStateOf(false) }
	
	// 在表单切换时重置焦点
	var lastShowImportForm by remember { mutableStateOf<Boolean?>(null) }
	
	// Reruns on each toggle; because lastShowImportForm starts as null, the first composition
	// never requests focus, and a later switch waits 200 ms before raising hasFocus.
	LaunchedEffect(showImportForm) {
		// 表单发生切换时（首次组合除外）重置焦点
		if (lastShowImportForm != null && lastShowImportForm != showImportForm) {
			delay(200)
			hasFocus.value = true
		}
		// Stored after the check, so the next run compares against this value.
		lastShowImportForm = showImportForm
	}

	// 如果传入了 requester，就让外部传进来的 requester 生效
	Box(
		modifier = Modifier
			.size(0.dp)
			.then(
				if (requester != null) {
					// The zero-size box only holds the external requester; gaining focus here just
					// sets hasFocus, and the visible layer then moves focus itself.
					Modifier
						.focusRequester(requester)
						.onFocusChanged {
							if (it.isFocused) hasFocus.value = true
						}
						.focusable()
				} else Modifier
			)
	)





	// 覆盖显示：根据 showImportForm 控制两个屏幕的显示/透明度
	Box(
		modifier = Modifier
			.fillMaxSize()
			.zIndex(if (showImportForm) 0f else 1f)
			.alpha(if (showImportForm) 0f else 1f),
	) {
		// The main screen stays composed while hidden: transparent and lower, with focus disabled
		// and hasFocus gated off.
		iptvMainScreen(
			requester = mainRequester,
			enabled = enabled,
			onBack = onBack,
			focusEnabled = !showImportForm,
			hasFocus = !showImportForm && hasFocus.value,
			onFocusConsumed = { hasFocus.value = false },
			onChannelClick = { channel ->
				// 启动播放页面
				val intent = Intent(context, IPTVPlayerActivity::class.java)
				intent.putExtra("channel_id", channel.id)
				intent.putExtra("channel_name", channel.name)
				intent.putExtra("channel_url", channel.url)
				intent.putExtra("playlist_id", channel.playlistId)
				context.startActivity(intent)
			}
		)
	}

	// Mirrors the main layer's zIndex and alpha, so exactly one layer is opaque and on top.
	Box(
		modifier = Modifier
			.fillMaxSize()
			.zIndex(if (showImportForm) 1f else 0f)
			.alpha(if (showImportForm) 1f else 0f),
	) {
		// The form has no switch to turn its focus off, so it is composed only while it shows.
		if (showImportForm) IPTVImportForm(
			urlFieldFocusRequester = importRequester,
			onBackToLeftPanel = onBack,
			initialFocusEnabled = showImportForm && hasFocus.value,
			onInitialFocus = { hasFocus.value = false },
			onImportSuccess = {

			}
		)
	}
}
