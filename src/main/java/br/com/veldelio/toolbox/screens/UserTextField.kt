/*
 * Digit-only user field capped at six digits that reports each accepted value and an error flag
 * through onChange. A remembered flag holds the error: a focus change sets it for 1 to 5 digits,
 * and typing six digits clears it.
 */
package br.com.veldelio.toolbox.screens

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.text.input.KeyboardType

@Composable
fun UserTextField(
    user: String,
    onChange: (String, Boolean) -> Unit,
    payment: Boolean = false
) {
    // Remembered so the flag survives recomposition while both callbacks read and write it.
    val isError = remember { mutableStateOf(false) }
    // Longer results are dropped, not truncated: pasting "12a34567" leaves the value unchanged.
    OutlinedTextField(value = user,
        onValueChange = {
            // Keep digits only and accept at most 6 of them
            val onlyNumbers = it.replace("[^0-9]+".toRegex(), "")
            if (isError.value && onlyNumbers.length == 6) isError.value = false
            if (onlyNumbers.length <= 6) onChange(onlyNumbers, isError.value)
        },
        modifier = Modifier.onFocusChanged {
            // A partially typed user (1 to 5 digits) is flagged as an error
            isError.value = user.length in 1..5
            // Re-sends the current value so the caller gets the recomputed flag without typing;
            // "123" reports true.
            onChange(user, isError.value)
        },
        label = { Text(text = "Usuário") },
        leadingIcon = { Icon(imageVector = Icons.Filled.Person, contentDescription = null) },
        isError = isError.value,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
        singleLine = true,
        colors = defaultTextFieldColors(user.isNotEmpty(), payment)
    )
}
