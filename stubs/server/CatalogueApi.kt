// Local stand-in for the app's community-sound catalogue ("tuna", `tunaApiBaseUrl`, blank in the
// app, so reached at http://localhost: /categories, /sounds/search, /sounds/{id}; see
// data/tuna/TunaAPIRepository.kt and domain/models/tuna) and for the static-content JSON
// (served at http://localhost/static/content.json; format of data/staticcontent). Not part of the app.
package net.syravan.localservers

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.add
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import java.time.Instant
import java.time.temporal.ChronoUnit

class CatalogueApi(private val baseUrl: String, private val media: MediaStore) {

    class TunaSound(
        val id: String, val title: String, val category: String, val tags: List<String>,
        val explicit: Boolean, val speech: Boolean, val durationSeconds: Int, val played: Int,
        val createdAt: Instant, val audioUrl: String, val imageUrl: String,
    )

    val categories = listOf("memes", "animals", "games", "music", "speech")
    val sounds: List<TunaSound>

    init {
        // Six tones and six images, shared by a catalogue large enough to need paging (130 sounds,
        // 3 pages at the app's page size of 60).
        val audio = (0 until 6).map { i ->
            media.put("tuna-$i.wav", MediaGen.wavTone(262.0 * (1 + i * 0.25), 0.5 + i * 0.3), "audio/wav")
        }
        val images = (0 until 6).map { i -> media.put("tuna-$i.png", MediaGen.png(0xAA3355 + i * 0x0A2211), "image/png") }
        val words = listOf("Bruh", "Wow", "Cat", "Dog", "Laser", "Coin", "Jump", "Drum", "Bell", "Fail", "Yes", "Hello", "Bonk")
        val start = Instant.parse("2025-01-01T00:00:00Z")
        sounds = (1..130).map { n ->
            val category = categories[n % categories.size]
            val word = words[n % words.size]
            TunaSound(
                id = "tuna-%03d".format(n),
                title = "$word ${category.replaceFirstChar { it.uppercase() }} $n",
                category = category,
                tags = listOf(word.lowercase(), category) + (if (n % 10 == 0) listOf("trending") else emptyList()),
                explicit = n % 13 == 0,
                speech = category == "speech",
                durationSeconds = 1 + n % 3,
                played = (n * 7919) % 1000,
                createdAt = start.plus(n.toLong(), ChronoUnit.HOURS),
                audioUrl = audio[n % audio.size],
                imageUrl = images[n % images.size],
            )
        }
    }

    fun routes(router: Router) {
        router.get("/categories") { json(buildJsonObject { putJsonArray("items") { categories.forEach { c -> addJsonObject { put("name", c) } } } }) }
        router.get("/sounds/search") { req -> search(req.query) }
        router.get("/sounds/{id}") { req ->
            sounds.firstOrNull { it.id == req.params["id"] }?.let { json(soundJson(it)) } ?: error(404, "Not found")
        }
        router.get("/static/content.json") { json(staticContent()) }
    }

    private fun search(q: Map<String, String>): Response {
        val size = q["size"]?.toIntOrNull()?.takeIf { it > 0 } ?: return error(400, "size must be a positive number")
        val page = q["page"]?.toIntOrNull()?.takeIf { it > 0 } ?: return error(400, "page must start at 1")
        val term = q["search"]?.trim()?.lowercase().orEmpty()
        var found = sounds.asSequence()
        if (term.isNotEmpty()) found = found.filter { s ->
            term.split(' ').filter { it.isNotBlank() }.all { w -> s.title.lowercase().contains(w) || s.tags.any { it.contains(w) } }
        }
        q["categoryFilter"]?.takeIf { it.isNotBlank() }?.let { c -> found = found.filter { it.category.equals(c, true) } }
        q["tagFilter"]?.takeIf { it.isNotBlank() }?.let { t -> found = found.filter { s -> s.tags.any { it.equals(t, true) } } }
        if (q["explicitContent"] == "false") found = found.filter { !it.explicit }
        if (q["speech"] == "true") found = found.filter { it.speech }
        val list = when (q["sort"]) {
            "trending", "popular" -> found.sortedByDescending { it.played }
            "recent", "newest" -> found.sortedByDescending { it.createdAt }
            else -> found
        }.toList()
        val lastPage = maxOf(1, (list.size + size - 1) / size)
        val items = list.drop((page - 1) * size).take(size)
        return json(buildJsonObject {
            put("total", list.size); put("size", size); put("page", page); put("lastPage", lastPage)
            put("items", JsonArray(items.map { soundJson(it) }))
        })
    }

    fun soundJson(s: TunaSound): JsonObject = buildJsonObject {
        put("id", s.id)
        putJsonObject("owner") { put("id", "tuna-owner-1"); put("name", "Local Catalogue"); put("slug", "local"); put("verified", true) }
        put("title", s.title)
        put("category", s.category)
        put("dmca", false)
        putJsonArray("tags") { s.tags.forEach { add(it) } }
        put("imagePath", s.imageUrl)
        put("thumbnailS", s.imageUrl)
        put("thumbnailM", s.imageUrl)
        put("path", s.audioUrl)
        put("oggPath", s.audioUrl)
        put("description", "${s.title} from the local catalogue")
        put("createdAt", s.createdAt.toString())
        put("updatedAt", s.createdAt.toString())
        putJsonObject("stats") { put("playedCount", s.played); put("sendSyravanCount", s.played / 10); put("downloadCount", s.played / 5) }
        put("anonymous", false)
        putJsonObject("social") { put("likeCount", s.played / 3); put("sharedCount", s.played / 7) }
        putJsonObject("properties") { put("duration", s.durationSeconds); put("loudness", -6.0); put("maximumAmplitude", 0.4) }
        put("permalink", "$baseUrl/sounds/${s.id}")
        put("explicit", s.explicit)
        if (s.explicit) put("moderationStatus", "explicit")
        put("uploadStatus", "ready")
    }

