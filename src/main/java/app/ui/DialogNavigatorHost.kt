package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavBackStackEntry

/**
 * A composable that hosts the dialog content for the given NavControllerHolder.
 *
 * This composable shows a dialog for every back stack entry of the NavControllerHolder's state
 * that is visible.
 *
 * @param dialogNavigator The NavControllerHolder that holds the state of the dialogs.
 */
@Composable
fun DialogHost(
    dialogNavigator: NavControllerHolder
) {
    val saveableStateHolder = rememberSaveableStateHolder()
    val backStackEntryIds by dialogNavigator.getState().backStack.collectAsState()
    val inspectionMode = LocalInspectionMode.current
    // Rebuilt whenever the back stack changes; only entries at least STARTED are shown, except in
    // inspection mode, where all entries are shown.
    val dialogs = remember(backStackEntryIds) {
        mutableStateListOf<NavBackStackEntry>().also { list ->
            list.addAll(
                backStackEntryIds.filter {
                    inspectionMode || it.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
                }
            )
        }
    }
    // Keeps the dialogs list in step with lifecycle changes that happen after this snapshot was
    // taken.
    DialogObserver(dialogs, backStackEntryIds)

    dialogs.forEach { backStackEntry ->
        val destination = backStackEntry.destination as DialogDestination
        Dialog(
            onDismissRequest = { dialogNavigator.getState().pop(backStackEntry, false) },
            properties = destination.dialogProperties
        ) {
            // Pops the entry when the dialog leaves composition without a dismiss request while
            // the entry is still on the back stack and started.
            DisposableEffect(backStackEntry) {
                onDispose {
                    val state = dialogNavigator.getState()
                    if (backStackEntry in state.backStack.value &&
                        backStackEntry.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
                    ) {
                        state.pop(backStackEntry, false)
                    }
                }
            }

            ProvideSaveableEntryContent(backStackEntry, saveableStateHolder) {
                destination.content.invoke(backStackEntry)
            }
        }
    }
}

/**
 * Observes the backstack entries and adds or removes them from the dialogs list.
 *
 * @param dialogs The list of dialogs to observe.
 * @param transitionsInProgress The backstack entries to observe.
 */
@Composable
fun DialogObserver(
    dialogs: MutableList<NavBackStackEntry>,
    transitionsInProgress: Collection<NavBackStackEntry>,
) {
    val inspectionMode = LocalInspectionMode.current
    transitionsInProgress.forEach { backStackEntry ->
        DisposableEffect(backStackEntry.lifecycle) {
            val observer = object : androidx.lifecycle.LifecycleEventObserver {
                override fun onStateChanged(
                    source: androidx.lifecycle.LifecycleOwner,
                    event: Lifecycle.Event
                ) {
                    when (event) {
                        Lifecycle.Event.ON_CREATE -> {
                            // Outside inspection mode, creation alone does not show a dialog;
                            // ON_START does.
                            if (!inspectionMode) return
                            if (dialogs.contains(backStackEntry)) dialogs.remove(backStackEntry)
                            dialogs.add(backStackEntry)
                        }
                        Lifecycle.Event.ON_START -> {
                            // Remove then add moves the entry to the end of the list without
                            // duplicating it.
                            if (dialogs.contains(backStackEntry)) dialogs.remove(backStackEntry)
                            dialogs.add(backStackEntry)
                        }
                        Lifecycle.Event.ON_RESUME -> {
                        }
                        Lifecycle.Event.ON_PAUSE -> {
                        }
                        Lifecycle.Event.ON_STOP -> {
                            // Stopped entries are hidden and come back on the next ON_START.
                            dialogs.remove(backStackEntry)
                        }
                        Lifecycle.Event.ON_DESTROY -> {
                        }
                        else -> {}
                    }
                }
            }
            // addObserver replays events up to the current state, so an already started entry is
            // added immediately.
            backStackEntry.lifecycle.addObserver(observer)
            // Runs when the entry leaves transitionsInProgress, so removed entries stop changing
            // the dialogs list.
            onDispose {
                backStackEntry.lifecycle.removeObserver(observer)
            }
        }
    }
}
