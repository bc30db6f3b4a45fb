/*
 * Composable OK button for the language dialog; clicking it runs ChangeLanguageAction, which
 * applies the chosen language and closes the dialog.
 */
package br.com.veldelio.toolbox.screens

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import br.com.veldelio.toolbox.MainViewModel

internal class LanguageDialogConfirmButton(
    private val viewModel: MainViewModel,
    private val selectedLanguageState: MutableState<String>,
    private val languageDialogState: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        // A fresh action is built on each recomposition, but it wraps the same state holders, so
        // it sees the current selection.
        TextButton(onClick = ChangeLanguageAction(viewModel, selectedLanguageState, languageDialogState), content = { Text("OK") })
    }
}
