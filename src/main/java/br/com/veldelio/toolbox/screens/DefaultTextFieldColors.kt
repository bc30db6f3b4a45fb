/*
 * Builds outlined text field colors from the current Material theme, using the secondary container
 * as background in every listed state and tinting labels by focus, typed text and a
 * primary-container option.
 */
package br.com.veldelio.toolbox.screens

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Reads MaterialTheme.colorScheme, so it must be called from composition; callers pass hasText
 * themselves, because nothing here inspects the field's value.
 */
@Composable
fun defaultTextFieldColors(hasText: Boolean, usePrimaryContainer: Boolean = false): TextFieldColors {
    // Used for labels only: the focused label whenever usePrimaryContainer
    // is set, and the unfocused label only while hasText.
    val labelColor = if (usePrimaryContainer) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.secondaryContainer
    // Focused, unfocused and error containers share one color, so those states differ only in
    // outline and label.
    return OutlinedTextFieldDefaults.colors(
        unfocusedContainerColor = MaterialTheme.colorScheme.secondaryContainer,
        focusedContainerColor = MaterialTheme.colorScheme.secondaryContainer,
        errorContainerColor = MaterialTheme.colorScheme.secondaryContainer,
        focusedLabelColor = if (usePrimaryContainer) labelColor else MaterialTheme.colorScheme.secondaryContainer,
        unfocusedLabelColor = if (hasText) labelColor else Color.Unspecified,
    )
}
