/*
 * Checks the email and then the phone, writing the matching message into error and stopping at the
 * first failure. Only when both pass are email, phone and coupon handed to the view model's next
 * Pix step.
 */
package br.com.veldelio.toolbox.screens

import androidx.compose.runtime.MutableState
import br.com.veldelio.toolbox.MainViewModel

internal class PixCollectInfoSubmit(
    private val invalidEmail: String,
    private val invalidPhone: String,
    private val viewModel: MainViewModel,
    private val error: MutableState<String>,
    private val email: MutableState<String>,
    private val phone: MutableState<String>,
    private val coupon: MutableState<String>,
) : () -> Unit {
    override fun invoke()
    {
        // Cleared first so that a message from an earlier attempt does not remain after a later
        // success.
        error.value = ""
        var isMatch = Regex("^[\\w\\.-]+@([\\w-]+\\.)+[\\w-]{2,4}\$").matches(email.value)
        if(!isMatch) {
            error.value = invalidEmail
            return
        }

        // Accepts a two-digit prefix from a fixed set, then eight digits, or nine when the first
        // is 9.
        isMatch = Regex("^\\(?(?:[14689][1-9]|2[12478]|3[1234578]|5[1345]|7[134579])\\)? ?(?:[2-8]|9[0-9])[0-9]{3}\\-?[0-9]{4}\$").matches(
            phone.value)
        if(!isMatch) {
            error.value = invalidPhone
            return
        }

        viewModel.nextPixStep(email.value,phone.value,coupon.value)
    }
}
