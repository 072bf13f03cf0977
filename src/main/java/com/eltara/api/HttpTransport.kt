/*
 * Sends one JSON body by HTTP POST and returns the reply as text, opening and closing a new
 * connection on every call with 30-second connect and read timeouts.
 */
package com.eltara.api

import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

object HttpTransport {
    private const val TIMEOUT_MS = 30000

    /**
     * POSTs the JSON request and returns the response body, the error body for an HTTP error.
     * Network failures (UnknownHostException among them) reach the caller.
     */
    fun HttpRequest(url: String?, json: JSONObject): String {
        // A null or malformed url throws MalformedURLException before any connection exists.
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.connectTimeout = TIMEOUT_MS
            connection.readTimeout = TIMEOUT_MS
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            connection.outputStream.use { it.write(json.toString().toByteArray(Charsets.UTF_8)) }
            // A status of 400 or above reads the error stream, which may be null; in that case the
            // elvis returns an empty string.
            val stream = if (connection.responseCode < 400) connection.inputStream else connection.errorStream
            return stream?.use { it.readBytes().toString(Charsets.UTF_8) } ?: ""
        } finally {
            // Runs on every path, including thrown exceptions.
            connection.disconnect()
        }
    }
}
