/*
 * Builds the store page: a title, a scrolling area where the user picks a game and a payment
 * method, the Pix collection widgets, and a pay button. Each choice is sent to MainViewModel
 * through its select methods, and the button reads the chosen method back to decide whether it can
 * be pressed. Pressing it starts the payment through the view model, first asking BackendConnector
 * for the price when the view model has none. The only state held on screen is a retrieving-price
 * flag here and the two radio flags of the payment panel.
 */
package br.com.veldelio.toolbox.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import br.com.veldelio.toolbox.BackendConnector
import br.com.veldelio.toolbox.MainViewModel
import br.com.veldelio.toolbox.R
import kotlinx.coroutines.launch

/**
 * Lays out the pieces from top to bottom; PixCollectInfo and PixDialog are given the same view
 * model as this screen, and PixDialog also gets the navigation controller.
 */
@Composable
fun StoreScreen(
    viewModel: MainViewModel,
    navController: NavController
) {


    // True while a price request is running; it disables the pay button and shows the spinner, and
    // both backend callbacks set it back to false, so a failed request leaves the button usable
    // for another try.
    var retrievingPrice by remember { mutableStateOf(false) }
    // Scope bound to this composable, so a price request launched from the button is cancelled if
    // the screen leaves composition.
    val coroutineScope = rememberCoroutineScope()

    Scaffold { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .padding(innerPadding),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                stringResource(R.string.app_name),
                style = MaterialTheme.typography.titleLarge,
            )

            // weight(1F) gives this column all the height left after the title, Pix widgets,
            // button and bottom spacer, so long content scrolls inside it instead of pushing the
            // button off screen.
            Column(
                horizontalAlignment = Alignment.Start,
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .weight(1F)
            ) {
                SelectProductPanel(viewModel)
                PaymentMethodPanel(viewModel)
            }

            PixCollectInfo(viewModel)

            PixDialog(viewModel = viewModel, navController)

            // Read again on each recomposition; while either Pix step is active, the pay button
            // stays disabled, so this button cannot start a second payment over the running one.
            val isPixProcess = viewModel.isPixFirstStep() || viewModel.isPixFinalStep()
            Button(
                // Fetches the price from the backend first if it is not known yet
                onClick = { if (!viewModel.isPriceDefined()) {
                    // Set before the coroutine is launched, so the button disables and the spinner
                    // appears at once, before the request returns.
                    retrievingPrice = true
                    coroutineScope.launch {
                        // On success, setPrice runs before startPayment, so the view model already
                        // holds the fetched price when the payment begins; on failure only the
                        // flag is cleared and no payment starts.
                        BackendConnector.getPrice(
                            onSuccess = { price ->
                                retrievingPrice = false
                                viewModel.setPrice(price)
                                viewModel.startPayment()
                            },
                            onFailure = {
                                retrievingPrice = false
                            }
                        )
                    }
                } else {
                    // A price is already held, so the payment starts at once and no backend
                    // request is made.
                    viewModel.startPayment()
                } },
                enabled = (viewModel.selectedPaymentMethod() != null
                        && !retrievingPrice
                        && !isPixProcess)
                ) {

                // The spinner appears next to the label, inside the button, only while the price
                // is being fetched.
                if (retrievingPrice) {
                    CircularProgressIndicator(
                        modifier = Modifier
                            .size(18.dp),
                        strokeWidth = 2.dp
                    )
                }

                Text(stringResource(R.string.pay))

            }

            // Fixed gap that keeps the button 128 dp above the bottom of the padded area.
            Spacer(modifier = Modifier.height(128.dp))

        }
    }

}

/**
 * Rounded card holding the game heading and GameSelector, which is handed the view model.
 */
