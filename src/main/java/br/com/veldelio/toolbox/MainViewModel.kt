/*
 * Holds the Compose state and actions behind the app's install, uninstall, payment and settings
 * screens, and persists choices in the "settings" shared preferences. An install walks through
 * each product of the selected game in turn. BackendConnector.download fetches a zip, processZip
 * unpacks it into a fresh folder under Downloads, and a Shizuku shell command copies the result
 * into the game's Android/data files folder before the next product starts. Uninstall and
 * custom-image cleanup also run as Shizuku shell commands tagged with selectedVersionName, so a
 * version must be selected before any of them run. The Pix flow moves from pixFirstStep to
 * pixFinalStep to placeOrder, and its order hash and code survive restarts in preferences.
 */
package br.com.veldelio.toolbox

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import android.util.Log
import androidx.appcompat.app.AppCompatDelegate
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.edit
import androidx.core.graphics.createBitmap
import androidx.core.graphics.set
import androidx.core.net.toUri
import androidx.core.os.LocaleListCompat
import androidx.lifecycle.ViewModel
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.common.BitMatrix
import java.io.File
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.lingala.zip4j.ZipFile
import rikka.shizuku.Shizuku

class MainViewModel: ViewModel() {
    /**
     * Single preferences file behind every persisted setting here: custom_image,
     * alternative_server, language, manage_all_files, order_hash, pix_code and one
     * installed_version_<game name> key per game.
     */
    private val sharedPrefs = VikingsToolbox.instance.getSharedPreferences("settings", Context.MODE_PRIVATE)

    /**
     * Kept as one instance so removeShizukuListener unregisters the same object that
     * addShizukuListener registered; each result is written into shizukuPermission.
     */
    private val requestResultPermissionListener = Shizuku.OnRequestPermissionResultListener { requestCode, grantResult ->
        this.onRequestPermissionsResult(requestCode, grantResult)
    }
    val shizukuPermission = mutableStateOf(false)

    var bannerList = listOf<String>()
    /**
     * Passed as the user of placeOrder; null places an order without one.
     */
    var renewingUser: String? = null
    var cfgPro = ArrayList<Pair<String, String>>()
    var userData: UserData? = null
    var versions: ArrayList<VersionInfo>? = null
    /**
     * Defaults to true when the key has never been written; when false, a finished install deletes
     * the extracted custom images again.
     */
    var useCustomImage = mutableStateOf(sharedPrefs.getBoolean("custom_image", true))
    private val selectedVersion = mutableStateOf<VersionInfo?>(null)
    val selectedGame = mutableStateOf(AvailableGame.CODM_GLOBAL)

    internal val downloading = mutableStateOf(false)
    internal val installing = mutableStateOf(false)

    private val selectedPaymentMethod = mutableStateOf<String?>(null)

    private val installDialogOpened = mutableStateOf(false)
    private val uninstallDialogOpened = mutableStateOf(false)

    private val pixFirstStep = mutableStateOf(false)
    private val pixFinalStep = mutableStateOf(false)

    /**
     * Undiscounted price: setPrice writes it only when discount is false, and closePixDialog
     * copies it back into price, so a coupon discount does not outlive the dialog.
     */
    private val originalPrice = mutableFloatStateOf(0f)
    private val price = mutableFloatStateOf(0f)
    private val email = mutableStateOf("")
    private val phone = mutableStateOf("")
    private val coupon = mutableStateOf("")
    /**
     * Read from preferences at construction so that a Pix order placed before a restart is still
     * shown; placeOrder rewrites both keys.
     */
    var orderHash: String? = sharedPrefs.getString("order_hash", null)
        private set
    var pixCode: String? = sharedPrefs.getString("pix_code", null)
        private set
    /**
     * Relies on pixCode being initialised first, which Kotlin's top-to-bottom property
     * initialisation guarantees; the QR bitmap is rebuilt from the stored code rather than stored
     * itself.
     */
    var pixBitmap = if (pixCode != null) generateQRCode(pixCode!!) else null
        private set

    var status = mutableStateOf("")
    var user = mutableStateOf("")
    var password = mutableStateOf("")
    private val useAlternativeServer = mutableStateOf(sharedPrefs.getBoolean("alternative_server", false))

