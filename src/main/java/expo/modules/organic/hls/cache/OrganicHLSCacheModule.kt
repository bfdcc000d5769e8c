/*
 * Registers the Expo module OrganicHLSCache, forwarding each JS call to one OrganicHLSVideoCache
 * that is built lazily on first use from the React context.
 */
package expo.modules.organic.hls.cache

import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class OrganicHLSCacheModule : Module() {
    private val server by lazy {
        OrganicHLSVideoCache(appContext.reactContext)
    }

    override fun definition() = ModuleDefinition {
        Name("OrganicHLSCache")

        AsyncFunction("purgeCacheStorageAsync") {
            server.clearCache()
        }

        AsyncFunction("stopCacheServerAsync") {
            server.stopServer()
        }

        AsyncFunction("runCacheServerAsync") { port: String ->
            server.startServer(port)
        }

        // Unlike the other calls, this runs synchronously and returns the cache lookup straight to
        // JS.
        Function("isCached") { url: String ->
            server.isCached(url)
        }
    }
}
