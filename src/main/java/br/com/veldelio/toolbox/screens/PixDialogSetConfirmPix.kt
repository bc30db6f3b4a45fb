/*
 * Setter callback that writes the given Boolean into the held confirm-Pix state.
 */
package br.com.veldelio.toolbox.screens

import androidx.compose.runtime.MutableState

class PixDialogSetConfirmPix(private val confirmPix: MutableState<Boolean>) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) { confirmPix.value = value }
}
