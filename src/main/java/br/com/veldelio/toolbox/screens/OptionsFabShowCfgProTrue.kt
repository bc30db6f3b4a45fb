/*
 * Callback that sets the shared showCfgPro flag to true; the hide callback clears it.
 */
package br.com.veldelio.toolbox.screens

import androidx.compose.runtime.MutableState

internal class OptionsFabShowCfgProTrue(private val showCfgPro: MutableState<Boolean>) : () -> Unit {
    override fun invoke() { showCfgPro.value = true }
}
