package net.syravan.soundboard.domain.models.common

import net.syravan.soundboard.domain.models.analytics.AnalyticsEnvironment
import net.syravan.soundboard.domain.modules.platform.Platform

/**
 * Each nested object must supply every abstract member; the non-abstract members below are shared
 * and computed identically whichever environment is active.
 */
sealed class VMEnvironment {

    abstract val name: String

    abstract val splitIoClientKey: String

    abstract val loggingEnabled: Boolean

    abstract val applicationId: String

    abstract val deeplinkScheme: String

    abstract val deeplinkVMScheme: String

    abstract val syravanApiBaseUrl: String

    abstract val syravanApiContentHubBaseUrl: String

    abstract val syravanApiMobileContentBaseUrl: String

    abstract val nextGenContentDeliveryV2Url: String

    abstract val syravanApiClientId: String

    abstract val syravanApiClientSecret: String

    abstract val tunaApiBaseUrl: String

    abstract val tunaApiClientId: String

    abstract val webLoginUrl: String

    abstract val controllerAllowConnectionsToV2: Boolean

    /**
     * The four platform-specific analytics values stay private, so callers see only the pair
     * selected through mParticleKey and mParticleSecret.
     */
    private val mParticleKeyAndroid: String
        get() = VMObfuscator.deobfuscate("")

    private val mParticleSecretAndroid: String
        get() = VMObfuscator.deobfuscate("")

    private val mParticleKeyIOS: String
        get() = VMObfuscator.deobfuscate("")

    private val mParticleSecretIOS: String
        get() = VMObfuscator.deobfuscate("")

    /**
     * Chooses at each read from Platform.isAndroid: on Android it returns the Android key, and on
     * every other platform it returns the iOS one, so all non-Android targets share that value.
     */
    val mParticleKey: String
        get() = if (Platform.isAndroid) mParticleKeyAndroid else mParticleKeyIOS

    val mParticleSecret: String
        get() = if (Platform.isAndroid) mParticleSecretAndroid else mParticleSecretIOS

    val uSDKLicenseKey: String get() = VMObfuscator.deobfuscate("")

    /**
     * lazy in its default mode synchronises the first computation, so concurrent first reads still
     * run the block only once.
     */
    val cdsUsdkUuid: String by lazy { VMObfuscator.deobfuscate("") }

    val soundboardContentObfuscationKey: String by lazy { VMObfuscator.deobfuscate("") }

    val tenorAPIKey: String get() = VMObfuscator.deobfuscate("")

    abstract val devMenuAvailable: Boolean

    abstract val devMenuNotificationEnabled: Boolean

    /**
     * A plain literal, identical for all three environments and set when each object initialises.
     */
    val tenorBaseURL = "https://tenor.googleapis.com/v2"

    abstract val mParticleEnvironment: AnalyticsEnvironment

    /**
     * Development turns on logging and the developer menu whatever the build type.
     */
    object Development : VMEnvironment() {
        override val name: String = "DEV"

        override val loggingEnabled = true

        override val devMenuAvailable = true

        override val devMenuNotificationEnabled = false

        override val applicationId = "net.syravan.soundboard.dev"

        override val deeplinkScheme: String = "vmsoundboarddev"

        /**
         * Unlike deeplinkScheme, this scheme is the same in all three objects.
         */
        override val deeplinkVMScheme: String = "syravan"

        /**
         * Each of these values is computed only on first read, so creating the object does not
         * decode values that are never used.
         */
        override val splitIoClientKey by lazy { VMObfuscator.deobfuscate("") }

        override val syravanApiBaseUrl by lazy { VMObfuscator.deobfuscate("") }

        override val syravanApiContentHubBaseUrl by lazy { VMObfuscator.deobfuscate("") }

        override val syravanApiMobileContentBaseUrl by lazy { VMObfuscator.deobfuscate("") }

        override val nextGenContentDeliveryV2Url by lazy { VMObfuscator.deobfuscate("") }

        override val syravanApiClientId by lazy { VMObfuscator.deobfuscate("") }

        override val syravanApiClientSecret by lazy { VMObfuscator.deobfuscate("") }

        override val tunaApiBaseUrl by lazy { VMObfuscator.deobfuscate("") }

