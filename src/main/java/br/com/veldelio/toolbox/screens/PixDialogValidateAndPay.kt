/*
 * Action for the pay button: without a user to renew it places the order at once; with one it
 * checks the name's length, then launches the existence check, which either places the order or
 * ends the wait with an error.
 */
package br.com.veldelio.toolbox.screens

import androidx.compose.runtime.MutableState

import br.com.veldelio.toolbox.MainViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class PixDialogValidateAndPay(
    private val invalidUser: String, private val coroutineScope: CoroutineScope,
    private val placeOrder: () -> Job, private val hasUser: MutableState<Boolean>,
    private val user: MutableState<String>, private val error: MutableState<String>,
    private val isWaiting: MutableState<Boolean>, private val doesntExistError: String,
    private val viewModel: MainViewModel
) : () -> Unit {
    override fun invoke() {
        if (hasUser.value) {
            // A user to renew must be exactly six characters long
            if (user.value.length != 6) { error.value = invalidUser; return }
            // The error is cleared before the check so that an earlier message does not stay on
            // screen during the wait.
            isWaiting.value = true; error.value = ""
            coroutineScope.launch {
                checkUser(user, doesntExistError, viewModel, placeOrder, error, isWaiting)
            }
        } else { placeOrder() }
    }
}
