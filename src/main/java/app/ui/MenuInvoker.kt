/*
 * Shows SurveyDialog with the given visibility and passes submitted answers and dismissal straight
 * through.
 */
package app.ui

import androidx.compose.runtime.Composable

@Composable
fun MenuInvoker(
	sibVisible: Boolean,
	onAnswersReady: (SurveyAnswers) -> Unit,
	onDismiss: () -> Unit,
) {
	SurveyDialog(
		visible = sibVisible,
		onSubmitClick = onAnswersReady,
		onDismiss = onDismiss,
	)
}
