/*
 * Callback that forwards each click to the view model's openSocial.
 */
package br.com.veldelio.toolbox.screens

import br.com.veldelio.toolbox.MainViewModel

internal class OptionsFabOpenSocial(private val viewModel: MainViewModel) : () -> Unit {
    override fun invoke() { viewModel.openSocial() }
}
