/*
 * Callback that sets the shared showAlternativeInstall flag to true, whatever its current value.
 */
package br.com.veldelio.toolbox.screens

import androidx.compose.runtime.MutableState

internal class OptionsFabShowAlternativeInstall(private val showAlternativeInstall: MutableState<Boolean>) : () -> Unit {
    override fun invoke() { showAlternativeInstall.value = true }
}