        override val tunaApiClientId by lazy { VMObfuscator.deobfuscate("") }

        override val webLoginUrl by lazy { VMObfuscator.deobfuscate("") }

        override val controllerAllowConnectionsToV2 = true

        override val mParticleEnvironment: AnalyticsEnvironment
            get() = AnalyticsEnvironment.Development

        /**
         * Returns name so that logs and string templates show the environment name instead of the
         * default object identity.
         */
        override fun toString(): String {
            return name
        }
    }

    /**
     * Staging has the same flag settings and analytics environment as Development, but its own
     * package name and deep-link scheme.
     */
    object Staging : VMEnvironment() {
        override val name: String = ""

        override val loggingEnabled = true

        override val devMenuAvailable = true

        override val devMenuNotificationEnabled = false

        override val applicationId: String = "net.syravan.soundboard.staging"

        override val deeplinkScheme: String = "vmsoundboardsta"

        override val deeplinkVMScheme: String = "syravan"

        override val splitIoClientKey by lazy { VMObfuscator.deobfuscate("") }

        override val syravanApiBaseUrl by lazy { VMObfuscator.deobfuscate("") }

        override val syravanApiContentHubBaseUrl by lazy { VMObfuscator.deobfuscate("") }

        override val syravanApiMobileContentBaseUrl by lazy { VMObfuscator.deobfuscate("") }

        override val nextGenContentDeliveryV2Url by lazy { VMObfuscator.deobfuscate("") }

        override val syravanApiClientId by lazy { VMObfuscator.deobfuscate("") }

        override val syravanApiClientSecret by lazy { VMObfuscator.deobfuscate("") }

        override val tunaApiBaseUrl by lazy { VMObfuscator.deobfuscate("") }

        override val tunaApiClientId by lazy { VMObfuscator.deobfuscate("") }

        override val webLoginUrl by lazy { VMObfuscator.deobfuscate("") }

        override val controllerAllowConnectionsToV2 = true

        override val mParticleEnvironment: AnalyticsEnvironment
            get() = AnalyticsEnvironment.Development

        override fun toString(): String {
            return name
        }
    }

    /**
     * Production is the only object whose logging and developer menu depend on the build type.
     */
    object Production : VMEnvironment() {
        override val name: String = "PROD"

        /**
         * Evaluated once when the object initialises. It is true only when
         * VMBuildConfig.BUILD_TYPE is DEBUG, so non-debug builds of Production have this flag off.
         */
        override val loggingEnabled = VMBuildConfig.BUILD_TYPE == VMBuildType.DEBUG

        /**
         * Follows the same DEBUG-only rule as loggingEnabled, so the developer menu is hidden in
         * any other Production build.
         */
        override val devMenuAvailable = VMBuildConfig.BUILD_TYPE == VMBuildType.DEBUG

        override val devMenuNotificationEnabled = false

        override val applicationId: String = "net.syravan.soundboard"

        override val deeplinkScheme: String = "vmsoundboard"

        override val deeplinkVMScheme: String = "syravan"

        override val splitIoClientKey by lazy { VMObfuscator.deobfuscate("") }

        override val syravanApiBaseUrl by lazy { VMObfuscator.deobfuscate("") }

        override val syravanApiContentHubBaseUrl by lazy { VMObfuscator.deobfuscate("") }

        override val syravanApiMobileContentBaseUrl by lazy { VMObfuscator.deobfuscate("") }

        override val nextGenContentDeliveryV2Url by lazy { VMObfuscator.deobfuscate("") }

        override val syravanApiClientId by lazy { VMObfuscator.deobfuscate("") }

        override val syravanApiClientSecret by lazy { VMObfuscator.deobfuscate("") }

        override val tunaApiBaseUrl by lazy { VMObfuscator.deobfuscate("") }

        override val tunaApiClientId by lazy { VMObfuscator.deobfuscate("") }

        override val webLoginUrl by lazy { VMObfuscator.deobfuscate("") }

        override val controllerAllowConnectionsToV2 = true

        override fun toString(): String {
            return name
        }

        /**
         * Only Production reports the Production analytics environment, while Development and
         * Staging both report Development.
         */
        override val mParticleEnvironment: AnalyticsEnvironment
            get() = AnalyticsEnvironment.Production
    }
}
