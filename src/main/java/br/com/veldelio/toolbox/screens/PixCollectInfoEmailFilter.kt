/*
 * Keeps only word characters, dots, @ and hyphens; a result over 253 characters is discarded,
 * keeping the previous value.
 */
package br.com.veldelio.toolbox.screens

import androidx.compose.runtime.MutableState

internal class PixCollectInfoEmailFilter(
    private val email: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        var s = it.replace(Regex("[^\\w.@-]+"),"");
        if(s.length < 254) {
            email.value = s
        }
    }
}
