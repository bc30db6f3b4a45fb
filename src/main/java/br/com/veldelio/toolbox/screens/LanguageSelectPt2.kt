/*
 * Click handler with the same effect as LanguageSelectPt: it stores "pt" as the pending language
 * choice.
 */
package br.com.veldelio.toolbox.screens

import androidx.compose.runtime.MutableState

internal class LanguageSelectPt2(
    private val selectedLanguageState: MutableState<String>
) : () -> Unit {
    override fun invoke() = setSelectedLanguage(selectedLanguageState, "pt")
}
