// Local stand-in support code: a tiny router over the JDK's com.sun.net.httpserver, shared by the
// local replacements of the app's HTTP servers (see LocalServers.kt). Not part of the app.
package net.syravan.localservers

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import java.net.URLDecoder

class Request(
    val method: String,
    val path: String,
    val query: Map<String, String>,
    private val headers: Map<String, List<String>>,
    val body: ByteArray,
) {
    /** Path parameters filled in by the router, by the names in `{…}`. */
    val params = mutableMapOf<String, String>()

    fun header(name: String): String? =
        headers.entries.firstOrNull { it.key.equals(name, ignoreCase = true) }?.value?.firstOrNull()

    fun bearer(): String? =
        header("Authorization")?.takeIf { it.startsWith("Bearer ", ignoreCase = true) }?.substring(7)?.trim()

    fun text(): String = body.toString(Charsets.UTF_8)

    /** The body as a JSON object; a form-urlencoded body is read as one too. Null when neither. */
    fun jsonBody(): JsonObject? {
        val type = header("Content-Type").orEmpty()
        if (type.startsWith("application/x-www-form-urlencoded")) {
            return JsonObject(parseQuery(text()).mapValues { JsonPrimitive(it.value) })
        }
        return try {
            Json.parseToJsonElement(text()) as? JsonObject
        } catch (e: Exception) {
            null
        }
    }

    /** The parts of a multipart/form-data body. */
    fun multipart(): List<Part> {
        val type = header("Content-Type") ?: return emptyList()
        val boundary = Regex("boundary=\"?([^\";]+)\"?").find(type)?.groupValues?.get(1) ?: return emptyList()
        return parseMultipart(body, boundary)
    }
}

class Part(val headers: Map<String, String>, val bytes: ByteArray) {
    /** The `name` of the part. Reads every Content-Disposition line, as a client may send two. */
    val name: String? get() = disposition("name")
    val fileName: String? get() = disposition("filename")
    val contentType: String? get() = headers["content-type"]
    fun text() = bytes.toString(Charsets.UTF_8)

    private fun disposition(key: String): String? =
        headers["content-disposition"]?.split(';')?.map { it.trim() }
            ?.firstOrNull { it.startsWith("$key=", ignoreCase = true) }
            ?.substringAfter('=')?.trim('"')
}

class Response(
    val status: Int,
    val body: ByteArray = ByteArray(0),
    val contentType: String? = null,
    val headers: Map<String, String> = emptyMap(),
)

fun json(status: Int, element: JsonElement) =
    Response(status, element.toString().toByteArray(), "application/json; charset=utf-8")

fun json(element: JsonElement) = json(200, element)

fun noContent() = Response(204)

/** An error body in the API's error shape `{"description","message"}`. */
fun error(status: Int, message: String) =
    json(status, JsonObject(mapOf("description" to JsonPrimitive(message), "message" to JsonPrimitive(message))))

fun JsonObject.str(vararg keys: String): String? =
    keys.firstNotNullOfOrNull { (this[it] as? JsonPrimitive)?.contentOrNull }

fun parseQuery(raw: String?): Map<String, String> =
    raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
        val key = URLDecoder.decode(it.substringBefore('='), Charsets.UTF_8)
        val value = URLDecoder.decode(it.substringAfter('=', ""), Charsets.UTF_8)
        key to value
    }

/** Routes by method and path pattern; `{name}` matches one path segment. */
class Router : HttpHandler {
    private class Route(val method: String, val regex: Regex, val names: List<String>, val handler: (Request) -> Response)

    private val routes = mutableListOf<Route>()

    fun route(method: String, pattern: String, handler: (Request) -> Response) {
        val names = Regex("\\{(\\w+)}").findAll(pattern).map { it.groupValues[1] }.toList()
        val regex = Regex("^" + pattern.split(Regex("\\{\\w+}")).joinToString("([^/]+)") { Regex.escape(it) } + "$")
        routes += Route(method, regex, names, handler)
    }

    fun get(pattern: String, handler: (Request) -> Response) = route("GET", pattern, handler)
    fun post(pattern: String, handler: (Request) -> Response) = route("POST", pattern, handler)
    fun put(pattern: String, handler: (Request) -> Response) = route("PUT", pattern, handler)
    fun patch(pattern: String, handler: (Request) -> Response) = route("PATCH", pattern, handler)
    fun delete(pattern: String, handler: (Request) -> Response) = route("DELETE", pattern, handler)

    fun dispatch(request: Request): Response {
        var pathMatched = false
        for (route in routes) {
            val match = route.regex.find(request.path) ?: continue
            pathMatched = true
            if (route.method != request.method && !(route.method == "GET" && request.method == "HEAD")) continue
            route.names.forEachIndexed { i, name ->
                request.params[name] = URLDecoder.decode(match.groupValues[i + 1], Charsets.UTF_8)
            }
            return route.handler(request)
        }
        return if (pathMatched) error(405, "Method not allowed") else error(404, "Not found")
    }

    override fun handle(exchange: HttpExchange) {
        val response = try {
            val request = Request(
                exchange.requestMethod.uppercase(),
                exchange.requestURI.rawPath.let { URLDecoder.decode(it.replace("+", "%2B"), Charsets.UTF_8) },
                parseQuery(exchange.requestURI.rawQuery),
                exchange.requestHeaders,
                exchange.requestBody.readBytes(),
            )
            dispatch(request)
        } catch (e: Exception) {
            System.err.println("LocalServers: ${exchange.requestMethod} ${exchange.requestURI} failed: $e")
            error(500, e.toString())
        }
        exchange.use {
            response.contentType?.let { exchange.responseHeaders.set("Content-Type", it) }
            response.headers.forEach { (k, v) -> exchange.responseHeaders.set(k, v) }
            val noBody = response.body.isEmpty() || exchange.requestMethod.equals("HEAD", true)
            exchange.sendResponseHeaders(response.status, if (noBody) -1 else response.body.size.toLong())
            if (!noBody) exchange.responseBody.write(response.body)
        }
    }
}

private fun parseMultipart(body: ByteArray, boundary: String): List<Part> {
    val delimiter = "--$boundary".toByteArray()
    val parts = mutableListOf<Part>()
    var start = indexOf(body, delimiter, 0)
    while (start >= 0) {
        var pos = start + delimiter.size
        if (pos + 1 < body.size && body[pos] == '-'.code.toByte() && body[pos + 1] == '-'.code.toByte()) break
        if (pos + 1 < body.size && body[pos] == '\r'.code.toByte()) pos += 2
        val headerEnd = indexOf(body, "\r\n\r\n".toByteArray(), pos)
        if (headerEnd < 0) break
        val headers = String(body, pos, headerEnd - pos, Charsets.UTF_8).split("\r\n")
            .filter { ':' in it }
            .groupBy({ it.substringBefore(':').trim().lowercase() }, { it.substringAfter(':').trim() })
            .mapValues { it.value.joinToString("; ") }
        val next = indexOf(body, "\r\n".toByteArray() + delimiter, headerEnd + 4)
        if (next < 0) break
        parts += Part(headers, body.copyOfRange(headerEnd + 4, next))
        start = next + 2
    }
    return parts
}

private fun indexOf(haystack: ByteArray, needle: ByteArray, from: Int): Int {
    outer@ for (i in from..haystack.size - needle.size) {
        for (j in needle.indices) if (haystack[i + j] != needle[j]) continue@outer
        return i
    }
    return -1
}
