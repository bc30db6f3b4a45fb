/*
 * Flips the shared useCoupon flag on each call.
 */
package br.com.veldelio.toolbox.screens

import androidx.compose.runtime.MutableState

private class PixCollectInfoToggleCoupon(
    private val useCoupon: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke()
    {
        useCoupon.value = !useCoupon.value
    }
}
