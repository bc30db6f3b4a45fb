/*
 * Callback that sets the passed showAlternativeInstall flag to true, whatever its current value.
 */
package br.com.veldelio.toolbox.screens

import androidx.compose.runtime.MutableState

internal class OptionsFabShowAlternativeInstallFromInfo(private val showAlternativeInstall: MutableState<Boolean>) : () -> Unit {
    override fun invoke() { showAlternativeInstall.value = true }
}
