/*
 * Click handler with the same effect as LanguageSelectEn: it stores "en" as the pending language
 * choice.
 */
package br.com.veldelio.toolbox.screens

import androidx.compose.runtime.MutableState

internal class LanguageSelectEn2(
    private val selectedLanguageState: MutableState<String>
) : () -> Unit {
    override fun invoke() = setSelectedLanguage(selectedLanguageState, "en")
}
