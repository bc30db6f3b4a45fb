/*
 * Click handler that opens the language dialog by writing true to its shared state.
 */
package br.com.veldelio.toolbox.screens

import androidx.compose.runtime.MutableState

internal class OpenLanguageDialog(
    private val languageDialogState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() = setLanguageDialog(languageDialogState, true)
}
