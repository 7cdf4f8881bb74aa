/*
 * Cancels any shared toast and replaces it with a short toast saying the clearing failed.
 */
package app.ui

import android.content.Context
import android.widget.Toast

fun ShowFailedToast(context: Context) {
    val message = StringResources.failed_to_clear_browsing_data
    ToastHolder.toast?.cancel()
    ToastHolder.toast = Toast.makeText(context, message, Toast.LENGTH_SHORT)
    ToastHolder.toast?.show()
}
