/*
 * Renders a button that checks the typed coupon, asks the backend whether it names a seller, and
 * if so lowers the view model's price by that seller's commission. Progress, errors and the
 * outcome are all written into the MutableState holders passed in, and two of them decide whether
 * the button is enabled.
 */
package br.com.veldelio.toolbox.screens

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import br.com.veldelio.toolbox.BackendConnector
import br.com.veldelio.toolbox.MainViewModel
import br.com.veldelio.toolbox.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PixCollectInfoApplyButton(
    private val applyingCoupon: MutableState<Boolean>,
    private val discountApplied: MutableState<Boolean>,
    private val invalidCoupon: String,
    private val coroutineScope: CoroutineScope,
    private val coupon: MutableState<String>,
    private val couponError: MutableState<String>,
    private val viewModel: MainViewModel,
    private val useCoupon: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        TextButton(
            onClick = {
                if (coupon.value.length < 3) {
                    couponError.value = invalidCoupon
                    return@TextButton
                }
                couponError.value = ""
                applyingCoupon.value = true
                coroutineScope.launch {
                    // applyingCoupon was just set, so the button stays disabled until a callback
                    // clears it; the first callback gets (exists, commission), the second an error
                    // message.
                    BackendConnector.checkSellerExists(coupon.value,
                        { exists, commission ->
                            if (!exists) {
                                couponError.value = invalidCoupon
                            } else {
                                // Commission is used as a fraction of the price: with price 100
                                // and commission 0.1, the new price is 100 - 10 = 90.
                                viewModel.setPrice(
                                    viewModel.getPrice() - (viewModel.getPrice()
                                            * commission),
                                    true
                                )
                                useCoupon.value = false
                                // While this stays true, the enabled check below keeps the button
                                // disabled, so the price is not reduced twice.
                                discountApplied.value = true
                            }
                            // Cleared on both the found and not-found paths, so a rejected code
                            // lets the user try again.
                            applyingCoupon.value = false
                        },
                        {
                            couponError.value = it
                            applyingCoupon.value = false
                        })
                }
            },
            enabled = !applyingCoupon.value && !discountApplied.value,
            content = { Text(stringResource(R.string.apply)) }
        )
    }
}
