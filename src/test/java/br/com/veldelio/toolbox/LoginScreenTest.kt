/*
 * Drives the start of the app through its Compose UI under Robolectric. It covers the login
 * screen's buttons and field checks, the Buy VIP path through the FAQ to the store, the
 * free-version and seller links, the first-run language dialog, and the dialog shown on an Android
 * version that is too old. LoginScreenTest and FirstRunTest share AppTest's activity rule and
 * BackendStandIn, and differ only in whether a language is saved beforehand. OldAndroidTest has
 * its own empty rule, because SDK_INT must be changed before the activity starts.
 */
package br.com.veldelio.toolbox

import android.os.Build
import android.provider.Settings
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class LoginScreenTest : AppTest() {

    @Test
    fun startShowsLoginScreen() {
        rule.onNodeWithText("Login").assertExists()
        rule.onNodeWithText("Buy VIP").assertExists()
        rule.onNodeWithText("Free version").assertExists()
        rule.onNodeWithText("Earn money").assertExists()
        rule.onNodeWithText("Language").assertExists()
    }

    @Test
    fun loginFiltersFieldsAndShowsTheRefusal() {
        // Fixes ANDROID_ID for this run, so the login attempt below is made on a known device id.
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4")
        // The user field keeps only digits, so typing 12a3 leaves 123 in it.
        rule.onNodeWithText("Usuário").performTextInput("12a3")
        rule.onNodeWithText("Password").performTextInput("AB1c")
        // Leaving the user field with 3 digits flags it.
        rule.onNodeWithText("Usuário").assertTextContains("123")
        rule.onNodeWithText("Login").assertIsNotEnabled()
        // After 4567 the field still contains 123. Only the later 45 and 6 bring it to the six
        // digits that enable Login.
        rule.onNodeWithText("Usuário").performTextInput("4567")
        rule.onNodeWithText("Usuário").assertTextContains("123")
        rule.onNodeWithText("Usuário").performTextInput("45")
        rule.onNodeWithText("Password").performTextInput("ab")
        // The sixth digit clears the flag set on leaving the field with five.
        rule.onNodeWithText("Usuário").performTextInput("6")
        rule.onNodeWithText("Login").assertIsEnabled().performClick()

        // Exactly one POST to /login/ shows that the click sent a single request, and Login
        // becomes usable again once the refusal is on screen.
        waitForText("This user is not allowed on this device.")
        assertEquals(1, backend.requests.count { it.startsWith("POST /login/") })
        rule.onNodeWithText("Login").assertIsEnabled()
    }

    @Test
    fun buyVipShowsTheFaqThenTheStore() {
        // The screen scrolls, so the button is scrolled into view before the click.
        rule.onNodeWithText("Buy VIP").performScrollTo().performClick()
        waitForText("What is VIP?")
        rule.onNodeWithText("Access to every tool for 30 days.").assertExists()
        rule.onNodeWithText("Continue to purchase").performClick()
        waitForText("Payment method")
    }

    @Test
    fun buyVipShowsTheBackendError() {
        // With Japanese chosen, the Buy VIP request ends in Not Found from BackendStandIn. The
        // screen shows this under a generic error title and leaves Buy VIP enabled.
        viewModel.changeLanguage("ja")
        rule.onNodeWithText("Buy VIP").performScrollTo().performClick()
        waitForText("Not Found")
        rule.onNodeWithText("An error occurred").assertExists()
        rule.onNodeWithText("Buy VIP").assertIsEnabled()
    }

    @Test
    fun freeVersionOpensTheChosenGamesPage() {
        // BloodStrike is picked after CODM Global, so the opened link ends in bs, the last choice.
        rule.onNodeWithText("Free version").performScrollTo().performClick()
        rule.onNodeWithText("CODM Global").performClick()
        rule.onNodeWithText("BloodStrike").performClick()
        rule.onNodeWithText("Download").performClick()
        assertEquals(backend.url + "/getfree/bs", nextStarted().dataString)
    }

    @Test
    fun earnMoneyOpensTheSellerPage() {
        rule.onNodeWithText("Earn money").performScrollTo().performClick()
        // The seller link carries the current language, which is en here from AppTest's default.
        assertEquals(backend.url + "/seller/?lang=en", nextStarted().dataString)
    }
}

/**
 * With language null, nothing is stored before launch, so the language dialog is open from the
 * start.
 */
@RunWith(RobolectricTestRunner::class)
class FirstRunTest : AppTest(language = null) {

    @Test
    fun languageDialogSavesTheChoice() {
        rule.onNodeWithText("Choose the language of the app.").assertExists()
        // Confirming ES saves es both in the settings preferences and as AppCompat's application
        // locale. The Language button can still reopen the dialog afterwards.
        rule.onNodeWithText("ES").performClick()
        rule.onNodeWithText("OK").performClick()
        rule.onNodeWithText("Choose the language of the app.").assertDoesNotExist()
        assertEquals("es", prefs.getString("language", null))
        assertEquals("es", AppCompatDelegate.getApplicationLocales().toLanguageTags())
        rule.onNodeWithText("Language").performClick()
        rule.onNodeWithText("Choose the language of the app.").assertExists()
    }
}

/**
 * An empty compose rule launches nothing by itself, so the activity starts only after SDK_INT has
 * been lowered.
 */
@RunWith(RobolectricTestRunner::class)
class OldAndroidTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun android10GetsOnlyTheUnsupportedDialog() {
        val sdk = Build.VERSION.SDK_INT
        // SDK_INT is set by reflection and restored in finally, so later tests in the same process
        // see the configured level again.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.Q)
        try {
            ActivityScenario.launch(MainActivity::class.java).use {
                // Only the unsupported dialog and its Leave button are shown; Login must not be
                // composed at all.
                rule.onNodeWithText("This Android version is not supported", substring = true).assertExists()
                rule.onNodeWithText("Leave").assertExists()
                rule.onNodeWithText("Login").assertDoesNotExist()
            }
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
    }
}
