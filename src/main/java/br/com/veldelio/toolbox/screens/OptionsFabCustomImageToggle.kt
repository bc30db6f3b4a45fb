/*
 * Toggle handler that stores the checked flag in the view model's useCustomImage state, then
 * passes the same flag to setCustomImage with the caller's coroutine scope.
 */
package br.com.veldelio.toolbox.screens

import br.com.veldelio.toolbox.MainViewModel
import kotlinx.coroutines.CoroutineScope

internal class OptionsFabCustomImageToggle(private val viewModel: MainViewModel, private val coroutineScope: CoroutineScope) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        viewModel.useCustomImage.value = checked
        viewModel.setCustomImage(checked, coroutineScope)
    }
}
