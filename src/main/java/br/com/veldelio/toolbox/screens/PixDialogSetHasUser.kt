/*
 * Setter callback that stores the given Boolean in the held hasUser state.
 */
package br.com.veldelio.toolbox.screens

import androidx.compose.runtime.MutableState

class PixDialogSetHasUser(private val hasUser: MutableState<Boolean>) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) { hasUser.value = value }
}
