/*
 * Gathers the soundboard lists for the grid manager, choosing sources by mode. Static content is
 * used in both modes unless the controller runs in legacy mode, Syravan API resources are used
 * only when preparing, and the control API's list only in controller mode. loadData calls one
 * private getter per source; each getter logs and swallows its own exceptions and returns null.
 * Any null makes loadData return null rather than a partial snapshot, while skipped sources come
 * back as empty lists.
 */
package net.syravan.soundboard.data.gridrepository

import kotlin.collections.plus
import net.syravan.kmm.usdkwrapper.wrapper.SyravanCoreAPI
import net.syravan.soundboard.domain.models.sounds.VMSoundboard
import net.syravan.soundboard.domain.modules.ISessionRepository
import net.syravan.soundboard.domain.modules.IStaticContentRepository
import net.syravan.soundboard.domain.modules.IVMControlAPIRepository
import net.syravan.soundboard.domain.modules.ISyravanAPIRepository
import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.domain.usecases.grid.manager.GridManagerMode
import org.koin.core.annotation.Factory

/**
 * Koin factory definition, so a new loader is created for each injection.
 */
@Factory
class GridManagerDataLoader(
    private val sessionRepository: ISessionRepository,
    private val staticContentRepository: IStaticContentRepository,
    private val syravanRepository: ISyravanAPIRepository,
    private val controlAPIRepository: IVMControlAPIRepository
) {

    companion object {
        private const val TAG = "GridManagerDataLoader"
        private const val LOG_ENABLED = false
    }
    
    /**
     * Fields are nullable, but a snapshot returned by loadData always has all three lists set,
     * empty for the sources the mode skips.
     */
    data class GridManagerDataSnapshot(
        val staticSoundboards: List<VMSoundboard>?,
        val syravanAPISoundboards: List<VMSoundboard>?,
        val controlAPISoundboards: List<VMSoundboard>?
    )
    
    suspend fun loadData(mode: GridManagerMode) : GridManagerDataSnapshot? {
        try {
            // The check uses == true, so a null legacyMode value still loads static content. For
            // example, CONTROLLER in legacy mode gives a snapshot of ([], [], current control
            // list).
            val staticSoundboards: List<VMSoundboard> =
                if (mode == GridManagerMode.CONTROLLER && controlAPIRepository.legacyMode.value == true)
                    emptyList()
                else
                    getStaticContent() ?: return null

            val syravanAPISoundboards: List<VMSoundboard> =
                when (mode) {
                    GridManagerMode.PREPARE -> {
                        // The version is read only in PREPARE mode, just before the fetch that
                        // takes it.
                        val usdkVersion = SyravanCoreAPI.getVersion()
                        getSyravanAPIContent(usdkVersion = usdkVersion) ?: return null
                    }
                    GridManagerMode.CONTROLLER -> emptyList()
                }

            val controlAPISoundboards: List<VMSoundboard> =
                when (mode) {
                    GridManagerMode.PREPARE -> emptyList()
                    GridManagerMode.CONTROLLER -> getControlAPIContent() ?: return null
                }

            return GridManagerDataSnapshot(
                staticSoundboards = staticSoundboards,
                syravanAPISoundboards = syravanAPISoundboards,
                controlAPISoundboards = controlAPISoundboards
            )
        } catch (e: Exception) {
            // Catches failures outside the helpers, such as one thrown by
            // SyravanCoreAPI.getVersion().
            VMLog.e(TAG, "loadData() -> Exception = $e")
            return null
        }
    }

    private suspend fun getStaticContent(): List<VMSoundboard>? {
        return try {
            staticContentRepository.getSoundboards()
        } catch (e: Exception) {
            VMLog.e(TAG, "getStaticContent() -> Exception = $e")
            null
        }
    }

    private suspend fun getSyravanAPIContent(usdkVersion: String): List<VMSoundboard>? {
        return try {
            // With no session the result is an empty list, not null, so loadData still returns a
            // snapshot.
            val session = sessionRepository.session.value ?: return emptyList()
            val userId = session.user.userId
            val soundboardResources = syravanRepository.getAllResources(usdkVersion, userId)
            // Each shared collection is fetched one at a time, in order. For example, 3 owned
            // resources and 2 collections give 5 boards, with the owned ones first.
            val ugCollectionsResources = syravanRepository.getUgSharedCollections(userId)
                .map { soundboard ->
                    syravanRepository.getSharedCollection(userId, soundboard.id)
                }
            soundboardResources + ugCollectionsResources
        } catch (e: Exception) {
            VMLog.e(TAG, "getSyravanAPIContent() -> Exception = $e")
            null
        }
    }

    private fun getControlAPIContent(): List<VMSoundboard>? {
        return try {
            // Returns whatever the control API list currently holds; a null value here makes
            // loadData return null.
            controlAPIRepository.soundboardsList.value
        } catch (e: Exception) {
            VMLog.e(TAG, "getControlAPIContent() -> Exception = $e")
            null
        }
    }
}
