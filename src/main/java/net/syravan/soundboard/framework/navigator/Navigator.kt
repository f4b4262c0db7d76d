/*
 * Keeps a list of NavigationRequest objects in step with a NavHostController's back stack and
 * publishes that list and its top entry as StateFlows. Every method switches to the main
 * dispatcher and holds one Mutex, so each controller call and the matching list update run
 * together, one operation at a time. navigateToForResult suspends its caller until a later pop
 * resumes the stored continuation. popBack hands its result to the popped request, and popUpTo
 * hands its result only to the request right above the target. controller is lateinit and must be
 * assigned before any call.
 */
package net.syravan.soundboard.framework.navigator

import android.util.Log
import androidx.navigation.NavHostController
import kotlin.coroutines.Continuation
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import net.syravan.soundboard.domain.modules.navigator.INavigator
import net.syravan.soundboard.domain.modules.navigator.NavigationRequest
import org.koin.core.annotation.Single

@Single(binds = [INavigator::class])
internal class Navigator : INavigator {

    companion object {
        private const val TAG = "Navigator"
    }

    /**
     * Reading this before assignment throws inside the try blocks, so each method logs it and
     * returns false, except navigateToForResult, which fails the caller with that exception.
     */
    lateinit var controller: NavHostController
    private val lock = Mutex()
    /**
     * The list starts with the root request, so popBack sees size 1 as "only root left" and
     * refuses to pop.
     */
    private val _stack = MutableStateFlow<List<NavigationRequest<*>>>(listOf(INavigator.ROOT_REQUEST))
    override val stack = _stack.asStateFlow()
    /**
     * Nullable because clearNavigationStack(null) empties the list, leaving no current request.
     */
    private val _currentRequest = MutableStateFlow<NavigationRequest<*>?>(INavigator.ROOT_REQUEST)
    override val currentRequest: StateFlow<NavigationRequest<*>?> = _currentRequest.asStateFlow()

    override suspend fun navigateTo(request: NavigationRequest<*>): Boolean = withContext(Dispatchers.Main) {
        lock.withLock {
            try {
                // A request object may be reused, so any continuation from an earlier for-result
                // use is dropped and a later pop cannot resume it again.
                request.resultContinuation = null
                // The controller navigates first, and the flows change only if it does not throw,
                // so a failed navigation leaves the list untouched.
                controller.navigate(request.route.path)
                _currentRequest.value = request
                _stack.value = _stack.value + request
                true
            } catch (e: Exception) {
                Log.w(TAG, "navigateTo(request = $request) -> Exception = $e")
                false
            }
        }
    }

