/*
 * Shows the panel a logged-in user sees: a full-screen background with a scrolling column holding
 * a badge, an image slider, an install card and an uninstall dialog. The install card polls the
 * Shizuku state every 500 ms and shows only one of four stages: not installed, not running,
 * permission missing, or ready. In the ready stage the user picks a game and a version and starts
 * install or uninstall actions in a coroutine scope tied to the card. The uninstall dialog appears
 * only while the view model reports it open, and it can't be closed while uninstalling. Most of
 * the shared state lives in MainViewModel: the permission flag, userData, the dialog flags and the
 * selections.
 */
package br.com.veldelio.toolbox.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Badge
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import br.com.veldelio.toolbox.MainViewModel
import br.com.veldelio.toolbox.R
import kotlinx.coroutines.launch

/**
 * The background and the column are both placed in the Scaffold content, so the column is drawn
 * over the image.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun UserPanel(viewModel: MainViewModel, navController: NavController) {
    // Returns right after requesting navigation so that nothing below is composed while no user is
    // logged in.
    // The navigation runs once as an effect, not again on each recomposition.
    if (!viewModel.isUserLogged()) {
        LaunchedEffect(Unit) { navController.navigate("login") }
        return
    }


    // The top bar and the floating action button come from helpers that are declared elsewhere.
    Scaffold(
        topBar = userPanelTopBar,
        floatingActionButton = {
            OptionsFAB(viewModel = viewModel)
        },
    ) { paddingValues ->

        Box(modifier = Modifier.fillMaxSize()) {
            // ContentScale.Crop fills the whole area whatever the image's aspect ratio and cuts
            // off the overflow. The Box ignores paddingValues, so the image also lies under the
            // bars.
            Image(
                painter = painterResource(id = R.drawable.background),
                contentDescription = "Background",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }

        // paddingValues keeps the panels clear of the Scaffold bars. verticalScroll lets the
        // stacked panels grow taller than the screen.
        Column(
            modifier = Modifier
                .padding(paddingValues)
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally

        ) {

            Spacer(modifier = Modifier.height(8.dp))

            // Draws the user badge content on the same color the panel buttons use.
            Badge(containerColor = MaterialTheme.colorScheme.onPrimaryContainer) {
                userPanelBadgeContent(viewModel = viewModel)
            }

            // The slider is fed from viewModel.bannerList.
            ImageSlider(imageUrls = viewModel.bannerList)

            InstallPanel(viewModel = viewModel)

            // Emits nothing unless the uninstall dialog is open, so it takes no space in the
            // column.
            UninstallPanel(viewModel = viewModel)

        }

    }

}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun InstallPanel(viewModel: MainViewModel) {

    // Padding comes before clip and background, so the 32 dp margin stays outside the card and
    // only the translucent black area gets rounded corners.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(32.dp)
            .clip(RoundedCornerShape(32.dp))
            .background(Color.Black.copy(alpha = 0.3f)),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // These flags are local and start false. Until the first poll runs, the card shows the
        // "not installed" stage, and the flags reset whenever the card leaves composition.
        val shizukuInstalled = remember { mutableStateOf(false) }
        val shizukuRunning = remember { mutableStateOf(false) }
        // Coroutines started from this scope are cancelled when InstallPanel leaves composition.
        val coroutineScope = rememberCoroutineScope()

        // Polls the Shizuku state every 500 ms
        LaunchedEffect(true) {
            // The loop ends only when the effect is cancelled. The delay is the suspension point
            // where that cancellation takes effect.
            while (true) {
                shizukuInstalled.value = viewModel.isShizukuInstalled()
                // The running state is only queried once Shizuku is reported installed.
                if (shizukuInstalled.value) {
                    shizukuRunning.value = viewModel.isShizukuRunning()
                }
                if (shizukuRunning.value) {
                    // The permission result goes into the view model rather than local state.
                    // Because of that, the branch below and other users of
                    // viewModel.shizukuPermission see the same value.
                    viewModel.shizukuPermission.value = viewModel.checkShizukuPermission()
                }
                kotlinx.coroutines.delay(500)
            }
        }

        // The branches are checked in order, so only the first missing prerequisite is shown. For
        // example, if Shizuku is installed but not running, the "not running" stage appears
        // whatever the permission value is.
        if (!shizukuInstalled.value) {
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = stringResource(id = R.string.shizuku_not_installed),
                color = Color.White,
                style = MaterialTheme.typography.bodyLarge
            )
            Button(
                onClick = { viewModel.installShizuku() },
                colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.onPrimaryContainer),
                content = installShizukuButtonText
            )
            Spacer(modifier = Modifier.height(16.dp))
        } else if (!(shizukuRunning.value)) {
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = stringResource(id = R.string.shizuku_not_running),
                color = Color.White,
                style = MaterialTheme.typography.bodyLarge
            )
            // When Shizuku is not running, this button offers a tutorial rather than an action.
            Button(
                onClick = { viewModel.watchTutorial() },
                colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.onPrimaryContainer),
                content = openShizukuButtonText
            )
            Spacer(modifier = Modifier.height(16.dp))

        } else if (viewModel.shizukuPermission.value == false) {
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = stringResource(id = R.string.shizuku_permission),
                color = Color.White,
                style = MaterialTheme.typography.bodyLarge
            )

            // The click handler and the button content are shared values declared elsewhere.
            Button(
                onClick = onGrantShizukuPermissionClick,
                colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.onPrimaryContainer),
                content = grantPermissionButtonText
            )
            Spacer(modifier = Modifier.height(16.dp))
        } else {

            // The install screen is composed only while the view model reports the install dialog
            // as open. It sits above the ready text in this column.
            if (viewModel.isInstallDialogOpened()) {
                InstallScreen(viewModel = viewModel)
            }

            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = stringResource(id = R.string.shizuku_ready),
                color = Color.White,
                style = MaterialTheme.typography.bodyLarge,
                fontWeight = FontWeight.Bold
            )

            // The null check is what makes the following !! calls valid. userData is read
            // again each time instead of being held in a local.
            if (viewModel.userData != null) {
                // A blank lastUpdate, including an empty string, shows no update badge.
                if (!viewModel.userData!!.lastUpdate.isBlank()) {
                    Spacer(modifier = Modifier.height(8.dp))
                    Badge(containerColor = MaterialTheme.colorScheme.tertiaryContainer) {
                        Text(
                            "${stringResource(id = R.string.new_update)}: ${
                                viewModel.userData!!.lastUpdate
                            }"
                        )
                    }
                }
            }

            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = stringResource(id = R.string.select_game),
                color = Color.White,
                style = MaterialTheme.typography.bodyLarge,
                fontWeight = FontWeight.Bold,
            )
            // The game choice is handled by GameSelector through the view model.
            GameSelector(viewModel)

            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = stringResource(id = R.string.select_version),
                color = Color.White,
                style = MaterialTheme.typography.bodyLarge,
                fontWeight = FontWeight.Bold,
            )

            // This is remembered inside the ready branch, so the menu starts closed again each
            // time the ready stage comes back.
            val versionExpanded = remember { mutableStateOf(false) }

            ExposedDropdownMenuBox(
                expanded = versionExpanded.value,
                onExpandedChange = { versionExpanded.value = it },
            ) {

                // The field is read-only and shows viewModel.selectedVersionName(). menuAnchor
                // ties the dropdown's position to this field.
                OutlinedTextField(
                    value = viewModel.selectedVersionName(),
                    onValueChange = onVersionTextChange,
                    modifier = Modifier.menuAnchor(),
                    readOnly = true,
                    trailingIcon = versionFieldTrailingIcon(expanded = versionExpanded),
                    colors = defaultTextFieldColors(false)
                )

                // Dismissal and the item list get the same expanded holder, so choosing an item or
                // tapping outside can close the menu.
                ExposedDropdownMenu(expanded = versionExpanded.value,
                    onDismissRequest = dismissVersionMenu(expanded = versionExpanded)

                ) {
                    versionMenuItems(viewModel = viewModel, expanded = versionExpanded)

                }
            }
            Spacer(modifier = Modifier.height(16.dp))
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                val colorsInstall = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.onPrimaryContainer,
                    disabledContainerColor = Color.LightGray
                )
                // The click launches a coroutine that also passes the scope on to installAction.
                // The button is disabled while the install dialog is open, which blocks a second
                // start from this button.
                Button(
                    onClick = {
                        coroutineScope.launch {
                            installAction(viewModel, coroutineScope)
                        }
                    },
                    enabled = !viewModel.isInstallDialogOpened(),
                    colors = colorsInstall,
                    content = installButtonText
                )
                Spacer(modifier = Modifier.width(8.dp))
                val colorsUninstall = ButtonDefaults.buttonColors(
                    containerColor = Color.Red,
                    disabledContainerColor = Color.LightGray
                )
                // This mirrors the install button. It is disabled while the uninstall dialog
                // reported by the view model is open.
                Button(
                    onClick = {
                        coroutineScope.launch {
                            uninstallAction(viewModel, coroutineScope)
                        }
                    },
                    enabled = !viewModel.isUninstallDialogOpened(),
                    colors = colorsUninstall,
                    content = uninstallButtonText
                )
            }

            Spacer(modifier = Modifier.height(16.dp))

        }
    }
}

/**
 * While isUninstalling() is true, the dismiss request is ignored and the confirm button is hidden,
 * so the dialog stays up until the uninstall finishes. After that, it shows the uninstalled text
 * and a confirm button.
 */
@Composable
fun UninstallPanel(viewModel: MainViewModel) {
    if (viewModel.isUninstallDialogOpened()) {
        AlertDialog(
            onDismissRequest = {
                if (!viewModel.isUninstalling()) {
                    viewModel.closeUninstallDialog()
                }
            },
            confirmButton = {
                if (!viewModel.isUninstalling()) {
                    // Confirming is handed to onConfirmUninstall with the view model.
                    TextButton(
                        onClick = { onConfirmUninstall(viewModel) },
                        content = confirmUninstallText
                    )
                }
            },
            text = {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The body is recomposed from isUninstalling(), switching from the spinner
                    // with the uninstalling text to the uninstalled message once it turns false.
                    if (viewModel.isUninstalling()) {
                        CircularProgressIndicator()
                        Text(stringResource(R.string.uninstalling))
                    } else {
                        Text(
                            text = stringResource(R.string.uninstalled),
                            style = MaterialTheme.typography.bodyLarge
                        )
                    }
                }
            }
        )
    }

}
