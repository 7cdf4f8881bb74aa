package app.ui

import android.webkit.ValueCallback

/**
 * ValueCallback may deliver null; any value is ignored.
 */
class FileNameValueCallback(private val fileName: String) : ValueCallback<String> {
    override fun onReceiveValue(value: String?) {
        // The received value is not used.
    }
}
