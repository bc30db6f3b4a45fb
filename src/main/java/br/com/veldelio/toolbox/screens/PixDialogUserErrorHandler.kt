/*
 * Failure callback for the user-existence check: it shows the message as the error and clears the
 * waiting flag.
 */
package br.com.veldelio.toolbox.screens

import androidx.compose.runtime.MutableState

class PixDialogUserErrorHandler(private val error: MutableState<String>, private val isWaiting: MutableState<Boolean>) : (String) -> Unit {
    override fun invoke(it: String) { error.value = it; isWaiting.value = false }
}
