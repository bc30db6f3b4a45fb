package br.com.veldelio.toolbox.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer

/**
 * Cached composable lambdas used by the Pix payment screen
 */
internal object ComposableSingletonsPixPaymentKt {
	/**
	 * Each key passed here must equal the key its body hands to traceEventStart, for example
	 * 1927724644 for lambda_5. Function3 bodies take a RowScope; Function2 bodies do not.
	 */
	internal val lambda_1 = androidx.compose.runtime.internal.composableLambdaInstance(
		1286334237, false, ComposableSingletonsPixPaymentKt1
	) as Function3<RowScope, Composer, Int, Unit>

	internal val lambda_2 = androidx.compose.runtime.internal.composableLambdaInstance(
		-1495707739, false, ComposableSingletonsPixPaymentKt2
	) as Function2<Composer, Int, Unit>

	internal val lambda_3 = androidx.compose.runtime.internal.composableLambdaInstance(
		121329414, false, ComposableSingletonsPixPaymentKt3
	) as Function3<RowScope, Composer, Int, Unit>

	internal val lambda_4 = androidx.compose.runtime.internal.composableLambdaInstance(
		-1951351410, false, ComposableSingletonsPixPaymentKt4
	) as Function2<Composer, Int, Unit>

	internal val lambda_5 = androidx.compose.runtime.internal.composableLambdaInstance(
		1927724644, false, ComposableSingletonsPixPaymentKt5
	) as Function3<RowScope, Composer, Int, Unit>

	internal val lambda_6 = androidx.compose.runtime.internal.composableLambdaInstance(
		-1264039972, false, ComposableSingletonsPixPaymentKt6
	) as Function3<RowScope, Composer, Int, Unit>
}
