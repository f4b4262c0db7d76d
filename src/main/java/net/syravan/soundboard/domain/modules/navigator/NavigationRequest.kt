package net.syravan.soundboard.domain.modules.navigator

import kotlin.coroutines.Continuation
import net.syravan.soundboard.domain.utils.Uri
import net.syravan.soundboard.domain.utils.parseUri

/**
 * Represents a single navigation action, pairing a destination [NavigationRoute] with an optional
 * set of arguments (if they may exist).
 *
 * For [NavigationRoute]s that only need to know where they are navigating to (and no additional arguments).
 * [args] will be `null` and all logic will be determined only by [route].
 *
 * @param ARGS_TYPE The type of the arguments expected by the destination [route].
 * @property route The [NavigationRoute] this request will navigate to.
 * @property args Optional arguments of type [ARGS_TYPE] to be passed to the destination if they should exist.
 */
data class NavigationRequest<ARGS_TYPE>(
    val route: NavigationRoute<ARGS_TYPE>,
    val args: ARGS_TYPE? = null,
    var resultContinuation: Continuation<Any?>? = null, // continuation to receive a result from the destinations within this route
) {
    /**
     * Equality looks only at route; args and resultContinuation are ignored. Two requests to one
     * route with different args are equal, which matches popUpTo matching by route.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NavigationRequest<*>) return false

        // NavigationRoute does not override equals itself, so this is reference equality unless a
        // subclass overrides it.
        if (route != other.route) return false

        return true
    }

    /**
     * Hashes only the route so that it stays consistent with equals.
     */
    override fun hashCode(): Int {
        return route.hashCode()
    }

    override fun toString(): String {
        return "NavigationRequest(route=$route, args=$args, resultContinuation=$resultContinuation)"
    }

    companion object {

        /**
         * Factory function that creates a [NavigationRequest] matching an input [uri].
         *
         * This function parses the URI string into a [Uri] object and searches through
         * the registered [NavigationRoute] instances. If a matching route is found, it
         * creates a corresponding [NavigationRequest].
         *
         * @param uri A [String] representing a valid URI that may match a registered [NavigationRoute].
         * @return A [NavigationRequest] instance containing the matching route and parameters,
         *         or `null` if the URI cannot be parsed or does not match any registered route.
         */
        fun fromUri(uri: String): NavigationRequest<*>? {
            val newUri = uri.parseUri()
            // An unparsable string yields null, not an exception.
            return if (newUri != null) fromUri(newUri) else null
        }

        /**
         * Factory function that creates a [NavigationRequest] based on a parsed [Uri].
         *
         * This function searches the registered [NavigationRoute]s to find one whose
         * path matches the input URI. If found, it generates a [NavigationRequest]
         * with the extracted parameters.
         *
         * @param uri A [Uri] object containing the path and optional query parameters.
         * @return A [NavigationRequest] instance corresponding to the matching [NavigationRoute],
         *         or `null` if no registered route matches the URI.
         */
        fun fromUri(uri: Uri): NavigationRequest<*>? {
            // The first registered route whose path equals uri.path wins. route.request(uri) is
            // also null when argsFromUri returns null. The default argsFromUri always does, so a
            // route that doesn't override it is never reached from a URI.
            val route = NavigationRoute.findByUri(uri) ?: return null
            return route.request(uri)
        }
    }
}
