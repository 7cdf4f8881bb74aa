/*
 * Builds the body of a thank-you dialog card: a bold title, a grey message, a dark rounded contact
 * panel with a QR image beside a chat prompt and an email line, then a centred OK button. The
 * caller owns okFr and okFocused. okFr lets the caller move focus to the button. okFocused is
 * rewritten on every focus change and picks the button's primary style. onConfirm runs only when
 * that button is clicked.
 */
package app.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun ColumnScope.ThankYouCardContent(
    onConfirm: () -> Unit,
    okFr: FocusRequester,
    okFocused: MutableState<Boolean>,
) {
    // Children sit 20 dp apart and are centred horizontally, with the 24 dp padding applied inside
    // the full width.
    Column(
        Modifier
            .fillMaxWidth()
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(20.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Title and message both fill the width, so TextAlign.Center centres their lines across
        // the card rather than within a wrapped-content box.
        Text(
            text = "Thank you for your feedback!",
            color = DialogColors.textColor,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth(),
        )
        // A 22 sp line height over a 15 sp font spaces the message out when it wraps.
        Text(
            text = "Your feedback helps us improve. Feel free to reach out anytime!",
            color = Color.LightGray,
            fontSize = 15.sp,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Center,
            lineHeight = 22.sp,
            modifier = Modifier.fillMaxWidth(),
        )
        // Background comes before padding, so the rounded fill covers the 16 dp inset as well as
        // the content.
        Column(
            Modifier
                .fillMaxWidth()
                .background(Color(0xFF2D2D2D), RoundedCornerShape(8.dp))
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = "Contact Us:",
                color = DialogColors.textColor,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
            )
            // QR image and text column sit side by side 16 dp apart, vertically centred on each
            // other.
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Modifier.size fixes a 100 dp square, and the painter is scaled to fit inside it.
                Image(
                    painter = painterResource(AppImages.telegram_qr_code),
                    contentDescription = "Telegram QR Code",
                    modifier = Modifier.size(100.dp),
                )
                // This column has no width modifier, so it is measured in the width left after the
                // image and the 16 dp gap.
                Column(
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Only this line comes from string resources; every other text in the card is
                    // a literal.
                    Text(
                        text = stringResource(AppStrings.join_telegram_to_communicate),
                        color = DialogColors.textColor,
                        fontSize = 13.sp,
                        lineHeight = 18.sp,
                    )
                    Text(
                        text = "Email: contact@mail.example",
                        color = Color(0xFF00AAA6),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
        }
        // Center arrangement keeps the fixed 120 dp button in the middle of the full-width row.
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top,
        ) {
            // onFocusChanged writes okFocused, which feeds isPrimary, so the button restyles
            // whenever focus moves on or off it.
            DialogButton(
                text = "OK",
                onClick = onConfirm,
                modifier = Modifier
                    .width(120.dp)
                    .focusRequester(okFr)
                    .onFocusChanged { okFocused.value = it.isFocused },
                isPrimary = okFocused.value,
            )
        }
    }
}
