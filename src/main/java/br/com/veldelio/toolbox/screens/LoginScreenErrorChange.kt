/*
 * Returns a callback that writes each received string into the given error state.
 */
package br.com.veldelio.toolbox.screens

import androidx.compose.runtime.MutableState

fun LoginScreenErrorChange(error: MutableState<String>): (String) -> Unit {
  return { it -> error.value = it }
}