    val progress: MutableState<Float> = mutableFloatStateOf(0f)

    val installError = mutableStateOf("")
    /**
     * Index into selectedGame's products for the product being installed; install reads the
     * product at this index and processZip advances it.
     */
    val currentStep: MutableState<Int> = mutableIntStateOf(0)
    val totalSteps: MutableState<Int> = mutableIntStateOf(0)
    internal val uninstalling = mutableStateOf(false)

    var faqItems = ArrayList<Pair<String, String>>()
        private set

    fun isUserLogged() = userData != null

    fun isDownloading() = downloading.value

    fun isInstalling() = installing.value

    fun isUninstalling() = uninstalling.value

    fun isInstallDialogOpened() = installDialogOpened.value

    fun isUninstallDialogOpened() = uninstallDialogOpened.value

    /**
     * The alternative path has a single step and is marked installing at once, so
     * canCloseInstallDialog stays false until processZip clears the flag.
     */
    fun openInstallDialog(alternativeInstall: Boolean) {
        installDialogOpened.value = true
        if (alternativeInstall) {
            totalSteps.value = 1
            installing.value = true
        }
    }

    fun isPixFirstStep() = pixFirstStep.value
    fun isPixFinalStep() = pixFinalStep.value
    fun isPriceDefined() = price.value > 0

    fun getPrice() = price.value
    /**
     * Example: setPrice(50.0) sets both values to 50; a later setPrice(40.0, discount = true)
     * shows 40 while keeping 50 as the original that closePixDialog restores.
     */
    fun setPrice(toolboxPrice: Double, discount: Boolean = false) {
        if (!discount) {
            originalPrice.value = toolboxPrice.toFloat()
        }

        price.value = toolboxPrice.toFloat()
    }

    fun canCloseInstallDialog() = !isDownloading() && !isInstalling()

    fun selectedPaymentMethod() = selectedPaymentMethod.value

    fun selectPaymentMethod(method: String) {
        selectedPaymentMethod.value = method
    }

    private fun startPixPayment() {
        pixFirstStep.value = true
    }

    /**
     * Persists the choice immediately; turning it off also launches the deletion of custom images
     * that were already extracted.
     */
    fun setCustomImage(value: Boolean, coroutineScope: CoroutineScope) {
        val editor = sharedPrefs.edit()
        editor.putBoolean("custom_image", value)
        editor.apply()

        if (!value) {
            coroutineScope.launch {
                deleteCustomImage(coroutineScope)
            }
        }
    }

    /**
     * Runs one find command per listed game and deletes every png under its ExtractQts folder,
     * whatever game is selected. Each command is tagged with the selected version name, so
     * selectedVersionName throws if no version has been chosen.
     */
    internal fun deleteCustomImage(coroutineScope: CoroutineScope) {
        val sdCard = Environment.getExternalStorageDirectory().path

        val games = arrayOf(AvailableGame.CODM_GLOBAL, AvailableGame.CODM_GARENA)

        games.forEach { game ->
            val command = "find ${sdCard}/Android/data/${game.gamePackage}/files/ExtractQts/ -type f -name \"*.png\" -delete > /dev/null"
            val tag = selectedVersionName()

            ShizukuRunner.command(
                command,
                object : ShizukuRunner.CommandResultListener {
                    override fun onCommandResult(output: String, done: Boolean) {
                        println("Output: $output Done: $done")
                    }

                    override fun onCommandError(error: String) {
                        Log.e("Shizuku", error)
                    }
                },
                tag,
                coroutineScope
            )
        }
    }

    /**
     * Stores the form data for placeOrder and swaps the first Pix step for the final one. The
     * country prefix is prepended, so "11912345678" becomes "5511912345678".
     */
    fun nextPixStep(clientEmail: String, clientPhone: String, clientCoupon: String) {
        email.value = clientEmail
        phone.value = "55$clientPhone"
        coupon.value = clientCoupon
        pixFirstStep.value = false
        pixFinalStep.value = true
    }

    fun closePixDialog() {
        price.value = originalPrice.value
        pixFirstStep.value = false
        pixFinalStep.value = false
    }

    /**
     * Throws NullPointerException when no version has been selected.
     */
    fun selectedVersionName() = selectedVersion.value?.name!!

