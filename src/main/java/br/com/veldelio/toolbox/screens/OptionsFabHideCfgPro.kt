/*
 * Callback that sets the shared showCfgPro flag to false; calling it again changes nothing.
 */
package br.com.veldelio.toolbox.screens

import androidx.compose.runtime.MutableState

internal class OptionsFabHideCfgPro(private val showCfgPro: MutableState<Boolean>) : () -> Unit {
    override fun invoke() { showCfgPro.value = false }
}
