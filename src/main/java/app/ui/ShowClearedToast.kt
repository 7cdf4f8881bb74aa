/*
 * Cancels any shared toast and replaces it with a short "browsing data cleared" toast.
 */
package app.ui

import android.content.Context
import android.widget.Toast

fun ShowClearedToast(context: Context) {
    val message = StringResources.all_browsing_data_cleared
    ToastHolder.toast?.cancel()
    ToastHolder.toast = Toast.makeText(context, message, Toast.LENGTH_SHORT)
    ToastHolder.toast?.show()
}
