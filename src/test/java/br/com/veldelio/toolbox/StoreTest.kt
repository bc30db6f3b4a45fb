/*
 * Robolectric tests that drive the VIP purchase screens through Compose, checking both what the
 * screens show and what the app sent to the test backend. openStore, payWithPix and fillStep1
 * build on one another, so each test starts at the step it needs: the payment method choice, Pix
 * step 1 (coupon, e-mail and phone) or Pix step 2 (renewal user and confirmation). Backend replies
 * arrive asynchronously, so every step that depends on one waits for a text or a state before the
 * next click.
 */
package br.com.veldelio.toolbox

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StoreTest : AppTest() {

    private fun openStore() {
        rule.onNodeWithText("Buy VIP").performScrollTo().performClick()
        waitForText("Continue to purchase")
        rule.onNodeWithText("Continue to purchase").performClick()
        waitForText("Payment method")
    }

    private fun payWithPix() {
        openStore()
        rule.onNodeWithText("Pix").performClick()
        rule.onNodeWithText("Pay").performClick()
        waitForText("I have a coupon")
    }

    /**
     * The defaults pass validation. The phone is given without a country code and reaches the
     * order with 55 in front: "11987654321" becomes "5511987654321", as pixStep2 checks.
     */
    private fun fillStep1(email: String = "joao@example.com", phone: String = "11987654321") {
        rule.onNodeWithText("E-mail").performTextInput(email)
        rule.onNodeWithText("WhatsApp number").performTextInput(phone)
        rule.onNodeWithText("Next step").performClick()
    }

    /**
     * Keeps only the "Pay" node that lies inside a dialog, because onNode fails when more than one
     * node matches.
     */
    private fun payButton() = rule.onNode(hasText("Pay") and hasAnyAncestor(isDialog()))

    @Test
    fun cardPaymentFetchesThePriceOnceAndOpensTheSubscription() {
        openStore()
        rule.onNodeWithText("CODM Global").performClick()
        rule.onNodeWithText("BloodStrike").performClick()
        // Picking services alone leaves Pay disabled; a payment method must be chosen as well.
        rule.onNodeWithText("Pay").assertIsNotEnabled()
        rule.onNodeWithText("Credit card").performClick()
        rule.onNodeWithText("Pay").performClick()
        // The subscription intent is checked only after the price from GET /buy/toolbox/new/ is
        // defined.
        waitFor { viewModel.isPriceDefined() }
        assertEquals(backend.url + "/stripe/subscription/bs", nextStarted().dataString)
        rule.onNodeWithText("Pay").performClick()
        assertEquals(backend.url + "/stripe/subscription/bs", nextStarted().dataString)
        // The second Pay reuses the price it already has, so only one price request is made in
        // all.
        assertEquals(1, backend.requests.count { it == "GET /buy/toolbox/new/" })
    }

    @Test
    fun pixStep1ChecksCouponEmailAndPhone() {
        payWithPix()
        rule.onNodeWithText("R$29,90").assertExists()
        rule.onNodeWithText("I have a coupon").performClick()
        rule.onNodeWithText("Coupon").performTextInput("a-b")
        rule.onNodeWithText("Apply").performClick()
        rule.onNodeWithText("Invalid coupon.").assertExists()
        // "a-b" is refused before any request reaches /check_seller/.
        assertEquals(0, backend.requests.count { it.startsWith("GET /check_seller/") })

        rule.onNodeWithText("Coupon").performTextInput("XYZ")
        rule.onNodeWithText("Apply").performClick()
        // Typed text is appended, so the field holds "a-bXYZ". The request path shows it sent as
        // "ABXYZ", upper-cased and without the dash, and the backend does not know that seller.
        waitFor { backend.requests.contains("GET /check_seller/ABXYZ") }
        waitForText("Invalid coupon.")

        rule.onNodeWithText("Coupon").performTextClearance()
        rule.onNodeWithText("Coupon").performTextInput("viking10")
        rule.onNodeWithText("Apply").performClick()
        // The lower-case coupon is accepted. R$29,90 × 0.9 gives R$26,91.
        waitForText("R$26,91")
        rule.onNodeWithText("I have a coupon").performClick()
        rule.onNodeWithText("Apply").assertDoesNotExist()
        rule.onNodeWithText("I have a coupon").performClick()

        // "joao@" fails the e-mail check; the "example.com" appended below makes it valid.
        fillStep1(email = "joao@", phone = "")
        rule.onNodeWithText("Invalid e-mail.").assertExists()
        rule.onNodeWithText("E-mail").performTextInput("example.com")
        rule.onNodeWithText("WhatsApp number").performTextInput("(00) 98765")
        rule.onNodeWithText("Next step").performClick()
        // "(00) 98765" is refused, while the formatted "11 98765-4321" below passes.
        rule.onNodeWithText("Invalid phone number.").assertExists()
        rule.onNodeWithText("WhatsApp number").performTextClearance()
        rule.onNodeWithText("WhatsApp number").performTextInput("11 98765-4321")
        rule.onNodeWithText("Next step").performClick()
        waitForText("Pay with Pix")
        assertEquals(26.91f, viewModel.getPrice(), 0.001f)
    }

    @Test
    fun pixStep2ChecksTheRenewingUserAndPlacesTheOrder() {
        payWithPix()
        rule.onNodeWithText("I have a coupon").performClick()
        rule.onNodeWithText("Coupon").performTextInput("VIKING10")
        rule.onNodeWithText("Apply").performClick()
        waitForText("R$26,91")
        fillStep1()
        waitForText("Pay with Pix")
        // Pay stays disabled until the confirmation box is ticked.
        payButton().assertIsNotEnabled()
        rule.onNodeWithText("I already have a user to renew").performClick()
        rule.onNodeWithText("Usuário").performTextInput("999999")
        rule.onNodeWithText("I confirm the data above and want to pay with Pix").performClick()
        payButton().assertIsEnabled().performClick()
        waitForText("This user doesn't exist.")
        // An unknown user leaves renewingUser null and shows the error.
        assertNull(viewModel.renewingUser)

        rule.onNodeWithText("Usuário").performTextClearance()
        rule.onNodeWithText("Usuário").performTextInput("123456")
        payButton().performClick()
        waitForText("Scan the QR code or copy the code below in your bank's app.")
        // single() also proves that the failed attempt with 999999 placed no order.
        val order = backend.orders.values.single()
        // The service is "codm" because no other was picked, and the seller is the coupon as
        // typed.
        assertEquals(listOf("joao@example.com", "5511987654321", "codm", "VIKING10", "123456"),
            listOf(order.email, order.phone, order.service, order.seller, order.user))
    }

    @Test
    fun pixOrderShowsTheBackendError() {
        payWithPix()
        fillStep1()
        waitForText("Pay with Pix")
        rule.onNodeWithText("I confirm the data above and want to pay with Pix").performClick()
        // Closing the server makes the order request fail. The error shown contains the backend's
        // address, and Pay is enabled again so the user can retry.
        backend.close()
        payButton().performClick()
        waitForText("127.0.0.1", substring = true)
        payButton().assertIsEnabled()
    }

    @Test
    fun pixPaymentShowsTheCodeThenTheCredentialsOnceApproved() {
        payWithPix()
        fillStep1()
        waitForText("Pay with Pix")
        rule.onNodeWithText("I confirm the data above and want to pay with Pix").performClick()
        payButton().performClick()
        waitForText("Scan the QR code or copy the code below in your bank's app.")
        val hash = backend.orders.keys.single()
        rule.onNodeWithContentDescription("QR Code").assertExists()
        rule.onNodeWithText("COPY").performClick()
        // With no coupon, the code carries the full 29.90.
        assertEquals("PIX:$hash:29.90", clipboard())
        rule.onNodeWithText("Code copied").assertExists()
        rule.onNodeWithText("Ok").performClick()

        // Approval happens only on the backend, and the app finds out on its own, so the test
        // waits for the approved screen.
        val (user, password) = backend.approve(hash)
        waitForText("Payment approved!")
        rule.onNodeWithText("User: $user", substring = true).assertTextContains("Password: $password", substring = true)
        rule.onNodeWithText("COPY").performClick()
        assertEquals("User: $user\nPassword: $password", clipboard())

        // Pressing back on the approved screen asks before leaving; Ok goes back to the payment
        // method choice.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        rule.onNodeWithText("Leave the payment?").assertExists()
        rule.onNodeWithText("Ok").performClick()
        waitForText("Payment method")
    }
}
