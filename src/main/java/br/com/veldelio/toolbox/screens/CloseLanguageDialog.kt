/*
 * Click handler that closes the language dialog by writing false to its shared state.
 */
package br.com.veldelio.toolbox.screens

import androidx.compose.runtime.MutableState

internal class CloseLanguageDialog(
    private val languageDialogState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() = setLanguageDialog(languageDialogState, false)
}
