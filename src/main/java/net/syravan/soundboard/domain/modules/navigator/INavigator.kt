package net.syravan.soundboard.domain.modules.navigator

import kotlinx.coroutines.flow.StateFlow
import net.syravan.soundboard.domain.models.navigation.navigationInitialRequest
import kotlin.Unit

/**
 * Interface that represents the navigation module.
 *
 * Every layer of the application that has access to this interface will be
 * able to traverse from one destination to another, handling the navigation
 * in a unique place across the entire project.
 *
 * A destination is represented by a [NavigationRequest].
 */
interface INavigator {

    /**
     * Property containing the list of [NavigationRequest] that represents the current back stack of the application.
     *
     * Consumers can subscribe to any changes in this list by observing the value of this [StateFlow].
     *
     * @see [StateFlow]
     */
    val stack: StateFlow<List<NavigationRequest<*>>>

    /**
     * Property containing the current [NavigationRequest] that represents the current destination.
     *
     * Consumers can subscribe to any changes in this property value by observing this [StateFlow].
     *
     * @see [StateFlow]
     */
    val currentRequest: StateFlow<NavigationRequest<*>?>

    /**
     * Pushes a [NavigationRequest] to the stack, representing a new destination.
     *
     * @param request The [NavigationRequest] to be pushed.
     *
     * @return A [Boolean] indicating whether the new destination was pushed correctly or not.
     */
    suspend fun navigateTo(request: NavigationRequest<*>): Boolean

    /**
     * Pushes a [NavigationRequest] to the stack and suspends the execution expecting a result.
     * Being in a suspended state will not block the execution of the current thread, unless the
     * execution is awaited.
     *
     * Note that the result type must match the type expected by the caller.
     *
     * @param request The [NavigationRequest] to be pushed.
     *
     * @return A nullable result of type [T] for the newly pushed [NavigationRequest].
     *
     * @throws [ClassCastException] if the result type does not match with the one specified in the generic of the [NavigationRequest].
     */
    suspend fun <T> navigateToForResult(request: NavigationRequest<*>): T?

    /**
     * Pops the current [NavigationRequest] from the stack. If a suspended function is waiting
     * for a result, a result of type [T] can be sent alongside this pop operation.
     *
     * @param result Optional value of type [T] to be sent as a result of a suspended function.
     *
     * @return A [Boolean] indicating whether the navigation request was popped correctly or not.
     *
     * @throws [ClassCastException] if the result type does not match with the one specified in the generic of the [NavigationRequest].
     */
    suspend fun <T> popBack(result: T? = null): Boolean

    /**
     * Pops the [NavigationRequest] in the stack until the specified [NavigationRequest] is on top of that stack.
     * Keep in mind that this operation matches the requests based on their [NavigationRequest.route],
     * so this operation will stop at the first occurrence of that route, ignoring the [NavigationRequest.args].
     *
     * If a suspended function is waiting for a result, a result of type [T] can be sent
     * alongside this pop operation.
     *
     * @param request The [NavigationRequest] to be placed on top of the stack after this operation.
     *
     * @param inclusive Whether the specified navigation request should also be popped from the stack
     * or not. Default is `false`.
     *
     * @param result Optional value of type [T] to be sent as a result of a suspended function.
     *
     * @return A [Boolean] indicating whether the navigation request was popped correctly or not.
     *
     * @throws [ClassCastException] if the result type does not match with the one specified in the generic of the [NavigationRequest].
     */
    suspend fun <T> popUpTo(
        request: NavigationRequest<*>,
        inclusive: Boolean = false,
        result: T? = null
    ): Boolean

    /**
     * Pops all the [NavigationRequest] in the stack until the root request is reached.
     *
     * @return A [Boolean] indicating whether the navigation requests were popped correctly or not.
     */
    suspend fun popUpToRoot(): Boolean

    /**
     * Handles a navigation that arrives through a deeplink.
     *
     * @param deeplink String containing the URI and its parameters of the deeplink.
     *
     * @return A [Boolean] indicating whether the deeplink was handled correctly or not.
     */
    suspend fun handleDeeplink(deeplink: String): Boolean

    /**
     * Clears all the navigation requests from the stack and sets a new root destination.
     *
     * @param navigateTo Optional [NavigationRequest] to be used as the new root destination.
     *
     * @return A [Boolean] indicating whether the back stack clear was handled correctly or not.
     */
    suspend fun clearNavigationStack(navigateTo: NavigationRequest<*>? = null): Boolean

    /**
     * ROOT_REQUEST is built once, when this companion is first initialized, and is then shared by
     * every caller. NavigationRequest equality compares only the route. So any request to the same
     * route as ROOT_REQUEST equals it, whatever its args or continuation. The instance is shared
     * and its resultContinuation is a var, so setting it changes what every holder of ROOT_REQUEST
     * sees. DEEPLINK_PREFIX holds the scheme together with "://".
     */
    companion object {

        /**
         * Prefix of the deeplink URI schema.
         */
        const val DEEPLINK_PREFIX = "soundboard://"

        /** Special [NavigationRequest] that represents the root of a navigation history session. */
        val ROOT_REQUEST: NavigationRequest<Unit> = navigationInitialRequest
    }
}
