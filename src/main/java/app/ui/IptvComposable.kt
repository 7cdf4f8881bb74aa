package app.ui

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.vt.hibrowser.activity.iptv.IPTVChannel
import com.vt.hibrowser.activity.iptv.IPTVPlayerActivity
import com.vt.hibrowser.activity.iptv.IPTVRepository
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

/**
 * Channels of the home screen's IPTV page: every stored channel, kept up to date by the database.
 */
class ChannelRepository(
    private val repository: IPTVRepository,
    private val context: Context,
) : ViewModel() {
    val uiStateFlow: StateFlow<List<IPTVChannel>> =
        repository.getAllChannels().stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
}

/**
 * The "iptv" route of the home drawer: the stored channels as a list; a click plays the channel.
 * The list takes the route's focus requester, so DPAD right from the drawer lands on it.
 */
@Composable
fun IptvComposable(
    focusRequesters: Map<String, FocusRequester>,
    iptvState: ChannelRepository,
    iptvMode: MutableState<Boolean>,
    iptvFocusRequesters: List<FocusRequester>,
) {
    val channels by iptvState.uiStateFlow.collectAsState()
    val context = LocalContext.current
    val listRequester = focusRequesters["iptv"] ?: remember { FocusRequester() }
    Column(modifier = Modifier.fillMaxSize().padding(horizontal = 30.dp, vertical = 26.dp)) {
        Text(text = "IPTV", color = Color.White, fontSize = 20.sp, modifier = Modifier.padding(bottom = 8.dp))
        if (channels.isEmpty()) {
            Text(
                text = stringResource(AppStrings.iptv_no_channels_found),
                color = Color.White,
                modifier = Modifier.focusRequester(listRequester).focusable(),
            )
        } else {
            LazyColumn(
                modifier = Modifier.fillMaxWidth().focusRequester(listRequester),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                itemsIndexed(channels) { _, channel ->
                    var focused by remember { mutableStateOf(false) }
                    Text(
                        text = channel.name,
                        color = Color.White,
                        fontSize = 16.sp,
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(if (focused) Color.White.copy(alpha = 0.2f) else Color.Transparent, RoundedCornerShape(8.dp))
                            .onFocusChanged { focused = it.isFocused }
                            .clickable {
                                val intent = Intent(context, IPTVPlayerActivity::class.java)
                                intent.putExtra("channel_id", channel.id)
                                intent.putExtra("channel_name", channel.name)
                                intent.putExtra("channel_url", channel.url)
                                intent.putExtra("playlist_id", channel.playlistId)
                                context.startActivity(intent)
                            }
                            .padding(horizontal = 12.dp, vertical = 8.dp),
                    )
                }
            }
        }
    }
}
