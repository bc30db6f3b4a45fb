/*
 * Builds a callback for a failed FAQ load that passes the message on, then lowers the loading
 * flag.
 */
package br.com.veldelio.toolbox.screens

import androidx.compose.runtime.MutableState

fun OptionsPanelFaqError(onError: (String) -> Unit, gettingFAQ: MutableState<Boolean>): (String) -> Unit {
  return { it -> 
    onError(it)
    gettingFAQ.value = false
  }
}
