// Local stand-in for the desktop companion program, the WebSocket peer of the app's
// data/controlapi (a host program, not rebuilt). It speaks the app's protocol: text frames
// {"actionID","actionType","actionObject"}, answers requests from plain in-memory state and sends
// the events the app handles. Listens on ws://127.0.0.1:59129/v1/. Not part of the app.
package net.syravan.localservers

import io.ktor.server.application.install
import io.ktor.server.cio.CIO
import io.ktor.server.engine.EmbeddedServer
import io.ktor.server.engine.embeddedServer
import io.ktor.server.routing.routing
import io.ktor.server.websocket.DefaultWebSocketServerSession
import io.ktor.server.websocket.WebSockets
import io.ktor.server.websocket.webSocket
import io.ktor.websocket.Frame
import io.ktor.websocket.readText
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.floatOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import java.util.Base64
import java.util.Collections
import java.util.concurrent.atomic.AtomicInteger

class DesktopCompanion(val host: String = "127.0.0.1", val port: Int = 59129) {
    companion object {
        const val APP_VERSION = "3.0.0"
        const val PATH = "/v1/"
        /** Length of a rotation of the free voices, in seconds (getRotatoryVoicesRemainingTime). */
        const val ROTATION_SECONDS = 3600
    }

    class Voice(val id: String, val name: String, val free: Boolean, val custom: Boolean = false,
                val withBitmap: Boolean = true, var favorite: Boolean = false, val isNew: Boolean = false)

    class Param(val name: String, val default: Float, val min: Float, val max: Float, var value: Float = default)

    class Sound(val id: String, val name: String, val free: Boolean, val custom: Boolean = false, val mode: String = "PlayRestart")

    class Board(val id: String, val name: String, val custom: Boolean, val free: Boolean, val sounds: List<Sound>, val voices: List<String>)

    // Plain state of the desktop program.
    @Volatile var pro = false
    val userId = "desktop-user-1"
    val voices = listOf(
        Voice("clean", "Clean", free = true), Voice("robot", "Robot", free = true),
        Voice("baby", "Baby", free = true, withBitmap = false), Voice("alien", "Alien", free = false, isNew = true),
        Voice("custom-1", "My Voice", free = false, custom = true),
    )
    @Volatile var currentVoice: String? = "clean"
    val parameters = mutableMapOf<String, MutableList<Param>>()
    val boards = listOf(
        Board("db-1", "Desktop Memes", custom = false, free = true, voices = listOf("robot"), sounds = listOf(
            Sound("meme-1", "Airhorn", true), Sound("meme-2", "Sad Trombone", true), Sound("meme-3", "Rimshot", false, mode = "PlayStop"))),
        Board("db-2", "My Desktop Board", custom = true, free = true, voices = emptyList(), sounds = listOf(
            Sound("meme-4", "Recorded Clip", true, custom = true, mode = "PlayPause"))),
    )
    @Volatile var hearMyself = false
    @Volatile var voiceChanger = true
    @Volatile var background: Boolean? = false
    @Volatile var muteMic = false
    @Volatile var muteMemeForMe = false
    @Volatile var beep = 0
    val rotationStart = System.currentTimeMillis()
    /** Every play request received, as "playMeme:<id>" or "playCommunitySound:<id>"; cleared by stopAllMemeSounds. */
    val playing: MutableList<String> = Collections.synchronizedList(mutableListOf())
    val received: MutableList<String> = Collections.synchronizedList(mutableListOf())
    @Volatile var pricesShown = 0

    private val sessions: MutableSet<DefaultWebSocketServerSession> = Collections.synchronizedSet(mutableSetOf())
    private val eventIds = AtomicInteger()
    private var server: EmbeddedServer<*, *>? = null
    private val bitmaps = mutableMapOf<String, String>()

    fun start() {
        server = embeddedServer(CIO, host = host, port = port) {
            install(WebSockets)
            routing {
                webSocket(PATH) { session() }
                webSocket("/v1") { session() }
            }
        }.start(wait = false)
    }

    fun stop() {
        server?.stop(100, 500)
        server = null
    }

    /** Back to the state at start: Free, voice "clean", default toggles, nothing playing. */
    fun reset() {
        pro = false; currentVoice = "clean"; parameters.clear()
        hearMyself = false; voiceChanger = true; background = false; muteMic = false; muteMemeForMe = false
        beep = 0; pricesShown = 0; playing.clear(); received.clear()
    }

    private suspend fun DefaultWebSocketServerSession.session() {
        sessions += this
        try {
            incoming.consumeEach { frame ->
                if (frame is Frame.Text) handle(this, frame.readText())
            }
        } finally {
            sessions -= this
        }
    }

