package br.com.veldelio.toolbox.screens

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
fun defaultTextFieldColors(isError: Boolean, usePrimaryContainer: Boolean = false): TextFieldColors {
    // Despite its name, this only colours labels: the focused label whenever usePrimaryContainer
    // is set, and the unfocused label only while isError.
    val errorContainer = if (usePrimaryContainer) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.secondaryContainer
    // The background is secondaryContainer in every state, so an error never changes it.
    return OutlinedTextFieldDefaults.colors(
        unfocusedContainerColor = MaterialTheme.colorScheme.secondaryContainer,
        focusedContainerColor = MaterialTheme.colorScheme.secondaryContainer,
        errorContainerColor = MaterialTheme.colorScheme.secondaryContainer,
        focusedLabelColor = if (usePrimaryContainer) errorContainer else MaterialTheme.colorScheme.secondaryContainer,
        unfocusedLabelColor = if (isError) errorContainer else Color.Unspecified,
    )
}
