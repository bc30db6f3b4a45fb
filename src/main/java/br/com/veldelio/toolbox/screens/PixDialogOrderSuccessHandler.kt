/*
 * Success callback for placing an order: it stops the waiting indicator, then navigates to the
 * "pix_payment" destination.
 */
package br.com.veldelio.toolbox.screens

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController

class PixDialogOrderSuccessHandler(
    private val navController: NavController,
    private val isWaiting: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() { isWaiting.value = false; navController.navigate("pix_payment") }
}
