// Local stand-in for the app's content servers (base URLs blank in the app, so all reached at
// http://localhost), written from the app's callers in data/syravan/SyravanAPIRepository.kt:
// content delivery (GET /resources/, POST /rotate), the custom soundboards API under
// /collections/custom and /sounds/custom, and the shared soundboards under /collections/ug.
// State lives in memory. Not part of the app.
package net.syravan.localservers

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.add
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import java.time.Instant
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger

class ContentApi(private val accounts: AccountApi, private val media: MediaStore) {

    companion object {
        /** A free user may own or follow at most this many custom soundboards (then 422). */
        const val FREE_BOARD_LIMIT = 3
        /** A free user's custom soundboard holds at most this many items (then 422). */
        const val FREE_ITEM_LIMIT = 10
        /** How long a rotating free voice stays unlocked, in seconds (answer of POST /rotate). */
        const val ROTATION_SECONDS = 86400
    }

    private class Asset(val id: String, val type: String, val url: String, val hash: String, val name: String,
                        val isPrivate: Boolean? = null, val updatedAt: Instant = Instant.now())

    /** The service's own content: sounds, voices and one collection. */
    private class Stock(val id: String, val type: String, val name: String, val description: String,
                        val assets: List<Asset>, val proOnly: Boolean = false, val rotating: Boolean = false,
                        val duration: Double? = null, val categories: List<String> = emptyList(),
                        val tags: List<String> = emptyList(), val dependencies: List<String>? = null,
                        val keywords: List<String> = emptyList())

    private class Sound(val id: String, val ownerId: String, var name: String, var description: String) {
        var audioUrl: String? = null
        var audioHash = ""
        var iconUrl: String? = null
        var duration: Double? = null
        var updatedAt: Instant = Instant.now()
    }

    private class Board(val id: String, val ownerId: String, var name: String, var description: String) {
        val items = mutableListOf<String>()
        /** Followers by user id (the owner is not in here). */
        val followers = linkedSetOf<String>()
        var inviteToken: String? = null
        val createdAt: Instant = Instant.now()
        val shared get() = followers.isNotEmpty()
    }

    private val ids = AtomicInteger()
    private val stock = mutableListOf<Stock>()
    private val sounds = linkedMapOf<String, Sound>()
    private val boards = linkedMapOf<String, Board>()
    private val lock = Any()

    init {
        buildStock()
    }

    fun reset() = synchronized(lock) {
        sounds.values.forEach { media.remove("custom-${it.id}.ogg"); media.remove("custom-${it.id}-icon") }
        sounds.clear(); boards.clear()
    }

    private fun buildStock() {
        val soundDefs = listOf(
            Triple("snd-airhorn", "Air Horn", 880.0), Triple("snd-drumroll", "Drum Roll", 220.0),
            Triple("snd-applause", "Applause", 523.0), Triple("snd-boing", "Boing", 330.0),
        )
        soundDefs.forEachIndexed { i, (id, name, freq) ->
            val audio = MediaGen.wavTone(freq, 0.8 + i * 0.2)
            val image = MediaGen.png(0x3366CC + i * 0x202000)
            stock += Stock(
                id, "sound", name, "$name sound", proOnly = i == 3, duration = 0.8 + i * 0.2,
                assets = listOf(
                    Asset("$id-audio", "audio", media.put("$id.wav", audio, "audio/wav"), MediaGen.sha256(audio), "$id.wav"),
                    Asset("$id-thumb", "thumbnail", media.put("$id.png", image, "image/png"), MediaGen.sha256(image), "$id.png"),
                ),
            )
        }
        // Voices: the first is always free; the others rotate for free users (one unlocked at a time).
        val voiceDefs = listOf("voice-robot" to "Robot", "voice-deep" to "Deep", "voice-chipmunk" to "Chipmunk", "voice-alien" to "Alien")
        voiceDefs.forEachIndexed { i, (id, name) ->
            val xml = """<?xml version="1.0" encoding="UTF-8"?>
<voice id="$id" name="$name" version="1"><parameter name="pitch" value="${0.5 + i * 0.25}"/></voice>
""".toByteArray()
            val data = ByteArray(256) { (it * (i + 3)).toByte() }
            val icon = MediaGen.png(0x884400 + i * 0x001F3F)
            stock += Stock(
                id, "voice", name, "$name voice", rotating = i > 0,
                categories = listOf(if (i % 2 == 0) "fun" else "characters"), tags = if (i == 3) listOf("new") else emptyList(),
                keywords = listOf("${name.lowercase()} voice"),
                assets = listOf(
                    Asset("$id-xml", "xml", media.put("$id.xml", xml, "application/xml"), MediaGen.sha256(xml), "$id.xml", isPrivate = false),
                    Asset("$id-ai", "ai", media.put("$id.bin", data, "application/octet-stream", private = true), MediaGen.sha256(data), "$id.bin", isPrivate = true),
                    Asset("$id-icon", "icon", media.put("$id.png", icon, "image/png"), MediaGen.sha256(icon), "$id.png"),
                ),
            )
        }
        val cover = MediaGen.png(0x22AA66)
        stock += Stock(
            "col-starter", "collection", "Starter Pack", "Sounds and voices to start with",
            assets = listOf(Asset("col-starter-icon", "icon", media.put("col-starter.png", cover, "image/png"), MediaGen.sha256(cover), "col-starter.png")),
            dependencies = soundDefs.map { it.first } + voiceDefs.map { it.first },
        )
    }

