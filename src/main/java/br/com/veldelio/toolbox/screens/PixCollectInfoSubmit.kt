package br.com.veldelio.toolbox.screens

internal class PixCollectInfoSubmit(
    private val invalidEmail: kotlin.String,
    private val invalidPhone: kotlin.String,
    private val viewModel: br.com.veldelio.toolbox.MainViewModel,
    private val error: androidx.compose.runtime.MutableState<kotlin.String>,
    private val email: androidx.compose.runtime.MutableState<kotlin.String>,
    private val phone: androidx.compose.runtime.MutableState<kotlin.String>,
    private val coupon: androidx.compose.runtime.MutableState<kotlin.String>,
) : () -> kotlin.Unit {
    override fun invoke()
    {
        // Cleared first so a stale message doesn't survive a valid submit.
        error.value = ""
        var isMatch = Regex("^[\\w\\.-]+@([\\w-]+\\.)+[\\w-]{2,4}\$").matches(email.value)
        if(!isMatch) {
            error.value = invalidEmail
            return
        }

        // Needs a two-digit area code from a fixed set, then 8 or 9 digits. For digit-only input
        // that means 10 or 11 digits.
        isMatch = Regex("^\\(?(?:[14689][1-9]|2[12478]|3[1234578]|5[1345]|7[134579])\\)? ?(?:[2-8]|9[0-9])[0-9]{3}\\-?[0-9]{4}\$").matches(
            phone.value)
        if(!isMatch) {
            error.value = invalidPhone
            return
        }

        viewModel.nextPixStep(email.value,phone.value,coupon.value)
    }
}
