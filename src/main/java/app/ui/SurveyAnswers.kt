/*
 * Holds three integer survey answers and free-text feedback, defaulting to zero and empty text.
 */
package app.ui

data class SurveyAnswers(
    val smoothnessAnswer: Int = 0,
    val featuresAnswer: Int = 0,
    val improvementAnswer: Int = 0,
    val feedbackText: String = "",
)