    fun routes(router: Router) {
        // Content delivery
        router.get("/resources/") { req -> authed(req) { user -> resources(user) } }
        router.get("/resources") { req -> authed(req) { user -> resources(user) } }
        router.post("/rotate") { req ->
            authed(req) { user ->
                if (!user.pro) user.rotation++
                json(buildJsonObject { put("expiresIn", if (user.pro) 0 else ROTATION_SECONDS) })
            }
        }
        // Custom soundboards
        router.post("/collections/custom") { req -> authed(req) { user -> createBoard(user, req) } }
        router.patch("/collections/custom/{id}") { req -> authed(req) { user -> renameBoard(user, req) } }
        router.delete("/collections/custom/{id}") { req ->
            authed(req) { user ->
                val board = ownBoard(user, req.params.getValue("id")) ?: return@authed error(404, "Not found")
                boards.remove(board.id)
                noContent()
            }
        }
        router.post("/collections/custom/{id}/sounds") { req -> authed(req) { user -> createSound(user, req) } }
        router.patch("/collections/custom/{id}/sounds/import") { req -> authed(req) { user -> importSound(user, req) } }
        router.put("/collections/custom/{id}/resources/{resourceId}") { req -> authed(req) { user -> addItem(user, req) } }
        router.delete("/collections/custom/{id}/resources/{resourceId}") { req ->
            authed(req) { user ->
                val board = ownBoard(user, req.params.getValue("id")) ?: return@authed error(404, "Not found")
                if (board.items.remove(req.params.getValue("resourceId"))) noContent() else error(404, "Not found")
            }
        }
        router.post("/sounds/custom/{soundId}/audio") { req -> authed(req) { user -> uploadAudio(user, req) } }
        router.post("/sounds/custom/{soundId}") { req -> authed(req) { user -> modifySound(user, req) } }
        // Shared soundboards
        router.get("/collections/ug/shared") { req ->
            authed(req) { user ->
                json(buildJsonObject { put("resources", JsonArray(sharedBoardsOf(user).map { boardJson(it) })) })
            }
        }
        router.get("/collections/ug/shared/{id}") { req ->
            authed(req) { user ->
                val board = boards[req.params["id"]]?.takeIf { it.ownerId == user.id || user.id in it.followers }
                    ?: return@authed error(404, "Not found")
                json(buildJsonObject {
                    put("resource", boardJson(board))
                    put("dependencies", JsonArray(board.items.mapNotNull { resourceJson(it, user) }))
                })
            }
        }
        router.post("/collections/ug/shared/{token}/join") { req -> authed(req) { user -> join(user, req.params.getValue("token")) } }
        router.get("/collections/ug/{id}/link") { req ->
            authed(req) { user ->
                val board = boards[req.params["id"]]?.takeIf { it.ownerId == user.id || user.id in it.followers }
                    ?: return@authed error(404, "Not found")
                val token = board.inviteToken ?: UUID.randomUUID().toString().replace("-", "").also { board.inviteToken = it }
                json(buildJsonObject { put("link", "syravan:join_soundboard?invite_token=$token") })
            }
        }
        router.delete("/collections/ug/shared/{collectionId}/member/{memberId}") { req ->
            authed(req) { user ->
                val board = boards[req.params["collectionId"]] ?: return@authed error(404, "Not found")
                val member = req.params.getValue("memberId")
                when {
                    board.ownerId != user.id && member != user.id -> error(403, "Only the owner can remove members")
                    board.followers.remove(member) -> noContent()
                    else -> error(404, "Not found")
                }
            }
        }
    }

    private fun authed(req: Request, block: (User) -> Response): Response {
        val user = accounts.userForToken(req.bearer()) ?: return unauthorized()
        return synchronized(lock) { block(user) }
    }

    private fun ownBoard(user: User, id: String) = boards[id]?.takeIf { it.ownerId == user.id }

