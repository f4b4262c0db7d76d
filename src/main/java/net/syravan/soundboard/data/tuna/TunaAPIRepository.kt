package net.syravan.soundboard.data.tuna

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.plugins.auth.authProviders
import io.ktor.client.plugins.auth.providers.BearerAuthProvider
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.plugins.logging.SIMPLE
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.headers
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

import net.syravan.soundboard.data.auth.AuthClient
import net.syravan.soundboard.domain.models.common.HttpApiException
import net.syravan.soundboard.domain.models.common.VMBuildConfig
import net.syravan.soundboard.domain.models.tuna.TunaSound
import net.syravan.soundboard.domain.models.tuna.TunaSoundCategory
import net.syravan.soundboard.domain.models.tuna.TunaTagSuggestions
import net.syravan.soundboard.domain.models.tuna.TunaUser
import net.syravan.soundboard.domain.models.tuna.TunaUserProfile
import net.syravan.soundboard.domain.models.tuna.responses.ListCategoriesResponse
import net.syravan.soundboard.domain.models.tuna.responses.SearchAutocompleteResponse
import net.syravan.soundboard.domain.models.tuna.responses.SearchSoundsResponse
import net.syravan.soundboard.domain.models.tuna.responses.SoundsByOwnerIdResponse
import net.syravan.soundboard.domain.models.syravan.SyravanAPITokens
import net.syravan.soundboard.domain.modules.ISessionRepository
import net.syravan.soundboard.domain.modules.ITunaAPIRepository
import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.domain.usecases.syravan.GetSyravanAPISessionUseCase
import net.syravan.soundboard.domain.utils.collect

import org.koin.core.annotation.Single

/**
 * Koin keeps a single instance of this repository, bound to ITunaAPIRepository, so callers reach
 * it through the interface. Requests for public data (autocomplete, categories, search, sound
 * details, owner listings and tags) go through the local client. Requests about users and accounts
 * go through the shared AuthClient.client. Most fetches check the status first, then log and throw
 * HttpError with the status code and body text. They then deserialize, and any parse failure is
 * logged with the raw body and thrown as CannotDeserialize.
 */
