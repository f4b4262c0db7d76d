package net.syravan.soundboard.domain.utils

import net.syravan.soundboard.domain.modules.log.VMLog

/**
 * Parses a string URI into a [Uri] object, extracting its components such as path, query
 * and query/fragment parameters. The fragment itself is not stored.
 * If an error occurs during parsing, it logs a warning and returns `null`.
 *
 * @return A parsed [Uri] object, or `null` if the URI could not be parsed.
 */
fun String.parseUri(): Uri? {
    var uri: Uri? = null

    try {
        // Only the text between the first and second "?" becomes the query, and it is not cut at
        // "#". For example, "a?x=1#f" gives args x -> "1#f".
        val queryArray = this.split("?")

        val path = queryArray[0]
        var query: String? = null
        var argsNames: List<String>? = null
        var args: Map<String, String>? = null
        if (queryArray.count() > 1) {
            query = queryArray[1]

            val queryNamesAndValues = query.split("&")

            if (queryNamesAndValues.isNotEmpty()) {
                args = mutableMapOf()
                queryNamesAndValues.forEach {
                    // A pair without "=" throws IndexOutOfBoundsException and makes the whole
                    // parse return null, as does a bare trailing "?". Only the text up to a second
                    // "=" is kept. A repeated name keeps its last value.
                    val queryArg = it.split("=")
                    (args as MutableMap).put(queryArg[0], queryArg[1])
                }
                // mutableMapOf keeps insertion order, so names follow their first appearance in
                // the query.
                argsNames = (args as MutableMap).keys.toList()
            }
        }

        var fragmentArgsNames: List<String>? = null
        var fragmentArgs: Map<String, String>? = null
        // For "app#screen?id=5", the query split above already yields path "app#screen" and args
        // id -> "5". This fragment pass yields the same id in fragmentArgs.
        val fragmentArray = this.split("#")
        if (fragmentArray.count() > 1) {
            val fragment = fragmentArray[1]
            val argsArray = fragment.split("?")
            if (argsArray.count() > 1) {
                val argNamesAndValues = argsArray[1].split("&")
                if (argNamesAndValues.isNotEmpty()) {
                    fragmentArgs = mutableMapOf()
                    argNamesAndValues.forEach {
                        val arg = it.split("=")
                        (fragmentArgs as MutableMap).put(arg[0], arg[1])
                    }
                    fragmentArgsNames = (fragmentArgs as MutableMap).keys.toList()
                }
            }
        }

        uri = Uri(
            path = path,
            query = query,
            argsNames = argsNames,
            args = args,
            fragmentArgsNames = fragmentArgsNames,
            fragmentArgs = fragmentArgs
        )
    } catch (e: Exception) {
        // Any parse failure is only logged, and the caller receives null.
        VMLog.w("URI", "parseUri($this) -> Exception = $e")
    }

    return uri
}
