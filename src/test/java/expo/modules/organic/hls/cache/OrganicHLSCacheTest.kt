package expo.modules.organic.hls.cache

import com.elvevo.RunningApp
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.io.IOException
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class OrganicHLSCacheTest {
  private val app = RunningApp()
  private val cache = app.expoModule("OrganicHLSCache")
  /**
   * Port 0 lets the system pick a free port, which is read back through origin.address to build
   * originBase.
   */
  private val origin = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
    createContext("/") { exchange ->
      val body = "bytes of ${exchange.requestURI.path}".toByteArray()
      exchange.sendResponseHeaders(200, body.size.toLong())
      exchange.responseBody.use { it.write(body) }
    }
    // Sends part of the body, then drops the connection.
    createContext("/cut/") { exchange ->
      exchange.sendResponseHeaders(200, 0)
      exchange.responseBody.apply { write("part of a segment".toByteArray()); flush() }
      // A length of 0 makes HttpServer use chunked encoding, so the body has no declared end, and
      // throwing after the flush leaves it unfinished.
      throw IOException("origin gone")
    }
    start()
  }
  private val originBase = "http://127.0.0.1:${origin.address.port}"

  @After
  fun stopServers() {
    origin.stop(0)
    // Stopping the proxy after each test frees its fixed PORT for the next test's
    // runCacheServerAsync.
    callAsync("stopCacheServerAsync")
  }

  private fun callAsync(name: String, vararg args: Any?) = cache.callAsync(name, *args).get(10, TimeUnit.SECONDS)

  private fun request(path: String, originUrl: String? = null): HttpURLConnection {
    // With no origin URL the proxy uses the base given to runCacheServerAsync plus the request
    // path, as the second test expects.
    val query = originUrl?.let { "?__hls_origin_url=" + URLEncoder.encode(it, "UTF-8") } ?: ""
    return URL("$PROXY_ADDRESS$path$query").openConnection() as HttpURLConnection
  }

  /**
   * Error replies are read from errorStream, because HttpURLConnection throws on inputStream for a
   * status of 400 or above.
   */
  private fun HttpURLConnection.body() = (if (responseCode < 400) inputStream else errorStream).use { it.readBytes().decodeToString() }

  @Test
  fun theProxyServesOriginVideoAndCachesIt() {
    callAsync("runCacheServerAsync", originBase)
    val playlist = "$originBase/live/index.m3u8"
    assertEquals(false, cache.call("isCached", playlist))

    val first = request("/live/index.m3u8", playlist)
    assertEquals(200, first.responseCode)
    assertEquals("application/vnd.apple.mpegurl", first.contentType)
    assertEquals("bytes of /live/index.m3u8", first.body())
    assertEquals(true, cache.call("isCached", playlist))
    // One request to one URL is expected to leave exactly one entry in the cache folder.
    assertEquals(1, File(app.application.cacheDir, "OrganicHLSVideoCache").list()!!.size)

    origin.stop(0)
    // The origin is stopped, so this body can only come from the cache.
    assertEquals("from the cache", "bytes of /live/index.m3u8", request("/live/index.m3u8", playlist).body())

    callAsync("purgeCacheStorageAsync")
    assertEquals(false, cache.call("isCached", playlist))

    callAsync("stopCacheServerAsync")
    assertThrows(ConnectException::class.java) { request("/live/index.m3u8", playlist).responseCode }
    callAsync("runCacheServerAsync", originBase)
    // After the purge and a restart the origin is still down, so the proxy has nothing to serve
    // and answers 500.
    assertEquals(500, request("/live/index.m3u8", playlist).responseCode)
  }

  @Test
  fun withoutAnOriginUrlThePathIsFetchedFromTheBaseWithTheContentTypeOfItsExtension() {
    callAsync("runCacheServerAsync", originBase)
    val types = mapOf("seg1.ts" to "video/mp2t", "seg1.mp4" to "video/mp4", "seg1.m4s" to "video/mp4", "key.bin" to "application/octet-stream")
    for ((file, type) in types) {
      val response = request("/vod/$file")
      assertEquals(type, response.contentType)
      assertEquals("bytes of /vod/$file", response.body())
      assertEquals(true, cache.call("isCached", "$originBase/vod/$file"))
    }
  }

  @Test
  fun otherSchemesAndUnreachableOriginsAreRefusedAndNothingIsCached() {
    callAsync("runCacheServerAsync", originBase)
    val file = request("/etc/hosts", "file:///etc/hosts")
    assertEquals(400, file.responseCode)
    assertEquals("Unsupported URL scheme", file.body())

    // Binding port 0 and closing the socket yields a port with no listener, giving an origin that
    // refuses connections.
    val unreachable = "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/live/index.m3u8"
    assertEquals(500, request("/live/index.m3u8", unreachable).responseCode)
    assertEquals(false, cache.call("isCached", unreachable))
  }

  @Test
  fun aDownloadCutShortIsNotCached() {
    callAsync("runCacheServerAsync", originBase)
    val segment = "$originBase/cut/seg1.ts"
    assertEquals(500, request("/cut/seg1.ts", segment).responseCode)
    assertEquals(false, cache.call("isCached", segment))
    assertEquals(0, File(app.application.cacheDir, "OrganicHLSVideoCache").list()!!.size)
  }

  @Test
  fun onlyThisDeviceReachesTheProxy() {
    callAsync("runCacheServerAsync", originBase)
    assertEquals(200, request("/live/index.m3u8").responseCode)
    // Any other address of this machine, as another host would reach it.
    assertThrows(ConnectException::class.java) { (URL("http://127.0.0.2:$PORT/live/index.m3u8").openConnection() as HttpURLConnection).responseCode }
  }
}
