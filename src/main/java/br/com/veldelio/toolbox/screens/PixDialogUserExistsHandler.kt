/*
 * Result callback for the user-existence check, holding the username captured when the check
 * began.
 */
package br.com.veldelio.toolbox.screens

import androidx.compose.runtime.MutableState

import br.com.veldelio.toolbox.MainViewModel

import kotlinx.coroutines.Job

class PixDialogUserExistsHandler(
    private val doesntExistError: String, private val viewModel: MainViewModel,
    private val placeOrder: () -> Job, private val error: MutableState<String>,
    private val isWaiting: MutableState<Boolean>, private val user: String
) : (Boolean) -> Unit {
    override fun invoke(exists: Boolean) {
        // A missing user ends the wait with the preset message; an existing one is stored as
        // renewingUser before placeOrder runs.
        if (!exists) { error.value = doesntExistError; isWaiting.value = false }
        else { viewModel.renewingUser = user; placeOrder() }
    }
}
