package br.com.veldelio.toolbox.screens

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import br.com.veldelio.toolbox.MainViewModel

// Loads the FAQ first if nothing is cached yet, otherwise opens it directly.
suspend fun OptionsPanelLoadFaq(viewModel: MainViewModel,navController: NavController,gettingFAQ: MutableState<Boolean>,onError: (String) -> Unit) {
  if (viewModel.faqItems.isEmpty()) {
    // The flag is raised before fetching; the success and error callbacks built here each reset it
    // to false.
    gettingFAQ.value = true
    viewModel.startFAQ(OptionsPanelOpenFaq(navController, gettingFAQ), OptionsPanelFaqError(onError, gettingFAQ))
  } else {
    navController.navigate("faq")
  }
}
