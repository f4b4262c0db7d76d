/*
 * Declares sharing of a ShareContent that yields a ShareResult, plus an initializer and a
 * suspending cleanup of shared files that may throw IOException.
 */
package net.syravan.soundboard.domain.modules.sharecontent

import java.io.IOException

interface IShareContentManager {

    suspend fun share(content: ShareContent): ShareResult

    fun initialize(): Boolean

    @Throws(IOException::class)
    suspend fun clearSharedFiles()
}
