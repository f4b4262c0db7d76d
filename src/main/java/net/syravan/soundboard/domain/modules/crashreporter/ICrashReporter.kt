/*
 * Contract for a crash reporting backend whose operations report success or failure as a Boolean.
 */
package net.syravan.soundboard.domain.modules.crashreporter

interface ICrashReporter
{
    companion object
    {
        const val ENVIRONMENT_TAG_KEY = "environment"
    }

    var enabled: Boolean

    var environment: String?

    fun initialize(): Boolean
    fun log(message: String): Boolean
    fun sendException(exception: Exception, tags: Map<String,String>? = null): Boolean
}
