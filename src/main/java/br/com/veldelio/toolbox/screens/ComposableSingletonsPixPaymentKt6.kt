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
internal object ComposableSingletonsPixPaymentKt6 : Lambda<Unit>(3),
	Function3<RowScope, Composer, Int, Unit> {
	/**
	 * Draws the label, or skips the group when nothing changed.
	 *
	 * @param [rowScope] The scope of the button's row.
	 * @param [composer] The composer of the current composition.
	 * @param [changed] The change flags of the call.
	 * */
	override fun invoke(rowScope: RowScope, composer: Composer, changed: Int) {
		// Zero only when bit 4 is set and bits 0 and 6 are clear. Example: changed = 0b1010000
		// masks to 0b1010000, and the xor leaves 0b1000000, which is nonzero, so the label is
		// redrawn.
		if ((changed and 0b1010001 xor 0b0010000) != 0 || !composer.skipping) {
			if (isTraceInProgress()) {
				// This key, -1264039972, matches the one lambda_6 is registered with.
				traceEventStart(
					-1264039972, changed, -1,
					"br.com.veldelio.toolbox.screens.ComposableSingletons\$PixPaymentKt.lambda-6.<anonymous> (PixPayment.kt:183)"
				)
			}
			Text(text = stringResource(id = R.string.copy))
			if (isTraceInProgress()) {
				traceEventEnd()
			}
		} else {
			// Runs only when the flags show no change and the composer is skipping.
			composer.skipToGroupEnd()
		}
	}
}
