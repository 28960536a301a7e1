/*
 * Adapts an OkHttp callback to a GraphQL result callback. Each response is parsed by the given
 * parser, and the parsed response or the error goes to resultCallback, while transport errors
 * become a network failure. The request's cache-key header is saved to the optional store after an
 * HTTP error or after a response served from cache.
 */
package network.graphql

import cache.CacheKeyStore
import graphql.GraphQlException
import graphql.GraphQlResponse
import graphql.GraphQlResult
import json.JsonValues
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

internal class GraphQlHttpCallback<T : JsonValues<T>>(private val httpResponseParser: HttpResponseParser<T>,
                                                   private val cacheKeyStore: CacheKeyStore?,
                                                   private val resultCallback: (GraphQlResult<out T>) -> Unit) : Callback {

    @Throws(IOException::class)
    override fun onResponse(call: Call, response: Response) {
        val graphQlResponse: GraphQlResponse<T> = try {
            // use closes the response even if parsing throws.
            parseResponse(response)
        } catch (e: GraphQlException) {
            // Only the Http subtype saves the cache key; other GraphQL errors are reported without
            // it.
            if (e is GraphQlException.Http) {
                cacheKeyStore?.apply {
                    storeCacheKey(this, response.request())
                }
            }

            resultCallback(GraphQlResult.Failure(e))
            // Returning here keeps resultCallback from being called twice.
            return
        }

        if (graphQlResponse.fromCache) {
            cacheKeyStore?.apply {
                storeCacheKey(this, response.request())
            }
        }

        resultCallback(GraphQlResult.Success(graphQlResponse))
    }

    override fun onFailure(call: Call, e: IOException) {
        resultCallback(GraphQlResult.Failure(GraphQlException.Network("Failed to execute GraphQL http request", e)))
    }

    private fun parseResponse(response: Response): GraphQlResponse<T> =
        response.use { httpResponse ->
            httpResponseParser.parse(httpResponse)
        }

    private fun storeCacheKey(cacheKeyStore: CacheKeyStore, request: Request) {
        // Nothing is stored when the request lacks this header.
        request.header("X-BUY3-SDK-CACHE-KEY")?.apply {
            cacheKeyStore.store(this)
        }
    }
}
