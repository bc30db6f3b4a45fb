/*
 * Covers the user panel: the data shown after login, the banner slider, the order of Shizuku
 * states, installing and uninstalling game files, download progress, and the failure caused by a
 * wrong zip password. Most tests start ShizukuStandIn with permission granted, create the game's
 * folder with gameFiles, enter the panel, and wait for Shizuku is ready before pressing Install.
 * Results are read from external storage, the installed_version preference, toasts, and
 * BackendStandIn's requests and logs. The progress test instead calls BackendConnector.download
 * directly against a local HTTP server.
 */
package br.com.veldelio.toolbox

import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import br.com.veldelio.toolbox.screens.ImageSlider
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubs.ShizukuStandIn

@RunWith(RobolectricTestRunner::class)
class PanelTest : AppTest() {

    @Test
    fun panelShowsTheUsersData() {
        ShizukuStandIn.start(permissionGranted = true)
        enterPanel()
        waitForText("Remaining days: 30")
        waitForText("New update: 2026-12-01")
        waitFor { backend.requests.any { it == "GET /images/banner1.png" } }
        // The selected version is the first of enterPanel's list, 1.0.1, and cfgPro is kept
        // exactly as it was handed over.
        assertEquals("1.0.1", viewModel.selectedVersionName())
        assertEquals(listOf("sensitivity" to "42"), viewModel.cfgPro)
    }

    @Test
    fun bannerSliderTakesImagesThatArriveLater() {
        // The slider starts with no banners and gets one only after its first composition. This
        // checks that images arriving later are still fetched.
        val banners = mutableStateOf(listOf<String>())
        rule.runOnUiThread { rule.activity.setContent { ImageSlider(banners.value) } }
        rule.waitForIdle()
        // The state is changed on the UI thread, where the composition reads it.
        rule.runOnUiThread { banners.value = listOf(BackendConnector.route("/images/banner1.png")) }
        waitFor { backend.requests.any { it == "GET /images/banner1.png" } }
    }

    @Test
    fun shizukuStatesInOrder() {
        enterPanel()
        // With ShizukuStandIn not started, the first state reported is not installed, and the
        // button links to the store page of the Shizuku package.
        waitForText("Shizuku is not installed.")
        rule.onNodeWithText("Install Shizuku").performClick()
        assertEquals("market://details?id=moe.shizuku.privileged.api", nextStarted().dataString)

        // Once Shizuku is installed but not running, the panel offers the tutorial in the current
        // language.
        ShizukuStandIn.install()
        waitForText("Shizuku is not running.")
        rule.onNodeWithText("Watch tutorial").performClick()
        assertEquals(backend.url + "/tbt/en", nextStarted().dataString)

        // start() without permissionGranted leaves the permission pending. Grant permission
        // requests it, and shizukuPermission turns true once the answer arrives.
        ShizukuStandIn.start()
        waitForText("Shizuku permission is needed.")
        rule.onNodeWithText("Grant permission").performClick()
        waitForText("Shizuku is ready")
        assertTrue(viewModel.shizukuPermission.value)
    }

    @Test
    fun installCopiesBothProductsIntoTheGamesFolder() {
        ShizukuStandIn.start(permissionGranted = true)
        val files = gameFiles(AvailableGame.CODM_GLOBAL)
        enterPanel()
        waitForText("Shizuku is ready")
        // Switching from 1.0.1 to 1.0.2 through the version menu means the install records 1.0.2.
        rule.onNodeWithText("1.0.1").performScrollTo().performClick()
        rule.onNodeWithText("1.0.2").performClick()
        rule.onNodeWithText("Install").performScrollTo().performClick()
        waitForText("Installed successfully!")
        assertEquals("sensitivity=42\n", File(files, "Aimlock/aimlock.cfg").readText())
        assertEquals("[graphics]\nfps=120\n", File(files, "Regedit/regedit.ini").readText())
        assertEquals("1.0.2", prefs.getString("installed_version_CODM_GLOBAL", null))
        // For GET /download/cod_aimlock/101/, split on slashes gives GET, download, cod_aimlock
        // and so on, so index 2 is the product name. The order shows that aimlock is fetched
        // before regedit.
        assertEquals(listOf("cod_aimlock", "cod_regedit"), backend.requests.filter { it.startsWith("GET /download/") }.map { it.split("/")[2] })
    }

