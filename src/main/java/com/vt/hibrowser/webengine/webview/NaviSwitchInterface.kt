package com.vt.hibrowser.webengine.webview

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import java.lang.ref.WeakReference

/**
 * JavaScript 导航切换接口
 * 
 * 用于接收来自网页 JavaScript 的导航切换请求：
 * - setPageNavMode(): 切换到页面导航模式
 * - setDefaultCursorMode(): 切换到默认光标模式
 * - getCurrentMode(): 查询当前导航模式
 */
class NaviSwitchInterface(
    callback: Callback
) {
    // 使用 WeakReference 持有回调，防止内存泄漏
    val callbackRef = WeakReference(callback)
    /**
     * JavascriptInterface methods run on a WebView background thread, so Callback work is posted
     * to the main looper.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    
    /**
     * 回调接口：处理导航切换请求
     */
    interface Callback {
        /**
         * 获取当前导航模式
         * 
         * @return 当前模式，如 "cursor"
         */
        fun getCurrentNavMode(): String
        
        /**
         * 切换到页面导航模式
         */
        fun switchToPageNavMode()
        
        /**
         * 切换到默认光标模式
         */
        fun switchToDefaultCursorMode()
        
        /**
         * 显示 Toast 提示
         * 
         * @param message 提示消息
         */
        fun showToast(message: String)
        
        /**
         * 返回键处理由 JavaScript 完成
         * 
         * @param requestId 请求ID，用于匹配请求和响应
         * @param consumed true 表示已处理，false 表示未处理
         */
        fun onBackHandledByJs(requestId: Int, consumed: Boolean)
        
        /**
         * 请求导航条获焦
         * 
         * @param payloadJson 网页传入的 JSON 字符串
         */
        fun requestNavBarFocus(payloadJson: String)
    }
    
    /**
     * 设置页面导航模式（JavaScript 接口方法）
     */
    @JavascriptInterface
    fun setPageNavMode() {
        mainHandler.post {
            callbackRef.get()?.switchToPageNavMode()
        }
    }
    
    /**
     * 设置默认光标模式（JavaScript 接口方法）
     */
    @JavascriptInterface
    fun setDefaultCursorMode() {
        mainHandler.post {
            callbackRef.get()?.switchToDefaultCursorMode()
        }
    }
    
    /**
     * 获取当前导航模式（JavaScript 接口方法）
     * 
     * @return 当前模式，无回调或出错时为 "cursor"
     */
    @JavascriptInterface
    fun getCurrentMode(): String {
        return try {
            // Runs on the JS thread, not the main thread; a cleared reference or any exception
            // yields "cursor".
            callbackRef.get()?.getCurrentNavMode() ?: "cursor"
        } catch (e: Exception) {
            "cursor"
        }
    }
    
    val requestTimeoutMs = 2000L // 2秒超时
    
    /**
     * Written from the JS thread in onBackHandled and from the main thread in handleBackPress.
     */
    @Volatile
    private var lastRequestId: Int = Int.MIN_VALUE
    
    // 返回键防抖：记录上次处理时间
    var lastBackPressTime = 0L
    
    /**
     * 返回键处理完成回调（JavaScript 接口方法）
     * 
     * 同一 requestId 只转发一次给 Callback。
     * 
     * @param requestId 请求ID，用于匹配请求和响应
     * @param consumed true 表示已处理，false 表示未处理
     */
    @JavascriptInterface
    fun onBackHandled(requestId: Int, consumed: Boolean) {
        // 检查是否重复调用
        if (requestId == lastRequestId) {
            // Only an immediate repeat is dropped: ids 5, 5, 7, 5 forward 5, 7, 5.
            return
        }
        
        lastRequestId = requestId
        mainHandler.post {
            callbackRef.get()?.onBackHandledByJs(requestId, consumed)
        }
    }
    
    /**
     * 请求导航条获焦（传入 payload JSON）
     * 
     * @param payloadJson 网页传入的 JSON 字符串
     */
    @JavascriptInterface
    fun requestNavBarFocus(payloadJson: String) {
        // Payloads longer than 4096 chars are dropped silently and never reach the Callback.
        if (payloadJson.length > 4096) {
            return // 防止过大载荷
        }
        mainHandler.post {
            callbackRef.get()?.requestNavBarFocus(payloadJson)
        }
    }

    /**
     * 处理返回键（JavaScript 接口方法）
     */
    @JavascriptInterface
    fun handleBackPress() {
        
        mainHandler.post {
            val callback = callbackRef.get()
            if (callback == null) {
                // 无 Callback 时，Host 应执行默认行为
                return@post
            }
            
            // 生成新的请求ID
            val currentRequestId = System.currentTimeMillis().toInt()
            // toInt keeps the low 32 bits, so ids can be negative. A later onBackHandled with this
            // same id is ignored.
            lastRequestId = currentRequestId
            
                
            // 检查当前模式
            val currentMode = try {
                // A failing lookup counts as page mode, so back switches to cursor and is reported
                // consumed.
                callback.getCurrentNavMode()
            } catch (e: Exception) {
                // 如果获取模式失败，假设是 page 模式（保守策略）
                "page"
            }
            
                
            // 如果是 cursor 模式（默认模式），Host 应执行默认行为（关闭 Dialog）
            if (currentMode == "cursor") {
                // Only the exact string "cursor" takes this branch; any other mode value is
                // handled as page mode.
                callback.onBackHandledByJs(currentRequestId, consumed = false)
            } else {
                // 如果是 page 模式，切换回 cursor 模式
                callback.switchToDefaultCursorMode()
                // Order is switch mode, then toast, then report consumed to the Callback.
                callback.showToast(Prefs.getString("navi_switch_mode_notice", "已切换回默认模式"))
                // 通知 Host：已处理（已切换到默认模式）
                callback.onBackHandledByJs(currentRequestId, consumed = true)
            }
        }
    }
}
