package net.syravan.soundboard.domain.modules.sharecontent

/**
 * Result of a share operation.
 *
 * @property successful Indicates if the share operation was successful.
 * @property cancelled Indicates if the share operation was cancelled by the user.
 * @property appId Identifier of the app that was used to share the content.
 */
data class ShareResult(
    val successful: Boolean = false,
    val cancelled: Boolean = false,
    val appId: String? = null
)
