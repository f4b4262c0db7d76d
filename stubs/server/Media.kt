// Local stand-in for the app's media hosting (sound files, images, voice assets and GIFs that the
// content JSON, the content API, the catalogue and the thumbnail search point at). Files are
// generated in code: short WAV tones, PNG and GIF placeholders. Not part of the app.
package net.syravan.localservers

import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import javax.imageio.ImageIO
import kotlin.math.PI
import kotlin.math.min
import kotlin.math.sin

class MediaFile(val bytes: ByteArray, val contentType: String, val private: Boolean)

/** Files served under `/media/{name}` (public) and `/media/private/{name}` (Bearer only). */
class MediaStore(private val baseUrl: String) {
    private val files = ConcurrentHashMap<String, MediaFile>()

    /** Stores a file and returns its URL. */
    fun put(name: String, bytes: ByteArray, contentType: String, private: Boolean = false): String {
        files[(if (private) "private/" else "") + name] = MediaFile(bytes, contentType, private)
        return url(name, private)
    }

    fun url(name: String, private: Boolean = false) = "$baseUrl/media/" + (if (private) "private/" else "") + name

    fun remove(name: String) {
        files.remove(name)
        files.remove("private/$name")
    }

    fun bytes(name: String): ByteArray? = files[name]?.bytes

    fun routes(router: Router, accounts: AccountApi) {
        router.get("/media/{name}") { req -> serve(req.params.getValue("name")) }
        router.get("/media/private/{name}") { req ->
            if (accounts.userForToken(req.bearer()) == null) unauthorized()
            else serve("private/" + req.params.getValue("name"))
        }
    }

    private fun serve(key: String): Response {
        val file = files[key] ?: return error(404, "Not found")
        return Response(200, file.bytes, file.contentType)
    }
}

object MediaGen {
    /** A mono 16-bit 22.05 kHz PCM WAV tone with short fades, readable by ffmpeg and the engine stand-in. */
    fun wavTone(frequency: Double, seconds: Double): ByteArray {
        val rate = 22050
        val samples = (rate * seconds).toInt()
        val data = ByteBuffer.allocate(samples * 2).order(ByteOrder.LITTLE_ENDIAN)
        val fade = rate / 50
        for (i in 0 until samples) {
            val envelope = min(1.0, min(i, samples - 1 - i).toDouble() / fade)
            data.putShort((sin(2 * PI * frequency * i / rate) * envelope * 0.4 * Short.MAX_VALUE).toInt().toShort())
        }
        val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
        header.put("RIFF".toByteArray()).putInt(36 + samples * 2).put("WAVE".toByteArray())
        header.put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(rate).putInt(rate * 2)
            .putShort(2).putShort(16)
        header.put("data".toByteArray()).putInt(samples * 2)
        return header.array() + data.array()
    }

    /** A square placeholder image: a coloured field with a lighter inner square. */
    fun image(rgb: Int, size: Int = 64, format: String = "png"): ByteArray {
        val img = BufferedImage(size, size, if (format == "gif") BufferedImage.TYPE_BYTE_INDEXED else BufferedImage.TYPE_INT_ARGB)
        val g = img.createGraphics()
        g.color = Color(rgb)
        g.fillRect(0, 0, size, size)
        g.color = Color(rgb).brighter().brighter()
        g.fillRect(size / 4, size / 4, size / 2, size / 2)
        g.dispose()
        return ByteArrayOutputStream().also { ImageIO.write(img, format, it) }.toByteArray()
    }

    fun png(rgb: Int, size: Int = 64) = image(rgb, size, "png")
    fun gif(rgb: Int, size: Int = 64) = image(rgb, size, "gif")

    fun sha256(bytes: ByteArray): String =
        MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }
}
