/*
 * Shows a Pix payment screen that polls the backend once a second until the order in the shared
 * view model is approved, then switches from payment instructions to a success view. While the
 * order is pending, the screen shows the QR bitmap and a code the user can copy. The status
 * callback writes status, user and password into the view model, and the next composition reads
 * them to pick the branch. Back presses only open a confirmation dialog, and its Ok button
 * navigates to the store route. Before approval, orderHash, pixBitmap and pixCode must be
 * non-null, because they are dereferenced with !!.
 */
package br.com.veldelio.toolbox.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import br.com.veldelio.toolbox.BackendConnector
import br.com.veldelio.toolbox.MainViewModel
import br.com.veldelio.toolbox.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun PixPayment(viewModel: MainViewModel, navController: NavController) {
    // Both dialog flags are remembered, so they survive recomposition and reset to false when the
    // screen leaves composition and later re-enters it.
    val leavingDialog = remember { mutableStateOf(false) }
    val copyDialog = remember { mutableStateOf(false) }

    // Pressing back does not leave the screen directly; it only raises the confirmation dialog.
    BackHandler {
        leavingDialog.value = true
    }

    val coroutineScope = rememberCoroutineScope()
    // The key never changes, so the effect starts once per entry into composition, and the
    // launched job is cancelled when the screen leaves composition.
    LaunchedEffect(true) {
        coroutineScope.launch {
            // If the order is already approved when the screen opens, no polling happens.
            if (viewModel.status.value != "approved") {
                delay(1000)
                while (true) {
                    // The check below reads the view model after this call returns. If the
                    // callback runs later, the approval is only seen on a following iteration.
                    BackendConnector.getOrderStatus(viewModel.orderHash!!, { status, user, password ->
                        if (status == "approved") {
                            viewModel.status.value = status
                            viewModel.user.value = user!!
                            viewModel.password.value = password!!
                        }
                    }
                    ) { }

                    // This break is the only way out of the loop, so a pending order is queried
                    // about every second plus the request time until approval or cancellation.
                    if (viewModel.status.value == "approved") {
                        break
                    }
                    delay(1000)
                }
            }
        }
    }

    if (leavingDialog.value) {
        AlertDialog(onDismissRequest = {
            leavingDialog.value = false
        }, confirmButton = {
            TextButton (
                onClick = {
                    navController.navigate("store") {
                        // The inclusive popUpTo also removes this screen from the back stack, so
                        // back from the store does not return here, and leaving composition
                        // cancels the polling.
                        popUpTo("pix_payment") { inclusive = true }
                    }
                }
            ) {
                Text(text = "Ok")
            }
        }, text = {
            Text(text = "Leave the payment?")
        })
    }

    // This dialog confirms the copy of the payment code and is cleared by Ok or by dismissing it.
    if (copyDialog.value) {
        AlertDialog(onDismissRequest = {
            copyDialog.value = false
        }, confirmButton = {
            TextButton(
                onClick = {
                    copyDialog.value = false
                }
            ) {
                Text(text = "Ok")
            }
        }, text = {
            Text(text = "Code copied")
        })
    }

    // The clipboard is read during composition because a CompositionLocal cannot be read inside an
    // onClick lambda.
    val manager : ClipboardManager = LocalClipboardManager.current;

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.height(64.dp))

        // The fixed 200dp box gives the QR image and the success image the same footprint.
        Box( modifier = Modifier.size(200.dp), contentAlignment = Alignment.TopStart) {
            if (viewModel.status.value == "approved") {
                Image(painter = painterResource(R.drawable.success), contentDescription = "QR Code")
            } else {
                Image(
                    bitmap = viewModel.pixBitmap!!.asImageBitmap(),
                    contentDescription = "QR Code"
                )
            }
        }

        Spacer(modifier = Modifier.height(16.dp))

        if (viewModel.status.value != "approved") {
            Text(
                text = stringResource(R.string.payment_instructions),
                style = MaterialTheme.typography.bodyLarge
            )

            Spacer(modifier = Modifier.height(8.dp))

            Row(
                verticalAlignment = Alignment.Top,
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start
            ) {
                // The field is disabled, so the code is shown but cannot be edited. Copying goes
                // through the trailing button, which also opens the copy dialog.
                OutlinedTextField(
                    value = viewModel.pixCode!!,
                    onValueChange = {},
                    enabled = false,
                    readOnly = false,
                    trailingIcon = {
                        TextButton(onClick = {
                            manager.setText(AnnotatedString(viewModel.pixCode!!))
                            copyDialog.value = true
                        }) {
                            Text(text = stringResource(R.string.copy))
                        }
                    },
                    isError = false,
                    singleLine = true
                )
            }

            Spacer(modifier = Modifier.height(8.dp))

            Text(
                text = stringResource(R.string.payment_instructions_2),
                textAlign = TextAlign.Justify,
                style = MaterialTheme.typography.bodyLarge
            )
        } else {
            // One string serves both the display and the clipboard, so the copied text matches the
            // shown user and password lines.
            val msg = "${stringResource(R.string.user)}: ${viewModel.user.value}\n${stringResource(R.string.password)}: ${viewModel.password.value}"

            Text(text = stringResource(R.string.payment_succeeded), color = Color(2, 126, 54, 255), style = MaterialTheme.typography.bodyLarge, fontWeight = FontWeight.Bold)

            // The leading newline pushes the credentials down inside the field. It is not part of
            // the copied text.
            OutlinedTextField(
                value = "\n$msg",
                onValueChange = {},
                enabled = false,
                readOnly = false,
                modifier = Modifier.defaultMinSize(minHeight = 128.dp),
                isError = false,
                singleLine = false
            )

            // Unlike the payment-code copy, this button sets the clipboard without opening the
            // confirmation dialog.
            TextButton(onClick = {
                manager.setText(AnnotatedString(msg))
            }) {
                Text(text = stringResource(R.string.copy))
            }
        }
    }

}
