// Local stand-ins for the app's servers, which can't be had: one entry point that starts them all.
// - http://localhost (port 80): account API, content delivery, custom and shared soundboards,
//   community-sound catalogue, static-content JSON and media (AccountApi, ContentApi, CatalogueApi, Media).
// - https://tenor.googleapis.com (127.0.0.1:443): thumbnail search (TenorServer.kt); also serves the
//   static-content fallback https://storage.example/soundboard/content/default_v2.json.
// - ws://127.0.0.1:59129/v1/: the desktop companion (DesktopCompanion.kt).
// Test-only controls live under http://127.0.0.1/_test/ and are wrapped by the functions below, so
// they work from any class loader or process. Not part of the app.
package net.syravan.localservers

import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.io.File
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI
import java.security.KeyStore
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object LocalServers {
    val HTTP_PORT = Integer.getInteger("localservers.httpPort", 80)
    val HTTPS_PORT = Integer.getInteger("localservers.httpsPort", 443)
    val DESKTOP_PORT = Integer.getInteger("localservers.desktopPort", 59129)
    /** Where the server key store and (unless javax.net.ssl.trustStore names one) the trust store go. */
    val DIR = File(System.getProperty("localservers.dir") ?: "target/local-servers")

    /** What the app's blank base URLs reach. */
    val BASE_URL = "http://localhost" + if (HTTP_PORT == 80) "" else ":$HTTP_PORT"
    val STATIC_CONTENT_URL = "$BASE_URL/static/content.json"
    /** Value of the `staticContentV2` feature flag that points the app at [STATIC_CONTENT_URL]. */
    val STATIC_CONTENT_FLAG = """{"staticContentJsonUrl":"$STATIC_CONTENT_URL"}"""
    const val DESKTOP_HOST = "127.0.0.1"
    const val DESKTOP_PATH = DesktopCompanion.PATH
    val DESKTOP_URL = "ws://$DESKTOP_HOST:$DESKTOP_PORT$DESKTOP_PATH"
    const val DEFAULT_USER = AccountApi.DEFAULT_USER

    private val admin = "http://127.0.0.1:$HTTP_PORT/_test"
    private var running = false
    private var servers = listOf<HttpServer>()
    private var executor: ExecutorService? = null
    private var desktop: DesktopCompanion? = null

    /** Starts every stand-in; does nothing when they already run (here, or in another loader/process). */
    @Synchronized
    fun start() {
        if (running) return
        if (alreadyServing()) {
            running = true
            return
        }
        val media = MediaStore(BASE_URL)
        val accounts = AccountApi()
        val content = ContentApi(accounts, media)
        val catalogue = CatalogueApi(BASE_URL, media)
        val tenor = TenorApi(media)
        val companion = DesktopCompanion(DESKTOP_HOST, DESKTOP_PORT)

        val router = Router()
        adminRoutes(router, accounts, content, companion)
        accounts.routes(router)
        media.routes(router, accounts)
        catalogue.routes(router)
        content.routes(router)

        val httpsRouter = Router()
        tenor.routes(httpsRouter)
        httpsRouter.get("/soundboard/content/default_v2.json") { router.dispatch(Request("GET", "/static/content.json", emptyMap(), emptyMap(), ByteArray(0))) }

        val pool = Executors.newCachedThreadPool { r -> Thread(r, "local-servers-http").apply { isDaemon = true } }
        val started = mutableListOf<HttpServer>()
        fun http(address: InetAddress) = HttpServer.create(InetSocketAddress(address, HTTP_PORT), 0).apply {
            createContext("/", router); executor = pool; start()
        }
        started += http(InetAddress.getByAddress(byteArrayOf(127, 0, 0, 1)))
        try {
            started += http(InetAddress.getByAddress(ByteArray(15) + 1))
        } catch (e: Exception) {
            // no IPv6 loopback here: IPv4 is enough
        }

        val keys = Tls.serverKeyStore(File(DIR, "server-keystore.p12"))
        writeTrustStore(keys)
        started += Tls.startHttps(keys, HTTPS_PORT, httpsRouter)
        companion.start()

        servers = started
        executor = pool
        desktop = companion
        running = true
    }

    @Synchronized
    fun stop() {
        servers.forEach { it.stop(0) }
        servers = emptyList()
        executor?.shutdownNow()
        executor = null
        desktop?.stop()
        desktop = null
        running = false
    }

    // Test controls (they go through http://127.0.0.1/_test/).

    /** A single-use authorization code that logs in [userId] (created if new, as a Free user). */
    fun loginCode(userId: String = DEFAULT_USER): String =
        Json.parseToJsonElement(call("POST", "/login-code?user=${enc(userId)}"))
            .jsonObject.getValue("code").jsonPrimitive.content

    /** The deeplink the web login page would open, for the app's MainActivity. */
    fun loginDeeplink(userId: String = DEFAULT_USER): String =
        "vmsoundboard://login?code=${loginCode(userId)}&isNew=false&userId=$userId"

    /** Expires the user's access tokens, so the app's next call gets 401 and refreshes. */
    fun expireAccessTokens(userId: String) { call("POST", "/users/${enc(userId)}/expire-tokens") }

    /** Clears users, tokens, custom and shared soundboards and custom sounds, and the desktop companion's state. */
    fun reset() { call("POST", "/reset") }

    /** Play requests the desktop companion received since the last stopAllMemeSounds. */
    fun desktopPlaying(): List<String> =
        (Json.parseToJsonElement(call("GET", "/desktop/playing")) as JsonArray).map { it.jsonPrimitive.content }

    private fun adminRoutes(router: Router, accounts: AccountApi, content: ContentApi, companion: DesktopCompanion) {
        router.get("/_test/health") { Response(200, "local-servers".toByteArray(), "text/plain") }
        router.post("/_test/login-code") { req ->
            val userId = req.query["user"]?.takeIf { it.isNotBlank() } ?: DEFAULT_USER
            val code = accounts.mintCode(userId)
            json(buildJsonObject { put("code", code) })
        }
        router.post("/_test/users/{id}/expire-tokens") { req -> accounts.expireAccessTokens(req.params.getValue("id")); noContent() }
        router.post("/_test/reset") { content.reset(); accounts.reset(); companion.reset(); noContent() }
        router.get("/_test/desktop/playing") { json(JsonArray(companion.playing.toList().map { JsonPrimitive(it) })) }
    }

    private fun enc(s: String) = java.net.URLEncoder.encode(s, Charsets.UTF_8).replace("+", "%20")

    private fun call(method: String, path: String): String {
        val connection = URI("$admin$path").toURL().openConnection() as HttpURLConnection
        connection.requestMethod = method
        connection.connectTimeout = 5000
        connection.readTimeout = 10000
        val status = connection.responseCode
        val body = (if (status < 400) connection.inputStream else connection.errorStream)?.use { it.readBytes().decodeToString() }.orEmpty()
        check(status < 400) { "LocalServers: $method $path answered $status $body" }
        return body
    }

    private fun alreadyServing(): Boolean = try {
        call("GET", "/health") == "local-servers"
    } catch (e: Exception) {
        false
    }

    /**
     * Writes the trust store (JDK CA certificates + the stand-in's certificate) where
     * javax.net.ssl.trustStore points, or into [DIR] and points the property there. A trust store
     * of someone else's (without the stand-in's entry) is left alone.
     */
    private fun writeTrustStore(keys: KeyStore) {
        val configured = System.getProperty("javax.net.ssl.trustStore")
        val file = File(configured ?: File(DIR, "truststore.p12").path)
        if (configured != null && file.isFile && !isOurs(file)) {
            System.err.println("LocalServers: $file is not the stand-in's trust store; tenor.googleapis.com will not be trusted")
            return
        }
        Tls.writeTrustStore(keys, file)
        if (configured == null) {
            System.setProperty("javax.net.ssl.trustStore", file.absolutePath)
            System.setProperty("javax.net.ssl.trustStorePassword", Tls.PASSWORD)
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        }
    }

    private fun isOurs(file: File) = try {
        KeyStore.getInstance("PKCS12").apply { file.inputStream().use { load(it, Tls.PASSWORD.toCharArray()) } }.containsAlias("local-servers")
    } catch (e: Exception) {
        false
    }

    @JvmStatic
    fun main(args: Array<String>) {
        start()
        Runtime.getRuntime().addShutdownHook(Thread { stop() })
        println("Local servers running:")
        println("  $BASE_URL  (static content: $STATIC_CONTENT_URL)")
        println("  https://tenor.googleapis.com:$HTTPS_PORT/v2  (trust store: ${System.getProperty("javax.net.ssl.trustStore")})")
        println("  $DESKTOP_URL")
        println("  login code for $DEFAULT_USER: ${loginCode()}")
        Thread.sleep(Long.MAX_VALUE)
    }
}
