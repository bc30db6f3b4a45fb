/*
 * Callback that flips the held confirm-Pix state between true and false.
 */
package br.com.veldelio.toolbox.screens

import androidx.compose.runtime.MutableState

class PixDialogToggleConfirmPix(private val confirmPix: MutableState<Boolean>) : () -> Unit {
    override fun invoke() { confirmPix.value = !confirmPix.value }
}
