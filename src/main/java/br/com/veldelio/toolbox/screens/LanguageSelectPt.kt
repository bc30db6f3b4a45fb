/*
 * Click handler that stores "pt" as the pending language choice until the dialog is confirmed.
 */
package br.com.veldelio.toolbox.screens

import androidx.compose.runtime.MutableState

internal class LanguageSelectPt(
    private val selectedLanguageState: MutableState<String>
) : () -> Unit {
    override fun invoke() = setSelectedLanguage(selectedLanguageState, "pt")
}
