package com.vt.hibrowser.activity.home

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester

/**
 * HomeActivity's content: the home screen, plus the jobs that live as long as it is shown (text
 * sent from the phone input page runs as a search; the first launch's startup time is reported).
 */
@Composable
internal fun AppContent(
    incognitoState: MutableState<Boolean>,
    focusRequester: FocusRequester,
    activity: HomeActivity,
) {
    val content = remember(incognitoState, focusRequester, activity) {
        HomeContent(incognitoState, focusRequester, activity)
    }
    LaunchedEffect(activity) {
        SearchInputCollector(activity).run()
    }
    LaunchedEffect(activity) {
        StartupTimingAction(activity).run()
    }
    content()
}
