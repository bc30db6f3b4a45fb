/*
 * Sends the entered user and password, the device's Android ID and the selected language to the
 * backend login. Success is wired to storing results and navigating, and failure to clearing the
 * busy flag and reporting the error.
 */
package br.com.veldelio.toolbox.screens

import android.provider.Settings
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import br.com.veldelio.toolbox.BackendConnector
import br.com.veldelio.toolbox.MainViewModel
import br.com.veldelio.toolbox.VikingsToolbox

internal class LoginRequest(private val viewModel: MainViewModel, private val userState: MutableState<String>, private val passwordState: MutableState<String>, private val navController: NavController, private val onError: (String) -> Unit, private val performingLoginState: MutableState<Boolean>) {
    suspend fun execute() {
        // Read from secure settings on each call; the non-null assertion in the login call throws
        // if this returns null.
        val androidId = Settings.Secure.getString(
            VikingsToolbox.instance.getContentResolver(), "android_id")
        BackendConnector.login(
            user(userState),
            password(passwordState),
            androidId!!,
            viewModel.getSelectedLanguage(),
            LoginSuccessHandler(viewModel, navController),
            LoginErrorHandler(onError, performingLoginState)
        )
    }
}
