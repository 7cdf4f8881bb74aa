/*
 * Composable home screen that connects each NestedFramework callback to the host activity.
 * Shortcut, bookmark, history and IPTV selections go through activity.loadUrl, each with its own
 * source tag and false as the last argument. Search text goes to HomeActivity.searchFromBar, and
 * onNavigateBack starts voice search. incognitoState is shared with the caller and drives
 * showBrandIcon.
 */
package com.vt.hibrowser.activity.home

import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import app.ui.AppStrings
import app.ui.LocalHostProvider
import app.VoiceSearchCallback
import app.ui.NestedFramework
import com.vt.hibrowser.TVBro
import com.vt.hibrowser.utils.VoiceSearchHelper

// UI composables for HomeActivity
internal class HomeContent(
    private val incognitoState: MutableState<Boolean>,
    private val focusRequester: FocusRequester,
    private val activity: HomeActivity
) {
    @Composable
    internal operator fun invoke() {
        val host = LocalHostProvider.current
        // Restarts whenever the host from LocalHostProvider changes, rerunning IncognitoStateSync
        // with the new host.
        LaunchedEffect(host) {
            IncognitoStateSync(host, incognitoState).run()
        }

        // onClose flips the session's incognito flag, copies it into incognitoState, then calls
        // toggleIncognito with the opposite value. For example, turning incognito on sets
        // incognitoState to true, calls toggleIncognito(false), and shows a toast of the incognito
        // label plus the on string.
        NestedFramework(
            onItemSelected = { item ->
                activity.loadUrl(item.url, "home_shortcut", false)
            },
            onBookmarkClick = { s ->
                activity.loadUrl(s.url, "home_bookmark_card", false)
            },
            onIptvAction = { h ->
                activity.loadUrl(h.url, "home_history", false)
            },
            onHistorySelect = { item ->
                activity.loadUrl(item.url, "home_history", false)
            },
            onSearch = { query ->
                HomeActivity.searchFromBar(activity, query)
            },
            onNavigateBack = { VoiceSearchHelper.startVoiceSearch(activity.voiceSearchHelper, VoiceSearchCallback(activity)) },
            onClose = {
                TVBro.instance.session().incognitoMode = !TVBro.instance.session().incognitoMode
                incognitoState.value = TVBro.instance.session().incognitoMode
                activity.toggleIncognito(!incognitoState.value)
                Toast.makeText(
                    activity,
                    if (incognitoState.value) activity.getString(AppStrings.incognito) + ": " + activity.getString(
                        AppStrings.on
                    ) else activity.getString(AppStrings.incognito) + ": " + activity.getString(
                        AppStrings.off
                    ),
                    Toast.LENGTH_SHORT
                ).show()
            },
            onBookmarkSelect = { b ->
                activity.loadUrl(b.url, "home_bookmark_page", false)
            },
            showBrandIcon = incognitoState.value,
            focusRequester = focusRequester,
        )
    }
}
