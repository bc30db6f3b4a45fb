/*
 * Failure callback for placing an order: it clears the waiting flag and shows the received message
 * as the error.
 */
package br.com.veldelio.toolbox.screens

import androidx.compose.runtime.MutableState

class PixDialogOrderErrorHandler(
    private val isWaiting: MutableState<Boolean>,
    private val error: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) { isWaiting.value = false; error.value = it }
}
