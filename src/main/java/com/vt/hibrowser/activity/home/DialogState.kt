/*
 * Models the single dialog the home screen shows as one sealed value: NoDialog means none, while
 * each other case carries a visibility flag, and the feedback case also carries optional text.
 */
package com.vt.hibrowser.activity.home

sealed class DialogState {
    object NoDialog : DialogState()

    data class ExitDialog(val visible: Boolean = true) : DialogState()

    data class FeedbackDialog(val visible: Boolean = false, val feedbackText: String? = null) : DialogState()

    data class ThankYouDialog(val visible: Boolean = true) : DialogState()

    data class LikeAppDialog(val visible: Boolean = true) : DialogState()

    data class SurveyDialog(val visible: Boolean = true) : DialogState()
}
