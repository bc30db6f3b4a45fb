/*
 * Callback that sets the username text and its error flag in one call, so the two states change
 * together.
 */
package br.com.veldelio.toolbox.screens

import androidx.compose.runtime.MutableState

class PixDialogSetUserAndError(private val user: MutableState<String>, private val isErrorUser: MutableState<Boolean>) : (String, Boolean) -> Unit {
    override fun invoke(newUser: String, isError: Boolean) { user.value = newUser; isErrorUser.value = isError }
}