@Single(binds = [ITunaAPIRepository::class])
class TunaAPIRepository(
    private val sessionRepository: ISessionRepository,
    private val getSyravanAPISessionUseCase: GetSyravanAPISessionUseCase
): ITunaAPIRepository {

    companion object {
        /**
         * Tag passed to VMLog with every error message written here.
         */
        const val TAG = "TunaAPIRepository"
        /**
         * Header name for apiClientId. The local client adds it to every request through
         * defaultRequest, while each request sent on the auth client appends it by hand.
         */
        const val CLIENT_ID_KEY = "client-id"
        /**
         * Compile-time switch: while it is false, the Logging plugin is never installed on the
         * local client, so requests and responses are not printed.
         */
        const val LOG_ENABLED = false
    }

    /**
     * Assigned only by initialize(), which replaces any earlier scope. Until initialize runs,
     * nothing observes the session.
     */
    private lateinit var coroutineScope: CoroutineScope
    /**
     * Read once when the instance is built, so a change to ENVIRONMENT afterwards does not reach
     * this repository.
     */
    private val baseUrl = VMBuildConfig.ENVIRONMENT.tunaApiBaseUrl
    private val apiClientId = VMBuildConfig.ENVIRONMENT.tunaApiClientId
    /**
     * Dispatcher for the scope that hosts the session observer.
     */
    private val coroutineDispatcher = Dispatchers.Default
    /**
     * Client for endpoints that need no bearer token. Its JSON setup ignores unknown keys, so
     * extra response fields do not make body<T>() fail.
     */
    private val client = HttpClient {
        defaultRequest {
            headers {
                append(CLIENT_ID_KEY, apiClientId)
            }
        }
        if (LOG_ENABLED) {
            install(Logging) {
                logger = Logger.SIMPLE
                level = LogLevel.ALL
            }
        }
        install(ContentNegotiation) {
            json(Json {
                ignoreUnknownKeys = true
            })
        }
    }

    /**
     * Returns the shared auth client on each call. Bearer authentication comes from that client's
     * installed providers, which clearSession inspects.
     */
    private fun getAuthClient(): HttpClient = AuthClient.client

    /**
     * Memoized result of tagsSuggestions. It stays null until the first successful fetch and is
     * never reset in this class, so later calls reuse that first payload for the life of this
     * instance.
     */
    private var cachedTagSuggestions: TunaTagSuggestions? = null

    /**
     * Cancelling the previous scope first means a second initialize() stops the old collector, so
     * a null session does not run clearSession twice. Always returns true.
     */
    fun initialize(): Boolean {
        if (::coroutineScope.isInitialized) {
            coroutineScope.cancel()
        }
        coroutineScope = CoroutineScope(coroutineDispatcher)
        initObservers()
        return true
    }

    /**
     * Collects the session flow inside coroutineScope, so it must run after the scope is assigned.
     * A null session clears the auth client's bearer token. Non-null sessions are ignored here.
     */
    private fun initObservers() {
        getSyravanAPISessionUseCase()
            .collect(coroutineScope) { session ->
                if (session == null) {
                    clearSession()
                }
            }
    }

    /**
     * This returns false instead of throwing when the auth client does not hold exactly one
     * BearerAuthProvider. The !! turns a missing or duplicate provider into an exception that the
     * catch absorbs.
     */
    override fun clearSession(): Boolean {
        return try {
            getAuthClient().authProviders
                .filterIsInstance<BearerAuthProvider>()
                .singleOrNull()!!
                .clearToken()
            true
        } catch (e: Exception) {
            false
        }
    }

    override suspend fun searchAutocomplete(
        size: Int,
        searchTerm: String
    ): List<String> {
        // The query carries both parameters, for example size=5 and searchTerm "dog" give
        // ?size=5&search=dog. Only 200 counts as success; any other code, 204 included, becomes
        // HttpError.
        val url = "$baseUrl/sounds/search/autocomplete"
        val response = client.get(url) {
            contentType(ContentType.Application.Json)
            url {
                this.parameters.append("size", size.toString())
                this.parameters.append("search", searchTerm)
            }
        }
        if (response.status != HttpStatusCode.OK) {
            val bodyAsText = response.bodyAsText()
            VMLog.e(TAG, "Error = $bodyAsText")
            throw HttpApiException.HttpError(response.status.value, bodyAsText)
        }
        return try {
            val body = response.body<SearchAutocompleteResponse>()
            // Only the predictions list leaves this method; any other field of
            // SearchAutocompleteResponse is dropped.
            body.predictions
        } catch (e: Exception) {
            val bodyAsText = response.bodyAsText()
            VMLog.e(TAG, "Cannot deserialize $e -> $bodyAsText")
            throw HttpApiException.CannotDeserialize
        }
    }

    override suspend fun listCategories(): List<TunaSoundCategory> {
        val url = "$baseUrl/categories"
        val response = client.get(url) {
            contentType(ContentType.Application.Json)
        }
        if (response.status != HttpStatusCode.OK) {
            val bodyAsText = response.bodyAsText()
            VMLog.e(TAG, "Error = $bodyAsText")
            throw HttpApiException.HttpError(response.status.value, bodyAsText)
        }
        return try {
            response.body<ListCategoriesResponse>().categories
        } catch (e: Exception) {
            val bodyAsText = response.bodyAsText()
            VMLog.e(TAG, "Cannot deserialize $e -> $bodyAsText")
            throw HttpApiException.CannotDeserialize
        }
    }

    override suspend fun searchSounds(
        size: Int,
        page: Int,
        searchTerm: String?,
        categoryFilter: String?,
        tagFilter: String?,
        sort: String?,
        filterExplicit: Boolean?,
        speechFilter: Boolean?
    ): SearchSoundsResponse {
        val url = "$baseUrl/sounds/search"
        val response = client.get(url) {
            contentType(ContentType.Application.Json)
            // size and page are always sent. Each filter is added only when it is non-null, so
            // size=20, page=1, sort="new" with every other argument null gives
            // ?size=20&page=1&sort=new.
            url {
                this.parameters.append("size", size.toString())
                this.parameters.append("page", page.toString())
                searchTerm?.let { this.parameters.append("search", it) }
                categoryFilter?.let { this.parameters.append("categoryFilter", it) }
                tagFilter?.let { this.parameters.append("tagFilter", it) }
                sort?.let { this.parameters.append("sort", it) }
                // The flag is inverted on the wire: filterExplicit=true sends
                // explicitContent=false, false sends explicitContent=true, and null leaves the
                // parameter out.
                filterExplicit?.let { this.parameters.append("explicitContent", (!it).toString()) }
                // speech is sent only when speechFilter is true; both false and null omit it, so
                // the server never receives speech=false.
                speechFilter?.takeIf { it }?.let { this.parameters.append("speech", "true") }
            }
        }
        if (response.status != HttpStatusCode.OK) {
            val bodyAsText = response.bodyAsText()
            VMLog.e(TAG, "Error = $bodyAsText")
            throw HttpApiException.HttpError(response.status.value, bodyAsText)
        }
        return try {
            response.body<SearchSoundsResponse>()
        } catch (e: Exception) {
            val bodyAsText = response.bodyAsText()
            VMLog.e(TAG, "Cannot deserialize $e -> $bodyAsText")
            throw HttpApiException.CannotDeserialize
        }
    }

    override suspend fun getSound(id: String): TunaSound {
        // The id goes into the path exactly as given, with no encoding step in this method.
        val url = "$baseUrl/sounds/$id"
        val response = client.get(url) {
            contentType(ContentType.Application.Json)
        }
        if (response.status != HttpStatusCode.OK) {
            val bodyAsText = response.bodyAsText()
            VMLog.e(TAG, "Error = $bodyAsText")
            throw HttpApiException.HttpError(response.status.value, bodyAsText)
        }
        return try {
            response.body<TunaSound>()
        } catch (e: Exception) {
            val bodyAsText = response.bodyAsText()
            VMLog.e(TAG, "Cannot deserialize $e -> $bodyAsText")
            throw HttpApiException.CannotDeserialize
        }
    }

    override suspend fun getUserById(id: String): TunaUser {
        // User lookups use the auth client. The client-id header is appended here because the
        // defaultRequest header belongs only to the local client.
        val authClient = getAuthClient()
        val url = "$baseUrl/users/$id"
        val response = authClient.get(url) {
            contentType(ContentType.Application.Json)
            headers {
                append(CLIENT_ID_KEY, apiClientId)
            }
        }
        if (response.status != HttpStatusCode.OK) {
            val bodyAsText = response.bodyAsText()
            VMLog.e(TAG, "Error = $bodyAsText")
            throw HttpApiException.HttpError(response.status.value, bodyAsText)
        }
        return try {
            response.body<TunaUser>()
        } catch (e: Exception) {
            val bodyAsText = response.bodyAsText()
            VMLog.e(TAG, "Cannot deserialize $e -> $bodyAsText")
            throw HttpApiException.CannotDeserialize
        }
    }

    override suspend fun getUserBySlug(slug: String): TunaUser {
        val authClient = getAuthClient()
        // Same flow as getUserById, but keyed by slug on the by-slug path; a non-200 reply such as
        // an unknown slug surfaces as HttpError with that status.
        val url = "$baseUrl/users/by-slug/$slug"
        val response = authClient.get(url) {
            contentType(ContentType.Application.Json)
            headers {
                append(CLIENT_ID_KEY, apiClientId)
            }
        }
        if (response.status != HttpStatusCode.OK) {
            val bodyAsText = response.bodyAsText()
            VMLog.e(TAG, "Error = $bodyAsText")
            throw HttpApiException.HttpError(response.status.value, bodyAsText)
        }
        return try {
            response.body<TunaUser>()
        } catch (e: Exception) {
            val bodyAsText = response.bodyAsText()
            VMLog.e(TAG, "Cannot deserialize $e -> $bodyAsText")
            throw HttpApiException.CannotDeserialize
        }
    }

    override suspend fun updateUserProfile(id: String, profile: TunaUserProfile): Boolean {
        // Fails fast with UnauthorizedError when no tokens are stored or the access token is null,
        // before any request is sent. The value serves as a presence check; the header here
        // carries only the client id.
        val accessToken = (sessionRepository.tokens.value as SyravanAPITokens?)?.accessToken
            ?: throw HttpApiException.UnauthorizedError
        val authClient = getAuthClient()
        val url = "$baseUrl/users/$id/profile"

        val response = authClient.put(url) {
            contentType(ContentType.Application.Json)
            headers {
                append(CLIENT_ID_KEY, apiClientId)
            }
            // The body is the profile object. How it is encoded depends on the JSON content type
            // set above and on the auth client's plugins.
            setBody(profile)
        }
        // Both 200 and 204 count as success and return true without reading the body. Any other
        // status is logged and thrown as HttpError.
        when (response.status) {
            HttpStatusCode.OK -> {
                return true
            }
            HttpStatusCode.NoContent -> {
                return true
            }
            else -> {
                val bodyAsText = response.bodyAsText()
                VMLog.e(TAG, "Error = $bodyAsText")
                throw HttpApiException.HttpError(response.status.value, bodyAsText)
            }
        }
    }

    override suspend fun authUser(): TunaUser {
        val authClient = getAuthClient()
        // GET on the auth endpoint through the auth client. Any status other than 200 is logged
        // and thrown as HttpError carrying that code and the body text.
        val url = "$baseUrl/auth"
        val response = authClient.get(url) {
            contentType(ContentType.Application.Json)
            headers {
                append(CLIENT_ID_KEY, apiClientId)
            }
        }
        when (response.status) {
            HttpStatusCode.OK -> {
                // Even a successful response ends up reported as a deserialization failure
                return try {
                    throw HttpApiException.UnauthorizedError
                } catch (e: Exception) {
                    val bodyAsText = response.bodyAsText()
                    VMLog.e(TAG, "Cannot deserialize or syravanAccountId is null $e -> $bodyAsText")
                    throw HttpApiException.CannotDeserialize
                }
            }
            else -> {
                val bodyAsText = response.bodyAsText()
                VMLog.e(TAG, "Error = $bodyAsText")
                throw HttpApiException.HttpError(response.status.value, bodyAsText)
            }
        }
    }

    override suspend fun tagsSuggestions(): TunaTagSuggestions {
        // A cached value is returned with no network call. Otherwise the tags are fetched, and the
        // result is stored only after it parses, so an HTTP error or a parse failure leaves the
        // cache null and the next call tries again.
        return withContext(Dispatchers.Default) {
            cachedTagSuggestions ?: run {
                val url = "$baseUrl/tags"
                val response = client.get(url) {
                    contentType(ContentType.Application.Json)
                }
                if (response.status != HttpStatusCode.OK) {
                    val bodyAsText = response.bodyAsText()
                    VMLog.e(TAG, "Error = $bodyAsText")
                    throw HttpApiException.HttpError(response.status.value, bodyAsText)
                }
                try {
                    val fetched = response.body<TunaTagSuggestions>()
                    cachedTagSuggestions = fetched
                    fetched
                } catch (e: Exception) {
                    val bodyAsText = response.bodyAsText()
                    VMLog.e(TAG, "Cannot deserialize $e -> $bodyAsText")
                    throw HttpApiException.CannotDeserialize
                }
            }
        }
    }

    override suspend fun getSoundsByOwner(
        size: Int,
        page: Int,
        ownerId: String,
        sort: String?
    ): SoundsByOwnerIdResponse {
        // Public listing through the local client. The owner id goes into the path, and size and
        // page are always in the query, for example size=20, page=0 gives ?size=20&page=0, with
        // sort added only when non-null.
        val url = "$baseUrl/sounds/owner/$ownerId"
        val response = client.get(url) {
            contentType(ContentType.Application.Json)
            url {
                this.parameters.append("size", size.toString())
                this.parameters.append("page", page.toString())
                sort?.let { this.parameters.append("sort", it) }
            }
        }
        if (response.status != HttpStatusCode.OK) {
            val bodyAsText = response.bodyAsText()
            VMLog.e(TAG, "Error = $bodyAsText")
            throw HttpApiException.HttpError(response.status.value, bodyAsText)
        }
        return try {
            response.body<SoundsByOwnerIdResponse>()
        } catch (e: Exception) {
            val bodyAsText = response.bodyAsText()
            VMLog.e(TAG, "Cannot deserialize $e -> $bodyAsText")
            throw HttpApiException.CannotDeserialize
        }
    }

    override suspend fun getMySounds(
        size: Int,
        page: Int,
        userId: String,
        sort: String?
    ): SoundsByOwnerIdResponse {
        // Same endpoint and query as getSoundsByOwner, but sent through the auth client with an
        // explicit client-id header, so the call goes out with the user's bearer authentication.
        val authClient = getAuthClient()
        val url = "$baseUrl/sounds/owner/$userId"
        val response = authClient.get(url) {
            contentType(ContentType.Application.Json)
            headers {
                append(CLIENT_ID_KEY, apiClientId)
            }
            url {
                this.parameters.append("size", size.toString())
                this.parameters.append("page", page.toString())
                sort?.let { this.parameters.append("sort", it) }
            }
        }
        if (response.status != HttpStatusCode.OK) {
            val bodyAsText = response.bodyAsText()
            VMLog.e(TAG, "Error = $bodyAsText")
            throw HttpApiException.HttpError(response.status.value, bodyAsText)
        }
        return try {
            response.body<SoundsByOwnerIdResponse>()
        } catch (e: Exception) {
            val bodyAsText = response.bodyAsText()
            VMLog.e(TAG, "Cannot deserialize $e -> $bodyAsText")
            throw HttpApiException.CannotDeserialize
        }
    }

    override suspend fun deleteSound(id: String): Boolean {
        val authClient = getAuthClient()
        val url = "$baseUrl/sounds/$id"
        val response = authClient.delete(url) {
            contentType(ContentType.Application.Json)
            headers {
                append(CLIENT_ID_KEY, apiClientId)
            }
        }
        // Only 204 counts as success. Even a 200 is logged and thrown as HttpError, so the server
        // is expected to answer a delete with No Content.
        return when (response.status) {
            HttpStatusCode.NoContent -> true
            else -> {
                val bodyAsText = response.bodyAsText()
                VMLog.e(TAG, "Error = $bodyAsText")
                throw HttpApiException.HttpError(response.status.value, bodyAsText)
            }
        }
    }
}
