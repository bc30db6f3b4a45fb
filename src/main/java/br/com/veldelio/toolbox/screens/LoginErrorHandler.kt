/*
 * Login failure callback that clears the in-progress flag first, so the screen leaves its busy
 * state, and then forwards the error message.
 */
package br.com.veldelio.toolbox.screens

import androidx.compose.runtime.MutableState

internal class LoginErrorHandler(
    private val onError: (String) -> Unit,
    private val performingLoginState: MutableState<Boolean>
) : (String) -> Unit {
    override fun invoke(it: String) {
        setPerformingLogin(performingLoginState, false)
        onError(it)
    }
}
