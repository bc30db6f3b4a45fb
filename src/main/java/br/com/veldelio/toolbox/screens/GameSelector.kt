/*
 * A Compose dropdown that shows the selected game's name and icon from the view model and lets the
 * user pick another from AvailableGame entries. GameSelector holds the open/closed flag and hands
 * it to GameSelectorMenuContent, whose items call selectGame and then clear the flag; the field
 * shows whatever selectedGame holds when it recomposes.
 */
package br.com.veldelio.toolbox.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import br.com.veldelio.toolbox.AvailableGame
import br.com.veldelio.toolbox.MainViewModel

/**
 * The opt-in is required because the exposed dropdown menu APIs used here are marked experimental
 * in Material3.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GameSelector(viewModel: MainViewModel) {
    // The open flag is kept across recompositions by remember, starts closed, and resets if
    // GameSelector leaves composition.
    val expandedGame = remember { mutableStateOf(false) }
    ExposedDropdownMenuBox(
        expanded = expandedGame.value,
        onExpandedChange = { expandedGame.value = it }
    ) {
        // readOnly plus an empty onValueChange keep the text fixed; menuAnchor ties the menu's
        // position to this field.
        OutlinedTextField(
            value = viewModel.selectedGame.value.gameName,
            onValueChange = {},
            modifier = Modifier.menuAnchor(),
            readOnly = true,
            leadingIcon = {
                Image(
                    painter = painterResource(id = viewModel.selectedGame.value.iconRes),
                    contentDescription = "Custom Icon",
                    modifier = Modifier
                        .size(64.dp)
                        .padding(8.dp)
                        .clip(RoundedCornerShape(8.dp)),
                    contentScale = ContentScale.Fit
                )
            },
            trailingIcon = {
                ExposedDropdownMenuDefaults.TrailingIcon(expanded = expandedGame.value)
            },
            colors = defaultTextFieldColors(false)
        )
        // Dismissing by tapping outside only closes the menu and leaves the selection unchanged.
        ExposedDropdownMenu(
            expanded = expandedGame.value,
            onDismissRequest = { expandedGame.value = false }
        ) {
            GameSelectorMenuContent(viewModel, expandedGame)
        }
    }
}

/**
 * One item per game; choosing one selects it and closes the menu.
 */
@Composable
fun GameSelectorMenuContent(viewModel: MainViewModel, expandedGame: MutableState<Boolean>) {
    // Items appear in the enum's declaration order.
    AvailableGame.entries.forEach { game ->
        DropdownMenuItem(
            text = { Text(game.gameName) },
            onClick = {
                viewModel.selectGame(game)
                expandedGame.value = false
            }
        )
    }
}
