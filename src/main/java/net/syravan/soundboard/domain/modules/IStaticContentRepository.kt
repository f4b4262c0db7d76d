/*
 * Contract with suspend initialize and destroy calls returning Boolean, and a soundboard fetch
 * that declares a broad Exception.
 */
package net.syravan.soundboard.domain.modules

import net.syravan.soundboard.domain.models.sounds.VMSoundboard

interface IStaticContentRepository {
    suspend fun initialize(): Boolean

    @Throws(Exception::class)
    suspend fun getSoundboards(): List<VMSoundboard>
    suspend fun destroy(): Boolean
}
