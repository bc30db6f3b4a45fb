package br.com.veldelio.toolbox.screens

import androidx.compose.runtime.MutableState

import br.com.veldelio.toolbox.BackendConnector
import br.com.veldelio.toolbox.MainViewModel

import kotlinx.coroutines.Job

internal suspend fun checkUser(
    user: MutableState<String>, doesntExistError: String, viewModel: MainViewModel,
    placeOrder: () -> Job, error: MutableState<String>, isWaiting: MutableState<Boolean>
) {
    // The username is read here and again when the result arrives, so an edit in between changes
    // which user is renewed.
    BackendConnector.checkUserExists(
        user = user.value,
        onSuccess = PixDialogUserExistsHandler(doesntExistError, viewModel, placeOrder, error, isWaiting, user),
        onFailure = PixDialogUserErrorHandler(error, isWaiting)
    )
}
