/*
 * Two payment dialogs are shown in turn, each only while the view model reports its step: the
 * first takes an email, a phone number and an optional coupon, and the second takes an optional
 * user and a confirmation, then places the order. Each dialog keeps its input in remembered state
 * holders and resolves its messages during composition. It then passes those holders, the view
 * model and a coroutine scope to helper functions, which return the change, click and submit
 * handlers that update that state. Dismissing either dialog calls closePixDialog on the view
 * model.
 */
package br.com.veldelio.toolbox.screens

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.KeyboardArrowDown
import androidx.compose.material.icons.rounded.KeyboardArrowUp
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import br.com.veldelio.toolbox.MainViewModel
import br.com.veldelio.toolbox.R

/**
 * First dialog: it collects contact details and an optional coupon before the payment step.
 */
@Composable
fun PixCollectInfo(viewModel: MainViewModel) {
    // The return comes before any remember call, so while this step is inactive none of the state
    // below is in composition. When the dialog opens again, every field starts empty.
    if (!viewModel.isPixFirstStep()) return
    val email = remember { mutableStateOf("") }
    val phone = remember { mutableStateOf("") }
    val coupon = remember { mutableStateOf("") }
    // Holds the submit error message. It is written by the handler from PixCollectInfoSubmit and
    // shown in red above the button.
    val error = remember { mutableStateOf("") }
    // Controls whether the coupon field is shown; tapping the "have coupon" row flips it.
    val useCoupon = remember { mutableStateOf(false) }
    // applyingCoupon and discountApplied are handed to the apply-button helper. Together they
    // choose the field's trailing icon and lock the field.
    val applyingCoupon = remember { mutableStateOf(false) }
    val discountApplied = remember { mutableStateOf(false) }
    val couponError = remember { mutableStateOf("") }
    // Scope tied to this dialog's composition, used by the coupon-apply handler. Compose cancels
    // its coroutines when the dialog leaves composition.
    val coroutineScope = rememberCoroutineScope()
    // stringResource is composable, so the messages are read here and passed as plain strings to
    // the non-composable click handlers.
    val invalidCoupon = stringResource(R.string.invalid_coupon)
    val invalidEmail = stringResource(R.string.invalid_email)
    val invalidPhone = stringResource(R.string.invalid_phone)
    // The animation restarts whenever getPrice returns a new value on recomposition. For example,
    // after a discount moves the price from 50f to 40f, the shown value runs through the values in
    // between over 1000 ms.
    val animatedPrice = animateFloatAsState(viewModel.getPrice(), animationSpec = tween(1000))
    // The dialog's own confirm slot is left empty; every action lives inside the text content.
    AlertDialog(
        onDismissRequest = { viewModel.closePixDialog() },
        confirmButton = {},
        text = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                ElevatedCard(
                    colors = CardDefaults.elevatedCardColors(containerColor = MaterialTheme.colorScheme.secondaryContainer)
                ) {
                    // The helper's result is invoked at once with the card's ColumnScope as
                    // receiver. It gets the animated price state and the discount flag.
                    PixCollectInfoPriceText(animatedPrice, discountApplied)(this)
                }
                // The whole row is the tap target, so the label and the arrow both toggle the
                // coupon field.
                Row(
                    modifier = Modifier.clickable { useCoupon.value = !useCoupon.value },
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        stringResource(R.string.have_coupon),
                        style = MaterialTheme.typography.bodyLarge
                    )
                    // The arrow points up while the coupon field is open and down while it is
                    // closed.
                    Icon(
                        imageVector =
                            if (useCoupon.value) Icons.Rounded.KeyboardArrowUp else Icons.Rounded.KeyboardArrowDown,
                        contentDescription = ""
                    )
                }
                // Hiding the field does not clear coupon.value, and PixCollectInfoSubmit still
                // receives the coupon holder either way.
                if (useCoupon.value) {
                    // The field is disabled while a check is running and stays disabled once a
                    // discount is applied, so an accepted code cannot be edited.
                    OutlinedTextField(
                        value = coupon.value,
                        onValueChange = PixCollectInfoCouponFilter(coupon),
                        enabled = !applyingCoupon.value && !discountApplied.value,
                        label = {
                            Text(
                                text = stringResource(R.string.coupon)
                            )
                        },
                        leadingIcon = { Icon(painterResource(R.drawable.ic_qr_code), "") },
                        trailingIcon = {
                            if (applyingCoupon.value) {
                                // A spinner replaces the apply button while a coupon check is in
                                // progress.
                                CircularProgressIndicator(modifier = Modifier.size(24.dp))
                            } else if (discountApplied.value) {
                                // After a discount is applied, a success icon takes the button's
                                // place.
                                Icon(painterResource(R.drawable.success), "")
                            } else {
                                // The helper builds the apply button and is invoked immediately.
                                // It receives every holder it may change, including useCoupon and
                                // couponError.
                                PixCollectInfoApplyButton(
                                    applyingCoupon, discountApplied, invalidCoupon, coroutineScope,
                                    coupon, couponError, viewModel, useCoupon
                                )()
                            }
                        },
                        keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Characters),
                        singleLine = true
                    )
                    // Always composed while the field is shown, so an empty message still takes a
                    // line.
                    Text(
                        text = couponError.value,
                        color = Color.Red
                    )
                }
                Spacer(modifier = Modifier.height(16.dp))
                // Input goes through the holder-bound filter before it is stored in email.
                OutlinedTextField(
                    value = email.value,
                    onValueChange = PixCollectInfoEmailFilter(email),
                    label = {
                        Text(
                            text = stringResource(R.string.email)
                        )
                    },
                    leadingIcon = { Icon(painterResource(R.drawable.ic_email), "") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                    singleLine = true
                )
                // Same pattern as the email field, with the phone keyboard.
                OutlinedTextField(
                    value = phone.value,
                    onValueChange = PixCollectInfoPhoneFilter(phone),
                    label = {
                        Text(
                            text = stringResource(R.string.whatsapp_number)
                        )
                    },
                    leadingIcon = { Icon(painterResource(R.drawable.ic_phone), "") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                    singleLine = true
                )
                Spacer(modifier = Modifier.height(16.dp))
                // Unlike the second dialog, this error text is composed even when empty.
                Text(
                    text = error.value,
                    color = Color.Red
                )
                // The submit handler gets both resolved messages and the three input holders, so
                // it can validate them and report into error.
                Button(
                    onClick = PixCollectInfoSubmit(invalidEmail, invalidPhone, viewModel, error, email, phone, coupon),
                    content = { Text(stringResource(R.string.next_step)) }
                )
            }
        }
    )
}

