package br.com.veldelio.toolbox.screens

import androidx.compose.runtime.MutableState

private class PixCollectInfoPhoneFilter(
    private val phone: MutableState<String>,
) : kotlin.jvm.functions.Function1<kotlin.String, kotlin.Unit> {
    override fun invoke(it: String) {
        // Keeps digits only. More than 11 digits leaves the value unchanged.
        var s = it.replace(Regex("\\D+"),"");
        if(s.length <= 11) {
            phone.value = s
        }
    }
}
