/*
 * WebView string callback constructed with a file name.
 */
package app.ui

import android.webkit.ValueCallback

internal class FileNameValueCallback2(private val fileName: String) : ValueCallback<String> {
    override fun onReceiveValue(p1: String?) {

        p1?.take(200)
    }
}