    /**
     * NOTE: The type param ([T]) is given by the type to which the user expects the [request] to return. Use it with caution.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun <T> navigateToForResult(request: NavigationRequest<*>): T? = withContext(Dispatchers.Main) {
        // suspendCoroutine's block cannot suspend, so the locked navigation runs in a launched
        // child. The caller stays suspended until a pop resumes cont or navigate fails, in which
        // case the exception is rethrown to the caller.
        suspendCoroutine { cont ->
            launch {
                lock.withLock {
                    // Stored before navigate so the catch below can resume the caller with the
                    // failure.
                    request.resultContinuation = cont as Continuation<Any?>
                    try {
                        controller.navigate(request.route.path)
                        _currentRequest.value = request
                        _stack.value = _stack.value + request
                    } catch (e: Exception) {
                        Log.w(TAG, "navigateTo(request = $request) -> Exception = $e")
                        request.resultContinuation?.resumeWith(Result.failure(e))
                    }
                }
            }
        }
    }

    override suspend fun <T> popUpTo(request: NavigationRequest<*>, inclusive: Boolean, result: T?): Boolean = withContext(Dispatchers.Main) {
        lock.withLock {
            try {
                // Returns false when no entry with this route is on the controller's stack, and
                // then the list is left as it is.
                val popped = controller.popBackStack(request.route.path, inclusive = inclusive, saveState = false)
                // Resume the continuations of the popped requests; only the one right above the target gets the result
                if (popped) {
                    // Walks down from the top until the topmost entry with the target's path. For
                    // [Root, A, B, C] and popUpTo(A, r), C is removed and resumed with null
                    // because B lies below it. B is removed and resumed with r because A lies
                    // below it. Then A is on top and the loop stops.
                    do {
                        val lastStackNavigationRequest = _stack.value.last()
                        val preLastStackNavigationRequest = _stack.value.getOrNull(_stack.value.size-2)
                        if (lastStackNavigationRequest.route.path != request.route.path) {
                            _stack.value = _stack.value.dropLast(1)
                            _currentRequest.value = _stack.value.lastOrNull()
                            lastStackNavigationRequest.resultContinuation?.resumeWith(
                                if (preLastStackNavigationRequest?.route?.path == request.route.path) Result.success(result)
                                else Result.success(null)
                            )
                        }
                    } while (lastStackNavigationRequest.route.path != request.route.path)
                    // With inclusive, the target itself is also removed, and its waiting caller,
                    // if any, gets null.
                    if (inclusive) {
                        val targetStackNavigationRequest = _stack.value.last()
                        _stack.value = _stack.value.dropLast(1)
                        _currentRequest.value = _stack.value.lastOrNull()
                        targetStackNavigationRequest.resultContinuation?.resumeWith(Result.success(null))
                    }
                }
                popped
            } catch (e: Exception) {
                Log.w(TAG, "popUpTo(request = $request, inclusive = $inclusive) -> Exception = $e")
                false
            }
        }
    }

    override suspend fun <T> popBack(result: T?): Boolean = withContext(Dispatchers.Main) {
        lock.withLock {
            // Only root or nothing is left, so the controller is not called.
            if (_stack.value.size <= 1) { return@withLock false }
            // Captured before the pop so the popped request's own caller receives result.
            val lastStackNavigationRequest = _currentRequest.value
            try {
                // The Boolean from navigateUp is not checked. The list drops its top entry
                // whenever this call does not throw.
                controller.navigateUp()
                _stack.value = _stack.value.dropLast(1)
                _currentRequest.value = _stack.value.lastOrNull()
                lastStackNavigationRequest?.resultContinuation?.resumeWith(Result.success(result))
                true
            } catch (e: Exception) {
                Log.w(TAG, "popBack(result = $result) -> Exception = $e")
                false
            }
        }
    }

    @Suppress("MoveVariableDeclarationIntoWhen")
    override suspend fun popUpToRoot(): Boolean = withContext(Dispatchers.Main) {
        lock.withLock {
            try {
                // In the controller's back stack the graph's own entry comes first, so index 1 is
                // taken as the root destination. A stack with only the graph gives null and
                // nothing is popped.
                val rootDestinationBackStackEntry = controller.currentBackStack.value.getOrNull(1)
                val popped =
                    if (rootDestinationBackStackEntry != null) controller.popBackStack(rootDestinationBackStackEntry.destination.id, inclusive = false)
                    else false
                if (popped) {
                    // Removes everything above the first entry, top first, and resumes each
                    // waiting caller with null.
                    while (_stack.value.size > 1) {
                        val lastStackNavigationRequest = _stack.value.last()
                        _stack.value = _stack.value.dropLast(1)
                        _currentRequest.value = _stack.value.lastOrNull()
                        lastStackNavigationRequest.resultContinuation?.resumeWith(Result.success(null))
                    }
                }
                popped
            } catch (e: Exception) {
                Log.w(TAG, "popUpToRoot() -> Exception = $e")
                false
            }
        }
    }

    @Suppress("MoveVariableDeclarationIntoWhen")
    override suspend fun clearNavigationStack(request: NavigationRequest<*>?): Boolean = withContext(Dispatchers.Main) {
        lock.withLock {
            try {
                if (request != null) {
                    // Popping up to the graph id inclusively clears the whole controller stack, so
                    // only the new destination remains.
                    controller.navigate(request.route.path) { popUpTo(controller.graph.id) { inclusive = true } }
                    // A reversed copy lets continuations resume top-down after the flows already
                    // show the new single-entry stack.
                    val stackAux = _stack.value.reversed().toList()
                    _stack.value = listOf(request)
                    _currentRequest.value = request
                    stackAux.forEach { navigationRequest -> navigationRequest.resultContinuation?.resumeWith(Result.success(null)) }
                    true
                } else {
                    // Discards saved state for each visible destination before the whole graph is
                    // popped.
                    controller.visibleEntries.value.forEach { controller.clearBackStack(it.destination.id) }
                    val popped = controller.popBackStack(controller.graph.id, true)
                    if (popped) {
                        val stackAux = _stack.value.reversed().toList()
                        // An empty list means popBack returns false until another navigation adds
                        // an entry.
                        _stack.value = emptyList()
                        _currentRequest.value = null
                        stackAux.forEach { navigationRequest ->
                            navigationRequest.resultContinuation?.resumeWith(
                                Result.success(null)
                            )
                        }
                    }
                    popped
                }
            } catch (e: Exception) {
                Log.w(TAG, "clearNavigationStack() -> Exception = $e")
                false
            }
        }
    }

    /**
     * A string that fromUri cannot turn into a request, or a route with deeplinks disabled, is
     * refused. Otherwise this is a plain navigateTo, so no caller waits for a result.
     */
    override suspend fun handleDeeplink(deeplink: String): Boolean {
        val request = NavigationRequest.fromUri(deeplink)
        return if (request == null || !request.route.enableDeeplink) false
        else navigateTo(request)
    }
}
