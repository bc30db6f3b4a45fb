@file:OptIn(ExperimentalMaterial3Api::class)

package br.com.veldelio.toolbox.screens

import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Build
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import br.com.veldelio.toolbox.MainViewModel
import br.com.veldelio.toolbox.R
import br.com.veldelio.toolbox.VikingsToolbox
import kotlinx.coroutines.CoroutineScope
import rikka.shizuku.Shizuku

/**
 * Composable content used by the user panel screen
 */


val userPanelTopBar: (@Composable () -> Unit) = {
    TopAppBar(
        title = {
            Image(
                painter = painterResource(
                    id = R.drawable.vikingstoolbox,
                ),
                contentDescription = ""
            )
        },

        actions = {

        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = MaterialTheme.colorScheme.primaryContainer
        )
    )
}

/**
 * Button label; the RowScope receiver places the label inside the button's row, drawn
 * in the primary color to read as an action.
 */
val installShizukuButtonText: @Composable (RowScope.() -> Unit) = {
    Text(
        text = stringResource(R.string.install_shizuku),
        color = MaterialTheme.colorScheme.primary
    )
}

/**
 * Same shape as the Shizuku label, so either can fill any button's RowScope content.
 */
val openShizukuButtonText: @Composable (RowScope.() -> Unit) = {
    Text(
        text = stringResource(R.string.watch_tutorial),
        color = MaterialTheme.colorScheme.primary
    )
}

val grantPermissionButtonText: @Composable (RowScope.() -> Unit) = {
    Text(
        text = stringResource(R.string.ask_permission),
        color = MaterialTheme.colorScheme.primary
    )
}

/**
 * Icon and label are emitted in this order, so in a horizontal row the build icon sits before the
 * install text.
 */
val installButtonText: @Composable (RowScope.() -> Unit) = {
    Icon(
        Icons.Rounded.Build,
        "",
        tint = MaterialTheme.colorScheme.primary
    )
    Text(
        text = stringResource(R.string.install_regedit),
        color = MaterialTheme.colorScheme.primary
    )
}

/**
 * Only an icon with default tint, unlike the other slots, which use the primary color.
 */
val uninstallButtonText: @Composable (RowScope.() -> Unit) = {
    Icon(
        Icons.Rounded.Delete,
        "",
    )
}

@Composable
fun userPanelBadgeContent(viewModel: MainViewModel) {
    Text(text = "${stringResource(R.string.remaining_days)}: ${viewModel.userData!!.remainingDays}", color = Color.White)
}

// Shizuku answers through the listener MainActivity registers, which sets shizukuPermission.
val onGrantShizukuPermissionClick: () -> Unit = { Shizuku.requestPermission(0) }

// The version field is read-only; only the menu items change the version.
val onVersionTextChange: (String) -> Unit = {}

fun versionFieldTrailingIcon(expanded: MutableState<Boolean>): @Composable () -> Unit = {
    ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded.value)
}

fun dismissVersionMenu(expanded: MutableState<Boolean>): () -> Unit = { expanded.value = false }

/**
 * One item per version the login returned; choosing one selects it and closes the menu.
 */
@Composable
fun versionMenuItems(viewModel: MainViewModel, expanded: MutableState<Boolean>) {
    viewModel.versions?.forEach { version ->
        DropdownMenuItem(
            text = { Text(version.name) },
            onClick = {
                viewModel.selectVersion(version)
                expanded.value = false
            }
        )
    }
}

// A game whose package isn't on the device gets only the game-not-installed text, no download.
suspend fun installAction(viewModel: MainViewModel, coroutineScope: CoroutineScope) {
    if (!viewModel.isGameInstalled(viewModel.selectedGame.value)) {
        Toast.makeText(VikingsToolbox.instance, R.string.game_not_installed, Toast.LENGTH_SHORT).show()
        return
    }
    viewModel.install(coroutineScope)
}

suspend fun uninstallAction(viewModel: MainViewModel, coroutineScope: CoroutineScope) = viewModel.uninstall(coroutineScope)

fun onConfirmUninstall(viewModel: MainViewModel) = viewModel.closeUninstallDialog()

val confirmUninstallText: @Composable (RowScope.() -> Unit) = {
    Text(text = stringResource(R.string.ok))
}
