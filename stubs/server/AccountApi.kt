// Local stand-in for the app's account/auth API (`syravanApiBaseUrl`, blank in the app, so it is
// reached at http://localhost): POST /oauth/token (authorization-code and refresh grants) and
// GET /accounts/users/{id}, written from the app's callers (data/auth, data/syravan). The web login
// page is not rebuilt: tests mint a code (LocalServers.loginCode) and hand the app the
// `vmsoundboard://login?code=…` deeplink as the browser would. Not part of the app.
package net.syravan.localservers

import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import java.security.SecureRandom
import java.time.Instant
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap

class User(val id: String, var pro: Boolean) {
    val email = "$id@users.local"
    val nickName = id
    val createdAt: Instant = Instant.now()
    /** Index of the rotating free voice (content delivery `POST /rotate`). */
    var rotation = 0
}

fun unauthorized() = Response(
    401,
    """{"description":"Invalid or expired access token","message":"Unauthorized"}""".toByteArray(),
    "application/json",
    mapOf("WWW-Authenticate" to "Bearer"),
)

class AccountApi {
    private class AccessToken(val userId: String, val expiresAt: Instant)

    val users = ConcurrentHashMap<String, User>()
    private val codes = ConcurrentHashMap<String, String>()
    private val accessTokens = ConcurrentHashMap<String, AccessToken>()
    private val refreshTokens = ConcurrentHashMap<String, String>()
    private val random = SecureRandom()

    /** Lifetime of an access token. A refresh token lives as long as the server. */
    var accessTokenSeconds = 3600L

    fun user(id: String): User = users.computeIfAbsent(id) { User(id, false) }

    /** A single-use authorization code for [userId]. Any other non-empty code logs in [DEFAULT_USER]. */
    fun mintCode(userId: String): String {
        user(userId)
        val code = randomString(24)
        codes[code] = userId
        return code
    }

    /** Makes every access token of [userId] expire, so the app's next call gets 401 and refreshes. */
    fun expireAccessTokens(userId: String) {
        accessTokens.entries.removeIf { it.value.userId == userId }
    }

    fun reset() {
        users.clear(); codes.clear(); accessTokens.clear(); refreshTokens.clear()
    }

    /** The user whose valid access token this is, else null. */
    fun userForToken(token: String?): User? {
        val entry = accessTokens[token ?: return null] ?: return null
        if (entry.expiresAt.isBefore(Instant.now())) {
            accessTokens.remove(token)
            return null
        }
        return users[entry.userId]
    }

    fun routes(router: Router) {
        router.post("/oauth/token") { req -> token(req) }
        router.get("/accounts/users/{id}") { req ->
            val user = userForToken(req.bearer()) ?: return@get unauthorized()
            if (user.id != req.params["id"]) return@get error(403, "Forbidden")
            json(buildJsonObject {
                put("email", user.email)
                put("name", user.nickName)
                put("nickName", user.nickName)
                put("createdAt", user.createdAt.toString())
                putJsonObject("localization") { put("locale", "en_US"); put("currency", "USD") }
                putJsonObject("attributes") { put("hasStreamdeckDevice", false) }
                putJsonObject("subscription") {
                    put("subscriptionType", if (user.pro) "pro" else "free")
                    put("isSubscribed", user.pro)
                }
            })
        }
    }

    // The request classes are missing from the app, so the field names may be camelCase or snake_case.
    private fun token(req: Request): Response {
        val body = req.jsonBody() ?: return error(400, "Invalid request body")
        val userId = when (body.str("grantType", "grant_type")) {
            "authorization_code" -> {
                val code = body.str("code")?.takeIf { it.isNotEmpty() } ?: return error(400, "Missing code")
                codes.remove(code) ?: DEFAULT_USER.also { user(it) }
            }
            "refresh_token" -> {
                val refresh = body.str("refreshToken", "refresh_token") ?: return error(400, "Missing refresh token")
                refreshTokens[refresh] ?: return error(400, "Invalid refresh token")
            }
            else -> return error(400, "Unsupported grant type")
        }
        val now = Instant.now()
        val expiresAt = now.plusSeconds(accessTokenSeconds)
        val access = jwt(userId, now, expiresAt)
        val refresh = randomString(40)
        accessTokens[access] = AccessToken(userId, expiresAt)
        refreshTokens[refresh] = userId
        return json(buildJsonObject {
            put("accessToken", access)
            put("refreshToken", refresh)
            put("access_token", access)
            put("refresh_token", refresh)
            put("tokenType", "Bearer")
            put("token_type", "Bearer")
            put("expiresIn", accessTokenSeconds)
            put("expires_in", accessTokenSeconds)
        })
    }

    /**
     * A JWT-shaped token whose payload holds `sub`. Each segment is plain base64 of ASCII JSON padded
     * with spaces to a multiple of 3 bytes, so it has no `=`; and with no `>`, `?` or `~` in the JSON
     * it has no `+`, `/`, `-` or `_` either, so any base64 decoder reads it.
     */
    private fun jwt(userId: String, issued: Instant, expires: Instant): String {
        val header = """{"alg":"none","typ":"JWT"}"""
        val payload = """{"sub":"$userId","aud":"soundboard","scope":"content","iat":${issued.epochSecond},"exp":${expires.epochSecond},"jti":"${randomString(8)}"}"""
        val signature = randomString(43)
        return listOf(header, payload).joinToString(".") { segment(it) } + "." + signature
    }

    private fun segment(json: String): String {
        var text = json
        while (text.length % 3 != 0) text += " "
        val encoded = Base64.getEncoder().encodeToString(text.toByteArray(Charsets.US_ASCII))
        require(encoded.all { it.isLetterOrDigit() }) { "user id not usable in a token: $json" }
        return encoded
    }

    private fun randomString(length: Int): String {
        val chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
        return (1..length).map { chars[random.nextInt(chars.length)] }.joinToString("")
    }

    companion object {
        const val DEFAULT_USER = "test-user"
    }
}