    private suspend fun handle(session: DefaultWebSocketServerSession, text: String) {
        val message = try { Json.parseToJsonElement(text).jsonObject } catch (e: Exception) { return }
        val id = (message["actionID"] as? JsonPrimitive)?.content ?: return
        val action = (message["actionType"] as? JsonPrimitive)?.content ?: return
        val payload = message["actionObject"] as? JsonObject ?: JsonObject(emptyMap())
        received += action
        suspend fun reply(type: String, body: JsonElement) = session.send(Frame.Text(frame(id, type, body).toString()))
        when (action) {
            "registerClient" -> {
                val ok = payload.string("clientKey").isNullOrEmpty().not()
                reply(action, buildJsonObject {
                    putJsonObject("status") { put("code", if (ok) 200 else 400); put("description", if (ok) "Registered" else "Missing clientKey") }
                })
            }
            "getUser" -> reply(action, buildJsonObject { put("userId", userId) })
            "getUserLicense" -> reply(action, licensePayload())
            "getRotatoryVoicesRemainingTime" -> reply(action, buildJsonObject { put("remainingTime", remainingTime()) })
            "getVoices" -> reply(action, buildJsonObject { putJsonArray("voices") { voices.forEach { add(voiceJson(it)) } } })
            "getCurrentVoice" -> reply(action, currentVoiceJson())
            "loadVoice" -> {
                val voice = voices.firstOrNull { it.id == payload.string("voiceID") }
                if (voice != null && enabled(voice)) currentVoice = voice.id
                reply("voiceChangedEvent", currentVoiceJson())
            }
            "selectRandomVoice" -> {
                val candidates = voices.filter(::enabled).filter {
                    when (payload.string("mode")) {
                        "FreeVoices" -> it.free
                        "FavouriteVoices" -> it.favorite
                        "CustomVoices" -> it.custom
                        else -> true
                    }
                }
                candidates.randomOrNull()?.let { currentVoice = it.id }
                reply("voiceChangedEvent", currentVoiceJson())
            }
            "setCurrentVoiceParameter" -> {
                val name = payload.string("parameterName")
                val value = (payload["parameterValue"] as? JsonObject)?.get("value")?.jsonPrimitive?.floatOrNull
                paramsOf(currentVoice).firstOrNull { it.name == name }?.let { p -> if (value != null) p.value = value.coerceIn(p.min, p.max) }
                reply("setCurrentVoiceParameter", currentVoiceJson())
            }
            "getAllSoundboard", "getSoundboards" -> reply(action, buildJsonObject { putJsonArray("soundboards") { boards.forEach { add(boardJson(it)) } } })
            "getActiveSoundboardProfile" -> reply(action, buildJsonObject { put("profileId", "default") })
            "getBitmap" -> {
                val voiceId = payload.string("voiceID")
                val memeId = payload.string("memeId")
                if (voiceId != null) reply(action, buildJsonObject {
                    put("voiceID", voiceId)
                    putJsonObject("result") {
                        if (voices.any { it.id == voiceId }) {
                            put("default", bitmap(voiceId, 0)); put("selected", bitmap(voiceId, 1)); put("transparent", bitmap(voiceId, 2))
                        }
                    }
                }) else reply(action, buildJsonObject {
                    put("memeId", memeId.orEmpty())
                    putJsonObject("result") {
                        if (boards.any { b -> b.sounds.any { it.id == memeId } }) {
                            put("default", bitmap(memeId!!, 0)); put("selected", bitmap(memeId, 1)); put("image", bitmap(memeId, 3))
                        }
                    }
                })
            }
            "getHearMyselfStatus" -> reply("toggleHearMyVoice", value(hearMyself))
            "getVoiceChangerStatus" -> reply("toggleVoiceChanger", value(voiceChanger))
            "getBackgroundEffectStatus" -> reply("toggleBackground", buildJsonObject { put("value", background?.let { JsonPrimitive(it) } ?: JsonNull) })
            "getMuteMicStatus" -> reply("toggleMuteMic", value(muteMic))
            "getMuteMemeForMeStatus" -> reply("toggleMuteForMeMeme", value(muteMemeForMe))
            "toggleHearMyVoice" -> { hearMyself = !hearMyself; reply("toggleHearMyVoice", value(hearMyself)) }
            "toggleVoiceChanger" -> { voiceChanger = !voiceChanger; reply("toggleVoiceChanger", value(voiceChanger)) }
            "toggleBackground" -> {
                background = background?.not()
                reply("toggleBackground", buildJsonObject { put("value", background?.let { JsonPrimitive(it) } ?: JsonNull) })
            }
            "toggleMuteMic" -> { muteMic = !muteMic; reply("toggleMuteMic", value(muteMic)) }
            "toggleMuteMemeForMe" -> { muteMemeForMe = !muteMemeForMe; reply("toggleMuteForMeMeme", value(muteMemeForMe)) }
            "playMeme" -> payload.string("FileName")?.let { if (payload["IsKeyDown"]?.jsonPrimitive?.booleanOrNull != false) playing += "playMeme:$it" }
            "playCommunitySound" -> payload.string("soundId")?.let { playing += "playCommunitySound:$it" }
            "stopAllMemeSounds" -> playing.clear()
            "setBeepSound" -> beep = payload["badLanguage"]?.jsonPrimitive?.content?.toIntOrNull() ?: beep
            "showPrices" -> pricesShown++
        }
    }

