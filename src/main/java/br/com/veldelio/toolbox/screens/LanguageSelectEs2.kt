/*
 * Click handler with the same effect as LanguageSelectEs: it stores "es" as the pending language
 * choice.
 */
package br.com.veldelio.toolbox.screens

import androidx.compose.runtime.MutableState

internal class LanguageSelectEs2(
    private val selectedLanguageState: MutableState<String>
) : () -> Unit {
    override fun invoke() = setSelectedLanguage(selectedLanguageState, "es")
}
