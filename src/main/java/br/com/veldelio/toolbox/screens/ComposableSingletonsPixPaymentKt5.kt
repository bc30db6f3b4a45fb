package br.com.veldelio.toolbox.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.res.stringResource
import br.com.veldelio.toolbox.R
import kotlin.jvm.internal.Lambda

/**
 * Content of a text button on the Pix payment screen showing the copy label.
 */
internal object ComposableSingletonsPixPaymentKt5 : Lambda<Unit>(3),
	Function3<RowScope, Composer, Int, Unit> {
	/**
	 * Draws the label, or skips the group when nothing changed.
	 *
	 * @param [rowScope] The scope of the button's row.
	 * @param [composer] The composer of the current composition.
	 * @param [changed] The change flags of the call.
	 * */
	override fun invoke(rowScope: RowScope, composer: Composer, changed: Int) {
		// Masking keeps bits 0, 4 and 6. The result is zero only when bit 4 alone is set. Example:
		// changed = 0b0010000 gives 0b0010000 xor 0b0010000 = 0, so the label is skipped if the
		// composer allows it. With changed = 0b0010001 the result is 1, so the label is drawn.
		if ((changed and 0b1010001 xor 0b0010000) != 0 || !composer.skipping) {
			if (isTraceInProgress()) {
				// Tracing is checked again before the end call, so a start is never left
				// unmatched.
				traceEventStart(
					1927724644, changed, -1,
					"br.com.veldelio.toolbox.screens.ComposableSingletons\$PixPaymentKt.lambda-5.<anonymous> (PixPayment.kt:150)"
				)
			}
			Text(text = stringResource(id = R.string.copy))
			if (isTraceInProgress()) {
				traceEventEnd()
			}
		} else {
			// Skipping keeps the label already emitted in this group.
			composer.skipToGroupEnd()
		}
	}
}
