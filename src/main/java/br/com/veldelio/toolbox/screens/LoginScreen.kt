/*
 * Builds a login screen with Jetpack Compose, starting from LoginScreen, which shows only a
 * blocking dialog on older Android versions and otherwise lays out a background image, a floating
 * language button with a chip-picker dialog, and a scrollable column holding LoginPanel and
 * OptionsPanel. Each panel reports failures through an onError callback that writes into one
 * errorDialogText state owned by LoginScreen, and a non-blank value there opens the error dialog.
 * LoginPanel validates the user and a short password and then launches LoginRequest in a
 * coroutine, handing it its MutableState holders. OptionsPanel starts the FAQ load, opens a
 * free-version dialog with a game selector, and opens the seller page, all through MainViewModel
 * or helpers that receive it.
 */
package br.com.veldelio.toolbox.screens

import android.os.Build
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Key
import androidx.compose.material.icons.rounded.Language
import androidx.compose.material.icons.rounded.Password
import androidx.compose.material.icons.rounded.RemoveRedEye
import androidx.compose.material.icons.rounded.ShoppingCart
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MaterialTheme.colorScheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SmallFloatingActionButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import br.com.veldelio.toolbox.MainViewModel
import br.com.veldelio.toolbox.R
import kotlinx.coroutines.launch

