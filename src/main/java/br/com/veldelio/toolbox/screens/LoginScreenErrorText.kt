/*
 * Produces a composable that shows the error text in the large body style, and redraws whenever
 * that state changes because the state is read inside it.
 */
package br.com.veldelio.toolbox.screens

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

fun LoginScreenErrorText(error: MutableState<String>): @Composable (() -> Unit) {
  return { Text(
          text = error.value,
          style = MaterialTheme.typography.bodyLarge) }
}
