/*
 * Runs HTTP requests through HttpURLConnection on the IO dispatcher. The PUT, POST and GET helpers
 * all call request with a reader that turns the response stream into a String. request applies the
 * timeouts, redirect flag and headers from RequestConfig and writes the body for methods that
 * carry one. It then wraps the parsed body, status, headers and content length in Success, or
 * turns any exception into Failure with the last known status.
 */
package com.draratix.android.network

import android.content.Context
import android.os.Build
import android.webkit.WebSettings
import com.draratix.android.sdk.io.StreamUtils
import java.io.InputStream
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/***
 * [NetworkController] backed by [HttpURLConnection]; requests run on the IO dispatcher.
 */
internal class HttpNetworkController(private val context: Context) : NetworkController {

    override suspend fun putJson(url: String, body: String, config: RequestConfig): NetworkResult<String> {
        return request(url, body, method = "PUT", config) {
            StreamUtils.readString(it)
        }
    }

    override suspend fun postJson(url: String, body: String, config: RequestConfig): NetworkResult<String> {
        return request(url, body, method = "POST", config) {
            StreamUtils.readString(it)
        }
    }

    override suspend fun get(url: String, config: RequestConfig): NetworkResult<String> {
        return request(url, requestBody = null, method = "GET", config) {
            StreamUtils.readString(it)
        }
    }

    override suspend fun <T> request(url: String, requestBody: String?, method: String, config: RequestConfig, responseReader: suspend (InputStream) -> T): NetworkResult<T> = withContext(Dispatchers.IO) {
        var statusCode = 0
        try {
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                connection.instanceFollowRedirects = config.followRedirect
                connection.readTimeout = config.readTimeout
                connection.connectTimeout = config.connectionTimeout
                // setRequestMethod throws ProtocolException for PATCH, so PATCH is mapped to POST
                // before the call.
                connection.requestMethod = if (method == "PATCH") "POST" else method

                // PATCH is sent as POST together with a method-override header.
                if(method == "PATCH"){
                    connection.requestMethod = "POST"
                    connection.setRequestProperty("X-HTTP-Method-Override", "PATCH")
                }

                connection.setRequestProperty("User-Agent", WebSettings.getDefaultUserAgent(context))
                connection.setRequestProperty("Accept", "*/*")
                connection.setRequestProperty("Accept-Language", "en-us")

                // These are set after the defaults, so a config header with the same name replaces
                // User-Agent, Accept or Accept-Language.
                config.headers.forEach {
                    connection.setRequestProperty(it.key, it.value)
                }

                if (method == "POST" || method == "PUT" || method == "PATCH") {
                    requestBody?.let { content ->
                        val body = content.toByteArray(Charsets.UTF_8)
                        // The length is the UTF-8 byte count, not content.length; for "é" that is
                        // 2, not 1.
                        connection.setFixedLengthStreamingMode(body.size)
                        connection.doOutput = true
                        OutputStreamWriter(connection.outputStream, Charsets.UTF_8).use {
                            it.write(content)
                        }
                    }
                }

                // contentLengthLong needs API 24; the Int form yields -1 when the header is
                // absent.
                val contentLength = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    connection.contentLengthLong
                } else {
                    connection.contentLength.toLong()
                }
                val responseCode = connection.responseCode
                // For status codes of 400 and up this throws, so such responses end in the catch
                // branch.
                val stream = connection.inputStream

                val response = responseReader(stream)
                NetworkResult.Success(
                    responseCode,
                    response,
                    connection.headerFields,
                    contentLength
                )
            } finally {
                // For a 404, this records 404 before the catch builds Failure; if no response
                // arrived, this call throws and statusCode stays 0.
                statusCode = connection.responseCode
                connection.disconnect()
            }
        } catch (e: Exception) {
            NetworkResult.Failure(statusCode, e.toString())
        }
    }
}
