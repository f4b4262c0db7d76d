/*
 * Wraps the Split Android SDK as a feature-flag manager. Initialization builds a factory and
 * client, suspends until the SDK reports readiness or a timeout hits, and only then sets the
 * initialized flag. Every read and attribute method checks that flag first, returning an empty map
 * or null, or doing nothing, while it is false. Both initialize overloads share one IO scope and
 * destroy any earlier client before building a new one, while destroy clears the flag, cancels the
 * scope and tears the client down.
 */
package net.syravan.soundboard.framework.featureflags

import android.content.Context
import io.split.android.client.SplitClient
import io.split.android.client.SplitClientConfig
import io.split.android.client.SplitFactory
import io.split.android.client.SplitFactoryBuilder
import io.split.android.client.api.Key
import io.split.android.client.events.SplitEvent
import io.split.android.client.events.SplitEventTask
import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import net.syravan.soundboard.domain.models.analytics.FeatureFlagResult
import net.syravan.soundboard.domain.modules.featureflags.IFeatureFlagManager
import net.syravan.soundboard.domain.modules.log.VMLog
import java.util.concurrent.CancellationException
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.annotation.Single
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.scope.Scope

@Single(binds = [IFeatureFlagManager::class])
class SplitIoFeatureFlagsManager : IFeatureFlagManager, KoinComponent {
    companion object {
        private const val TAG = "SplitIoFeatureFlagsManager"

        /**
         * A flag whose config equals this string gets a null value in refreshValues and a null
         * result in getValue, while getValues passes it through unchanged.
         */
        private const val CONTROL_VALUE = "control"
    }

    /**
     * Reset to false at the start of every initInternal run and by destroy, and set to true only
     * after a client has been assigned; it is the sole guard in front of every client access.
     */
    private val _initialized: MutableStateFlow<Boolean> = MutableStateFlow(false)
    override val initialized: StateFlow<Boolean> = _initialized

    /**
     * Reassigned on each successful init; the isInitialized checks exist because touching this
     * lateinit before its first assignment throws UninitializedPropertyAccessException.
     */
    lateinit var client: SplitClient
    /**
     * Created lazily by either initialize overload and set back to null by destroy; only the
     * callback overload launches work in it.
     */
    private var coroutineScope: CoroutineScope? = null

    override suspend fun initialize(
        sdkKey: String,
        matchingKey: String,
        initTimeout: Duration?
    ): Boolean {
        // This overload runs initInternal in the caller's coroutine rather than in this scope.
        if (coroutineScope == null) {
            coroutineScope = CoroutineScope(Dispatchers.IO)
        }

        // The previous client is destroyed before a new factory is built.
        if (this::client.isInitialized) {
            client.destroy()
        }

        return initInternal(
            sdkKey = sdkKey,
            matchingKey = matchingKey,
            initTimeout = initTimeout,
        )
    }

    override fun initialize(
        sdkKey: String,
        matchingKey: String,
        initTimeout: Duration?,
        callback: ((Boolean) -> Unit)?
    ) {
        if (coroutineScope == null) {
            coroutineScope = CoroutineScope(Dispatchers.IO)
        }

        if (this::client.isInitialized) {
            client.destroy()
        }

        // The callback runs on an IO thread, not the caller's thread; the false branch is taken
        // only when the scope is null at this point.
        coroutineScope?.launch {
            initInternal(
                sdkKey = sdkKey,
                matchingKey = matchingKey,
                initTimeout = initTimeout,
            ).apply {
                callback?.invoke(this)
            }
        } ?: callback?.invoke(false)
    }

    /**
     * Cancelling the scope stops any pending callback-style initialization, and the client is
     * destroyed. A later initialize creates a new scope and a new client.
     */
    override suspend fun destroy(): Boolean {
        // Cleared first so guarded reads stop reaching the client before it is destroyed.
        _initialized.value = false
        coroutineScope?.cancel()
        coroutineScope = null
        if (this::client.isInitialized) {
            client.destroy()
        }

        return true
    }

    override fun refreshValues(
        keys: List<String>,
        attributes: Map<String, Any?>,
        callback: (Map<String, FeatureFlagResult>) -> Unit
    ) {
        // Before the first successful init and during any re-init there is nothing to read.
        if (!_initialized.value) {
            callback(mapOf())
            return
        }

        // Runs synchronously and calls the callback on the caller's thread; for example, a flag
        // with treatment "on" and config "control" becomes FeatureFlagResult(treatment = "on",
        // value = null).
        client.getTreatmentsWithConfig(keys, attributes).mapValues {
            val config = if (it.value.config() == CONTROL_VALUE) null else it.value.config()
            FeatureFlagResult(treatment = it.value.treatment(), value = config)
        }.apply {
            callback(this)
        }
    }

    override suspend fun refreshValues(
        keys: List<String>,
        attributes: Map<String, Any?>
    ): Map<String, FeatureFlagResult> {
        if (!_initialized.value) {
            return mapOf()
        }

        return client.getTreatmentsWithConfig(keys, attributes).mapValues {
            val config = if (it.value.config() == CONTROL_VALUE) null else it.value.config()
            FeatureFlagResult(treatment = it.value.treatment(), value = config)
        }
    }

