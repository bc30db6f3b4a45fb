package br.com.veldelio.toolbox.screens

import androidx.compose.runtime.MutableState

import br.com.veldelio.toolbox.BackendConnector
import br.com.veldelio.toolbox.MainViewModel

import kotlinx.coroutines.Job

internal suspend fun checkUser(
    user: MutableState<String>, doesntExistError: String, viewModel: MainViewModel,
    placeOrder: () -> Job, error: MutableState<String>, isWaiting: MutableState<Boolean>
) {
    // The username is read once, so the user renewed is the one checked, even if edited meanwhile.
    val checkedUser = user.value
    BackendConnector.checkUserExists(
        user = checkedUser,
        onSuccess = PixDialogUserExistsHandler(doesntExistError, viewModel, placeOrder, error, isWaiting, checkedUser),
        onFailure = PixDialogUserErrorHandler(error, isWaiting)
    )
}
