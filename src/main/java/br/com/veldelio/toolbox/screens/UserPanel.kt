package br.com.veldelio.toolbox.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Build
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import br.com.veldelio.toolbox.R

/**
 * Composable content used by the user panel screen
 */


val topAppBar: (@Composable () -> Unit) = {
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
 * Text slot for a list row; the RowScope receiver places the label inside the caller's row, drawn
 * in the primary color to read as an action.
 */
val trailingContentShizuku: @Composable (RowScope.() -> Unit) = {
    Text(
        text = stringResource(R.string.install_shizuku),
        color = MaterialTheme.colorScheme.primary
    )
}

/**
 * Same shape as the Shizuku slot, so either can fill any RowScope trailing slot.
 */
val trailingContentOftutorial: @Composable (RowScope.() -> Unit) = {
    Text(
        text = stringResource(R.string.watch_tutorial),
        color = MaterialTheme.colorScheme.primary
    )
}

val trailingContentOfPermission: @Composable (RowScope.() -> Unit) = {
    Text(
        text = stringResource(R.string.ask_permission),
        color = MaterialTheme.colorScheme.primary
    )
}

/**
 * Icon and label are emitted in this order, so in a horizontal row the build icon sits before the
 * install text.
 */
val trailingContentOfRegedit: @Composable (RowScope.() -> Unit) = {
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
val trailingContentOfDelete: @Composable (RowScope.() -> Unit) = {
    Icon(
        Icons.Rounded.Delete,
        "",
    )
}