    /** The static content file: `fileVersion` 2, three soundboards, all URLs on this server. */
    private val tones = listOf("Ding" to 988.0, "Whoosh" to 392.0, "Pop" to 660.0)
    /** The onboarding's two easter-egg sounds, under the ids the app knows them by. */
    private val easterEggs = listOf("local-sound-short_fart.ogg" to "Short Fart", "local-sound-uwu.ogg" to "UwU")

    init {
        tones.forEachIndexed { i, (_, freq) ->
            media.put("static-sound-${i + 1}.wav", MediaGen.wavTone(freq, 0.6 + i * 0.4), "audio/wav")
            media.put("static-sound-${i + 1}.png", MediaGen.png(0x5522AA + i * 0x113300), "image/png")
        }
        easterEggs.forEachIndexed { i, _ ->
            media.put("easter-egg-${i + 1}.wav", MediaGen.wavTone(110.0 + i * 770.0, 1.0), "audio/wav")
            media.put("easter-egg-${i + 1}.png", MediaGen.png(0xCC7722 + i * 0x0022AA), "image/png")
        }
        media.put("static-voice-1.png", MediaGen.png(0x117788), "image/png")
        media.put("static-board-1.png", MediaGen.png(0x334455, 128), "image/png")
        media.put("static-board-2.png", MediaGen.png(0x553344, 128), "image/png")
    }

    private fun staticContent(): JsonObject {
        val staticSounds = tones.mapIndexed { i, (name, freq) ->
            val seconds = 0.6 + i * 0.4
            val id = "static-sound-${i + 1}"
            buildJsonObject {
                put("type", "static-sound"); put("id", id); put("name", name)
                put("audioUrl", media.url("$id.wav")); put("audioObfuscationMode", "None")
                put("imageUrl", media.url("$id.png")); put("duration", seconds); put("ownerName", "Local Servers")
            }
        }
        val easterEggSounds = easterEggs.mapIndexed { i, (id, name) ->
            buildJsonObject {
                put("type", "static-sound"); put("id", id); put("name", name)
                put("audioUrl", media.url("easter-egg-${i + 1}.wav")); put("audioObfuscationMode", "None")
                put("imageUrl", media.url("easter-egg-${i + 1}.png")); put("duration", 1.0); put("ownerName", "Local Servers")
            }
        }
        return buildJsonObject {
            put("fileVersion", 2)
            putJsonArray("content") {
                addJsonObject {
                    put("type", "soundboard"); put("id", "static-board-1"); put("name", "Classics")
                    put("description", "Built-in sounds"); put("imageUrl", media.url("static-board-1.png"))
                    put("shuffleItems", false); put("order", 0)
                    putJsonArray("items") {
                        staticSounds.forEach { add(it) }
                        addJsonObject { put("type", "tuna-sound"); put("id", sounds[0].id) }
                        addJsonObject {
                            put("type", "static-voice"); put("id", "static-voice-1"); put("name", "Radio")
                            put("imageUrl", media.url("static-voice-1.png")); put("enabled", true); put("custom", false)
                            put("purchased", false); put("new", false); put("requiresPro", false); put("isTemporal", false)
                        }
                    }
                }
                addJsonObject {
                    put("type", "soundboard"); put("id", "static-board-2"); put("name", "Animals")
                    put("description", "From the community catalogue"); put("imageUrl", media.url("static-board-2.png"))
                    put("shuffleItems", false); put("order", 1)
                    putJsonArray("items") {
                        add(staticSounds[1])
                        addJsonObject {
                            put("type", "tuna-api-search"); put("searchTerm", JsonNull); put("categoryFilter", "animals")
                            put("tagFilter", JsonNull); put("sort", "trending"); put("explicitFilter", true)
                            put("speechFilter", false); put("page", 1); put("count", 20)
                        }
                    }
                }
                // The first-run onboarding shows the first six sounds of the static board "trending"
                // and plays the easter-egg sounds among them.
                addJsonObject {
                    put("type", "soundboard"); put("id", "trending"); put("name", "Trending")
                    put("description", "Trending sounds"); put("imageUrl", media.url("static-board-1.png"))
                    put("shuffleItems", false); put("order", 2)
                    putJsonArray("items") {
                        easterEggSounds.forEach { add(it) }
                        staticSounds.forEach { add(it) }
                        addJsonObject {
                            put("type", "tuna-api-search"); put("searchTerm", JsonNull); put("categoryFilter", JsonNull)
                            put("tagFilter", JsonNull); put("sort", "trending"); put("explicitFilter", true)
                            put("speechFilter", false); put("page", 1); put("count", 10)
                        }
                    }
                }
            }
        }
    }
}
