/*
 * Process-wide front end that forwards exceptions and log lines to one swappable ICrashReporter,
 * attaching the shared tag map to every exception it sends. With no reporter set, each call does
 * nothing except print stack traces.
 */
package net.syravan.soundboard.domain.modules.crashreporter

object VMExceptionReporter
{
    private const val TAG = "ExceptionReporter"

    private var reporter : ICrashReporter? = null

    fun setExceptionReporter(reporter : ICrashReporter?)
    {
        VMExceptionReporter.reporter = reporter
    }

    var tags = HashMap<String, String>()

    fun addTag(tagKey: String, tagValue: String)
    {
        tags[tagKey] = tagValue
    }

    fun removeTag(tagKey: String)
    {
        tags.remove(tagKey)
    }

    fun clearTags()
    {
        tags.clear()
    }

    fun reportException(message: String?)
    {
        reporter?.sendException(Exception(message ?: ""), tags)
    }

    fun reportException(exception: Exception)
    {
        exception.printStackTrace()
        reporter?.sendException(exception, tags)
    }

    // When both arguments are given, the exception is sent and the message is dropped. When both
    // are null, an Exception with an empty message is sent.
    fun reportException(message: String?, exception: Exception?)
    {
        if (exception != null)
        {
            exception.printStackTrace()
        }

        reporter?.sendException(exception ?: Exception(message ?: ""), tags)
    }

    fun log(tag: String, message: String)
    {
        reporter?.log("$tag -> $message")
    }
}