@Composable
fun SelectProductPanel(
    viewModel: MainViewModel
) {

    // padding comes before clip and background, so the 32 dp margin stays outside the rounded
    // coloured card.
    Column(
        modifier = Modifier.fillMaxWidth()
            .padding(32.dp)
            .clip(RoundedCornerShape(32.dp))
            .background(MaterialTheme.colorScheme.surfaceContainer),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        Spacer(modifier=Modifier.height(16.dp))

        Text(
            text = stringResource(R.string.select_game),
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.bodyLarge
        )

        GameSelector(viewModel)

        Spacer(modifier=Modifier.height(16.dp))

    }

}

/**
 * Two side-by-side cards, Pix and credit card, that act as a single-choice group; a press anywhere
 * on a card or on its radio button goes through the same handler.
 */
@Composable
fun PaymentMethodPanel(
    viewModel: MainViewModel,
) {

    // These flags are local to this panel and start from the method viewModel already holds, so
    // the radios show the choice again when the panel is composed anew.
    var pixSelected by remember { mutableStateOf(viewModel.selectedPaymentMethod() == "pix") }
    var stripeSelected by remember { mutableStateOf(viewModel.selectedPaymentMethod() == "stripe") }

    // Does nothing when Pix is already chosen, so repeated taps don't call selectPaymentMethod
    // again. Otherwise it flips both flags before telling the view model, which keeps only one
    // radio on. For example, with stripe chosen, a tap on the Pix card sets pixSelected to true
    // and stripeSelected to false, then stores "pix".
    val clickPix: () -> Unit = {
        if (!pixSelected) {
            pixSelected = true
            stripeSelected = false

            // This string must match the "pix" that is compared when the flags are first
            // remembered, or the radio would come back unselected when the panel is composed
            // again.
            viewModel.selectPaymentMethod("pix")
        }
    }


    // Mirror of clickPix for the credit card option; it stores "stripe", which must also match the
    // initial comparison above.
    val clickStripe: () -> Unit = {
        if (!stripeSelected) {
            stripeSelected = true
            pixSelected = false

            viewModel.selectPaymentMethod("stripe")
        }
    }

    Column(
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(R.string.payment_method),
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.bodyLarge
        )

        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.SpaceEvenly
        ) {

            // weight(1f) on both cards splits the row width evenly; clickable comes after clip, so
            // the press ripple stays inside the rounded shape.
            Column(
                modifier = Modifier.weight(1f)
                    .padding(8.dp)
                    .fillMaxHeight()
                    .clip(RoundedCornerShape(32.dp))
                    .background(MaterialTheme.colorScheme.surfaceContainer)
                    .clickable(onClick = clickPix),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                Spacer(Modifier.height(16.dp))

                Text(
                    text = "Pix",
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.bodyLarge
                )

                Row(
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Start
                ) {
                    RadioButton(
                        selected = pixSelected,
                        onClick = clickPix
                    )

                    Image(
                        painter = painterResource(R.drawable.pix),
                        contentDescription = "",
                        modifier = Modifier.size(64.dp)
                    )
                }

                Text(
                    text = stringResource(R.string.pix_description),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyLarge
                )

                Spacer(Modifier.height(16.dp))

            }

            // Adds 8 dp between the cards on top of each card's own 8 dp padding.
            Spacer(modifier = Modifier.width(8.dp))

            Column(
                modifier = Modifier.weight(1f)
                    .padding(8.dp)
                    .fillMaxHeight()
                    .clip(RoundedCornerShape(32.dp))
                    .background(MaterialTheme.colorScheme.surfaceContainer)
                    .clickable(onClick = clickStripe),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                Spacer(modifier=Modifier.height(16.dp))

                Text(
                    text = stringResource(R.string.credit_card),
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.bodyLarge
                )

                Row(
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Start
                ) {

                    RadioButton(
                        selected = stripeSelected,
                        onClick = clickStripe
                    )

                    Image(
                        painter = painterResource(R.drawable.credit_card),
                        contentDescription = "",
                        modifier = Modifier.size(64.dp)
                    )
                }

                Text(
                    text = stringResource(R.string.credit_card_description),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyLarge
                )

                Spacer(Modifier.height(16.dp))

            }

        }

    }
}
