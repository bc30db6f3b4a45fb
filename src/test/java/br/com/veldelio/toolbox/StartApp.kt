/*
 * Builds on AppTest without a saved language, so the language dialog is open. Native graphics mode
 * lets PixelCopy capture real pixels, and the fixed qualifiers give the screenshot a known size.
 * The semantics tree is then walked to list every text on screen.
 */
package br.com.veldelio.toolbox

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.isRoot
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.ShizukuStandIn

/**
 * Starts the app (README: mvn test -Dtest=StartApp): MainActivity with the backend and Shizuku
 * stand-ins, as on a first run; saves target/screenshot.png and prints the texts on screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
class StartApp : AppTest(language = null) {

    @Test
    fun start() {
        // Started without permissionGranted, so Shizuku appears running but waiting for
        // permission.
        ShizukuStandIn.start()
        rule.waitForIdle()
        val window = rule.activity.window
        // The bitmap takes the decor view's size; at xhdpi, two pixels per dp, the 360 by 780 dp
        // screen gives 720 by 1560 pixels.
        val bitmap = Bitmap.createBitmap(window.decorView.width, window.decorView.height, Bitmap.Config.ARGB_8888)
        // PixelCopy reports back through the main looper's Handler, so the looper is idled before
        // the bitmap is written. The empty callback ignores the result code.
        PixelCopy.request(window, bitmap, {}, Handler(Looper.getMainLooper()))
        shadowOf(Looper.getMainLooper()).idle()
        // The quality of 100 has no effect on PNG, which is lossless. The path is relative to the
        // working directory.
        File("target/screenshot.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Takes a node's own Text values first and then those of its children, depth first, so
        // texts come out in tree order.
        fun texts(node: SemanticsNode): List<String> =
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { texts(it) }
        // Every root is walked, so text inside dialogs, which have their own root, is printed too.
        println("On screen: " + rule.onAllNodes(isRoot()).fetchSemanticsNodes().flatMap { texts(it) })
        println("Screenshot: " + File("target/screenshot.png").absolutePath)
    }
}
