/*
 * Exercises the options reached from the panel's floating buttons. These are the cfgPro list with
 * copy to clipboard, the manage dialog with versions, portal and connection help, the zip install
 * through a picked file, the custom image and all-files switches, the server choice, and the
 * social and support links. Each test enters the panel through AppTest.enterPanel, then expands
 * the floating menu with fab(0) before choosing another button by its position from the end.
 * Outcomes are read from files on external storage, preferences, the clipboard, started intents
 * and BackendStandIn's request log.
 */
package br.com.veldelio.toolbox

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.assertIsNotSelected
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import java.io.File
import java.net.URL
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.ShizukuStandIn

@RunWith(RobolectricTestRunner::class)
class OptionsTest : AppTest() {

    /** The floating buttons, counted from the last one, the button that shows the others. */
    private fun fab(fromEnd: Int) = rule.onAllNodes(hasClickAction() and hasContentDescription("") and !hasText("", substring = true))
        .let { it[it.fetchSemanticsNodes().size - 1 - fromEnd] }

    /**
     * fab(3) is the manage button. Waiting for Installed version makes sure the dialog is composed
     * before the caller touches its switches.
     */
    private fun openManageDialog() {
        fab(0).performClick()
        fab(3).performClick()
        waitForText("Installed version")
    }

    @Test
    fun cfgProListsTheValuesAndCopiesThem() {
        enterPanel(cfgPro = arrayListOf("sensitivity" to "42", "fov" to "90"))
        fab(0).performClick()
        // fab(4) exists only while cfgPro has entries. The next test counts just four buttons when
        // cfgPro is empty.
        fab(4).performClick()
        rule.onNodeWithText("sensitivity").assertExists()
        rule.onNodeWithText("90").assertExists()
        // The first clickable icon inside the dialog belongs to the first row, sensitivity, so the
        // clipboard receives 42.
        rule.onAllNodes(hasClickAction() and hasContentDescription("") and hasAnyAncestor(isDialog()))[0].performClick()
        assertEquals("42", clipboard())
        rule.onNodeWithText("Copied!").assertExists()
        // Copied! is still shown after two seconds of looper time. waitForText then runs the clock
        // further until 42 is on screen again, so the label lasts longer than two seconds before
        // it reverts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        rule.onNodeWithText("Copied!").assertExists()
        waitForText("42")
        rule.onNodeWithText("How to apply").performClick()
        // The how-to link carries the language, en here.
        assertEquals(backend.url + "/tbcfg/en", nextStarted().dataString)
    }

    @Test
    fun manageDialogShowsVersionsAndOpensThePortal() {
        // The version is stored under the game's key before entering, so the dialog can list it as
        // CODM Garena: 1.0.1.
        prefs.edit().putString("installed_version_CODM_GARENA", "1.0.1").commit()
        enterPanel(cfgPro = arrayListOf())
        fab(0).performClick()
        // With cfgPro empty, the expanded menu has four floating buttons, so fab(3) is the first
        // of them.
        assertEquals(4, rule.onAllNodes(hasClickAction() and hasContentDescription("") and !hasText("", substring = true)).fetchSemanticsNodes().size)
        fab(3).performClick()
        rule.onNodeWithText("CODM Garena: 1.0.1").assertExists()
        rule.onNodeWithText("2026-11-20").assertExists()
        rule.onNodeWithText("Use custom image").assertDoesNotExist()
        rule.onNode(hasText("Manage subscription") and hasClickAction()).performClick()
        // Opening the portal goes through the backend's /stripe/portal route.
        assertEquals(backend.url + "/stripe/portal", nextStarted().dataString)
        rule.onNodeWithText("Connection issues?").performClick()
        rule.onNodeWithText("Having trouble downloading", substring = true).assertExists()
    }

