package net.syravan.soundboard.domain.utils

/**
 * Represents a Uniform Resource Identifier (URI) with its various components: path, query, fragment,
 * and arguments for both query parameters and fragment parameters.
 * This data class breaks down a URI into its individual parts for easier access and manipulation.
 *
 * @property path The path component of the URI (before the query string and fragment).
 * @property query The query string part of the URI (optional).
 * @property fragment The fragment part of the URI (optional).
 * @property argsNames A list of argument names found in the query string.
 * @property args A map of query parameter names to their respective values.
 * @property fragmentArgsNames A list of argument names found in the fragment string.
 * @property fragmentArgs A map of fragment parameter names to their respective values.
 */
data class Uri(
    val path: String, //everything that is before query
    var query: String? = null,
    var fragment: String? = null,
    var argsNames: List<String>? = null,
    val args: Map<String, String>? = null,
    var fragmentArgsNames: List<String>? = null,
    val fragmentArgs: Map<String, String>? = null,
)
