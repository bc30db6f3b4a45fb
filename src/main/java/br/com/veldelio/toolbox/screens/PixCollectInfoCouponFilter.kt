/*
 * Strips non-word characters and uppercases coupon input; a result of 16 or more characters is
 * discarded, keeping the previous value.
 */
package br.com.veldelio.toolbox.screens

import androidx.compose.runtime.MutableState

internal class PixCollectInfoCouponFilter(
    private val coupon: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        var s = it.replace(Regex("\\W+"),"");
        if(s.length < 16) {
            coupon.value = s.uppercase()
        }
    }
}
