package com.vt.hibrowser.activity.home

import androidx.compose.runtime.MutableState
import app.ui.SurveyAnswers
import com.vt.hibrowser.utils.LogUtils

internal class FeedbackAnswersHandler(
    private val activity: HomeActivity,
    private val dialogState: MutableState<DialogState>
) {
    /*
     * Handles submitted survey answers.
     * Logs the feedback and shows the thank you dialog.
     * Logging is skipped while the activity is finishing or destroyed.
     */
    operator fun invoke(answers: SurveyAnswers) {
        if (!activity.isFinishing && !activity.isDestroyed) {
            // A logging failure is caught so that the thank-you dialog below still opens.
            try {
                LogUtils.logUserFeedback(
                    activity.applicationContext,
                    answers.feedbackText,
                    answers
                )
            } catch (e: Exception) {
                HomeActivity.startupHandled
            }
        }
        // This runs even when logging was skipped or threw.
        dialogState.value = DialogState.ThankYouDialog()
    }
}
