/*
 * Click handler that stores "en" as the pending language choice until the dialog is confirmed.
 */
package br.com.veldelio.toolbox.screens

import androidx.compose.runtime.MutableState

internal class LanguageSelectEn(
    private val selectedLanguageState: MutableState<String>
) : () -> Unit {
    override fun invoke() = setSelectedLanguage(selectedLanguageState, "en")
}