/**
 * Entry composable: takes MainViewModel for language, login and option actions, and passes
 * navController down unchanged to both panels.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LoginScreen(viewModel: MainViewModel, navController: NavController) {
    // API levels up to and including Q (Android 10) get only this dialog and never the login UI.
    // Its dismiss callback does nothing, so only its Leave button, which ends the app, closes it.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
        AlertDialog(
            onDismissRequest = { /* Blocked */ },
            text = ComposableSingletons.LoginScreen.unsupportedAndroidText,
            confirmButton = ComposableSingletons.LoginScreen.leaveButton
        )
    } else {
        // The initial value is read from isLanguageSet only when this state is first remembered,
        // so the dialog opens by itself only while no language has been saved; later it opens only
        // from the floating button.
        var showLanguageDialog by remember { mutableStateOf(!viewModel.isLanguageSet()) }
        // The chip choice stays local until OK calls changeLanguage. Dismissing the dialog persists
        // nothing, but the chip stays selected the next time the dialog opens during this
        // composition.
        var selectedLanguage by remember { mutableStateOf(viewModel.getSelectedLanguage()) }

        // The floating button only sets showLanguageDialog to true, so the dialog can be reopened
        // after a language is already set.
        Scaffold(floatingActionButton = {
            SmallFloatingActionButton(onClick = { showLanguageDialog = true }) {
                Row(modifier = Modifier.padding(4.dp)) {
                    Icon(
                        imageVector = Icons.Rounded.Language,
                        contentDescription = "",
                        Modifier.padding(horizontal = 2.dp)
                    )

                    Text(
                        text = stringResource(R.string.language_title),
                        modifier = Modifier.padding(horizontal = 4.dp)
                    )
                }
            }
        }) { paddingValues ->
            Box(modifier = Modifier.fillMaxSize()) {
                // The background fills the whole area and does not apply paddingValues, unlike the
                // Column further down, which does.
                Image(
                    painter = painterResource(id = R.drawable.backgroundlogin),
                    contentDescription = "Background",
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            }

            // Dismissing closes the dialog without calling changeLanguage; only the OK button
            // persists the chip choice.
            if (showLanguageDialog) {
                AlertDialog(
                    onDismissRequest = { showLanguageDialog = false },
                    title = {
                        Text(
                            text = stringResource(R.string.language_title),
                            fontWeight = FontWeight.Bold
                        )
                    },
                    text = {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {

                            Text(
                                text = stringResource(R.string.language_description),
                                textAlign = TextAlign.Justify
                            )

                            Spacer(modifier = Modifier.height(16.dp))

                            // Twelve Locale constants in three rows of four, laid out as a grid of
                            // chips; the row grouping drives both the padding choice and the
                            // spacers between rows.
                            val languagesRows = listOf(
                                listOf(
                                    Locale.ENGLISHUS,
                                    Locale.ENGLISH,
                                    Locale.SPANISH,
                                    Locale.PORTUGUESE
                                ),
                                listOf(
                                    Locale.CHINESE,
                                    Locale.GERMAN,
                                    Locale.FRENCH,
                                    Locale.ITALIAN,
                                ),
                                listOf(
                                    Locale.RUSSIAN,
                                    Locale.DUTCH,
                                    Locale.JAPANESE,
                                    Locale.KOREAN,
                                ),
                            )


                            languagesRows.forEachIndexed { rowIndex, rowLanguages ->
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.SpaceEvenly
                                ) {
                                    // Every chip gets 16dp of end padding; the first chip of the
                                    // last row also gets 16dp at the start. For example, rowIndex
                                    // 2 and index 0 (RUSSIAN) takes the middle branch, while
                                    // rowIndex 2 and index 3 (KOREAN) takes the first branch.
                                    rowLanguages.forEachIndexed { index, isoLanguage ->
                                        val paddingModifier =
                                            if (rowIndex == languagesRows.lastIndex && index == rowLanguages.lastIndex)
                                                Modifier.padding(end = 16.dp)
                                            else if (rowIndex == languagesRows.lastIndex && index == 0) Modifier.padding(
                                                end = 16.dp,
                                                start = 16.dp
                                            )
                                            else Modifier.padding(end = 16.dp)

                                        // Clicking a chip only updates selectedLanguage, so
                                        // exactly one chip, the one equal to the current
                                        // selection, is shown as selected.
                                        FilterChip(
                                            selected = selectedLanguage == isoLanguage,
                                            onClick = {
                                                selectedLanguage = isoLanguage

                                            },
                                            label = {
                                                Text(
                                                    text = when (isoLanguage) {
                                                        // Each known constant gets a short uppercase label;
                                                        // any value not listed falls to the else branch and
                                                        // is shown as it is.
                                                        Locale.PORTUGUESE -> "PT"
                                                        Locale.ENGLISH -> "EN"
                                                        Locale.ENGLISHUS -> "EN-US"
                                                        Locale.SPANISH -> "ES"
                                                        Locale.RUSSIAN -> "RU"
                                                        Locale.DUTCH -> "NL"
                                                        Locale.GERMAN -> "DE"
                                                        Locale.FRENCH -> "FR"
                                                        Locale.CHINESE -> "CN"
                                                        Locale.ITALIAN -> "IT"
                                                        Locale.JAPANESE -> "JP"
                                                        Locale.KOREAN -> "KR"
                                                        else -> isoLanguage
                                                    }
                                                )
                                            },
                                            modifier = paddingModifier
                                        )
                                    }
                                }


                                // A spacer is added after every row except the last, so three rows
                                // get two 8dp gaps.
                                if (rowIndex < languagesRows.lastIndex) Spacer(
                                    modifier = Modifier.height(
                                        8.dp
                                    )
                                )
                            }
                        }
                    },
                    confirmButton = {
                        TextButton(
                            onClick = {
                                viewModel.changeLanguage(selectedLanguage)
                                showLanguageDialog = false
                            }
                        ) {
                            Text("OK")
                        }
                    },
                )
            }

            Column(modifier = Modifier.padding(paddingValues), horizontalAlignment = Alignment.CenterHorizontally) {
                // Holds the error text shown by the dialog below; an empty or whitespace-only
                // value keeps the dialog closed, and both dismissal and OK reset it to empty.
                var errorDialogText: String by remember { mutableStateOf("") }

                // This fixed 128dp gap pushes both panels down below the top of the padded area.
                Spacer(modifier = Modifier.height(128.dp))

                // Only this inner column scrolls, so the top spacer stays in place while the
                // panels scroll.
                Column(modifier = Modifier.verticalScroll(rememberScrollState()), horizontalAlignment = Alignment.Start) {

                    // The check uses isNotBlank, so an error reported as only spaces sets the
                    // state but never opens the dialog.
                    if (errorDialogText.isNotBlank())
                        AlertDialog(
                            onDismissRequest = { errorDialogText = "" },
                            title = {
                                Text(
                                    text = stringResource(R.string.error_occurred),
                                    fontWeight = FontWeight.Bold
                                )
                            },
                            text = {
                                Text(text = errorDialogText)
                            },
                            confirmButton = {
                                TextButton(
                                    onClick = {
                                        errorDialogText = ""
                                    }
                                ) {
                                    Text("OK")
                                }
                            }
                        )

                    // Both panels report errors into the same errorDialogText state, so a later
                    // error replaces the text of an earlier one.
                    LoginPanel(
                        viewModel,
                        navController,
                        onError = { errorDetails ->
                            errorDialogText = errorDetails
                        }
                    )

                    OptionsPanel(
                        viewModel,
                        navController,
                        onError = { errorDetails ->
                            errorDialogText = errorDetails
                        }
                    )
                }
            }
        }
    }
}

