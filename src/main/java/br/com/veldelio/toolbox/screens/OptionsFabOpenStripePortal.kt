/*
 * Callback that forwards each click to the view model's openStripePortal.
 */
package br.com.veldelio.toolbox.screens

import br.com.veldelio.toolbox.MainViewModel

internal class OptionsFabOpenStripePortal(private val viewModel: MainViewModel) : () -> Unit {
    override fun invoke() { viewModel.openStripePortal() }
}