    @Test
    fun alternativeInstallCopiesThePickedZip() {
        // Shizuku is granted and the game's folder is created, since the install writes into the
        // game's Android/data files folder.
        ShizukuStandIn.start(permissionGranted = true)
        val files = gameFiles(AvailableGame.CODM_GLOBAL)
        enterPanel()
        waitForText("Shizuku is ready")
        openManageDialog()
        rule.onNodeWithText("Connection issues?").performClick()
        rule.onNodeWithText("Download zip").performClick()
        val link = nextStarted().dataString!!
        // enterPanel points zipDownloadLink at BackendStandIn's cod_aimlock 101 download, and the
        // button must open exactly that link.
        assertEquals(viewModel.userData!!.zipDownloadLink, link)

        val picked = Uri.parse("content://downloads/cod_aimlock.zip")
        // The picked content Uri is backed by the real download from BackendStandIn, so the app
        // reads the same zip that the link serves.
        shadowOf(context.contentResolver).registerInputStream(picked, URL(link).openStream())
        rule.onNodeWithText("Install zip").performClick()
        val request = shadowOf(rule.activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, request.action)
        // Answers the GET_CONTENT request as if the user had chosen the file. It runs on the UI
        // thread because the result is delivered to the activity.
        rule.runOnUiThread { shadowOf(rule.activity).receiveResult(request, Activity.RESULT_OK, Intent().setData(picked)) }
        waitFor { File(files, "Aimlock/aimlock.cfg").exists() }
        waitForText("Installed successfully!")
        // Unlike the regular Install, this path leaves the saved installed version unset.
        assertNull(prefs.getString("installed_version_CODM_GLOBAL", null))
    }

    @Test
    fun customImageOffDeletesThePngsOfBothCodmGames() {
        ShizukuStandIn.start(permissionGranted = true)
        // Both CODM games get an ExtractQts folder with one png and one ini, so the test can show
        // that only pngs are removed, and in both games.
        val images = listOf(AvailableGame.CODM_GLOBAL, AvailableGame.CODM_GARENA).map { game ->
            File(gameFiles(game), "ExtractQts").apply { mkdirs() }.also {
                File(it, "logo.png").writeText("png")
                File(it, "config.ini").writeText("ini")
            }
        }
        enterPanel()
        openManageDialog()
        // The first toggle of the dialog is the custom image switch, which starts on here; turning
        // it off also saves custom_image as false.
        rule.onAllNodes(isToggleable())[0].performClick()
        waitFor { images.none { File(it, "logo.png").exists() } }
        assertTrue(images.all { File(it, "config.ini").exists() })
        assertFalse(prefs.getBoolean("custom_image", true))
    }

    @Test
    fun manageAllFilesOnSavesAndOpensTheSettingsPage() {
        enterPanel()
        openManageDialog()
        // The second toggle is the all-files switch. Turning it on saves manage_all_files and
        // starts the settings intent for this package, with the same action and data that
        // askManageAllFiles uses.
        rule.onAllNodes(isToggleable())[1].performScrollTo().performClick()
        assertTrue(prefs.getBoolean("manage_all_files", false))
        val intent = nextStarted()
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, intent.action)
        assertEquals("package:br.com.veldelio.toolbox", intent.dataString)
    }

    @Test
    fun secondaryServerDownloadsEachProductFromItsAlternativeLink() {
        ShizukuStandIn.start(permissionGranted = true)
        val files = gameFiles(AvailableGame.CODM_GLOBAL)
        val links = arrayListOf("/download/cod_aimlock/mirror/", "/download/cod_regedit/mirror/")
        // Only codm gets alternative links, one per product in the order aimlock then regedit,
        // pointing at mirror paths of BackendStandIn.
        enterPanel(alternativeLinks = hashMapOf("codm" to ArrayList(links.map { backend.url + it })))
        waitForText("Shizuku is ready")
        openManageDialog()
        rule.onNodeWithText("Secondary server").performScrollTo().performClick()
        assertTrue(prefs.getBoolean("alternative_server", false))
        rule.onNodeWithText("OK").performClick()
        // Reopening the dialog checks that the choice was kept: Secondary stays selected and
        // Primary does not.
        fab(3).performClick()
        rule.onNodeWithText("Secondary server").performScrollTo().assertIsSelected()
        rule.onNodeWithText("Primary server").assertIsNotSelected()
        rule.onNodeWithText("OK").performClick()
        rule.onNodeWithText("Install").performScrollTo().performClick()
        waitForText("Installed successfully!")
        // Both downloads went to the mirror paths, in product order, and none went to the normal
        // download paths.
        assertEquals(links.map { "GET $it" }, backend.requests.filter { it.startsWith("GET /download/") })
        assertEquals("[graphics]\nfps=120\n", File(files, "Regedit/regedit.ini").readText())
    }

    @Test
    fun socialAndSupportOpenTheirPages() {
        enterPanel()
        fab(0).performClick()
        fab(2).performClick()
        // fab(2) opens the social page, and fab(1) opens support under the seller code VIKING10
        // given by enterPanel.
        assertEquals(backend.url + "/social", nextStarted().dataString)
        fab(1).performClick()
        assertEquals(backend.url + "/tbs/VIKING10", nextStarted().dataString)
    }
}
