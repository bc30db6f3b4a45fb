/*
 * Starts an order: it raises the waiting flag, then asks the view model to place it, with handlers
 * that clear the flag and either navigate or show the error.
 */
package br.com.veldelio.toolbox.screens

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController

import br.com.veldelio.toolbox.MainViewModel

internal suspend fun submitPixOrder(
    viewModel: MainViewModel, isWaiting: MutableState<Boolean>,
    navController: NavController, error: MutableState<String>
) {
    // The flag is set before the call so the spinner shows at once; both handlers reset it.
    isWaiting.value = true
    viewModel.placeOrder(
        onSuccess = PixDialogOrderSuccessHandler(navController, isWaiting),
        onFailure = PixDialogOrderErrorHandler(isWaiting, error)
    )
}
