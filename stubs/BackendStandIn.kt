// Stand-in for the app's own backend server (BackendConnector's API_URL), which can't be had: a
// small HTTP server on 127.0.0.1 that answers the routes BackendConnector calls, from the data in
// stubs/backend-data.json, and points the app at itself through the "backend.url" property.
// The login is the licence check: it is always refused. Orders are billing: they stay pending
// until a test's own call to approve() approves one.
package stubs

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import net.lingala.zip4j.io.outputstream.ZipOutputStream
import net.lingala.zip4j.model.ZipParameters
import net.lingala.zip4j.model.enums.EncryptionMethod

class BackendStandIn(private val folder: File = File("stubs")) : AutoCloseable {

    class Order(val email: String, val phone: String, val service: String, val seller: String?, val user: String?, val amount: Double) {
        @Volatile
        var credentials: Pair<String, String>? = null
    }

    private class Reply(val status: Int, val body: ByteArray, val type: String = "text/plain; charset=utf-8")

    private val data = JsonParser.parseString(File(folder, "backend-data.json").readText()).asJsonObject
    private val users: MutableSet<String> = ConcurrentHashMap.newKeySet<String>().apply {
        data["users"].asJsonArray.forEach { add(it.asString) }
    }
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val orders = ConcurrentHashMap<String, Order>()
    /** Bodies posted to /savelog/. */
    val logs = CopyOnWriteArrayList<JsonObject>()
    /** Every request as "METHOD /path?query", in order. */
    val requests = CopyOnWriteArrayList<String>()
    val url: String

    init {
        server.createContext("/") { exchange -> exchange.use { answer(it) } }
        server.start()
        url = "http://127.0.0.1:${server.address.port}"
        System.setProperty("backend.url", url)
    }

    /** The zip password of a service, the one a login would hand out. */
    fun zipPassword(service: String): String = data["zip_password"].asJsonObject[service].asString

    /** Approves an order as the payment provider would: a new user and password are made for it. */
    fun approve(hash: String): Pair<String, String> {
        val order = orders.getValue(hash)
        val user = generateSequence { (100000..999999).random().toString() }.first { users.add(it) }
        val password = (1..4).map { "abcdefghijklmnopqrstuvwxyz0123456789".random() }.joinToString("")
        return (user to password).also { order.credentials = it }
    }

    override fun close() = server.stop(0)

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        requests.add("${exchange.requestMethod} ${exchange.requestURI}")
        val parts = path.trim('/').split("/")
        val reply = when {
            path == "/login/codm/updates/toolbox/" -> Reply(403, data["login_refusal"].asString.toByteArray())
            path.matches(Regex("/download/[^/]+/[^/]+/")) -> download(parts[1])
            path.matches(Regex("/buy/faq/[^/]+/toolbox/")) -> data["faq"].asJsonObject[parts[2]]
                ?.let { json(mapOf("faq" to it)) } ?: Reply(404, "No FAQ in ${parts[2]}".toByteArray())
            path == "/buy/toolbox/new/" -> json(mapOf("price" to data["price"].asDouble))
            path.matches(Regex("/check_seller/[^/]+")) -> json(mapOf("exists" to (discount(parts[1]) != null), "discount" to (discount(parts[1]) ?: 0.0)))
            path.matches(Regex("/check_user/[^/]+")) -> json(mapOf("exists" to (parts[1] in users)))
            path == "/buy/toolbox/place/" -> placeOrder(JsonParser.parseString(exchange.requestBody.reader().readText()).asJsonObject)
            path.matches(Regex("/buy/status/[^/]+/")) -> orders[parts[2]]?.let { order ->
                val credentials = order.credentials
                if (credentials == null) json(mapOf("status" to "pending"))
                else json(mapOf("status" to "approved", "user" to credentials.first, "password" to credentials.second))
            } ?: Reply(404, "Unknown order".toByteArray())
            path == "/savelog/" -> {
                logs.add(JsonParser.parseString(exchange.requestBody.reader().readText()).asJsonObject)
                json(emptyMap<String, String>())
            }
            path.matches(Regex("/images/[^/]+")) -> File(folder, "images/${parts[1]}").takeIf { it.isFile }
                ?.let { Reply(200, it.readBytes(), "image/png") } ?: Reply(404, "No image".toByteArray())
            else -> Reply(404, "Not found".toByteArray())
        }
        exchange.responseHeaders.add("Content-Type", reply.type)
        exchange.sendResponseHeaders(reply.status, reply.body.size.toLong())
        exchange.responseBody.write(reply.body)
    }

    private fun discount(seller: String?) = data["sellers"].asJsonObject[seller]?.asDouble

    private fun json(value: Any) = Reply(200, Gson().toJson(value).toByteArray(), "application/json")

    /** The product's files, zipped and encrypted with the zip password of its service. */
    private fun download(product: String): Reply {
        val entry = data["products"].asJsonObject[product]?.asJsonObject
            ?: return Reply(404, "Unknown product $product".toByteArray())
        val bytes = ByteArrayOutputStream()
        ZipOutputStream(bytes, zipPassword(entry["service"].asString).toCharArray()).use { zip ->
            entry["files"].asJsonObject.entrySet().forEach { (name, content) ->
                zip.putNextEntry(ZipParameters().apply {
                    fileNameInZip = name
                    isEncryptFiles = true
                    encryptionMethod = EncryptionMethod.ZIP_STANDARD
                })
                zip.write(content.asString.toByteArray())
                zip.closeEntry()
            }
        }
        return Reply(200, bytes.toByteArray(), "application/zip")
    }

    private fun placeOrder(body: JsonObject): Reply {
        fun field(name: String) = body[name]?.takeUnless { it.isJsonNull }?.asString
        val service = field("service")
        if (field("email").isNullOrBlank() || field("phone").isNullOrBlank() || service == null || !data["zip_password"].asJsonObject.has(service)) {
            return Reply(400, "Order refused: email, phone and a known service are needed.".toByteArray())
        }
        val amount = data["price"].asDouble * (1 - (discount(field("seller")) ?: 0.0))
        val hash = UUID.randomUUID().toString().replace("-", "")
        orders[hash] = Order(field("email")!!, field("phone")!!, service, field("seller"), field("user"), amount)
        return json(mapOf("hash" to hash, "qr_code" to "PIX:%s:%.2f".format(hash, amount)))
    }
}
