/*
 * Click handler that flips the show-password flag from its current value on every click.
 */
package br.com.veldelio.toolbox.screens

import androidx.compose.runtime.MutableState

internal class PasswordVisibilityToggle(
    private val showPasswordState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() = setShowPassword(showPasswordState, !showPasswordState.value)
}
