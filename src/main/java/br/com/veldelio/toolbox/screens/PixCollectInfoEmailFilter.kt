package br.com.veldelio.toolbox.screens

internal class PixCollectInfoEmailFilter(
    private val email: androidx.compose.runtime.MutableState<kotlin.String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        // Keeps only word characters, dots, @ and hyphens. Results of 254 or more characters are
        // ignored.
        var s = it.replace(Regex("[^\\w.@-]+"),"");
        if(s.length < 254) {
            email.value = s
        }
    }
}
