package net.syravan.soundboard.domain.modules.navigator

import net.syravan.soundboard.domain.utils.Uri
import net.syravan.soundboard.domain.utils.parseUri

/**
 * Represents a route or destination within the navigation system.
 *
 * A route defines how to navigate to a specific destination and what types
 * of arguments are needed to do so. Typically, each [NavigationRoute] maps
 * to a single screen or logical endpoint in the application's navigation graph.
 *
 * @param ARGS_TYPE The type of arguments required for navigation to this route, it can be `null` if no arguments are needed.
 */
abstract class NavigationRoute<ARGS_TYPE> {

    /**
     * Path of the navigation route that will differentiate it from the rest of the destinations.
     * These paths do not have to contain any route arguments, they should represent
     * the name of the destination instead.
     */
    abstract val path: String

    /**
     * Whether this [NavigationRoute] and its path can be accessed by outside applications using an Android deeplink.
     */
    open val enableDeeplink = false

    /**
     * A route that is never registered is invisible to findByUri and NavigationRequest.fromUri.
     */
    open fun register() {
        // There is no duplicate check, so registering twice adds the route twice.
        routes.add(this)
    }

    /**
     * Extracts arguments of type [ARGS_TYPE] from the given [uri].
     *
     * The string is parsed into a [Uri] and handed to the [Uri] overload of this function.
     *
     * @param uri The URI string from which to extract arguments.
     * @return The parsed arguments of type [ARGS_TYPE], or `null` if [uri] is `null` or cannot be parsed.
     */
    fun argsFromUri(uri: String? = null): ARGS_TYPE? = if (uri == null) {
        // A null uri returns null before any parsing is attempted.
        null
    } else {
        // This delegates to the Uri overload, which subclasses override to extract real arguments.
        uri.parseUri()?.let { argsFromUri(it) }
    }

    /**
     * Extracts arguments of type [ARGS_TYPE] from the given [uri].
     *
     * By default, this function returns `null`, meaning that
     * no actual arguments are expected or parsed.
     *
     * @param uri The URI containing the argument data.
     * @return The parsed arguments of type [ARGS_TYPE], or `null` by default.
     */
    open fun argsFromUri(uri: Uri? = null): ARGS_TYPE? = null

    /**
     * Creates a new [NavigationRequest] instance using default navigation arguments.
     *
     * By default, these parameters are set to `null`, meaning there are no arguments.
     *
     * @return A [NavigationRequest] configured with no arguments.
     */
    fun request(): NavigationRequest<ARGS_TYPE> = NavigationRequest(
        route = this,
        args = null,
    )

    /**
     * Returns a [NavigationRequest] with the given [ARGS_TYPE] arguments.
     *
     * @param args The navigation arguments.
     * @return A NavigationRequest configured with the given [ARGS_TYPE] arguments.
     */
    fun request(args: ARGS_TYPE): NavigationRequest<ARGS_TYPE> = NavigationRequest(
        route = this,
        args = args,
    )

    /**
     * Creates a new [NavigationRequest] from the given [uri] string, returning `null`
     * if it cannot be parsed into a [Uri].
     *
     * @param uri The URI string representing the request.
     * @return A [NavigationRequest] if the URI can be parsed and resolved, otherwise `null`.
     */
    fun request(uri: String?): NavigationRequest<ARGS_TYPE>? = if (uri == null) {
        null
    } else {
        // An unparsable string gives null, just as missing arguments do.
        uri.parseUri()?.let { request(it) }
    }

    /**
     * Creates a new [NavigationRequest] from the given [uri].
     *
     * This extracts the arguments by invoking [argsFromUri]
     * and then delegates to [request] to build the request. Note that if
     * the arguments are `null`, this returns `null` to indicate the navigation
     * cannot be performed.
     *
     * @param uri The URI object representing the request.
     * @return A [NavigationRequest] if the route can be resolved with non-null arguments,
     *         otherwise `null`.
     */
    fun request(uri: Uri?): NavigationRequest<ARGS_TYPE>? =
        argsFromUri(uri = uri)?.let { request(args = it) }

    /**
     * simpleName is null for anonymous subclasses. For example, an anonymous route with path
     * "home" prints NavigationRoute(path='home').
     */
    override fun toString(): String = "${this::class.simpleName ?: "NavigationRoute"}(path='$path')"

    companion object {
        /**
         * This list is shared by all routes and kept in registration order. When two routes have
         * the same path, findByUri returns the one registered first. Paths are compared as exact
         * strings.
         */
        private val routes = mutableListOf<NavigationRoute<*>>()

        /**
         * Finds a registered [NavigationRoute] matching the given URI.
         *
         * This function parses the URI string into a [Uri] object and then
         * attempts to find a matching [NavigationRoute] by comparing paths.
         *
         * @param uri The URI string representing the destination.
         * @return An instance of a matched subclass of [NavigationRoute]
         *         if found; `null` otherwise.
         */
        fun findByUri(uri: String): NavigationRoute<*>? = uri.parseUri()?.let { findByUri(it) }

        /**
         * Finds a registered [NavigationRoute] matching the given URI.
         *
         * @param uri The parsed URI object representing the destination.
         * @return An instance of a matched subclass of [NavigationRoute]
         *         if found; `null` otherwise.
         */
        fun findByUri(uri: Uri): NavigationRoute<*>? = routes.find { uri.path == it.path }
    }
}
