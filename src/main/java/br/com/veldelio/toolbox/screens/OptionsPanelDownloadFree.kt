/*
 * Returns a callback that asks the view model to run downloadFree.
 */
package br.com.veldelio.toolbox.screens

import br.com.veldelio.toolbox.MainViewModel

fun OptionsPanelDownloadFree(viewModel: MainViewModel): () -> Unit {
  return { viewModel.downloadFree() }
}
