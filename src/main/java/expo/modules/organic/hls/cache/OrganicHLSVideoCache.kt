/*
 * Runs a loopback HTTP proxy that caches HLS media files on disk. serve picks the target URL from
 * the __hls_origin_url query parameter, or else appends the request path to originBaseUrl. It
 * rejects schemes other than http and https, and names each cache file by the SHA-256 hash of the
 * target URL. On a miss it downloads the file first, then streams the cached copy back.
 * reverseProxyURL builds the proxy URLs that clients request, and startServer must set the base
 * URL and start the server before requests arrive.
 */
package expo.modules.organic.hls.cache

import android.content.Context
import fi.iki.elonen.NanoHTTPD
import fi.iki.elonen.NanoHTTPD.IHTTPSession
import fi.iki.elonen.NanoHTTPD.Response
import java.io.File
import java.io.InputStream
import java.net.URL
import java.net.URLEncoder
import java.security.MessageDigest

const val PORT = 1234
const val HOST = "http://127.0.0.1"
const val PROXY_ADDRESS = "$HOST:$PORT"
const val TIMEOUT = 10 * 1000
const val BUFFER_SIZE = 8192

// Bound to the loopback address, so only this device reaches the proxy.
class OrganicHLSVideoCache(context: Context?) : NanoHTTPD(URL(HOST).host, PORT) {
    private val cacheDir: File = File(context?.cacheDir, "OrganicHLSVideoCache").apply { mkdirs() }
    /**
     * Empty until startServer sets it; requests without the origin parameter are resolved by plain
     * string concatenation against it.
     */
    private var originBaseUrl: String = ""

    override fun serve(session: IHTTPSession): Response {
        // Check if there's an origin URL in the query parameters
        val originUrl = session.parameters["__hls_origin_url"]?.firstOrNull()
        // With a base of "B" and a request uri of "/seg1.ts", the target becomes "B/seg1.ts".
        val urlToUse = if (originUrl.isNullOrEmpty()) originBaseUrl + session.uri else originUrl

        return try {
            val url = URL(urlToUse)
            val protocol = url.protocol.lowercase()
            if (protocol != "http" && protocol != "https") {
                return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, "Unsupported URL scheme")
            }
            val path = url.path
            // Only the path is used, so a query string does not change the type: "/a/b.m3u8" gives
            // "m3u8", while "/a/b" gives "" and falls to octet-stream.
            val extension = path.substringAfterLast(".", "")
            val mimeType = when (extension) {
                "ts" -> "video/mp2t"
                "m4a", "mp4", "m4s", "m4v" -> "video/mp4"
                "m3u8" -> "application/vnd.apple.mpegurl"
                else -> "application/octet-stream"
            }

            // The key hashes the full URL including its query, so one path with different queries
            // gets separate entries.
            val cacheFile = File(cacheDir, generateCacheKey(urlToUse))
            if (cacheFile.exists()) {
                return serveFromCache(cacheFile, mimeType)
            }

            // Written to a file of its own and renamed once whole, so a failed or concurrent download
            // never stands as the cached entry.
            val partFile = File.createTempFile(cacheFile.name, ".part", cacheDir)
            try {
                // Both streams are closed by use even if the copy throws, and the outer catch
                // turns the failure into a 500 response.
                downloadFile(url).buffered(BUFFER_SIZE).use { response ->
                    partFile.outputStream().buffered(BUFFER_SIZE).use { fileOutputStream ->
                        response.copyTo(fileOutputStream)
                    }
                }
                partFile.renameTo(cacheFile)
            } finally {
                // After a successful rename the part file no longer exists, so this delete only
                // removes leftovers.
                partFile.delete()
            }

            serveFromCache(cacheFile, mimeType)
        } catch (e: Exception) {
            e.printStackTrace()
            newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, "Error: ${e.message}")
        }
    }

    private fun serveFromCache(cacheFile: File, mimeType: String): Response {
        val response = newChunkedResponse(Response.Status.OK, mimeType, cacheFile.inputStream().buffered(BUFFER_SIZE))
        response.addHeader("Connection", "keep-alive")
        response.addHeader("Keep-Alive", "timeout=10000, max=10000")
        return response
    }

    private fun generateCacheKey(url: String): String {
        val digest = MessageDigest.getInstance("SHA-256")
        val hashBytes = digest.digest(url.toByteArray())
        // The 32 digest bytes, each written as two lowercase hex digits, give a 64-character file
        // name.
        return hashBytes.joinToString("") { "%02x".format(it) }
    }

    private fun downloadFile(url: URL): InputStream {
        val connection = url.openConnection()
        connection.connectTimeout = TIMEOUT
        // Connecting may take 10 seconds, but reading may stall for up to 100 seconds, to allow
        // for large segments.
        connection.readTimeout = 100 * 1000

        return connection.getInputStream()
    }

    fun startServer(originBaseUrl: String) {
        this.originBaseUrl = originBaseUrl
        if (!isAlive) {
            // The first argument is the socket read timeout and false makes the server threads
            // non-daemon; the base URL above is updated even when the server is already running.
            start(TIMEOUT, false) // 10 seconds timeout
        }
    }

    fun stopServer() {
        if (isAlive) {
            stop()
        }
    }

    fun clearCache() {
        // Removes every file in the directory, including leftover .part files.
        cacheDir.listFiles()?.forEach { it.delete() }
    }

    fun reverseProxyURL(originUrl: String): String {
        val url = URL(originUrl)
        val path = url.path
        // The origin path is kept so serve's extension-based MIME choice stays correct, and the
        // whole origin URL is encoded into the parameter that serve prefers.
        return "$PROXY_ADDRESS$path?__hls_origin_url=${URLEncoder.encode(originUrl, "UTF-8")}"
    }

    fun isCached(url: String): Boolean {
        return try {
            val cacheFile = File(cacheDir, generateCacheKey(url))
            // A zero-length file counts as not cached.
            cacheFile.exists() && cacheFile.length() > 0
        } catch (e: Exception) {
            false
        }
    }
}
