package net.syravan.soundboard.data.syravan

import kotlinx.coroutines.CoroutineScope
import net.syravan.soundboard.data.syravan.models.VMAPIResource
import net.syravan.soundboard.domain.models.sounds.VMSoundboard

// Fetches one custom collection and stores it in its slot of the shared array.
internal class CollectionFetchJob(
    private val soundboards: Array<VMSoundboard?>,
    private val index: Int,
    private val repository: SyravanAPIRepository,
    private val resource: VMAPIResource,
    private val userId: String
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Each job writes only its own index, so jobs given distinct indices never overwrite each
        // other's slot.
        soundboards[index] = repository.getCollection(resource.id, userId)
    }
}
