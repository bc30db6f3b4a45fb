/*
 * Composable row label that shows the second string of a pair, or a localized copied message while
 * the shared showCopied state is true.
 */
package br.com.veldelio.toolbox.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import br.com.veldelio.toolbox.R

internal class OptionsFabCopiedText(private val pair: Pair<String, String>, private val showCopied: MutableState<Boolean>) {

    @Composable
    operator fun invoke(scope: RowScope) {
        Text(
            text = if (showCopied.value) stringResource(R.string.code_copied) else pair.second,
            modifier = Modifier.padding(horizontal = 2.dp),
            style = MaterialTheme.typography.bodyMedium
        )
    }

}
