package app.ui

import coil.compose.AsyncImagePainter
import com.vt.hibrowser.activity.iptv.IPTVChannel

/**
 * onLoading callback of a channel logo image; loading needs no action.
 */
class LogoModelFactory(
    private val channel: IPTVChannel
) : (AsyncImagePainter.State.Loading) -> Unit {
    override fun invoke(state: AsyncImagePainter.State.Loading) {
        channel.name
    }
}