    private fun frame(id: String, type: String, body: JsonElement) = buildJsonObject {
        put("actionID", id); put("actionType", type); put("actionObject", body); put("appVersion", APP_VERSION)
    }

    private fun broadcast(type: String, body: JsonElement) = runBlocking {
        val text = frame("event-${eventIds.incrementAndGet()}", type, body).toString()
        sessions.toList().forEach { runCatching { it.send(Frame.Text(text)) } }
    }

    private fun JsonObject.string(key: String) = (this[key] as? JsonPrimitive)?.takeIf { it.isString }?.content

    private fun value(v: Boolean) = buildJsonObject { put("value", v) }

    private fun licensePayload() = buildJsonObject { put("licenseType", if (pro) "pro" else "free") }

    private fun enabled(v: Voice) = pro || v.free

    private fun remainingTime(): Int =
        if (pro) 0 else ROTATION_SECONDS - ((System.currentTimeMillis() - rotationStart) / 1000 % ROTATION_SECONDS).toInt()

    private fun paramsOf(voiceId: String?): MutableList<Param> =
        if (voiceId == null || voiceId == "clean") mutableListOf()
        else parameters.getOrPut(voiceId) { mutableListOf(Param("Pitch", 0.5f, 0f, 1f), Param("Mix", 1f, 0f, 1f)) }

    private fun currentVoiceJson() = buildJsonObject {
        put("voiceID", currentVoice?.let { JsonPrimitive(it) } ?: JsonNull)
        putJsonArray("Parameters") {
            paramsOf(currentVoice).forEach { p ->
                add(buildJsonObject {
                    put("name", p.name); put("default", p.default)
                    put("displayNormalized", (p.value - p.min) / (p.max - p.min)); put("value", p.value)
                    put("minValue", p.min); put("maxValue", p.max); put("typeController", 0)
                    putJsonArray("listOfKeys") {}
                })
            }
        }
    }

    private fun voiceJson(v: Voice) = buildJsonObject {
        put("id", v.id); put("friendlyName", v.name); put("enabled", enabled(v)); put("isCustom", v.custom)
        put("isPurchased", false); put("favorited", v.favorite); put("isNew", v.isNew)
        if (v.withBitmap) put("bitmapChecksum", "bmp-${v.id}-1") else put("imageURL", "http://localhost/media/static-voice-1.png")
    }

    private fun boardJson(b: Board) = buildJsonObject {
        put("id", b.id); put("name", b.name); put("isCustom", b.custom); put("enabled", pro || b.free); put("showProLogo", !b.free)
        putJsonArray("sounds") {
            b.sounds.forEach { s ->
                add(buildJsonObject {
                    put("id", s.id); put("name", s.name); put("isCustom", s.custom); put("enabled", pro || s.free)
                    put("favorited", false); put("playbackMode", s.mode); put("loop", false); put("muteOtherSounds", false)
                    put("muteVoice", false); put("stopOtherSounds", s.mode == "PlayStop"); put("showProLogo", !s.free)
                    put("bitmapChecksum", "bmp-${s.id}-1")
                })
            }
        }
        putJsonArray("voices") { b.voices.mapNotNull { id -> voices.firstOrNull { it.id == id } }.forEach { add(voiceJson(it)) } }
    }

    /** A base64 PNG (no `data:` prefix), different per id and variant. */
    private fun bitmap(id: String, variant: Int): String = synchronized(bitmaps) {
        bitmaps.getOrPut("$id/$variant") {
            Base64.getEncoder().encodeToString(MediaGen.png((id.hashCode() and 0xFFFFFF) xor (variant * 0x303030), 48))
        }
    }
}
