package app.ui

import androidx.compose.runtime.Composable

@Composable
fun MenuInvoker(
	sibVisible: Boolean,
	onAnswersReady: (SurveyAnswers) -> Unit,
	onDismiss: () -> Unit,
) {
	// sibVisible becomes visible; both callbacks pass through unchanged.
	SurveyDialogContent(
		visible = sibVisible,
		onAnswersReady = onAnswersReady,
		onDismiss = onDismiss,
	)
}
