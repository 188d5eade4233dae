/*
 * Sends a POST on the IO dispatcher and reports the outcome as an HttpResult, turning IO errors
 * into a failure result instead of throwing them. The connection is configured through the
 * HttpUtil extensions, the body is written, and then the response or error stream is read as text.
 * A finally block disconnects the connection on every exit path.
 */
package com.bitmovin.player.source

import com.bitmovin.player.di.singletons.ScopeProvider
import com.bitmovin.player.source.HttpResult.HttpResultFailure
import com.bitmovin.player.source.HttpResult.HttpResultSuccess

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

import javax.inject.Inject

import kotlinx.coroutines.withContext

/**
 * Service class sending HTTP POST requests.
 *
 * @constructor Creates an PlayerService.
 *
 * @param scopeProvider Injected ScopeProvider instance
 */
internal class PlayerService @Inject constructor(private val scopeProvider: ScopeProvider) : HttpClient {
  override suspend fun post(
    url: URL,
    contentType: PayloadFormat,
    headers: Map<String, String>,
    body: String,
    connectionTimeout: Long?
  ): HttpResult {
    return withContext(scopeProvider.dispatchers.io) {
      var connection: HttpURLConnection? = null

      try {
        connection = url.openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        // A null timeout leaves the connection default; only the connect timeout is set, and the
        // Long is narrowed with toInt, so values outside Int range are truncated.
        connectionTimeout?.let {
          connection.connectTimeout = it.toInt()
        }
        connection.setHeaders(contentType, headers)
        // This must be set before writeJson opens the output stream, because HttpURLConnection
        // allows a request body only with output enabled.
        connection.doOutput = true

        when(contentType) {
          PayloadFormat.Json -> {
            connection.writeJson(body)

            // Reading responseCode completes the exchange. A 2xx status reads the body from
            // inputStream; any other status reads errorStream, which may be null and then yields a
            // failure with a null body.
            return@withContext if (connection.responseCode.isSuccessfulStatus) {
              HttpResultSuccess(connection.inputStream.readText())
            } else {
              HttpResultFailure(body = connection.errorStream?.readText())
            }
          }
        }

      } catch (exception: IOException) {
        // IOExceptions, including timeouts, become a failure result carrying the exception; other
        // exception types propagate, and finally still disconnects.
        return@withContext HttpResultFailure(exception = exception)
      } finally {
        connection?.disconnect()
      }
    }
  }
}
