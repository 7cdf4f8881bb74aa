package app.ui

import android.webkit.ValueCallback

import com.vt.hibrowser.activity.main.MainActivity

// Pasa el valor recibido, junto con el dato asociado, al hilo de UI
class EvaluateResultCallback(
    private val activity: MainActivity,
    private val payload: String
) : ValueCallback<String> {
    /**
     * The value is passed on unchanged, even when null; the handler always runs on the UI thread.
     */
    override fun onReceiveValue(value: String?) {
        activity.runOnUiThread(JsResultHandler(value, payload))
    }
}
