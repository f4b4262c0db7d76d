/*
 * Sends the app's analytics events, user identity changes and user attributes to the mParticle
 * SDK. initialize starts the SDK, and until then each call that goes through
 * MParticle.getInstance() is skipped by its null-safe chain or returns false. The fixed properties
 * in this object's map are merged into every tracked event. trackEvent is gated by sendingEnabled,
 * and forceUpload can make it push queued events at once.
 */
package net.syravan.soundboard.framework.analytics

import android.content.Context
import android.util.Log
import com.mparticle.MPEvent
import com.mparticle.MParticle
import com.mparticle.MParticleOptions
import com.mparticle.identity.IdentityApiRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.syravan.soundboard.domain.models.analytics.AnalyticsEnvironment
import net.syravan.soundboard.domain.models.analytics.BaseEvent
import net.syravan.soundboard.domain.models.analytics.ScreenEvent
import net.syravan.soundboard.domain.models.analytics.TrackingEvent
import net.syravan.soundboard.domain.modules.IAnalyticsEventDispatcher
import org.koin.core.annotation.Single
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

@Single(binds = [IAnalyticsEventDispatcher::class])
class MParticleAnalyticsEventDispatcher : IAnalyticsEventDispatcher, KoinComponent {

    companion object {
        private const val FORCE_UPLOAD_EVENTS = false
        private const val TAG = "MParticleEventDispatch"
    }

    override var verbose: Boolean = true
    override var sendingEnabled: Boolean = true
    /**
     * The public fixedProperties below is a read-only view of this same map, so later adds and
     * removes show up through it.
     */
    private val _fixedProperties = mutableMapOf<String, String>()
    override val fixedProperties: Map<String, String> = _fixedProperties

    override fun addFixedProperties(properties: Map<String, String>) {
        _fixedProperties.putAll(properties)
    }

    override fun addUserAttribute(key: String, value: String) {
        MParticle.getInstance()?.Identity()?.currentUser?.setUserAttribute(key, value)
    }

    override fun removeFixedProperties(propertiesKeys: Set<String>) {
        propertiesKeys.forEach { key ->
            _fixedProperties.remove(key)
        }
    }

    override suspend fun initialize(key: String, secret: String, environment: AnalyticsEnvironment): Boolean {
        // Start runs on the main dispatcher and the caller suspends until it returns; the result
        // is true whenever MParticle.start does not throw.
        return withContext(Dispatchers.Main) {
            // Every environment other than Production, including any added later, maps to
            // Development.
            val mpEnvironment = when (environment) {
                AnalyticsEnvironment.Production -> MParticle.Environment.Production
                else -> MParticle.Environment.Development
            }

            // The SDK starts with an empty identity; updateEmail and updateUserId attach
            // identifiers later.
            val identifyRequest = IdentityApiRequest.withEmptyUser().build()

            val mParticleOptions =
                MParticleOptions.builder(get<Context>())
                    .androidIdDisabled(false)
                    .identify(identifyRequest)
                    .credentials(key, secret)
                    .environment(mpEnvironment)
                    .build()

            MParticle.start(mParticleOptions)

            return@withContext true
        }
    }

    override fun updateEmail(newEmail: String): Boolean {
        Log.d(TAG, "updateEmail(newEmail = $newEmail)")
        val identifyRequest = IdentityApiRequest.withEmptyUser().email(newEmail).build()

        // Returns false only when the SDK has not been started. Unlike updateUserId, an exception
        // from the builder or modify is not caught here.
        val instance = MParticle.getInstance() ?: return false
        instance.Identity().modify(identifyRequest)
        return true
    }

    override fun updateUserId(newUserId: String): Boolean {
        Log.d(TAG, "updateUserId(newUserId = $newUserId)")
        // Any exception from building or modifying the identity becomes false rather than reaching
        // the caller.
        try {
            val identifyRequest = IdentityApiRequest.withEmptyUser().customerId(newUserId).build()

            val instance = MParticle.getInstance() ?: return false
            instance.Identity().modify(identifyRequest)
            return true
        } catch (e: Exception) {
            return false
        }
    }

    override fun trackEvent(event: BaseEvent, forceUpload: Boolean) {
        // When disabled, the method returns before merging, logging, uploading or printing
        // anything.
        if (!sendingEnabled) return

        // The fixed properties are on the right, so they win on a key clash: event {"src":"a"}
        // plus fixed {"src":"b"} sends "src"="b".
        val properties = event.properties + fixedProperties

        // A BaseEvent that is neither kind logs nothing, but the upload and debug log below still
        // run.
        when (event) {
            is TrackingEvent -> {
                // Tracking events are always sent as Transaction events, with the merged
                // properties as custom attributes.
                val mpEvent =
                    MPEvent.Builder(event.eventName, MParticle.EventType.Transaction)
                        .customAttributes(properties)
                        .build()
                MParticle.getInstance()
                    ?.logEvent(mpEvent)
            }

            is ScreenEvent ->
                MParticle.getInstance()?.logScreen(event.screenName!!, properties)
        }

        // The constant is false, so the per-call flag alone decides whether to upload now.
        if (FORCE_UPLOAD_EVENTS || forceUpload) {
            MParticle.getInstance()?.upload()
        }

        // verbose starts as true, so events are printed until a caller turns it off.
        if (verbose) {
            Log.d(
                TAG,
                "trackEvent(event=$event, fixedProperties=$fixedProperties)"
            )
        }
    }
}
