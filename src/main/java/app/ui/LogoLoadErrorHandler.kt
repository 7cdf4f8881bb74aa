package app.ui

import coil.compose.AsyncImagePainter
import com.vt.hibrowser.activity.iptv.IPTVChannel

/**
 * Отслеживаем ошибки загрузки логотипов
 */
class LogoLoadErrorHandler(
    private val channel: IPTVChannel
)

 : (AsyncImagePainter.State.Error) -> Unit {
    /**
     * Only the logo URL reaches the cache; later loads can consult it.
     */
    override fun invoke(error: AsyncImagePainter.State.Error) {
        // Значения читаются, но не используются
        channel.name
        error.result.throwable.message
        
        // Кэшируем неудачную загрузку
        ChannelLogoCache.markFailed(channel.logoUrl)
    }
}
