/*
 * Thin readers and writers over the login screen's MutableState values, plus the language tags
 * that its dialog offers. Writing through a setter changes state.value, which recomposes whatever
 * reads that state. The getters return the current value without copying anything.
 */
package br.com.veldelio.toolbox.screens

import androidx.compose.runtime.MutableState

// Reads and writes of the login screen's states, shared by its helper classes.

internal fun setSelectedLanguage(state: MutableState<String>, language: String) { state.value = language }

internal fun selectedLanguage(state: MutableState<String>) = state.value

internal fun setLanguageDialog(state: MutableState<Boolean>, show: Boolean) { state.value = show }

internal fun setShowPassword(state: MutableState<Boolean>, show: Boolean) { state.value = show }

internal fun setPerformingLogin(state: MutableState<Boolean>, performing: Boolean) { state.value = performing }

internal fun user(state: MutableState<String>) = state.value

internal fun password(state: MutableState<String>) = state.value

/**
 * The language tags the language dialog offers.
 */
object Locale {
    /**
     * ENGLISHUS is the only tag with a region; the others are bare language codes.
     */
    const val ENGLISHUS = "en-US"
    const val ENGLISH = "en"
    const val SPANISH = "es"
    const val PORTUGUESE = "pt"
    const val CHINESE = "zh"
    const val GERMAN = "de"
    const val FRENCH = "fr"
    const val ITALIAN = "it"
    const val RUSSIAN = "ru"
    const val DUTCH = "nl"
    const val JAPANESE = "ja"
    const val KOREAN = "ko"
}
