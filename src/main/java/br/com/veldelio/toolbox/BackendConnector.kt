/*
 * Wraps the app's calls to its backend server in suspend functions that share one Ktor client.
 * Most of them build a URL with route, send the request, parse the JSON reply with org.json and
 * report through onSuccess/onFailure callbacks instead of returning values or throwing. The
 * saveLog functions have no callbacks and drop every error. Cookies the server sets are kept in
 * the shared client, so a session cookie from login travels with later calls. Results also chain
 * between functions: login yields VersionInfo entries whose alternativeLinks download indexes by
 * service and step, and placeOrder yields the hash that getOrderStatus polls.
 */
package br.com.veldelio.toolbox

import android.os.Build
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.HttpResponseValidator
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.cookies.AcceptAllCookiesStorage
import io.ktor.client.plugins.cookies.HttpCookies
import io.ktor.client.request.get
import io.ktor.client.request.prepareGet
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsChannel
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentLength
import io.ktor.http.contentType
import io.ktor.serialization.gson.gson
import io.ktor.utils.io.readAvailable
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Holds no instance state, so every function and the HTTP client live in the companion object.
 */
class BackendConnector {
    companion object {
        // The "backend.url" system property points the app at another server (a stand-in, in runs
        // and tests); it is read on each call.
        private val API_URL get() = System.getProperty("backend.url", "https://backend.example")
        /**
         * The path is appended as is, with no separator added, so callers pass paths that start
         * with "/", for example route("/savelog/") gives the base URL followed by "/savelog/".
         */
        fun route(path: String) : String = "${API_URL}${path}"


        /**
         * One client for the whole process, so its cookie storage, which is kept in memory, is
         * shared across every request made here.
         */
        private val client = HttpClient(OkHttp) {
            install(HttpCookies) {
                storage = AcceptAllCookiesStorage()
            }
            install(ContentNegotiation) {
                gson()
            }
            install(HttpTimeout) {
                // Gives up if the TCP connection is not established within 15 seconds.
                connectTimeoutMillis = 15000
                // Limits inactivity between data packets to 30 seconds, not the length of the
                // whole transfer, so a long download that keeps receiving data is not cut off.
                socketTimeoutMillis = 30000
            }
            HttpResponseValidator {
                // Only timeout failures are replaced, with a readable message that the callers'
                // catch blocks pass on to onFailure. Other causes are not thrown here, so the
                // original exception keeps propagating.
                handleResponseException { cause, _ ->
                    if(cause is HttpRequestTimeoutException) {
                        throw RuntimeException("Timeout. Check your internet connection and try again.")
                    }
                }
            }
        }

        /**
         * The reply must contain versions, alternative_links, zip_download_link, zip_password,
         * toolbox_banners, cfg_pro, last_update, last_update_toolbox and seller. A missing key
         * makes getJSONObject, getString or getJSONArray throw, which ends in onFailure with the
         * parser's message.
         */
        suspend fun login(
            user: String,
            password: String,
            androidId: String,
            language: String,
            onSuccess: (versions: ArrayList<VersionInfo>, banners: List<String>, toolboxConfigs: ArrayList<Pair<String, String>>, userData: UserData) -> Unit,
            onFailure: (String) -> Unit
        ) {
            try {
                val parameters = mapOf(
                    "user" to user,
                    "password" to password,
                    "association" to androidId,
                    "language" to language
                )
                val response = client.post(route("/login/codm/updates/toolbox/")) {
                    contentType(ContentType.Application.Json)
                    setBody(parameters)
                }

                // For a non-200 status the raw response body, not the status text, is shown to the
                // caller.
                if (response.status.value != 200) return onFailure(response.bodyAsText())
                val json = JSONObject(response.bodyAsText())

                val versions = json.getJSONObject("versions")
                val lastUpdateToolbox = json.getString("last_update_toolbox")
                // The server sends the literal text "null" for missing values
                val lastUpdate = json.getString("last_update").let {
                    if(it == "null") ""; else it
                }
                val seller = json.getString("seller").let {
                    if(it == "null") ""; else it
                }

                // Unlike the other fields this one is optional: if it is absent or not a number,
                // it becomes -1.
                val remainingDays = json.optInt("remaining_days", -1)

                val alternativeLinks = json.getJSONObject("alternative_links")
                val zipDownloadLink = json.getString("zip_download_link")
                // Turns an object such as {"a":"x","b":"y"} into the map a→x, b→y. Each value must
                // be a string.
                val zipPassword = json.getJSONObject("zip_password").run {
                    this.keys().asSequence().map { key ->
                        key to getString(key)
                    }.toMap().let { HashMap(it) }
                }


                val versionsList = ArrayList<VersionInfo>()
                // Each version key must also appear in alternative_links. For example versions
                // {"1.2":"abc"} with alternative_links {"1.2":{"m":["u1","u2"]}} gives
                // VersionInfo(name="1.2", id="abc", alternativeLinks={m=[u1,u2]}).
                versions.keys().forEach { key ->
                        val version = versions.getString(key)
                        val links = alternativeLinks.getJSONObject(key)
                        versionsList.add(
                            VersionInfo(
                                name = key,
                                id = version,
                                alternativeLinks = links.keys().asSequence().map { it to ArrayList<String>() }.toMap().let { HashMap(it) }.also { map ->
                                    map.keys.forEach { key ->
                                        val array = links.getJSONArray(key)
                                        // Fills each list in array order, which is the order that
                                        // download later indexes with step.
                                        repeat(array.length()) { index ->
                                            map[key]!!.add(array.getString(index))
                                        }
                                    }
                                }
                            )
                        )
                }

                val banners = json.getJSONArray("toolbox_banners")
                val bannersList = ArrayList<String>().apply {
                    repeat(banners.length()) {
                        // Banner entries are file names that become full URLs, for example "a.png"
                        // becomes route("/images/a.png").
                        add(route("/images/${banners.getString(it)}"))
                    }
                }

                // Each element must be an object with string fields name and value, which become
                // one Pair.
                val cfgPro = json.getJSONArray("cfg_pro")
                val cfgProList = ArrayList<Pair<String, String>>().apply {
                    repeat(cfgPro.length()) {
                        val obj = cfgPro.getJSONObject(it)
                        val name = obj.getString("name")
                        val value = obj.getString("value")
                        add(name to value)
                    }
                }


                onSuccess(
                    versionsList,
                    bannersList,
                    cfgProList,
                    UserData(
                        remainingDays = remainingDays,
                        seller = seller,
                        lastUpdate = lastUpdate,
                        lastUpdateToolbox = lastUpdateToolbox,
                        zipDownloadLink = zipDownloadLink,
                        zipPassword = zipPassword
                    ))

            } catch (error: Exception) {
                error.printStackTrace()
                // A null exception message is reported as "error".
                onFailure(error.localizedMessage ?: "error")
            }
        }

        /**
         * Streams a product archive into the app's files directory as "<product>.zip", replacing
         * any earlier file. It reports progress as a fraction of the Content-Length.
         */
        suspend fun download(
            product: String,
            service: String,
            version: VersionInfo,
            step: Int,
            language: String,
            onProgress: (progress: Float) -> Unit,
            onFinish: () -> Unit,
            onFailure: (error: String) -> Unit,
            alternativeServer: Boolean
        ) {
            try {
                val url = if(alternativeServer) {
                    // With the data from the example above, service "m" and step 1 select "u2". An
                    // unknown service throws a NullPointerException and a step past the end throws
                    // an index error, both reported through onFailure.
                    version.alternativeLinks[service]!![step]
                } else route("/download/$product/${version.id}/?lang=$language")

                // Executed as a statement, so the body streams to the file instead of being read whole
                // into memory first.
                client.prepareGet(url).execute { response ->
                    if (response.status.value != 200) {
                        return@execute onFailure(response.bodyAsText())
                    }

                    // Without a Content-Length no fraction can be computed, so error() throws an
                    // IllegalStateException and the catch below reports its message "error".
                    val totalBytes = response.contentLength() ?: error("error")
                    val channel = response.bodyAsChannel()

                    // The file writes block, so they run on the IO dispatcher. As a result
                    // onProgress and onFinish are invoked on an IO thread, not the caller's
                    // thread.
                    withContext(Dispatchers.IO) {
                        // The file name comes only from product, so concurrent downloads of the
                        // same product write into the same file.
                        val outputFile = File(VikingsToolbox.instance.filesDir, "$product.zip")
                        outputFile.outputStream().use { out ->
                            val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                            var bytesDownloaded = 0L

                            // readAvailable may return 0 when no bytes are ready yet. The loop
                            // then simply polls again until the channel is closed for reading.
                            while (!channel.isClosedForRead) {
                                val read = channel.readAvailable(buffer)
                                if (read > 0) {
                                    out.write(buffer, 0, read)
                                    bytesDownloaded += read
                                    // For example, after 512 of 2048 bytes, onProgress receives
                                    // 0.25.
                                    onProgress(bytesDownloaded.toFloat() / totalBytes)
                                }
                            }
                        }
                        // Called after use has closed the stream, so the file is complete on disk
                        // when the callback runs.
                        onFinish()
                    }
                }
            } catch (error: Exception) {
                // Unlike the other functions, this one does not print the stack trace; it only
                // passes the message, or "error", to onFailure.
                onFailure(error.localizedMessage ?: "error")
            }
        }

        /**
         * Returns the entries of the "faq" object as key/value pairs. Every value must be a
         * string.
         */
        suspend fun getFAQ(language: String, onSuccess: (ArrayList<Pair<String, String>>) -> Unit, onFailure: (String) -> Unit) {
            try {
                val response = client.get(route("/buy/faq/$language/toolbox/"))
                // Reports the HTTP status description here, not the body as login does.
                if(response.status.value != 200) return onFailure(response.status.description)
                JSONObject(response.bodyAsText()).getJSONObject("faq").apply {
                    onSuccess(
                        ArrayList<Pair<String, String>>().apply {
                            keys().forEach { key ->
                                add(key to getString(key))
                            }
                        }
                    )
                }
            } catch (error: Exception) {
                error.printStackTrace()
                onFailure(error.localizedMessage ?: "error")
            }
        }

        /**
         * The reply must hold a numeric "price". getDouble also accepts a numeric string and
         * throws otherwise.
         */
        suspend fun getPrice(onSuccess: (price: Double) -> Unit, onFailure: (String) -> Unit) {
            try {
                val response = client.get(route("/buy/toolbox/new/"))
                if(response.status.value != 200) return onFailure(response.status.description)
                JSONObject(response.bodyAsText()).apply {
                    onSuccess(getDouble("price"))
                }
            } catch (error: Exception) {
                error.printStackTrace()
                onFailure(error.localizedMessage ?: "error")
            }
        }

        /**
         * seller and user are nullable and are sent as given in the JSON map.
         */
        suspend fun placeOrder(
            email: String,
            phone: String,
            service: String,
            seller: String?,
            user: String?,
            onSuccess: (String, String) -> Unit,
            onFailure: (String) -> Unit
        ) {
            try {
                val parameters: Map<String, String?> = mapOf(
                    "email" to email,
                    "phone" to phone,
                    "service" to service,
                    "seller" to seller,
                    "user" to user
                )
                val response = client.post(route("/buy/toolbox/place/")) {
                    contentType(ContentType.Application.Json)
                    setBody(parameters)
                }

                // As in login, the server's body text is handed to onFailure for a non-200 status.
                if (response.status.value != 200) return onFailure(response.bodyAsText())
                val json = JSONObject(response.bodyAsText())
                val hash = json.getString("hash")
                val qrCode = json.getString("qr_code")
                onSuccess(hash, qrCode)
            } catch (error: Exception) {
                error.printStackTrace()
                onFailure(error.localizedMessage ?: "error")
            }
        }

        /**
         * user and password are read only when status is exactly "approved". For any other status
         * they stay null, and the reply need not contain them.
         */
        suspend fun getOrderStatus(hash: String, onSuccess: (status: String, user: String?, password: String?) -> Unit, onFailure: (error: String) -> Unit) {
            try {
                val response = client.get(route("/buy/status/$hash/"))
                if(response.status.value != 200) return onFailure(response.status.description)
                val json = JSONObject(response.bodyAsText())
                val status = json.getString("status")
                var user: String? = null
                var password: String? = null
                if(status == "approved") {
                    user = json.getString("user")
                    password = json.getString("password")
                }
                onSuccess(status, user, password)
            } catch (error: Exception) {
                error.printStackTrace()
                onFailure(error.localizedMessage ?: "error")
            }
        }

        /**
         * The user name is inserted into the path unencoded, so the reply's boolean "exists" is
         * the only result.
         */
        suspend fun checkUserExists(user: String, onSuccess: (exists: Boolean) -> Unit, onFailure: (error: String) -> Unit) {
            try {
                val response = client.get(route("/check_user/$user"))
                if(response.status.value != 200) return onFailure(response.status.description)
                val json = JSONObject(response.bodyAsText())
                val exists = json.getBoolean("exists")
                onSuccess(exists)
            } catch (error: Exception) {
                error.printStackTrace()
                onFailure(error.localizedMessage ?: "error")
            }
        }

        /**
         * Both "exists" and "discount" are required in the reply, even when the seller does not
         * exist.
         */
        suspend fun checkSellerExists(seller: String, onSuccess: (exists: Boolean, discount: Double) -> Unit, onFailure: (error: String) -> Unit) {
            try {
                val response = client.get(route("/check_seller/$seller"))
                if(response.status.value != 200) return onFailure(response.status.description)
                JSONObject(response.bodyAsText()).apply {
                    val exists = getBoolean("exists")
                    val discount = getDouble("discount")
                    onSuccess(exists, discount)
                }
            } catch (error: Exception) {
                error.printStackTrace()
                onFailure(error.localizedMessage ?: "error")
            }
        }

        /**
         * Posts a report nested under "data". The response is never inspected and any exception is
         * swallowed, so logging never disturbs the caller.
         */
        suspend fun saveLog(stacktrace: String, productVersion: String) {
            try {
                // Builds one line describing the device from the Android Build constants: release,
                // API level, security patch, manufacturer and model.
                val androidVersion = "Android " + Build.VERSION.RELEASE + " - API " + Build.VERSION.SDK_INT + "  - Patch " + Build.VERSION.SECURITY_PATCH + " - " + Build.MANUFACTURER + " - " + Build.MODEL
                val parameters = mapOf(
                    "data" to mapOf(
                        "product_version" to productVersion,
                        "android_version" to androidVersion,
                        "stacktrace" to stacktrace
                    )
                )
                client.post(route("/savelog/")) {
                    contentType(ContentType.Application.Json)
                    setBody(parameters)
                }
            } catch (_: Exception) {}
        }

        /**
         * Renders the exception's full stack trace into a string through a PrintWriter over a
         * StringWriter, then delegates to the string overload.
         */
        suspend fun saveLog(exc: Exception, productVersion: String) {
            try {
                val stringWriter = StringWriter()
                val printWriter = PrintWriter(stringWriter)
                exc.printStackTrace(printWriter)
                val stacktrace = stringWriter.toString()
                saveLog(stacktrace, productVersion)
            } catch (_: Exception) {}
        }
    }
}
