/*
 * Composable row label in large body style that joins the game's name and the given version with
 * ": ", so a version of 1.2 reads as the name followed by ": 1.2".
 */
package br.com.veldelio.toolbox.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import br.com.veldelio.toolbox.AvailableGame

internal class OptionsFabGameVersionText(private val game: AvailableGame, private val version: String) {

    @Composable
    operator fun invoke(scope: RowScope) {
        Text(
            text = game.gameName + ": " + version,
            style = MaterialTheme.typography.bodyLarge
        )
    }

}
