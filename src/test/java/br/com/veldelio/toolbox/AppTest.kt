package br.com.veldelio.toolbox

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Environment
import android.os.Looper
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ApplicationProvider
import br.com.veldelio.toolbox.screens.LoginSuccessHandler
import java.io.File
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Rule
import org.robolectric.Shadows.shadowOf
import stubs.BackendStandIn
import stubs.ShizukuStandIn

/**
 * MainActivity started with the backend stand-in; the language is already chosen unless a test
 * says otherwise.
 */
abstract class AppTest(language: String? = "en") {
    val context: Context = ApplicationProvider.getApplicationContext()
    val backend = BackendStandIn()

    init {
        if (language != null) prefs.edit().putString("language", language).commit()
    }

    // Coroutines of the screens resume on the main thread, as with Compose's own dispatcher on a device.
    @OptIn(ExperimentalTestApi::class)
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>(Dispatchers.Main)

    val viewModel get() = rule.activity.viewModel

    val prefs get() = context.getSharedPreferences("settings", Context.MODE_PRIVATE)

    /** The game installed on the device: its package, and its files folder on the external storage. */
    fun gameFiles(game: AvailableGame): File {
        shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = game.gamePackage })
        return File(Environment.getExternalStorageDirectory(), "Android/data/${game.gamePackage}/files").apply { mkdirs() }
    }

    @After
    fun stopStandIns() {
        backend.close()
        ShizukuStandIn.stop()
    }

    /** Waits for the text, letting the main looper's clock run (delays, polls). */
    fun waitForText(text: String, substring: Boolean = false) = waitFor {
        rule.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
    }

    fun waitFor(condition: () -> Boolean) = rule.waitUntil(20_000) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        condition()
    }

    fun clipboard() = (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()

    /** The next activity the app started, e.g. a page in the browser. */
    fun nextStarted(): Intent = shadowOf(rule.activity.application).nextStartedActivity

    /** Enters the panel behind the licence check, handing it the data as LoginSuccessHandler does. */
    fun enterPanel(
        cfgPro: ArrayList<Pair<String, String>> = arrayListOf("sensitivity" to "42"),
        codmZipPassword: String = backend.zipPassword("codm"),
        alternativeLinks: HashMap<String, ArrayList<String>> = hashMapOf()
    ) = rule.runOnUiThread {
        val versions = arrayListOf(
            VersionInfo("101", "1.0.1", alternativeLinks),
            VersionInfo("102", "1.0.2", hashMapOf())
        )
        val userData = UserData(
            remainingDays = 30, seller = "VIKING10", lastUpdate = "2026-12-01",
            lastUpdateToolbox = "2026-11-20", zipDownloadLink = backend.url + "/download/cod_aimlock/101/",
            zipPassword = hashMapOf("codm" to codmZipPassword, "bs" to backend.zipPassword("bs"), "df" to backend.zipPassword("df"))
        )
        val banners = listOf(BackendConnector.route("/images/banner1.png"), BackendConnector.route("/images/banner2.png"))
        LoginSuccessHandler(viewModel, rule.activity.navController)(versions, banners, cfgPro, userData)
    }
}
