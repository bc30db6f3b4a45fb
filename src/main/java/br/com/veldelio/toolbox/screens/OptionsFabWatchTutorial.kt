/*
 * Callback that calls the view model's watchTutorial with true on each click.
 */
package br.com.veldelio.toolbox.screens

import br.com.veldelio.toolbox.MainViewModel

internal class OptionsFabWatchTutorial(private val viewModel: MainViewModel) : () -> Unit {
    override fun invoke() { viewModel.watchTutorial(true) }
}
