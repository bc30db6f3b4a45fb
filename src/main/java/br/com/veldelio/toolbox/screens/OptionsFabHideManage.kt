/*
 * Callback that sets the shared showManage flag to false; calling it again changes nothing.
 */
package br.com.veldelio.toolbox.screens

import androidx.compose.runtime.MutableState

internal class OptionsFabHideManage(private val showManage: MutableState<Boolean>) : () -> Unit {
    override fun invoke() { showManage.value = false }
}
