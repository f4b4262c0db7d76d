/*
 * Fetches GIF search and featured results from the Tenor HTTP API and turns them into
 * SearchTenorImagesResponse objects. As a Koin singleton bound to ITenorAPIRepository, it keeps
 * one HttpClient and one base URL and key, shared by both calls. Each call builds a GET URL with
 * the key and a result limit, then runs it through that client. A status other than 200 is logged
 * and rethrown as HttpApiException.HttpError, and a body that fails to decode becomes
 * HttpApiException.CannotDeserialize.
 */
package net.syravan.soundboard.data.tenor

import io.ktor.client.HttpClient
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.LoggingConfig
import io.ktor.client.plugins.logging.SIMPLE
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.headers
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.http.encodeURLParameter
import io.ktor.serialization.kotlinx.json.json
import io.ktor.util.reflect.TypeInfo
import kotlinx.serialization.json.Json
import net.syravan.soundboard.domain.models.common.HttpApiException
import net.syravan.soundboard.domain.models.common.VMBuildConfig
import net.syravan.soundboard.domain.models.tenor.SearchTenorImagesResponse
import net.syravan.soundboard.domain.modules.ITenorAPIRepository
import net.syravan.soundboard.domain.modules.log.VMLog
import org.koin.core.annotation.Single
import kotlin.reflect.typeOf

@Single(binds = [ITenorAPIRepository::class])
class TenorAPIRepository() : ITenorAPIRepository {
    /**
     * Both values are read once, when the singleton is built, so later changes to the environment
     * config are not seen.
     */
    private val baseUrl = VMBuildConfig.ENVIRONMENT.tenorBaseURL
    private val apiClientKey = VMBuildConfig.ENVIRONMENT.tenorAPIKey

    /**
     * With ignoreUnknownKeys set, response fields missing from the model are skipped rather than
     * making decoding fail.
     */
    private val client = HttpClient {
        defaultRequest { headers {} }

        install(ContentNegotiation) {
            json(Json {  ignoreUnknownKeys = true })
        }
    }

    private fun configureLogging(config : LoggingConfig) {
        config.apply {
            logger = Logger.SIMPLE
            level = LogLevel.ALL
        }
    }

    override suspend fun searchImages(size: Int, searchTerm: String): SearchTenorImagesResponse {
        // Only the search term is encoded, so "cat dog" is sent as q=cat%20dog, while the key and
        // limit go into the URL as they stand.
        val urlString: String = "$baseUrl/search?q=${searchTerm.encodeURLParameter()}&key=$apiClientKey&client_key=my_test_app&limit=$size"

        val requestBuilder = HttpRequestBuilder().apply {
            url(urlString)
            contentType(ContentType.Application.Json)
            method = HttpMethod.Get
        }
        val statement = HttpStatement(requestBuilder, client)
        val response: HttpResponse = statement.execute()

        // The check is for exactly 200, so any other status is handled as an error, other 2xx
        // codes included.
        if (response.status != HttpStatusCode.OK) {
            val errorBody = response.bodyAsText()
            VMLog.e("TunaAPIRepository", "Error = $errorBody")
            // The exception carries the numeric status and the raw body text, so callers can tell
            // failures apart.
            throw HttpApiException.HttpError(response.status.value, errorBody)
        } else {
            val responseBodyAsText = try {
                val typeInfo = TypeInfo(SearchTenorImagesResponse::class, typeOf<SearchTenorImagesResponse>())
                // If bodyNullable returns null, the cast to a non-null type throws, and that path
                // ends in the catch below as well.
                response.call.bodyNullable(typeInfo) as SearchTenorImagesResponse
            } catch (e : Exception) {
                // The raw text is logged with the decoding exception, but only CannotDeserialize
                // reaches the caller.
                val text = response.bodyAsText()
                VMLog.e("TunaAPIRepository", "Cannot deserialize $e -> $text")
                throw(HttpApiException.CannotDeserialize)
            }
            return responseBodyAsText
        }
    }

    override suspend fun trendingImages(size: Int, random: Boolean): SearchTenorImagesResponse {
        // When random is true, size is ignored, so size 10 with random true sends limit=50, and
        // with random false it sends limit=10.
        val safeLimit = if(random) 50 else size

        // The featured endpoint takes no search term, only the key, client key and limit.
        val urlString: String =
            "$baseUrl/featured?key=$apiClientKey&client_key=my_test_app&limit=$safeLimit"

        val requestBuilder = HttpRequestBuilder().apply {
            url(urlString)
            contentType(ContentType.Application.Json)
            method = HttpMethod.Get
        }
        val statement = HttpStatement(requestBuilder, client)
        val response: HttpResponse = statement.execute()

        // Status handling and decoding repeat searchImages step for step, with the same exceptions
        // and log tag.
        if (response.status != HttpStatusCode.OK) {
            val errorBody = response.bodyAsText()
            VMLog.e("TunaAPIRepository", "Error = $errorBody")
            throw HttpApiException.HttpError(response.status.value, errorBody)
        } else {
            val responseBodyAsText: SearchTenorImagesResponse = try {
                val typeInfo = TypeInfo(SearchTenorImagesResponse::class, typeOf<SearchTenorImagesResponse>())
                response.call.bodyNullable(typeInfo) as SearchTenorImagesResponse
            } catch (e : Exception) {
                val text = response.bodyAsText()
                VMLog.e("TunaAPIRepository", "Cannot deserialize $e -> $text")
                throw(HttpApiException.CannotDeserialize)
            }
            return responseBodyAsText
        }
    }
}
