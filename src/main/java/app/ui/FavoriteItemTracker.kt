/*
 * Wraps a favourites item as a no-argument function. Calling it logs a "home_ui_click" event with
 * the item's URL cut to 500 characters, its title cut to 200 when present, an element tag and the
 * current time, then passes the item to onTracked. A logging failure is caught on its own, so the
 * callback still runs, and an exception from the callback is also swallowed.
 */
package app.ui

/**
 * 收藏项埋点
 *
 * 记录收藏项的点击事件，然后执行回调
 */
class FavoriteItemTracker(
    private val item: FavoritesItem,
    private val onTracked: (FavoritesItem) -> Unit
) : () -> Unit {
    
    override fun invoke() {
        try {
            // 构建埋点属性
            val url = item.url.take(500)
            val title = item.title?.take(200)
            
            val baseProperties = mutableMapOf<String, Any>("url" to url)
            if (title != null) {
                baseProperties["title"] = title
            }
            
            // 添加通用字段
            val allProperties = mutableMapOf<String, Any>(
                "element" to "favorites_item",
                "timestamp" to System.currentTimeMillis()
            )
            allProperties.putAll(baseProperties)
            
            // 发送埋点数据
            try {
                allProperties.toString()
                app.ui.StabilityHolder.defaultInstance.logEvent("home_ui_click", allProperties)
            } catch (e: Exception) {
                // 埋点失败不影响功能
            }
            
            // 回调
            onTracked(item)
            
        } catch (e: Exception) {
            // 忽略异常
        }
    }
}