    private fun boardCount(user: User) = boards.values.count { it.ownerId == user.id || user.id in it.followers }

    private fun sharedBoardsOf(user: User) =
        boards.values.filter { (it.ownerId == user.id && it.shared) || user.id in it.followers }

    private fun limitReached(user: User) = error(422, "Free user limit reached").takeIf { !user.pro }

    private fun resources(user: User): Response {
        // Own boards that nobody follows; shared ones are listed by /collections/ug/shared instead.
        val ownBoards = boards.values.filter { it.ownerId == user.id && !it.shared }
        val ids = linkedSetOf<String>()
        stock.forEach { ids += it.id }
        sounds.values.filter { it.ownerId == user.id }.forEach { ids += it.id }
        ownBoards.forEach { ids += it.items }
        val list = ids.mapNotNull { resourceJson(it, user) } + ownBoards.map { boardJson(it) }
        return json(buildJsonObject { put("resources", JsonArray(list)) })
    }

    private fun createBoard(user: User, req: Request): Response {
        val body = req.jsonBody() ?: return error(400, "Invalid body")
        val name = body.str("name")?.takeIf { it.isNotBlank() } ?: return error(400, "Missing name")
        if (boardCount(user) >= FREE_BOARD_LIMIT) limitReached(user)?.let { return it }
        val board = Board("cb-${ids.incrementAndGet()}", user.id, name, body.str("description").orEmpty())
        boards[board.id] = board
        return json(201, buildJsonObject { put("id", board.id) })
    }

    private fun renameBoard(user: User, req: Request): Response {
        val board = ownBoard(user, req.params.getValue("id")) ?: return error(404, "Not found")
        val body = req.jsonBody() ?: return error(400, "Invalid body")
        board.name = body.str("name")?.takeIf { it.isNotBlank() } ?: return error(400, "Missing name")
        body.str("description")?.let { board.description = it }
        return noContent()
    }

    private fun createSound(user: User, req: Request): Response {
        val board = ownBoard(user, req.params.getValue("id")) ?: return error(404, "Not found")
        val body = req.jsonBody() ?: return error(400, "Invalid body")
        val name = body.str("name") ?: return error(400, "Missing name")
        if (board.items.size >= FREE_ITEM_LIMIT) limitReached(user)?.let { return it }
        val sound = Sound("cs-${ids.incrementAndGet()}", user.id, name, body.str("description").orEmpty())
        sound.duration = body.str("audioDuration")?.toDoubleOrNull()
        sound.audioHash = body.str("audioHash").orEmpty()
        sounds[sound.id] = sound
        board.items += sound.id
        return json(201, buildJsonObject { put("id", sound.id) })
    }

    private fun importSound(user: User, req: Request): Response {
        val board = ownBoard(user, req.params.getValue("id")) ?: return error(404, "Not found")
        val body = req.jsonBody() ?: return error(400, "Invalid body")
        val name = body.str("name") ?: return error(400, "Missing name")
        val audioPath = body.str("audioPath")?.takeIf { it.isNotBlank() } ?: return error(400, "Missing audioPath")
        if (board.items.size >= FREE_ITEM_LIMIT) limitReached(user)?.let { return it }
        val sound = Sound("cs-${ids.incrementAndGet()}", user.id, name, body.str("description").orEmpty())
        sound.audioUrl = audioPath
        sound.iconUrl = body.str("iconPath")
        // A file of this server is hashed; a sound from elsewhere keeps its URL without a hash.
        media.bytes(audioPath.substringAfter("/media/", ""))?.let { sound.audioHash = MediaGen.sha256(it) }
        sounds[sound.id] = sound
        board.items += sound.id
        return json(201, buildJsonObject { put("id", sound.id) })
    }

    private fun addItem(user: User, req: Request): Response {
        val board = ownBoard(user, req.params.getValue("id")) ?: return error(404, "Not found")
        val resourceId = req.params.getValue("resourceId")
        if (stock.none { it.id == resourceId && it.type != "collection" } && resourceId !in sounds) return error(404, "Not found")
        if (resourceId in board.items) return noContent()
        if (board.items.size >= FREE_ITEM_LIMIT) limitReached(user)?.let { return it }
        board.items += resourceId
        return noContent()
    }

    private fun uploadAudio(user: User, req: Request): Response {
        val sound = sounds[req.params["soundId"]]?.takeIf { it.ownerId == user.id } ?: return error(404, "Not found")
        val parts = req.multipart()
        val part = parts.firstOrNull { it.name == "file" } ?: parts.firstOrNull { it.fileName != null } ?: parts.firstOrNull()
            ?: return error(400, "Missing file")
        sound.audioUrl = media.put("custom-${sound.id}.ogg", part.bytes, part.contentType ?: "audio/ogg")
        sound.audioHash = MediaGen.sha256(part.bytes)
        sound.updatedAt = Instant.now()
        return noContent()
    }

