/*
 * Callback that sets the shared showManage flag to true; the hide callback clears it.
 */
package br.com.veldelio.toolbox.screens

import androidx.compose.runtime.MutableState

internal class OptionsFabShowManageTrue(private val showManage: MutableState<Boolean>) : () -> Unit {
    override fun invoke() { showManage.value = true }
}
