/*
 * Keeps a PoolingContainerListenerHolder on each view under a resource-id tag, creating and
 * storing it on first request so later calls on that view return the same holder.
 */
package app.ui

import android.view.View
import androidx.customview.poolingcontainer.PoolingContainerListenerHolder

val poolingContainerListenerHolderTag =
    ResourceIds.pooling_container_listener_holder_tag

val isPoolingContainerTag =
    ResourceIds.is_pooling_container_tag

fun View.releasePoolingContainers() {
    sequence<View> { ViewTreeSequence(this@releasePoolingContainers) }.forEach { child ->
        val listeners = child.getPoolingContainerListenerHolder().listeners
        // Last listener first
        for (index in listeners.lastIndex downTo 0) {
            listeners[index].onRelease()
        }
    }
}

fun View.getPoolingContainerListenerHolder(): PoolingContainerListenerHolder {
    // A tag of another type under this id makes the cast throw ClassCastException.
    var viewHolder =
        getTag(poolingContainerListenerHolderTag) as PoolingContainerListenerHolder?

    if (viewHolder == null) {
        viewHolder = PoolingContainerListenerHolder()
        // Storing it under the tag lets later calls reuse this holder.
        setTag(poolingContainerListenerHolderTag, viewHolder)
    }

    return viewHolder
}