    /**
     * Unlike refreshValues, a "control" config turns the whole result into null, the same value
     * returned before initialization.
     */
    override fun getValue(key: String, attributes: Map<String, Any?>): FeatureFlagResult? {
        if (!_initialized.value) {
            return null
        }

        return client.getTreatmentWithConfig(key, attributes).run {
            if (config() == CONTROL_VALUE) {
                null
            } else {
                FeatureFlagResult(treatment = treatment(), value = config())
            }
        }
    }

    /**
     * Returns null rather than an empty map before init, and keeps configs exactly as the SDK
     * returns them.
     */
    override fun getValues(
        keys: List<String>,
        attributes: Map<String, Any?>
    ): Map<String, FeatureFlagResult>? {
        if (!_initialized.value) {
            return null
        }

        return client.getTreatmentsWithConfig(keys, attributes).mapValues {
            FeatureFlagResult(treatment = it.value.treatment(), value = it.value.config())
        }
    }

    /**
     * Before init the attribute is dropped, not stored for a later client.
     */
    override fun setAttribute(key: String, value: Any?) {
        if (!_initialized.value) {
            return
        }

        client.setAttribute(key, value)
    }

    override fun setAttributes(attributes: Map<String, Any?>) {
        if (!_initialized.value) {
            return
        }

        client.setAttributes(attributes)
    }

    /**
     * The opt-in covers the use of scopeRegistry when resolving the Android context.
     */
    @OptIn(KoinInternalApi::class)
    private suspend fun initInternal(
        sdkKey: String?,
        matchingKey: String?,
        initTimeout: Duration? = null,
    ): Boolean = withContext(Dispatchers.IO) {
        // Returning here leaves the initialized flag and any existing client as they are.
        if (sdkKey == null) {
            return@withContext false
        }

        // Reset before waiting, so reads during a re-init return empty results instead of touching
        // a client that is being replaced.
        _initialized.value = false

        try {
            // On expiry withTimeout throws TimeoutCancellationException, a CancellationException,
            // which the catch below logs as a timeout and turns into false; cancelling the calling
            // coroutine, for example through destroy, ends up there too.
            withTimeout(initTimeout ?: IFeatureFlagManager.DEFAULT_INIT_TIMEOUT) {
                // Resumes with the client on either ready event, or with null when the SDK reports
                // its own timeout; the elvis turns that null into an exception caught by the
                // generic handler.
                client = suspendCancellableCoroutine<SplitClient?> { cont ->
                    try {
                        // The context comes from this component's own Koin scope when it is a
                        // KoinScopeComponent, otherwise from the root scope.
                        val realScope: Scope =
                            (this@SplitIoFeatureFlagsManager as? KoinScopeComponent)?.scope
                                ?: getKoin().scopeRegistry.rootScope
                        val context = realScope.get<Context>()
                        val splitClientConfig = SplitClientConfig.builder().build()
                        // A missing matchingKey becomes the literal text "null" as the key.
                        val factory: SplitFactory = SplitFactoryBuilder.build(
                            sdkKey,
                            Key(matchingKey ?: "null"),
                            splitClientConfig,
                            context,
                        )

                        val splitClient: SplitClient = factory.client()

                        // If the timeout or an outer cancellation wins, the half-built client is
                        // destroyed so it does not keep running unowned.
                        cont.invokeOnCancellation {
                            splitClient.destroy()
                        }

                        // Ready-from-cache and ready can both fire; whichever comes second makes
                        // resumeWith throw IllegalStateException for an already resumed
                        // continuation, which is swallowed on purpose.
                        splitClient.on(SplitEvent.SDK_READY, object: SplitEventTask() {
                            override fun onPostExecution(client: SplitClient) {
                                try {
                                    cont.resumeWith(Result.success(client))
                                } catch (_: IllegalStateException) {

                                } catch (e: Exception) {
                                    VMLog.e(TAG, "initInternal() -> SplitEventSdkReady -> Exception = $e")
                                }
                            }
                        })

                        splitClient.on(SplitEvent.SDK_READY_FROM_CACHE, object: SplitEventTask() {
                            override fun onPostExecution(client: SplitClient) {
                                try {
                                    cont.resumeWith(Result.success(client))
                                } catch (_: IllegalStateException) {

                                } catch (e: Exception) {
                                    VMLog.e(TAG, "initInternal() -> SplitEventSdkReadyFromCache -> Exception = $e")
                                }
                            }
                        })

                        // A null resume here makes initInternal return false, unless the shorter
                        // of the two timeouts has already fired.
                        splitClient.on(SplitEvent.SDK_READY_TIMED_OUT, object: SplitEventTask() {
                            override fun onPostExecution(client: SplitClient) {
                                try {
                                    cont.resumeWith(Result.success(null))
                                } catch (_: IllegalStateException) {

                                } catch (e: Exception) {
                                    VMLog.e(TAG, "initInternal() -> SplitEventSdkReadyTimedOut -> Exception = $e")
                                }
                            }
                        })
                    } catch (e: Exception) {
                        VMLog.e(TAG, "initInternal() -> Exception = $e")
                        // A setup failure resumes with the exception, which passes out through
                        // withTimeout to the generic catch.
                        cont.resumeWith(Result.failure(e))
                    }
                } ?: throw Exception("SplitClient is null")
            }

            // Reached only once client holds the newly ready instance.
            _initialized.value = true
            return@withContext true
        } catch (e: CancellationException) {
            VMLog.w(TAG, "initInternal() -> Timeout")
            return@withContext false
        } catch (e: Exception) {
            VMLog.e(TAG, "initInternal() -> Exception = $e")
            return@withContext false
        }
    }
}
