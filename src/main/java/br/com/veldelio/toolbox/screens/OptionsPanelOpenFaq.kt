/*
 * Builds the callback for a successful FAQ load: it navigates to the "faq" route, then clears the
 * loading flag.
 */
package br.com.veldelio.toolbox.screens

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController

fun OptionsPanelOpenFaq(navController: NavController, gettingFAQ: MutableState<Boolean>): () -> Unit {
  return { 
    navController.navigate("faq")
    gettingFAQ.value = false
  }
}