/**
 * Collects the user and password, tracks a validation error for each, and launches the login
 * request. The Login button stays disabled while a request is marked as running or while either
 * field is empty or flagged.
 */
@Composable
fun LoginPanel(viewModel: MainViewModel, navController: NavController, onError: (String) -> Unit) {
    // The user, password and performingLogin values are kept as MutableState objects as well as
    // delegated vars, because LoginRequest receives the objects themselves rather than their
    // current values.
    val userState = remember { mutableStateOf("") }
    var user by userState
    val passwordState = remember { mutableStateOf("") }
    var password by passwordState
    var isErrorUser by remember { mutableStateOf(false) }
    var isErrorPassword by remember { mutableStateOf(false) }
    val performingLoginState = remember { mutableStateOf(false) }
    var performingLogin by performingLoginState
    var showPassword by remember { mutableStateOf(false) }
    val coroutineScope = rememberCoroutineScope()

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 32.dp, end = 32.dp, top = 0.dp, bottom = 48.dp)
            .clip(shape = RoundedCornerShape(32.dp))
            .background(Color.Black.copy(alpha = 0.3F)),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.height(16.dp))

        // UserTextField reports the new text and its own error flag together; both are stored so
        // the button's enabled check sees them in the same recomposition.
        UserTextField(
            user,
            onChange = { newUser, newError ->
                user = newUser
                isErrorUser = newError
            }
        )

        Spacer(modifier = Modifier.height(32.dp))

        // showPassword, toggled by the trailing icon, switches between masked and plain display
        // here and also swaps the icon shown.
        val visualTransformation =
            if (showPassword) VisualTransformation.None else PasswordVisualTransformation()
        val keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password)
        // The check runs on every focus change, gaining focus as well as losing it: 1 to 3
        // characters sets the error, while 0 or 4 clears it. For example, leaving the field with
        // "a1b" marks it invalid, and an empty field is never flagged here.
        val focusModifier = Modifier.onFocusChanged {
            isErrorPassword = password.length in 1..3
        }
        // The colours depend only on whether the password has any text.
        val textFieldColors = defaultTextFieldColors(password.isNotEmpty())

        OutlinedTextField(
            value = password,
            onValueChange = {
                // Only lowercase letters and digits, at most 4 characters
                val filteredPassword = it.replace("[^a-z0-9]+".toRegex(), "")
                if (filteredPassword.length <= 4) password = filteredPassword
                if (isErrorPassword && password.length == 4) isErrorPassword = false

            },
            modifier = focusModifier,
            isError = isErrorPassword,
            label = {
                Text(text = stringResource(R.string.password))
            },
            leadingIcon = { Icon(imageVector = Icons.Rounded.Key, contentDescription = "") },
            trailingIcon = {
                Icon(
                    imageVector = if (showPassword)
                        Icons.Rounded.Password
                    else
                        Icons.Rounded.RemoveRedEye,
                    contentDescription = "",
                    modifier = Modifier.clickable {
                        showPassword = !showPassword
                    })
            },
            visualTransformation = visualTransformation,
            keyboardOptions = keyboardOptions,
            singleLine = true,
            colors = textFieldColors
        )

        Spacer(modifier = Modifier.height(32.dp))

        val loginButtonColors = ButtonDefaults.buttonColors(
            containerColor = colorScheme.onPrimaryContainer,
            disabledContainerColor = Color.LightGray
        )

        // The enabled rule needs a user and a password that are not blank, no error on either
        // field, and no login marked as running.
        Button(
            onClick = {
                performingLogin = true

                coroutineScope.launch {
                    LoginRequest(
                        viewModel, userState, passwordState, navController, onError, performingLoginState
                    ).execute()
                }
            },
            enabled = !performingLogin && !isErrorUser && !isErrorPassword && user.isNotBlank() && password.isNotBlank(),
            colors = loginButtonColors
        ) {
            // While a login is marked as running, a small spinner and a 4dp gap are shown before
            // the label inside the same button.
            if (performingLogin) {
                CircularProgressIndicator(
                    modifier = Modifier.size(18.dp),
                    strokeWidth = 2.dp
                )
                Spacer(modifier = Modifier.width(4.dp))
            }
            Text(text = stringResource(R.string.login), color = colorScheme.primaryContainer)
        }

        Spacer(modifier = Modifier.height(16.dp))
    }
}

