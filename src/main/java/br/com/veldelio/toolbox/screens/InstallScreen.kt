/*
 * Shows a dialog that tracks an install run from MainViewModel state. While the view model reports
 * downloading or installing, it shows a progress bar, a percentage and a phase label. After that,
 * it shows a success check or a failure cross, based only on whether installError is blank.
 * ProgressBar and the percentage text both read the same progress value, so they always show the
 * same number.
 */
package br.com.veldelio.toolbox.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Check
import androidx.compose.material.icons.outlined.Clear
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import br.com.veldelio.toolbox.MainViewModel
import br.com.veldelio.toolbox.R
import com.valentinilk.shimmer.ShimmerBounds
import com.valentinilk.shimmer.rememberShimmer
import com.valentinilk.shimmer.shimmer

@Composable
fun InstallScreen(viewModel: MainViewModel) {
    val shimmer = rememberShimmer(shimmerBounds = ShimmerBounds.View)
    // Tapping outside closes the dialog only when canCloseInstallDialog allows it, but the Close
    // button calls closeInstallDialog with no check. The title adds one to the zero-based
    // currentStep, so step 0 of 3 reads "(1/3)".
    AlertDialog(
        onDismissRequest = {
            if (viewModel.canCloseInstallDialog()) viewModel.closeInstallDialog()
        },
        confirmButton = {
            TextButton(
                onClick = {
                    viewModel.closeInstallDialog()
                },
            ) {
                Text(stringResource(R.string.close))
            }
        },
        title = {
            val stepText =
                " (${viewModel.currentStep.value + 1}/${viewModel.totalSteps.value})"
            Text(
                text =
                    stringResource(id = R.string.installing) + stepText
            )
        },
        text = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                if (viewModel.isDownloading() || viewModel.isInstalling()) {
                    // The shimmer is drawn only when progress is exactly 0 or at least 0.99, so
                    // 0.5 gets a plain bar while 0.0 and 0.995 get a shimmering one.
                    if (viewModel.progress.value == 0.0f || viewModel.progress.value >= 0.99f) {
                        Box(
                            modifier = Modifier
                                .wrapContentSize()
                                .shimmer(shimmer),
                            contentAlignment = Alignment.TopStart,
                        ) {
                            ProgressBar(viewModel)
                        }
                    } else {
                        ProgressBar(viewModel)
                    }
                    // toInt truncates toward zero, so 0.999 shows 99% and 0.005 shows 0%.
                    Text("${(viewModel.progress.value * 100).toInt()}%")
                    Spacer(modifier = Modifier.height(8.dp))
                    // When both isDownloading and isInstalling are true, the downloading label
                    // wins because it is checked first.
                    if (viewModel.isDownloading()) {
                        Text(
                            text = stringResource(R.string.downloading),
                            style = MaterialTheme.typography.bodyLarge
                        )
                    } else {
                        Text(
                            text = stringResource(R.string.applying_changes),
                            style = MaterialTheme.typography.bodyLarge
                        )
                    }
                } else {
                    // Any blank error string, whether empty or whitespace only, counts as success
                    // once neither phase is active.
                    if (viewModel.installError.value.isBlank()) {
                        Icon(
                            imageVector = Icons.Outlined.Check,
                            contentDescription = "",
                            modifier = Modifier.size(48.dp),
                            tint = Color(0xFF176326),
                        )
                        Spacer(modifier = Modifier.height(8.dp))
                        Text(
                            text = stringResource(R.string.install_success),
                            style = MaterialTheme.typography.bodyLarge
                        )
                    } else {
                        Icon(
                            imageVector = Icons.Outlined.Clear,
                            contentDescription = "",
                            modifier = Modifier.size(48.dp),
                            tint = Color.Red,
                        )
                        Spacer(modifier = Modifier.height(8.dp))
                        // The failure text is the localized prefix, a space, and then the raw
                        // error text from the view model.
                        Text(
                            text = stringResource(R.string.install_failure) + " ${viewModel.installError.value}",
                            style = MaterialTheme.typography.bodyLarge
                        )
                    }
                }
            }
        }
    )
}

@Composable
fun ProgressBar(viewModel: MainViewModel) {
    // Passing progress as a lambda lets the indicator read the value when it draws, instead of as
    // a fixed argument. The bar uses the same progress value as the percentage label above it.
    LinearProgressIndicator(
        progress = { viewModel.progress.value },
        modifier = Modifier.height(12.dp),
        trackColor = Color.Gray,
    )
}
