/*
 * Runs a NanoHTTPD server on port 8080: requests to "/" get the bundled index.html, POST requests
 * to "/submit" read the form field "input" and pass it to the callback, and any other path gets
 * 404. Both routes log an analytics event before responding, and a failure in logging is swallowed
 * so the request still completes.
 */
package app.ui

import android.content.Context
import com.vt.hibrowser.TVBro
import fi.iki.elonen.NanoHTTPD

class LocalHttpServer(private val context: Context, onInputReceived: TVBro.InputReceivedCallback) : NanoHTTPD(8080) {
    /**
     * Repeats the port given to NanoHTTPD and is used only in the logged event, so changing one
     * without the other makes the log wrong.
     */
    private val port = 8080
    private val onInputReceived: (String) -> Unit = onInputReceived // 回调：接收输入

    override fun serve(session: IHTTPSession): Response {
        return when (session.uri) {
            "/" -> {
                // 记录网页打开时间
                val clientIp = session.headers["remote-addr"] ?: session.remoteIpAddress!!
                val openParams = mapOf(
                    "ip" to clientIp,
                    "port" to port,
                    "timestamp" to System.currentTimeMillis()
                )
                try {
                    StabilityHolder.defaultInstance.logEvent("qr_code_website_open", openParams)
                } catch (e: Exception) {
                    // 忽略日志错误
                }
                
                val html = context.assets.open("index.html").bufferedReader().use { it.readText() }
                newFixedLengthResponse(Response.Status.OK, "text/html", html)
            }
            "/submit" -> {
                if (session.method == Method.POST) {
                    // parseBody must run first so URL-encoded POST form fields show up in
                    // parameters; a missing "input" field becomes an empty string.
                    session.parseBody(mutableMapOf())
                    val input = session.parameters["input"]?.firstOrNull() ?: ""
                    
                    // 记录输入提交时间
                    val clientIp = session.headers["remote-addr"] ?: session.remoteIpAddress ?: "unknown"
                    val submitParams = mapOf(
                        "input_length" to input.length,
                        "ip" to clientIp,
                        "timestamp" to System.currentTimeMillis()
                    )
                    try {
                        StabilityHolder.defaultInstance.logEvent("qr_code_website_submit", submitParams)
                    } catch (e: Exception) {
                        // 忽略日志错误
                    }
                    
                    // Called synchronously inside serve, so the JSON reply is sent only after the
                    // callback returns, and empty input is still passed on.
                    onInputReceived(input) // 回调通知
                    newFixedLengthResponse(Response.Status.OK, "application/json", "{\"status\":\"ok\"}")
                } else {
                    newFixedLengthResponse(Response.Status.METHOD_NOT_ALLOWED, "text/plain", "Method Not Allowed")
                }
            }
            else -> newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "Not Found")
        }
    }
}