/**
 * Shows the FAQ, free-version and seller buttons in a translucent rounded panel, plus a dialog for
 * the free version. FAQ failures are passed to onError, which LoginScreen shows in its shared
 * error dialog.
 */
@Composable
fun OptionsPanel(viewModel: MainViewModel, navController: NavController, onError: (String) -> Unit) {
    var showDialog by remember { mutableStateOf(false) }

    // Only dismissing the dialog sets showDialog back to false in this function; the confirm
    // button's click handler is whatever OptionsPanelDownloadFree returns.
    if (showDialog) {
        AlertDialog(
            onDismissRequest = {
                showDialog = false
            },
            confirmButton = {
                TextButton(
                    onClick = OptionsPanelDownloadFree(viewModel),
                    content = ComposableSingletons.LoginScreen.downloadButtonText
                )
            },
            text = {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = stringResource(R.string.free_description),
                        textAlign = TextAlign.Justify,
                        style = MaterialTheme.typography.bodyLarge
                    )

                    Spacer(modifier = Modifier.height(8.dp))

                    Text(
                        text = stringResource(R.string.select_game),
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.bodyLarge
                    )

                    // The game choice is made inside GameSelector, which gets only the view model,
                    // so the selection is shared through it rather than through state in this
                    // panel.
                    GameSelector(viewModel = viewModel)
                }
            },
        )
    }

    val coroutineScope = rememberCoroutineScope()
    // The three ARGB colours, all fully opaque, are used in order for the buy button, the
    // free-version button and the seller button.
    val colorOrange = Color(255, 152, 0, 255)
    val colorGreen = Color(76, 175, 80, 255)
    val colorCyan = Color(0, 188, 212, 255)

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 32.dp, end = 32.dp, top = 0.dp)
            .clip(shape = RoundedCornerShape(32.dp))
            .background(Color.Black.copy(alpha = 0.3f)),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The FAQ loading flag is kept as a MutableState object so OptionsPanelLoadFaq can receive
        // it; it drives both this button's enabled state and its spinner.
        val gettingFAQState = remember { mutableStateOf(false) }
        val gettingFAQ by gettingFAQState

        Spacer(modifier = Modifier.height(16.dp))

        val buyVipButtonColors = ButtonDefaults.buttonColors(
            containerColor = colorOrange,
            disabledContainerColor = Color.LightGray
        )

        // The button is enabled only while gettingFAQState is false, and nothing in this function
        // sets that state; it changes only through the holder passed to OptionsPanelLoadFaq.
        Button(
            onClick = {
                coroutineScope.launch {
                    OptionsPanelLoadFaq(viewModel, navController, gettingFAQState, onError)
                }
            },
            enabled = !gettingFAQ,
            colors = buyVipButtonColors
        ) {
            // While the FAQ is loading, a spinner replaces the shopping-cart icon, so the label
            // stays in the same place.
            if (gettingFAQ) CircularProgressIndicator(
                modifier = Modifier.size(18.dp),
                strokeWidth = 2.dp
            )
            else Icon(imageVector = Icons.Rounded.ShoppingCart, contentDescription = "")
            Text(text = stringResource(R.string.buy_vip))
        }

        Spacer(modifier = Modifier.height(16.dp))

        val freeVersionButtonColors = ButtonDefaults.buttonColors(
            containerColor = colorGreen
        )

        // This button only opens the free-version dialog above; no download starts until its
        // confirm button is clicked.
        Button(
            onClick = { showDialog = true },
            colors = freeVersionButtonColors,
            content = ComposableSingletons.LoginScreen.freeVersionButtonContent
        )

        Spacer(modifier = Modifier.height(16.dp))

        val earnMoneyButtonColors = ButtonDefaults.buttonColors(
            containerColor = colorCyan
        )

        // Opening the seller page is left entirely to the view model, and this panel keeps no
        // state for it.
        Button(
            onClick = { viewModel.openSellerPage() },
            colors = earnMoneyButtonColors,
            content = ComposableSingletons.LoginScreen.earnMoneyButtonContent
        )

        Spacer(modifier = Modifier.height(16.dp))
    }
}
