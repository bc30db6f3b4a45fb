/*
 * Callback that forwards each click to the view model's openSupport.
 */
package br.com.veldelio.toolbox.screens

import br.com.veldelio.toolbox.MainViewModel

internal class OptionsFabOpenSupport(private val viewModel: MainViewModel) : () -> Unit {
    override fun invoke() { viewModel.openSupport() }
}