    fun selectVersion(version: VersionInfo) {
        selectedVersion.value = version
    }

    fun selectGame(game: AvailableGame) {
        selectedGame.value = game
    }

    /**
     * Resetting currentStep lets the next install recompute totalSteps from scratch.
     */
    fun closeInstallDialog() {
        currentStep.value = 0
        installDialogOpened.value = false
        installError.value = ""
    }

    fun closeUninstallDialog() {
        uninstallDialogOpened.value = false
    }

    fun installedVersion(game: AvailableGame) = sharedPrefs.getString("installed_version_${game.name}", null)

    fun useAlternativeServer() = useAlternativeServer.value

    fun setUseAlternativeServer(use: Boolean) {
        useAlternativeServer.value = use
        val editor = sharedPrefs.edit()
        editor.putBoolean("alternative_server", use)
        editor.apply()
    }

    /**
     * The "stripe" method opens the subscription page for the selected game's service in a Custom
     * Tab; any other method, including none selected, starts the Pix steps.
     */
    fun startPayment() {
        if (selectedPaymentMethod.value == "stripe") {
            val intent = CustomTabsIntent.Builder().build()
            // NEW_TASK is required because the tab is launched from the application context rather
            // than from an Activity.
            intent.intent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            val gamePref = selectedGame.value.service
            val url = Uri.parse(BackendConnector.route("/stripe/subscription/$gamePref"))
            intent.launchUrl(VikingsToolbox.instance.applicationContext, url)
        } else {
            startPixPayment()
        }
    }

    /**
     * Relative paths are resolved through BackendConnector.route; absolutePath passes the string
     * through unchanged.
     */
    private fun openCustomTab(path: String, absolutePath: Boolean = false) {
        val intent = CustomTabsIntent.Builder().build()
        intent.intent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        val uri = Uri.parse(if (!absolutePath) {
            BackendConnector.route(path)
        } else {
            path
        })

        intent.launchUrl(VikingsToolbox.instance.applicationContext, uri)
    }

    fun openSellerPage() {
        val lang = getSelectedLanguage()
        openCustomTab("/seller/?lang=${lang}")
    }

    fun openSupport() {
        // A null or blank seller yields the route "/tbs/".
        val seller = if (userData?.seller?.isNotBlank() == true) userData?.seller else ""
        openCustomTab("/tbs/$seller")
    }

    fun openSocial() {
        openCustomTab("/social")
    }

    fun openStripePortal() {
        openCustomTab("/stripe/portal")
    }

    fun openDownloadZip() {
        // Requires a logged-in user; userData must not be null.
        openCustomTab(userData!!.zipDownloadLink, true)
    }

    fun downloadFree() {
        val gamePref = selectedGame.value.service
        openCustomTab("/getfree/$gamePref")
    }

