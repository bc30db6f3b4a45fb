/*
 * Shows a scrolling column of question and answer pairs read from the view model's faqItems under
 * a title, and ends with a button that moves on to the store route. faqItems is read on each
 * composition, so the screen shows whatever the list holds when it is drawn. An empty list leaves
 * only the title and the button.
 */
package br.com.veldelio.toolbox.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import br.com.veldelio.toolbox.MainViewModel
import br.com.veldelio.toolbox.R

/**
 * The FAQ loaded by the Buy VIP button, question then answer, before going on to the store.
 */
@Composable
fun FaqScreen(viewModel: MainViewModel, navController: NavController) {
    // innerPadding from this screen's own Scaffold is applied before the fixed 24 dp margin,
    // because the outer scaffold's padding is not passed down.
    Scaffold { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(innerPadding)
                .padding(24.dp)
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(stringResource(R.string.faq), style = MaterialTheme.typography.titleLarge)
            // Each entry is destructured, so faqItems must hold pairs. A 16 dp gap comes before
            // every question, including the first, which sets it off from the title.
            viewModel.faqItems.forEach { (question, answer) ->
                Spacer(modifier = Modifier.height(16.dp))
                Text(question, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodyLarge)
                Text(answer, style = MaterialTheme.typography.bodyLarge)
            }
            Spacer(modifier = Modifier.height(24.dp))
            // A plain navigate keeps the FAQ on the back stack, so Back from the store returns
            // here.
            Button(onClick = { navController.navigate("store") }) {
                Text(stringResource(R.string.continue_buy))
            }
        }
    }
}
