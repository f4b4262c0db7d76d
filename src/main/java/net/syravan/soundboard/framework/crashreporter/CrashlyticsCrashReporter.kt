/*
 * Adapts Firebase Crashlytics to the ICrashReporter interface as a single Koin instance. Each call
 * into Crashlytics goes through FirebaseCrashlytics.getInstance() rather than a stored reference.
 * initialize tags reports with the device's ANDROID_ID as the user id. The enabled and environment
 * setters push their value to Crashlytics before storing it. sendException attaches any tags as
 * custom keys, records the exception and asks for queued reports to be sent.
 */
package net.syravan.soundboard.framework.crashreporter

import android.content.Context
import android.provider.Settings
import com.google.firebase.crashlytics.CustomKeysAndValues
import com.google.firebase.crashlytics.FirebaseCrashlytics
import net.syravan.soundboard.domain.modules.crashreporter.ICrashReporter
import net.syravan.soundboard.domain.modules.log.VMLog
import org.koin.core.annotation.Single
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

@Single(binds = [ICrashReporter::class])
class CrashlyticsCrashReporter : ICrashReporter, KoinComponent {
    companion object {
        private const val TAG = "CrashlyticsCrashReporter"
    }

    /**
     * The backing field starts as true without any call to Crashlytics, so the collection setting
     * only changes once something assigns this property.
     */
    override var enabled: Boolean = true
        set(value) {
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(value)
            field = value
        }

    /**
     * Assigning null stores null but leaves any earlier "environment" custom key in Crashlytics as
     * it was, because only non-null values are forwarded.
     */
    override var environment: String? = null
        set(value) {
            value?.let {
                FirebaseCrashlytics.getInstance().setCustomKey("environment", it)
            }

            field = value
        }

    private val context: Context = get()

    /**
     * Returns false only if something inside the try throws, including the ANDROID_ID lookup; a
     * null device id still returns true, just without a user id.
     */
    override fun initialize(): Boolean {
        return try {
            val crashlytics = FirebaseCrashlytics.getInstance()

            deviceId?.let {
                crashlytics.setUserId(it)
            }

            true
        } catch (e: Exception) {
            VMLog.e(TAG, "init() -> Exception = $e")

            false
        }
    }

    override fun sendException(
        exception: Exception,
        tags: Map<String, String>?
    ): Boolean {
        FirebaseCrashlytics.getInstance().apply {
            // Null or empty tags skip setting custom keys; otherwise every pair is added in one
            // batch before the exception is recorded.
            tags?.takeIf { it.isNotEmpty() }?.let {
                CustomKeysAndValues.Builder()
                    .apply {
                        for ((key, value) in it) {
                            putString(key, value)
                        }
                    }
                    .build()
            }?.let {
                setCustomKeys(it)
            }

            recordException(exception)
            sendUnsentReports()
        }

        // Returns true in every case; an exception thrown by a Crashlytics call is not caught here
        // and reaches the caller.
        return true
    }

    override fun log(message: String): Boolean {
        FirebaseCrashlytics.getInstance().log(message)

        return true
    }

    /**
     * Read again on each access, using the context resolved from Koin when the instance was built.
     */
    private val deviceId: String?
        get() = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
}
