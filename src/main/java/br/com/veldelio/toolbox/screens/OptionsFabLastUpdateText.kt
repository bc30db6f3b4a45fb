/*
 * Composable row label that shows the lastUpdateToolbox text from the view model's user data in
 * large body style.
 */
package br.com.veldelio.toolbox.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import br.com.veldelio.toolbox.MainViewModel

internal class OptionsFabLastUpdateText(private val viewModel: MainViewModel) {

    @Composable
    operator fun invoke(scope: RowScope) {
        // Throws if userData is still null, so this label must only be composed once the view
        // model holds user data.
        val userData = viewModel.userData!!
        Text(
            text = userData.lastUpdateToolbox,
            style = MaterialTheme.typography.bodyLarge
        )
    }

}