    private fun modifySound(user: User, req: Request): Response {
        val sound = sounds[req.params["soundId"]]?.takeIf { it.ownerId == user.id } ?: return error(404, "Not found")
        if (req.header("Content-Type").orEmpty().startsWith("multipart/")) {
            for (part in req.multipart()) {
                when (part.name) {
                    "name" -> sound.name = part.text()
                    "description" -> sound.description = part.text()
                    "iconFile" -> {
                        val gif = part.bytes.size > 4 && String(part.bytes, 0, 4, Charsets.US_ASCII) == "GIF8"
                        sound.iconUrl = media.put("custom-${sound.id}-icon", part.bytes, if (gif) "image/gif" else part.contentType ?: "image/png")
                    }
                }
            }
        } else {
            val body = req.jsonBody() ?: return error(400, "Invalid body")
            body.str("name")?.let { sound.name = it }
            body.str("description")?.let { sound.description = it }
            body.str("icon")?.let { sound.iconUrl = it }
        }
        sound.updatedAt = Instant.now()
        return noContent()
    }

    private fun join(user: User, token: String): Response {
        val board = boards.values.firstOrNull { it.inviteToken == token } ?: return error(404, "Not found")
        if (board.ownerId != user.id && user.id !in board.followers) {
            if (boardCount(user) >= FREE_BOARD_LIMIT) limitReached(user)?.let { return it }
            board.followers += user.id
        }
        return json(buildJsonObject { put("id", board.id) })
    }

    // JSON in the shape of the app's VMAPIResource / VMAPIAsset.

    private fun assetJson(a: Asset) = buildJsonObject {
        put("id", a.id); put("type", a.type); put("url", a.url); put("hash", a.hash); put("name", a.name)
        a.isPrivate?.let { put("isPrivate", it) }
        put("updatedAt", a.updatedAt.toString())
    }

    private fun resourceJson(id: String, user: User): JsonObject? {
        stock.firstOrNull { it.id == id }?.let { s ->
            val unlocked = user.pro || (!s.proOnly && !s.rotating) ||
                (s.rotating && stock.filter { it.rotating }.let { r -> r[user.rotation % r.size] } === s)
            return buildJsonObject {
                put("id", s.id); put("type", s.type); put("name", s.name); put("description", s.description)
                put("custom", false)
                putJsonArray("tags") { s.tags.forEach { add(it) } }
                if (s.keywords.isNotEmpty()) putJsonArray("keywords") { s.keywords.forEach { add(it) } }
                put("assets", JsonArray(s.assets.map { assetJson(it) }))
                s.dependencies?.let { deps -> putJsonArray("dependencies") { deps.forEach { add(it) } } }
                if (s.categories.isNotEmpty()) putJsonArray("categories") { s.categories.forEach { add(it) } }
                put("locked", s.type != "collection" && !unlocked)
                s.duration?.let { put("duration", it) }
            }
        }
        val sound = sounds[id] ?: return null
        return buildJsonObject {
            put("id", sound.id); put("type", "sound"); put("name", sound.name); put("description", sound.description)
            put("custom", true); put("ownerId", sound.ownerId)
            putJsonArray("tags") {}
            put("assets", buildJsonArray {
                sound.audioUrl?.let { url -> add(assetJson(Asset("${sound.id}-audio", "audio", url, sound.audioHash, url.substringAfterLast('/'), updatedAt = sound.updatedAt))) }
                sound.iconUrl?.let { url -> add(assetJson(Asset("${sound.id}-icon", "icon", url, "", url.substringAfterLast('/'), updatedAt = sound.updatedAt))) }
            })
            put("locked", false)
            sound.duration?.let { put("duration", it) }
        }
    }

    private fun boardJson(board: Board) = buildJsonObject {
        put("id", board.id); put("type", "collection"); put("name", board.name); put("description", board.description)
        put("custom", true); put("ownerId", board.ownerId)
        putJsonArray("tags") {}
        putJsonArray("assets") {}
        putJsonArray("dependencies") { board.items.forEach { add(it) } }
        put("locked", false)
        put("shared", board.shared)
        putJsonArray("members") {
            addJsonObject { put("nickName", accounts.user(board.ownerId).nickName); put("role", "owner"); put("userId", board.ownerId) }
            board.followers.forEach { f ->
                addJsonObject { put("nickName", accounts.user(f).nickName); put("role", "follower"); put("userId", f) }
            }
        }
    }
}
