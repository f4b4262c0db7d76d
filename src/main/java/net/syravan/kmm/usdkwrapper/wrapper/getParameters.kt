package net.syravan.kmm.usdkwrapper.wrapper

import net.syravan.usdk.SyravanCoreAPI

/**
 * Returns null rather than an empty string, so callers check for absence with a null test.
 */
suspend fun getParameters(): String? = catchValue("getParameters") {
    val json = SyravanCoreAPI.getParameters()
    // Only a zero-length result maps to null; whitespace or any other text passes through
    // unchanged.
    if (json.isEmpty()) null else json
}