    @Test
    fun downloadReportsProgressWhileTheBodyArrives() {
        val firstHalfRead = CountDownLatch(1)
        var progressBeforeTheEnd = false
        // The server sends the second half only once the app has reported progress on the first.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            exchange.sendResponseHeaders(200, 2048)
            exchange.responseBody.apply { write(ByteArray(1024)); flush() }
            progressBeforeTheEnd = firstHalfRead.await(5, TimeUnit.SECONDS)
            exchange.responseBody.write(ByteArray(1024))
            exchange.close()
        }
        server.start()
        val progress = mutableListOf<Float>()
        // Port 0 lets the system choose a free port. The link is passed as codm's alternative
        // link, with alternativeServer set to true.
        val links = hashMapOf("codm" to arrayListOf("http://127.0.0.1:${server.address.port}/"))
        runBlocking {
            // runBlocking returns only after download finishes. The last value reported must be
            // exactly 1, for 2048 of 2048 bytes.
            BackendConnector.download("cod_aimlock", "codm", VersionInfo("101", "1.0.1", links), 0, "en",
                { progress += it; firstHalfRead.countDown() }, {}, {}, alternativeServer = true)
        }
        server.stop(0)
        assertTrue(progressBeforeTheEnd)
        assertEquals(1f, progress.last())
    }

    @Test
    fun installOnAGameNotOnTheDeviceShowsItAndDownloadsNothing() {
        ShizukuStandIn.start(permissionGranted = true)
        // No gameFiles call here, so the game's package is not installed on the device.
        enterPanel()
        waitForText("Shizuku is ready")
        rule.onNodeWithText("Install").performScrollTo().performClick()
        // The check ends with a toast, no download requests, and the install dialog closed.
        waitFor { ShadowToast.getTextOfLatestToast() == "Game not installed" }
        assertTrue(backend.requests.none { it.startsWith("GET /download/") })
        assertFalse(viewModel.isInstallDialogOpened())
    }

    @Test
    fun installWithAWrongZipPasswordShowsTheErrorAndSendsTheLog() {
        ShizukuStandIn.start(permissionGranted = true)
        val files = gameFiles(AvailableGame.CODM_GLOBAL)
        // Only codm gets the wrong password, which makes extracting the first product fail.
        enterPanel(codmZipPassword = "wrong")
        waitForText("Shizuku is ready")
        rule.onNodeWithText("Install").performScrollTo().performClick()
        waitForText("Installation failed:", substring = true)
        waitFor { backend.logs.isNotEmpty() }
        // The sent log names the version that failed, 1.0.1 being the default selection. No
        // Aimlock folder remains, and no version is saved.
        assertEquals("1.0.1", backend.logs[0]["data"].asJsonObject["product_version"].asString)
        assertFalse(File(files, "Aimlock").exists())
        assertNull(prefs.getString("installed_version_CODM_GLOBAL", null))
    }

    @Test
    fun uninstallKeepsOnlyIl2cppAndPufferQts() {
        ShizukuStandIn.start(permissionGranted = true)
        val files = gameFiles(AvailableGame.CODM_GLOBAL)
        // Four entries are created, and the uninstall must leave only il2cpp and PufferQts at the
        // top level of the files folder.
        listOf("il2cpp/lib.so", "PufferQts/data.bin", "Aimlock/aimlock.cfg", "notes.txt").forEach {
            File(files, it).apply { parentFile!!.mkdirs() }.writeText(it)
        }
        prefs.edit().putString("installed_version_CODM_GLOBAL", "1.0.1").commit()
        enterPanel()
        waitForText("Shizuku is ready")
        // The uninstall button is the unlabelled clickable icon that sits beside Install as its
        // sibling.
        rule.onNode(hasClickAction() and hasContentDescription("") and !hasText("Install") and hasAnySibling(hasText("Install")))
            .performScrollTo().performClick()
        waitForText("Uninstalled!")
        assertEquals(setOf("il2cpp", "PufferQts"), files.list()!!.toSet())
        assertNull(prefs.getString("installed_version_CODM_GLOBAL", null))
        // OK closes the Uninstalled! dialog.
        rule.onNodeWithText("OK").performClick()
        rule.onNodeWithText("Uninstalled!").assertDoesNotExist()
    }
}
