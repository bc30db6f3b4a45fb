/*
 * Returns a callback that overwrites the error state with its string argument.
 */
package br.com.veldelio.toolbox.screens

import androidx.compose.runtime.MutableState

fun LoginScreenErrorClear(error: MutableState<String>): (String) -> Unit {
  return { it -> error.value = it }
}
