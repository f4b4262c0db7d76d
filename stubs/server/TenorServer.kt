// Local stand-in for the GIF thumbnail search the app calls at its fixed base URL
// https://tenor.googleapis.com/v2 (data/tenor/TenorAPIRepository.kt): /v2/search and /v2/featured,
// answered from a small local set. Reached over HTTPS on 127.0.0.1:443 with a self-signed
// certificate for tenor.googleapis.com, when the JVM maps that host to this machine
// (-Djdk.net.hosts.file) and trusts the certificate (-Djavax.net.ssl.trustStore); see LocalServers.kt.
// Not part of the app.
package net.syravan.localservers

import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import io.ktor.network.tls.certificates.buildKeyStore
import io.ktor.network.tls.extensions.HashAlgorithm
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.KeyStore
import java.security.cert.X509Certificate
import java.util.Date
import java.util.concurrent.Executors
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

class TenorApi(private val media: MediaStore) {
    private class Gif(val id: String, val title: String, val tags: List<String>, val size: Int)

    private val gifs: List<Gif>

    init {
        val defs = listOf(
            "cat" to listOf("cat", "cute", "animal"), "dog" to listOf("dog", "animal", "happy"),
            "party" to listOf("party", "dance", "happy"), "laugh" to listOf("laugh", "funny", "lol"),
            "fail" to listOf("fail", "funny", "oops"), "wow" to listOf("wow", "surprised", "omg"),
            "music" to listOf("music", "dance", "beat"), "game" to listOf("game", "win", "gg"),
        )
        gifs = defs.mapIndexed { i, (word, tags) ->
            val id = "tenor-${1000 + i}"
            val full = MediaGen.gif(0x2288CC + i * 0x1F1100, 96)
            media.put("$id.gif", full, "image/gif")
            media.put("$id-preview.gif", MediaGen.gif(0x2288CC + i * 0x1F1100, 48), "image/gif")
            Gif(id, "${word.replaceFirstChar { it.uppercase() }} GIF", tags, full.size)
        }
    }

    fun routes(router: Router) {
        // Only q and limit are read here; key, pos and the other query parameters are ignored,
        // unlike Tenor, which requires a valid API key on every request.
        router.get("/v2/search") { req ->
            val words = req.query["q"].orEmpty().lowercase().split(Regex("\\s+")).filter { it.isNotBlank() }
            // Matches by tag prefix or title substring over the eight local GIFs, not by Tenor's
            // own search; for example q=danc finds "party" and "music" through their "dance" tag.
            val found = gifs.filter { g -> words.isNotEmpty() && words.any { w -> g.tags.any { it.startsWith(w) } || g.title.lowercase().contains(w) } }
            answer(found, req.query["limit"])
        }
        // Featured always gives the same eight GIFs in the same order, where Tenor returns what is
        // currently featured.
        router.get("/v2/featured") { req -> answer(gifs, req.query["limit"]) }
    }

    private fun answer(found: List<Gif>, limit: String?): Response {
        val n = limit?.toIntOrNull()?.coerceIn(1, 50) ?: 20
        return json(buildJsonObject {
            put("results", JsonArray(found.take(n).map { g ->
                val preview = media.bytes("${g.id}-preview.gif")!!.size
                buildJsonObject {
                    put("id", g.id)
                    put("title", g.title)
                    putJsonObject("media_formats") {
                        putJsonObject("gif") { put("url", media.url("${g.id}.gif")); put("size", g.size) }
                        // No WebM encoder here: the app never reads this format, so it points at the GIF.
                        putJsonObject("webm") { put("url", media.url("${g.id}.gif")); put("size", g.size) }
                        putJsonObject("tinygifpreview") { put("url", media.url("${g.id}-preview.gif")); put("size", preview) }
                    }
                }
            }))
            // next is always empty and pos is never read, so each query has only one page; Tenor
            // returns a position token to send back as pos.
            put("next", "")
        })
    }
}

/** The HTTPS side: key, certificate, trust store and the server on port 443. */
object Tls {
    const val PASSWORD = "changeit"
    private const val ALIAS = "local-servers"
    val HOSTS = listOf("tenor.googleapis.com", "storage.example", "localhost")

    /** Loads the server key store from [file], or makes a new one when missing, expiring or for other hosts. */
    fun serverKeyStore(file: File): KeyStore {
        if (file.isFile) try {
            val ks = KeyStore.getInstance("PKCS12").apply { file.inputStream().use { load(it, PASSWORD.toCharArray()) } }
            val cert = ks.getCertificate(ALIAS) as? X509Certificate
            val names = cert?.subjectAlternativeNames?.mapNotNull { it[1] as? String }.orEmpty()
            if (cert != null && names.containsAll(HOSTS) && cert.notAfter.after(Date(System.currentTimeMillis() + 86_400_000L))) return ks
        } catch (e: Exception) {
            // unreadable: make a new one
        }
        val ks = buildKeyStore {
            certificate(ALIAS) {
                password = PASSWORD
                hash = HashAlgorithm.SHA256
                keySizeInBits = 2048
                daysValid = 3650
                domains = HOSTS
                ipAddresses = listOf(InetAddress.getByAddress("localhost", byteArrayOf(127, 0, 0, 1)))
            }
        }
        file.parentFile?.mkdirs()
        file.outputStream().use { ks.store(it, PASSWORD.toCharArray()) }
        return ks
    }

    /** Writes the JDK's default CA certificates plus this server's certificate to [file] (PKCS12). */
    fun writeTrustStore(serverKeys: KeyStore, file: File) {
        val trust = KeyStore.getInstance("PKCS12").apply { load(null, null) }
        val cacerts = File(System.getProperty("java.home"), "lib/security/cacerts")
        if (cacerts.isFile) try {
            val defaults = KeyStore.getInstance(KeyStore.getDefaultType())
            cacerts.inputStream().use { defaults.load(it, PASSWORD.toCharArray()) }
            for (alias in defaults.aliases()) {
                if (defaults.isCertificateEntry(alias)) trust.setCertificateEntry(alias, defaults.getCertificate(alias))
            }
        } catch (e: Exception) {
            System.err.println("LocalServers: JDK CA certificates not copied into the trust store: $e")
        }
        trust.setCertificateEntry(ALIAS, serverKeys.getCertificate(ALIAS))
        file.parentFile?.mkdirs()
        val tmp = File(file.path + ".tmp")
        tmp.outputStream().use { trust.store(it, PASSWORD.toCharArray()) }
        tmp.renameTo(file) || run { file.delete(); tmp.renameTo(file) }
    }

    fun startHttps(serverKeys: KeyStore, port: Int, router: Router): HttpsServer {
        val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
        kmf.init(serverKeys, PASSWORD.toCharArray())
        val context = SSLContext.getInstance("TLS").apply { init(kmf.keyManagers, null, null) }
        return HttpsServer.create(InetSocketAddress(InetAddress.getByAddress(byteArrayOf(127, 0, 0, 1)), port), 0).apply {
            httpsConfigurator = HttpsConfigurator(context)
            createContext("/", router)
            executor = Executors.newCachedThreadPool { r -> Thread(r, "local-servers-https").apply { isDaemon = true } }
            start()
        }
    }
}