/**
 * Second dialog: an optional existing user, a required confirmation, then the order.
 */
@Composable
fun PixDialog(viewModel: MainViewModel, navController: NavController) {
    // The gate works like the one in the first dialog. This dialog's state is dropped when the
    // final step ends.
    if (!viewModel.isPixFinalStep()) return
    // Toggled by both the row and its checkbox; it decides whether the user field is shown.
    val hasUser = remember { mutableStateOf(false) }
    // Gates the pay button through the button's enabled flag.
    val confirmPix = remember { mutableStateOf(false) }
    val user = remember { mutableStateOf("") }
    val isErrorUser = remember { mutableStateOf(false) }
    // Set during the lookup and the order so the button cannot be pressed twice.
    val isWaiting = remember { mutableStateOf(false) }
    val coroutineScope = rememberCoroutineScope()
    // Shared error text filled by the validate-and-pay and order handlers.
    val error = remember { mutableStateOf("") }
    // Resolved during composition for use inside the click handlers.
    val doesntExistError = stringResource(R.string.doesnt_exist)
    val invalidUser = stringResource(R.string.invalid_user)
    AlertDialog(
        onDismissRequest = { viewModel.closePixDialog() },
        confirmButton = {},
        text = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(8.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    stringResource(R.string.pay_with_pix),
                    style = MaterialTheme.typography.bodyLarge
                )
                Spacer(modifier = Modifier.height(8.dp))
                // Making the row clickable lets the label tick the checkbox too; both paths change
                // hasUser.
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier.clickable(onClick = PixDialogToggleUser(hasUser)),
                ) {
                    Checkbox(
                        checked = hasUser.value,
                        onCheckedChange = PixDialogSetHasUser(hasUser),
                    )
                    Text(stringResource(R.string.have_user))
                }
                // Unticking hides the field but keeps the text in user. hasUser is passed to the
                // pay handler alongside it.
                if (hasUser.value) {
                    // The setter helper is bound to both user and isErrorUser.
                    UserTextField(user.value, PixDialogSetUserAndError(user, isErrorUser), payment = true)
                }
                Spacer(modifier = Modifier.height(8.dp))
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier.clickable(onClick = PixDialogToggleConfirmPix(confirmPix)),
                ) {
                    Checkbox(
                        checked = confirmPix.value,
                        onCheckedChange = PixDialogSetConfirmPix(confirmPix)
                    )
                    Text(stringResource(R.string.confirm_pix))
                }
                Spacer(modifier = Modifier.height(16.dp))
                // The error line is added only for a non-blank message, so no empty line is
                // reserved.
                if (error.value.isNotBlank()) {
                    Text(
                        text = error.value,
                        color = Color.Red
                    )
                }
                // Both the direct path and the path after the user lookup use this. isWaiting
                // stays true until the order's answer arrives.
                val placeOrder = PixDialogPlaceOrder(coroutineScope, viewModel, isWaiting, navController, error)
                // The confirm checkbox must be ticked, and no lookup or order may be pending. A
                // user to renew is checked on the backend before the order is placed.
                Button(
                    onClick = PixDialogValidateAndPay(
                        invalidUser, coroutineScope, placeOrder, hasUser, user, error,
                        isWaiting, doesntExistError, viewModel
                    ),
                    enabled = confirmPix.value && !isWaiting.value,
                    content = { PixDialogPayLabel(isWaiting) }
                )
            }
        }
    )
}
