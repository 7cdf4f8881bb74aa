package app.ui

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The views of view_notification: the root row, its icon and its message.
 */
class ViewNotificationBinding(
    val root: LinearLayout,
    val icon: ImageView,
    val message: TextView
)
