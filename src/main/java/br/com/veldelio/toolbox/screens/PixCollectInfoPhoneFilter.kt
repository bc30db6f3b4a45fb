/*
 * Keeps only the digits of phone input; a result with more than 11 digits is discarded, so the
 * previous value stays.
 */
package br.com.veldelio.toolbox.screens

import androidx.compose.runtime.MutableState

internal class PixCollectInfoPhoneFilter(
    private val phone: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        var s = it.replace(Regex("\\D+"),"");
        if(s.length <= 11) {
            phone.value = s
        }
    }
}
