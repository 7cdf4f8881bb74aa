/*
 * Handles the button press on a WebView permission prompt by taking the pending web request and
 * checking the matching Android runtime permission for each microphone or camera resource. It then
 * either grants everything at once, or stores the already-allowed resources on the WebView and
 * asks the callback for the missing permissions.
 */
package app.ui

import android.app.Activity
import android.content.DialogInterface
import androidx.core.content.ContextCompat
import com.vt.hibrowser.webengine.webview.WebViewEx

class PermissionDialogListener(
    private val webView: WebViewEx,
    private val activity: Activity
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: android.content.DialogInterface?, which: Int) {
        val request = webView.pendingPermissionRequest
        // Cleared before use, so a second click finds no request and does nothing.
        webView.pendingPermissionRequest = null
        if (request != null) {
            val missingPermissions = ArrayList<String>()
            val grantedResources = ArrayList<String>()
            for (resource in request.resources) {
                when {
                    "android.webkit.resource.AUDIO_CAPTURE" == resource ->
                        if (ContextCompat.checkSelfPermission(activity, "android.permission.RECORD_AUDIO") != 0) {
                            // checkSelfPermission returns 0 when the permission is granted, and
                            // any other value counts as missing.
                            missingPermissions.add("android.permission.RECORD_AUDIO")
                        } else {
                            grantedResources.add(resource)
                        }
                    "android.webkit.resource.VIDEO_CAPTURE" == resource ->
                        if (ContextCompat.checkSelfPermission(activity, "android.permission.CAMERA") != 0) {
                            missingPermissions.add("android.permission.CAMERA")
                        } else {
                            grantedResources.add(resource)
                        }
                    else -> grantedResources.add(resource)
                }
            }
            if (!missingPermissions.isEmpty()) {
                webView.pendingGrantedResources = grantedResources
                webView.callback.requestPermissions(missingPermissions.toTypedArray(), false)
            } else {
                // Grants the full resource list, which matches grantedResources here because
                // nothing was missing.
                request.grant(request.resources)
            }
            webView.permissionDialog = null
        }
    }
}
