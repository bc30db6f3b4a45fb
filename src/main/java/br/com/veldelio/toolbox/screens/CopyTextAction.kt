/*
 * Copies the second string of a pair to the clipboard, sets a shared flag to true, then passes
 * that flag to OptionsFabResetCopied inside a coroutine.
 */
package br.com.veldelio.toolbox.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Implements () -> Unit, so an instance can be passed wherever a plain callback is expected.
 */
internal class CopyTextAction(
    private val clipboardManager: ClipboardManager,
    private val pair: Pair<String, String>,
    private val coroutineScope: CoroutineScope,
    private val showCopied: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        clipboardManager.setText(AnnotatedString(pair.second))
        showCopied.value = true
        // Launching in the supplied scope means invoke returns without waiting for
        // OptionsFabResetCopied to finish.
        coroutineScope.launch {
            OptionsFabResetCopied(
                showCopied = showCopied,
            )()
        }
    }
}
