/*
 * Flips the shared hasUser flag each time this callback runs.
 */
package br.com.veldelio.toolbox.screens

import androidx.compose.runtime.MutableState

internal class PixDialogToggleUser(
    private val hasUser: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        hasUser.value = !hasUser.value
    }
}
