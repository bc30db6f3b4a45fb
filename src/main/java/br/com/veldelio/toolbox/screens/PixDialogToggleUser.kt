package br.com.veldelio.toolbox.screens

/**
 * Inverts hasUser on each call, so two calls restore the original value.
 */
internal class PixDialogToggleUser(
    private val hasUser: androidx.compose.runtime.MutableState<kotlin.Boolean>,
) : () -> kotlin.Unit {
    override fun invoke() {
        hasUser.value = !hasUser.value
    }
}
