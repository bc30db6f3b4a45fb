package br.com.veldelio.toolbox.screens

private class PixCollectInfoEmailFilter(
    private val email: androidx.compose.runtime.MutableState<kotlin.String>,
) : kotlin.jvm.functions.Function1<kotlin.String, kotlin.Unit> {
    override fun invoke(it: String) {
        // Keeps only word characters, dots, @ and hyphens. Results of 254 or more characters are
        // ignored.
        var s = it.replace(Regex("[^\\w.@-]+"),"");
        if(s.length < 254) {
            email.value = s
        }
    }
}
