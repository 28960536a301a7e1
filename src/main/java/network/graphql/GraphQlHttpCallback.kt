package network.graphql

import cache.CacheKeyStore
import ec.a0_2
import ec.c0_2
import ec.e_2
import ec.f_2
import graphql.GraphQlException
import graphql.GraphQlResponse
import graphql.GraphQlResult
import json.JsonValues
import java.io.IOException

/**
 * Each callback invocation delivers exactly one result to resultCallback.
 */
internal class GraphQlHttpCallback<T : JsonValues<T>>(private val httpResponseParser: HttpResponseParser<T>,
                                                   private val cacheKeyStore: CacheKeyStore?,
                                                   private val resultCallback: (GraphQlResult<out T>) -> Unit) : f_2 {

    @Throws(IOException::class)
    override fun a(call: e_2, response: c0_2) {
        val graphQlResponse: GraphQlResponse<T> = try {
            parseResponse(response)
        } catch (e: GraphQlException) {
            // Only HTTP failures store the cache key. Other GraphQlException kinds store nothing.
            if (e is GraphQlException.Http) {
                cacheKeyStore?.apply {
                    storeCacheKey(this, response.l0())
                }
            }

            resultCallback(GraphQlResult.Failure(e))
            // Returning here stops a failed parse from also reporting success.
            return
        }

        // A successful response stores the key only when it came from cache.
        if (graphQlResponse.fromCache) {
            cacheKeyStore?.apply {
                storeCacheKey(this, response.l0())
            }
        }

        resultCallback(GraphQlResult.Success(graphQlResponse))
    }

    override fun b(call: e_2, e: IOException) {
        resultCallback(GraphQlResult.Failure(GraphQlException.Network("Failed to execute GraphQL http request", e)))
    }

    /**
     * use closes the response even when parsing throws.
     */
    private fun parseResponse(response: c0_2): GraphQlResponse<T> =
        response.use { httpResponse ->
            httpResponseParser.parse(httpResponse)
        }

    private fun storeCacheKey(cacheKeyStore: CacheKeyStore, request: a0_2) {
        // If the request has no such header, nothing is stored.
        request.c("X-BUY3-SDK-CACHE-KEY")?.apply {
            cacheKeyStore.store(this)
        }
    }
}
