package net.syravan.soundboard.domain.modules

import kotlin.coroutines.cancellation.CancellationException
import net.syravan.soundboard.domain.models.common.HttpApiException
import net.syravan.soundboard.domain.models.tuna.TunaSound
import net.syravan.soundboard.domain.models.tuna.TunaSoundCategory
import net.syravan.soundboard.domain.models.tuna.TunaTagSuggestions
import net.syravan.soundboard.domain.models.tuna.TunaUser
import net.syravan.soundboard.domain.models.tuna.TunaUserProfile
import net.syravan.soundboard.domain.models.tuna.responses.SearchSoundsResponse
import net.syravan.soundboard.domain.models.tuna.responses.SoundsByOwnerIdResponse

/**
 * The lookups return non-null results and report failure by throwing, so callers must catch
 * HttpApiException.
 */
interface ITunaAPIRepository {
    /**
     * Each suspend call lists CancellationException so cancellation reaches Swift callers as an
     * error rather than a crash.
     */
    @Throws(CancellationException::class, HttpApiException::class)
    suspend fun authUser(): TunaUser

    @Throws(CancellationException::class, HttpApiException::class)
    suspend fun getMySounds(size: Int, page: Int, userId: String, sort: String? = null): SoundsByOwnerIdResponse

    @Throws(CancellationException::class, HttpApiException::class)
    suspend fun getSound(id: String): TunaSound

    @Throws(CancellationException::class, HttpApiException::class)
    suspend fun getSoundsByOwner(size: Int, page: Int, ownerId: String, sort: String? = null): SoundsByOwnerIdResponse

    @Throws(CancellationException::class, HttpApiException::class)
    suspend fun listCategories(): List<TunaSoundCategory>

    @Throws(CancellationException::class, HttpApiException::class)
    suspend fun searchAutocomplete(size: Int, searchTerm: String): List<String>

    @Throws(CancellationException::class, HttpApiException::class)
    suspend fun searchSounds(
        size: Int,
        page: Int,
        searchTerm: String? = null,
        categoryFilter: String? = null,
        tagFilter: String? = null,
        sort: String? = null,
        filterExplicit: Boolean? = true,
        speechFilter: Boolean? = false,
    ): SearchSoundsResponse

    @Throws(CancellationException::class, HttpApiException::class)
    suspend fun tagsSuggestions(): TunaTagSuggestions

    @Throws(CancellationException::class, HttpApiException::class)
    suspend fun getUserById(id: String): TunaUser

    @Throws(CancellationException::class, HttpApiException::class)
    suspend fun getUserBySlug(slug: String): TunaUser

    @Throws(CancellationException::class, HttpApiException::class)
    suspend fun updateUserProfile(id: String, profile: TunaUserProfile): Boolean

    fun clearSession(): Boolean

    /**
     * deleteSound reports its outcome as a Boolean in addition to throwing HttpApiException.
     */
    @Throws(CancellationException::class, HttpApiException::class)
    suspend fun deleteSound(id: String): Boolean
}
