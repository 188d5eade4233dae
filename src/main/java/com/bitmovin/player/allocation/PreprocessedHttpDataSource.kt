package com.bitmovin.player.allocation

import com.bitmovin.player.api.network.HttpRequest
import com.bitmovin.player.api.network.HttpRequestType
import com.bitmovin.player.api.network.HttpResponse
import com.bitmovin.player.api.network.PreprocessHttpResponseCallback
import com.bitmovin.player.di.singletons.ScopeProvider
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.HttpDataSource
import java.io.ByteArrayInputStream
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * A data source wrapper that intercepts and preprocesses HTTP responses before they are consumed.
 *
 * This class wraps a base [HttpDataSource] and provides an opportunity to modify the HTTP response
 * contents before they're returned to the consumer. The body is read and preprocessed while blocking
 * the caller, so the preprocessing is completed before data is read from the stream.
 *
 * @property httpRequest The original HTTP request that triggered this data source.
 * @property preprocessHttpResponseCallback The callback used to process the HTTP response before it's consumed.
 * @property dataSourceType The type of HTTP request being processed.
 * @property baseDataSource The underlying HTTP data source that performs the actual request.
 * @property scopeProvider Provider for the dispatcher used to read the response body.
 * @param overallBytesToRead The number of bytes to read from the response body.
 *
 * @constructor Creates a PreprocessedHttpDataSource that preprocesses the response before consumption.
 */
@Suppress("TooManyFunctions")
internal class PreprocessedHttpDataSource(
    private val httpRequest: HttpRequest,
    private val preprocessHttpResponseCallback: PreprocessHttpResponseCallback,
    private val dataSourceType: HttpRequestType,
    private val baseDataSource: HttpDataSource,
    private val scopeProvider: ScopeProvider,
    overallBytesToRead: Long,
) {

    private var inputStream: ByteArrayInputStream? = null
    /**
     * Construction throws IllegalStateException when the requested length does not fit an Int.
     */
    private val bytesToRead: Int =
        overallBytesToRead.toIntOrDefault {
            throw IllegalStateException("overallBytesToRead must be <= ${Int.MAX_VALUE}")
        }

    fun getContentLength(): Int {
        // Loading happens here, not in read: until this runs, inputStream is null and read returns
        // -1.
        val body = loadBody()
        // The count refers to the preprocessed body, which may differ in length from the original
        // response.
        return body.available()
    }

    fun read(buffer: ByteArray, offset: Int, readLength: Int): Int {
        // -1 signals end of input, which is also what is returned while no body has been loaded.
        return inputStream?.read(buffer, offset, readLength) ?: -1
    }

    fun close() {
        inputStream?.close()
    }

    private fun loadBody(): ByteArrayInputStream {
        // runBlocking holds the calling thread until the body has been read on the IO dispatcher
        // and preprocessed.
        return runBlocking {
            val responseBody = readBody(baseDataSource)
            val response = buildResponse(responseBody).let { applyPreprocessing(it) }
            val stream = ByteArrayInputStream(response.body)
            inputStream = stream
            stream
        }
    }

    private fun buildResponse(responseBody: ByteArray): HttpResponse =
        HttpResponse(
            httpRequest,
            checkNotNull(baseDataSource.uri) { "Uri in DataSource must not be null" }.toString(),
            baseDataSource.responseCode,
            baseDataSource.responseHeaders.flattenHeaders(),
            responseBody,
        )

    /**
     * A null callback result, or a null value from its future, keeps the unmodified response.
     */
    private fun applyPreprocessing(response: HttpResponse): HttpResponse =
        preprocessHttpResponseCallback.preprocessHttpResponse(
            dataSourceType,
            response,
        )?.get() ?: response

    private suspend fun readBody(dataSource: DataSource) = withContext(scopeProvider.dispatchers.io) {
        // C.LENGTH_UNSET means the length is unknown, so the whole stream is read; otherwise the
        // read is limited to bytesToRead.
        if (bytesToRead != C.LENGTH_UNSET) {
            dataSource.readBytes(bytesToRead)
        } else {
            dataSource.readAll()
        }
    }
}
