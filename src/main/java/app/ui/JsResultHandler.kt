/*
 * Trims the nullable result and strips surrounding double quotes, with null becoming empty, then
 * compares it with known outcome words.
 */
package app.ui

class JsResultHandler(val result: String?, checkName: String?) : Runnable {
    override fun run() {
        val resultStr = result?.trim()?.removeSurrounding("\"") ?: ""

        if (resultStr != "success" && resultStr != "no_input_focused") {
            // 返回值未使用
            resultStr.startsWith("error:")
        }
    }
}
