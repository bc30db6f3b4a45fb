/*
 * Click handler that applies the language held in the selection state to the view model and then
 * closes the language dialog; the selection is read only when clicked.
 */
package br.com.veldelio.toolbox.screens

import androidx.compose.runtime.MutableState
import br.com.veldelio.toolbox.MainViewModel

internal class ChangeLanguageAction(
    private val viewModel: MainViewModel,
    private val selectedLanguageState: MutableState<String>,
    private val languageDialogState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        viewModel.changeLanguage(selectedLanguage(selectedLanguageState))
        setLanguageDialog(languageDialogState, false)
    }
}
