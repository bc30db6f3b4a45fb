package br.com.veldelio.toolbox.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal class OptionsFabResetCopied(private val showCopied: MutableState<Boolean>) {

    // Hides the "copied" label again after three seconds.
    suspend operator fun invoke() {
        // Delay suspends without blocking; if the calling scope is cancelled first, the reset
        // never runs.
        delay(3000)
        showCopied.value = false
    }

}