    fun changeLanguage(language: String) {
        sharedPrefs.edit {
            putString("language", language)
        }

        // Applies the locale app-wide through AppCompat; the tag is also stored so
        // getSelectedLanguage reads it back.
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(language))
    }

    /**
     * Falls back to "pt" when nothing has been chosen; isLanguageSet tells that default apart from
     * an explicit choice.
     */
    fun getSelectedLanguage() = sharedPrefs.getString("language", "pt")!!

    fun isLanguageSet() = sharedPrefs.contains("language")

    fun useManageAllFiles() = sharedPrefs.getBoolean("manage_all_files", false)

    fun setUseManageAllFiles(newValue: Boolean) {
        sharedPrefs.edit {
            putBoolean("manage_all_files", newValue)
        }
    }

    /**
     * Only reports the current state: true just when Shizuku is v11 or newer and has granted this
     * app. It does not request permission, and a later grant arrives through the listener into
     * shizukuPermission.
     */
    fun checkShizukuPermission(): Boolean {
        if (Shizuku.isPreV11()) return false

        return if (Shizuku.checkSelfPermission() == PackageManager.PERMISSION_GRANTED) {
            true
        } else {
            Shizuku.shouldShowRequestPermissionRationale()
            false
        }
    }

    private fun onRequestPermissionsResult(requestCode: Int, grantResult: Int) {
        println("requestCode: $requestCode requestResult: $grantResult")
        shizukuPermission.value = grantResult == PackageManager.PERMISSION_GRANTED
    }

    fun isShizukuInstalled(): Boolean {
        return try {
            // getPackageInfo throws NameNotFoundException for a missing package, which is turned
            // into false.
            VikingsToolbox.instance.packageManager.getPackageInfo(SHIZUKU_PACKAGE, 0) != null
        } catch (_: PackageManager.NameNotFoundException) {
            false
        }
    }

    fun isGameInstalled(game: AvailableGame): Boolean {
        return try {
            VikingsToolbox.instance.packageManager.getPackageInfo(game.gamePackage, 0) != null
        } catch (_: PackageManager.NameNotFoundException) {
            false
        }
    }

    fun isShizukuRunning() = Shizuku.pingBinder()

    fun addShizukuListener() {
        Shizuku.addRequestPermissionResultListener(requestResultPermissionListener)
    }

    fun removeShizukuListener() {
        Shizuku.removeRequestPermissionResultListener(requestResultPermissionListener)
    }

    fun installShizuku() {
        try {
            // The market scheme opens a store app; if no app handles it, ActivityNotFoundException
            // falls back to the store's web page in a browser.
            val storeIntent = Intent(Intent.ACTION_VIEW, "market://details?id=$SHIZUKU_PACKAGE".toUri())
            storeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            VikingsToolbox.instance.applicationContext.startActivity(storeIntent)
        } catch (_: ActivityNotFoundException) {
            val webIntent = Intent(Intent.ACTION_VIEW, "https://play.google.com/store/apps/details?id=$SHIZUKU_PACKAGE".toUri())
            webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            VikingsToolbox.instance.applicationContext.startActivity(webIntent)
        }
    }

    fun watchTutorial(cfgPro: Boolean = false) {
        val lang = getSelectedLanguage()
        val page = (if (cfgPro) "tbcfg" else "tbt")

        // The cfgPro flag chooses between the two tutorial pages, each localised by the stored
        // language.
        val intent = Intent(Intent.ACTION_VIEW, BackendConnector.route("/$page/$lang").toUri())
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        VikingsToolbox.instance.applicationContext.startActivity(intent)
    }

    /**
     * Downloads and installs the product at currentStep, and processZip chains to the next one.
     * totalSteps is set only on step 0, so a game with three products runs steps 0, 1 and 2 with
     * totalSteps fixed at 3. Requires a selected version.
     */
    suspend fun install(coroutineScope: CoroutineScope) {
        if (currentStep.value == 0) {
            totalSteps.value = selectedGame.value.products.size
        }
        val product = selectedGame.value.products[currentStep.value]

        val version = selectedVersion.value!!

        val context = VikingsToolbox.instance
        val outputFile = File(context.filesDir, "$product.zip")

        // The flags are set before the download so the dialog shows progress and cannot be closed
        // while it runs.
        downloading.value = true
        installDialogOpened.value = true
        installError.value = ""
        BackendConnector.download(
            product,
            selectedGame.value.service,
            version,
            currentStep.value,
            getSelectedLanguage(),
            { newProgress -> progress.value = newProgress },
            {
                // On success the dialog moves from downloading to installing, and progress
                // restarts at 0 for extraction.
                installing.value = true
                downloading.value = false
                progress.value = 0f
                processZip(outputFile, coroutineScope)
            },
            { error -> failure(error) },
            useAlternativeServer()
        )
    }

    /**
     * Shows the uninstall dialog for two seconds before the delete command starts, then clears the
     * game's installed_version key once the command reports back.
     */
    suspend fun uninstall(coroutineScope: CoroutineScope) {
        uninstallDialogOpened.value = true
        uninstalling.value = true
        delay(2000)
        val sdCard = Environment.getExternalStorageDirectory().path
        deleteFolder("$sdCard/Android/data/${selectedGame.value.gamePackage}/files", {
            uninstalling.value = false
            sharedPrefs.edit {
                putString("installed_version_${selectedGame.value.name}", null)
            }
        }, coroutineScope)
    }

    /**
     * Common error sink for download, extraction and copy. It clears every busy flag and returns
     * currentStep to 0, and the non-blank installError also stops processZip from starting another
     * step.
     */
    internal fun failure(error: String) {
        downloading.value = false
        installing.value = false
        progress.value = 0f
        currentStep.value = 0
        installError.value = error
    }

    /**
     * Pipeline for one downloaded zip: unzip it into a new random folder under the public
     * Downloads directory, copy that folder into the game's files through Shizuku, delete the
     * temporary folder, then either start the next product or finish. With alternativeInstall the
     * step chain and the installed_version record are skipped, and onFinish runs only on the final
     * branch.
     */
    fun processZip(outputFile: File, coroutineScope: CoroutineScope, alternativeInstall: Boolean = false, onFinish: () -> Unit = {}) {
        val downloadFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)

        val outputDir = File(downloadFolder, UUID.randomUUID().toString())

        unzip(outputFile, outputDir, coroutineScope,
            onProgress = { newProgress ->
                progress.value = newProgress
            },
            onFinish = {
                copyFiles(outputDir, selectedGame.value.gamePackage, {
                    if (outputDir.exists()) {
                        outputDir.deleteRecursively()
                    }

                    installing.value = false
                    downloading.value = false
                    progress.value = 0f

                    // More products left for this game: continue with the next step
                    if (!alternativeInstall && currentStep.value < (totalSteps.value - 1)) {
                        currentStep.value++
                        coroutineScope.launch {
                            // Launched in a new coroutine because install is a suspend function
                            // and this callback is not; an error recorded in the meantime stops
                            // the chain.
                            if (installError.value.isBlank()) {
                                install(coroutineScope)
                            }
                        }
                    } else {
                        // Asks the media scanner to rescan the Downloads folder once the temporary
                        // folder has been removed.
                        MediaScannerConnection.scanFile(VikingsToolbox.instance.applicationContext,
                            arrayOf(downloadFolder.absolutePath), null, null)

                        if (!alternativeInstall) {
                            // Records the version only for a regular install, after the last
                            // product succeeds; installedVersion reads it and uninstall clears it.
                            sharedPrefs.edit {
                                putString("installed_version_${selectedGame.value.name}", selectedVersionName())
                            }
                        }

                        if (!useCustomImage.value) {
                            deleteCustomImage(coroutineScope)
                        }

                        onFinish()
                    }
                }, coroutineScope)
            },
            onFailure = { error ->
                if (outputDir.exists()) {
                    outputDir.deleteRecursively()
                }
                failure(error)
            }
        )
    }

    /**
     * Extracts synchronously on the calling thread and reports progress by bytes rather than by
     * file count. Example: entries of 300 and 700 uncompressed bytes give progress 0.3 and then
     * 1.0; directory entries are skipped.
     */
    private fun unzip(downloadedFile: File, destinationDir: File, coroutineScope: CoroutineScope, onProgress: (Float) -> Unit, onFinish: () -> Unit, onFailure: (String) -> Unit) {
        try {
            if (!destinationDir.exists()) {
                destinationDir.mkdirs()
            }

            val zipFile = ZipFile(downloadedFile.absoluteFile)
            val fileHeaders = zipFile.fileHeaders
            var uncompressedSize = 0L

            for (header in fileHeaders) {
                uncompressedSize += header.uncompressedSize
            }

            // The password is looked up by the selected game's service. A missing userData or
            // entry throws inside the try, so it ends in onFailure like any extraction error.
            if (zipFile.isEncrypted) {
                val gamePref = selectedGame.value.service
                zipFile.setPassword(userData!!.zipPassword[gamePref]!!.toCharArray())
            }

            var uncompressedSizeWrote = 0L

            for (fileHeader in fileHeaders) {
                if (!fileHeader.isDirectory) {
                    zipFile.extractFile(fileHeader, destinationDir.absolutePath)
                    uncompressedSizeWrote += fileHeader.uncompressedSize

                    val progress = uncompressedSizeWrote.toFloat() / uncompressedSize
                    onProgress(progress)
                }
            }

            onFinish()
        } catch (e: Exception) {
            // The log upload runs in its own coroutine so that onFailure is called right away.
            coroutineScope.launch {
                BackendConnector.saveLog(e, selectedVersionName())
            }
            onFailure(e.localizedMessage ?: "error")
        }
    }

    private fun copyFiles(outputDir: File, pkgDest: String, onFinish: () -> Unit, coroutineScope: CoroutineScope) {
        val sdCard = Environment.getExternalStorageDirectory().path
        // The shell expands the glob to the folder's top-level entries, which are copied
        // recursively over existing files. All output is discarded, so only errors reported by
        // ShizukuRunner reach onCommandError.
        val command = "cp -rf ${outputDir.absolutePath}/* $sdCard/Android/data/$pkgDest/files > /dev/null 2>&1"
        val tag = selectedVersionName()

        ShizukuRunner.command(
            command,
            object : ShizukuRunner.CommandResultListener {
                override fun onCommandResult(output: String, done: Boolean) {
                    println("Output: $output Done: $done")
                    onFinish()
                }
                override fun onCommandError(error: String) {
                    Log.e("Shizuku", error)
                    // The temporary folder is cleaned here because the success path that would
                    // delete it is not reached.
                    if (outputDir.exists()) {
                        outputDir.deleteRecursively()
                    }
                    failure(error)
                }
            },
            tag,
            coroutineScope
        )
    }

    // Clears the folder's contents, keeping the il2cpp and PufferQts entries
    private fun deleteFolder(folderPath: String, onFinish: () -> Unit, coroutineScope: CoroutineScope) {
        // -mindepth 1 keeps the files folder itself, and -exec with + passes many paths to one rm
        // call. onFinish also runs after an error, following failure, so the uninstall flag is
        // cleared and the installed version is forgotten either way.
        ShizukuRunner.command(
            "find $folderPath -mindepth 1 ! -path \"$folderPath/il2cpp*\" ! -path \"$folderPath/PufferQts*\" -exec rm -rf {} + > /dev/null 2>&1",
            object : ShizukuRunner.CommandResultListener {
                override fun onCommandResult(output: String, done: Boolean) {
                    println("Output: $output Done: $done")
                    onFinish()
                }
                override fun onCommandError(error: String) {
                    Log.e("Shizuku", error)
                    failure(error)
                    onFinish()
                }
            },
            "UNINSTALL",
            coroutineScope
        )
    }

    suspend fun startFAQ(onSuccess: () -> Unit, onFailure: (String) -> Unit) {
        BackendConnector.getFAQ(getSelectedLanguage(), { response ->
            faqItems = response
            onSuccess()
        }, { onFailure(it) })
    }

    /**
     * A coupon longer than three characters is sent as the seller, so "ABCD" is passed and "ABC"
     * becomes null.
     */
    suspend fun placeOrder(onSuccess: () -> Unit, onFailure: (String) -> Unit) {
        BackendConnector.placeOrder(
            email = email.value,
            phone = phone.value,
            service = selectedGame.value.service,
            seller = if (coupon.value.length > 3) coupon.value else null,
            user = renewingUser,
            onSuccess = { orderHash, pixCode ->
                this@MainViewModel.orderHash = orderHash
                this@MainViewModel.pixCode = pixCode
                this@MainViewModel.pixBitmap = generateQRCode(pixCode)

                sharedPrefs.edit {
                    // Persisting both values lets the next construction restore the order and
                    // rebuild pixBitmap.
                    putString("pix_code", this@MainViewModel.pixCode)
                    putString("order_hash", this@MainViewModel.orderHash)
                }
                onSuccess()
            },
            onFailure = onFailure
        )
    }

    /**
     * Encodes the text as a QR matrix at the requested size and copies it pixel by pixel, which is
     * 160,000 writes at the default 400 by 400. ZXing's encode throws WriterException for text it
     * cannot encode.
     */
    private fun generateQRCode(text: String, width: Int = 400, height: Int = 400): Bitmap {
        val bitMatrix: BitMatrix = MultiFormatWriter().encode(
            text, BarcodeFormat.QR_CODE, width, height
        )
        val bitmap = createBitmap(width, height, Bitmap.Config.RGB_565)
        for (x in 0 until width) {
            for (y in 0 until height) {
                // RGB_565 keeps only the colour bits of these opaque ARGB colours.
                bitmap[x, y] = if (bitMatrix[x, y]) Color.BLACK else Color.WHITE
            }
        }
        return bitmap
    }

    companion object {
        private const val SHIZUKU_PACKAGE = "moe.shizuku.privileged.api"
    }
}
